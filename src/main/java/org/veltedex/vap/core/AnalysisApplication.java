package org.veltedex.vap.core;

import javafx.stage.Stage;

import org.veltedex.vap.CaspianApplication;

public class AnalysisApplication extends CaspianApplication {

    @Override
    public void start(Stage stage) throws Exception
    {
    }
}
