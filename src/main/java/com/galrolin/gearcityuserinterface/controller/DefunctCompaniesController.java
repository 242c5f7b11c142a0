/*
 * Lists defunct companies in a table with their fate, founding year, defunct year and parent.
 * initialize builds the columns when the FXML view loads. setupData fetches the rows on a
 * background thread and hands them back to the JavaFX thread for display.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.DefunctCompanyResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.cellFactory.YearFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class DefunctCompaniesController {

    /**
     * The two year columns are fields that use a year cell factory; the text columns are locals in
     * createColumns.
     */
    TableColumn<DefunctCompanyResult, Integer> foundedColumn = new TableColumn<>();
    TableColumn<DefunctCompanyResult, Integer> defunctYearColumn = new TableColumn<>();

    @FXML
    private TableView tblDefunctCompanies;

    @FXML
    public void initialize() {

        createColumns();
    }

    private void createColumns() {

        TableColumn<DefunctCompanyResult, String> companyColumn = new TableColumn<>();
        companyColumn.setText("Company");
        companyColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getCompanyName())
        );

        TableColumn<DefunctCompanyResult, String> fateColumn = new TableColumn<>();
        fateColumn.setText("Fate");
        fateColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getFate())
        );

        foundedColumn.setText("Founded");
        foundedColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getFounded())
        );
        foundedColumn.setCellFactory( new YearFactory<>());

        defunctYearColumn.setText("Defunct");
        defunctYearColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getDefunct())
        );
        defunctYearColumn.setCellFactory( new YearFactory<>());

        TableColumn<DefunctCompanyResult, String> parentColumn = new TableColumn<>();
        parentColumn.setText("Parent");
        parentColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getParent())
        );

        tblDefunctCompanies.getColumns().add(companyColumn);
        tblDefunctCompanies.getColumns().add(fateColumn);
        tblDefunctCompanies.getColumns().add(foundedColumn);
        tblDefunctCompanies.getColumns().add(defunctYearColumn);
        tblDefunctCompanies.getColumns().add(parentColumn);
    }

    public void setupData(SaveFile saveFile) {

        // The list is fetched on a new thread so the fetch does not block the JavaFX application
        // thread; each call starts another thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<DefunctCompanyResult> defunctCompanies = DefunctCompanyResult.getDefunctCompanies();
                ObservableList<DefunctCompanyResult> ol = FXCollections.observableList(defunctCompanies);

                // Table changes must happen on the JavaFX application thread, so setting the
                // items, refreshing and fitting the columns are queued with runLater.
                Platform.runLater(()-> {
                    tblDefunctCompanies.setItems(ol);
                    tblDefunctCompanies.refresh();
                    GUIUtils.autoFitTable(tblDefunctCompanies);
                });
            }
        };
        new Thread(r).start();
    }
}
