/*
 * Presents the missing-data choice as two radio buttons, ZERO and IGNORE, kept in step with a
 * MissingDataReplacement property. Selecting a button copies its user data into the property, and
 * setting the property selects the matching button. Equal values fire no further events, so the
 * exchange ends after one round. No button stands for null: setMissingDataReplacement ignores
 * null, and the property listener skips it. Once initialize has selected ZERO, the property
 * therefore stays non-null along these paths.
 */
package org.veltedex.vap.core.gui.parameter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.MissingDataReplacement;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;

public class MissingDataReplacementPresenter {
    private final ObjectProperty<MissingDataReplacement> missingDataReplacementProperty = new SimpleObjectProperty<>();
    @FXML private Pane view;
    @FXML private Label label;
    @FXML private ToggleGroup group;
    @FXML private RadioButton zero;
    @FXML private RadioButton ignore;
    @FXML private Node help;

    @FXML private void initialize() {
        // Each button carries the enum value it stands for, and ToggleListener reads that value
        // back.
        zero.setUserData(MissingDataReplacement.ZERO);
        ignore.setUserData(MissingDataReplacement.IGNORE);

        // Both listeners are attached before the default is selected, so the selection below
        // reaches the property.
        group.selectedToggleProperty().addListener(new ToggleListener());
        missingDataReplacementProperty.addListener(new MissingDataReplacementListener());

        // Makes ZERO the starting value instead of leaving the property null.
        zero.setSelected(true);
    }

    public ObjectProperty<MissingDataReplacement> missingDataReplacementProperty() {
        return missingDataReplacementProperty;
    }

    public MissingDataReplacement getMissingDataReplacement() {
        return missingDataReplacementProperty.get();
    }

    public void setMissingDataReplacement(MissingDataReplacement missingDataReplacement) {
        // A null argument is dropped and the previous choice is kept. For example, after IGNORE is
        // selected, passing null leaves IGNORE in place.
        if (missingDataReplacement != null) {
            missingDataReplacementProperty.set(missingDataReplacement);
        }
    }

    /**
     * Shows the help popup next to the clicked node, passing the process-missing-data parameter
     * name as its hashtag.
     */
    public void help(ActionEvent actionEvent) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.PROCESS_MISSING_DATA.parameterName);
        helpPopup.show((Node) actionEvent.getSource());
    }

    public void setMammalianDefaults() {

    }

    public void setYeastDefaults() {

    }

    public void validate(ErrorHandler errorHandler) {

    }

    private class ToggleListener implements ChangeListener<Toggle> {
        @Override
        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
            // The cast relies on the user data that initialize set on both buttons.
            missingDataReplacementProperty.set((MissingDataReplacement) newValue.getUserData());
        }
    }

    private class MissingDataReplacementListener implements ChangeListener<MissingDataReplacement> {
        @Override
        public void changed(ObservableValue<? extends MissingDataReplacement> observable, MissingDataReplacement oldValue, MissingDataReplacement newValue) {
            // Null selects nothing, so whichever button is already selected stays selected.
            if (newValue != null) {
                switch (newValue) {
                    case ZERO:
                        zero.setSelected(true);
                        break;
                    case IGNORE:
                        ignore.setSelected(true);
                        break;
                }
            }
        }
    }
}
