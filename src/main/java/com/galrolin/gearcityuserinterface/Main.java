package com.galrolin.gearcityuserinterface;

import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.controller.ReportsController;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * Desktop program: asks for a save file and shows the Reports window on it.
 */
public class Main extends Application {

    private static final long START_TIME = System.currentTimeMillis();

    private Stage stage;

    @Override
    public void start(Stage primaryStage) throws IOException, SQLException {
        stage = primaryStage;
        File file = chooseSaveFile();
        // Cancelling the first chooser ends the program.
        if (file == null) {
            Platform.exit();
            return;
        }
        showReports(file);
    }

    /**
     * Opens another save in the same window. Cancelling keeps the current save.
     */
    public void getNewFileFromFileChooser() {
        File file = chooseSaveFile();
        if (file != null) {
            try {
                showReports(file);
            } catch (IOException | SQLException ex) {
                System.err.println(ex);
            }
        }
    }

    private File chooseSaveFile() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Open Save File");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Save files (*.db)", "*.db"));
        return fileChooser.showOpenDialog(stage);
    }

    /**
     * Loads a fresh Reports view for the save, so its controllers get the save only once.
     */
    private void showReports(File file) throws IOException, SQLException {
        SaveFile saveFile = new SaveFile(file.getPath());
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("Reports.fxml"));
        Parent root = loader.load();
        ReportsController reportsController = loader.getController();
        reportsController.setupData(saveFile, this);
        stage.setTitle("Reports - " + file.getName());
        stage.setScene(new Scene(root));
        stage.show();
    }

    /**
     * Prints how long after the start the UI was ready.
     */
    public static void markUITime() {
        System.out.println("UI ready " + (System.currentTimeMillis() - START_TIME) + " ms after start");
    }

    public static void main(String[] args) {
        launch(args);
    }
}
