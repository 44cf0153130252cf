package org.veltedex.vap.gui;

import javafx.stage.Stage;

import org.veltedex.vap.CaspianApplication;

public class MainApplication extends CaspianApplication {

    @Override
    public void start(Stage stage) throws Exception {
    }
}
