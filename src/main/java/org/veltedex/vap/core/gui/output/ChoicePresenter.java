package org.veltedex.vap.core.gui.output;

import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.gui.HelpParameterPopup;

/**
 * Presenter of the views of one parameter chosen among the constants of an enum, listed by the
 * view. The id of the view is the name of its parameter, and the anchor of its help.
 */
public class ChoicePresenter<E extends Enum<E>> {

    @FXML
    private Pane view;
    @FXML
    private ChoiceBox<E> choice;

    public ObjectProperty<E> valueProperty() {
        return choice.valueProperty();
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(view.getId());
        helpPopup.show((Node) event.getSource());
    }
}
