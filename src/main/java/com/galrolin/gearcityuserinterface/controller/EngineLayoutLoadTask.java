/*
 * Loads the vehicle configurations for a selected engine layout through the controller in the
 * background, then shows them as numbers or as a diagram depending on the display combo box.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.VehicleConfigurationResult;

import java.util.List;

import javafx.concurrent.Task;

class EngineLayoutLoadTask extends Task<List<VehicleConfigurationResult>> {

    final String newSelection;
    final EngineLayoutController controller;

    EngineLayoutLoadTask(EngineLayoutController controller, String newSelection) {
        this.controller = controller;
        this.newSelection = newSelection;
    }

    @Override
    protected List<VehicleConfigurationResult> call() throws Exception {
        return controller.loadLayouts(newSelection);
    }

    /**
     * JavaFX calls succeeded on the application thread, so the controller's controls can be read
     * and changed here. Both combo boxes need a selection, and any display choice other than
     * "Numbers" shows the diagram.
     */
    protected void succeeded() {
        controller.setSelectedEngine(controller.cmbEngine.getSelectionModel().getSelectedItem().toString());
        if (controller.cmbDisplay.getSelectionModel().getSelectedItem().equals("Numbers")) {
            controller.showNumbers(getValue());
        } else {
            controller.showDiagram(getValue());
        }

    }

}
