package org.veltedex.vap.core.gui.output;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.gui.HelpParameterPopup;

/**
 * Presenter of the views of one yes or no parameter. The id of the view is the name of its
 * parameter, and the anchor of its help.
 */
public class BooleanParameterPresenter {

    @FXML
    private Pane view;
    @FXML
    private CheckBox value;

    public BooleanProperty valueProperty() {
        return value.selectedProperty();
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(view.getId());
        helpPopup.show((Node) event.getSource());
    }
}
