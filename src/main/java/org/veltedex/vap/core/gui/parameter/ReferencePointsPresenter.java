/*
 * Binds the text field to an Integer property in both directions and validates the text as a whole
 * number from 1 to 3, marking the pane with the "error" style class when it is not.
 */
package org.veltedex.vap.core.gui.parameter;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.util.converter.IntegerStringConverter;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.DefaultValueOnExceptionAndNullConverter;
import org.veltedex.vap.gui.ErrorHandler;

/**
 * Presenter of the number of reference points, from 1 to 3.
 */
public class ReferencePointsPresenter {

    /**
     * Starts at 1, and the binding copies it into the field, which therefore first shows "1".
     */
    private final ObjectProperty<Integer> referencePointsProperty = new SimpleObjectProperty<>(1);

    @FXML
    private ResourceBundle resources;
    @FXML
    private Pane view;
    @FXML
    private TextField referencePoints;

    @FXML
    private void initialize() {
        // Typing updates the property and setting the property rewrites the field; the converter's
        // default of 0 lies outside 1 to 3, so it never passes as a valid count.
        Bindings.bindBidirectional(referencePoints.textProperty(), referencePointsProperty,
                new DefaultValueOnExceptionAndNullConverter<>(new IntegerStringConverter(), 0));
    }

    public ObjectProperty<Integer> referencePointsProperty() {
        return referencePointsProperty;
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.REFERENCE_POINTS.parameterName);
        helpPopup.show((Node) event.getSource());
    }

    /**
     * The text, not the property, is checked, as unparsable text leaves 0 in the property.
     */
    public void validate(ErrorHandler errorHandler) {
        view.getStyleClass().remove("error");
        try {
            // Trimmed first, so " 2 " passes; "4" or "0" gives error.range, and "", "2.5" or "x"
            // gives error.invalidNumber.
            int value = Integer.parseInt(referencePoints.getText().trim());
            if (value < 1 || value > 3) {
                errorHandler.handleError(resources.getString("error.range"));
                view.getStyleClass().add("error");
            }
        } catch (NumberFormatException e) {
            errorHandler.handleError(resources.getString("error.invalidNumber"));
            view.getStyleClass().add("error");
        }
    }
}
