/*
 * Passes changes of a selected string to the controller's onLayoutSelected and ignores events
 * where the value stayed the same.
 */
package com.galrolin.gearcityuserinterface.controller;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class EngineLayoutSelectionListener implements ChangeListener<String> {

    final EngineLayoutController controller;

    EngineLayoutSelectionListener(EngineLayoutController controller) {
        this.controller = controller;
    }

    @Override
    public void changed(ObservableValue<? extends String> selected, String oldSelection, String newSelection) {
        // newSelection must not be null, because equals is called on it.
        if ( !newSelection.equals(oldSelection)) {
            controller.onLayoutSelected(newSelection);
        }
    }

}
