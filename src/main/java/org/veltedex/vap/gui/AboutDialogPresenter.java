/*
 * Puts the injected properties' application.version value into the about dialog's version label
 * when FXML initializes the controller.
 */
package org.veltedex.vap.gui;

import java.util.Properties;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import javax.inject.Inject;

public class AboutDialogPresenter {

    @Inject
    private Properties properties;

    @FXML
    private Label version;

    @FXML
    private void initialize() {
        version.setText(properties.getProperty("application.version"));
    }
}
