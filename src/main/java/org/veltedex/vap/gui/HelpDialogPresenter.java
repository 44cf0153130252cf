package org.veltedex.vap.gui;

import javafx.fxml.FXML;
import javafx.scene.web.WebView;

/**
 * The help page of the parameters, from its top.
 */
public class HelpDialogPresenter {

    @FXML
    private WebView webView;

    @FXML
    private void initialize() {
        webView.getEngine().load(HelpDialogPresenter.class.getResource("/parameterDescription.html").toString());
    }
}
