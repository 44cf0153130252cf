/*
 * Exposes the text field's own text property as the output prefix, so the presenter holds no state
 * of its own, and flags a prefix that contains a path separator.
 */
package org.veltedex.vap.core.gui.output;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;

/**
 * Presenter of the prefix of the output file names.
 */
public class PrefixPresenter {

    /**
     * Injected by FXMLLoader with the bundle the view was loaded with; error.separator is read
     * from it.
     */
    @FXML
    private ResourceBundle resources;
    @FXML
    private Pane view;
    @FXML
    private TextField prefix;

    public StringProperty prefixProperty() {
        return prefix.textProperty();
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.OUTPUT_PREFIX.parameterName);
        helpPopup.show((Node) event.getSource());
    }

    /**
     * The prefix is part of a file name, so it holds no path separator.
     */
    public void validate(ErrorHandler errorHandler) {
        view.getStyleClass().remove("error");
        // Both '/' and '\' are refused on every platform, while null or empty text passes: "run/1"
        // and "run\1" fail, "run_1" passes.
        if (prefix.getText() != null && (prefix.getText().contains("/") || prefix.getText().contains("\\"))) {
            errorHandler.handleError(resources.getString("error.separator"));
            view.getStyleClass().add("error");
        }
    }
}
