/*
 * Backs a three-way radio choice for merging middle introns by keeping a MergeMiddleIntron
 * property and a toggle group in step. Each radio button carries its enum value as user data, and
 * the "no" button carries null. A toggle change copies that user data into the property, and a
 * property change selects the matching button. The two listeners can trigger each other, but
 * JavaFX fires no change event when a property gets an equal value or a selected button is
 * selected again, so the exchange stops after one round.
 */
package org.veltedex.vap.core.gui.parameter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.MergeMiddleIntron;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;

public class MergeMiddleIntronPresenter {
    private final ObjectProperty<MergeMiddleIntron> mergeMiddleIntronProperty = new SimpleObjectProperty<>();
    @FXML private Pane view;
    @FXML private ToggleGroup group;
    @FXML private RadioButton no;
    @FXML private RadioButton first;
    @FXML private RadioButton last;

    @FXML private void initialize() {
        // Null user data stands for no merge, so selecting this button clears the property, and a
        // null property selects this button again.
        no.setUserData(null);
        first.setUserData(MergeMiddleIntron.FIRST);
        last.setUserData(MergeMiddleIntron.LAST);

        group.selectedToggleProperty().addListener(new ToggleListener());
        mergeMiddleIntronProperty.addListener(new MergeMiddleIntronListener());

        // This runs after both listeners are attached. The property is already null, so selecting
        // this button leaves it unchanged and fires no further event.
        no.setSelected(true);
    }

    public ObjectProperty<MergeMiddleIntron> mergeMiddleIntronProperty() {
        return mergeMiddleIntronProperty;
    }

    public MergeMiddleIntron getMergeMiddleIntron() {
        return mergeMiddleIntronProperty.get();
    }

    public void setMergeMiddleIntron(MergeMiddleIntron mergeMiddleIntron) {
        mergeMiddleIntronProperty.set(mergeMiddleIntron);
    }

    /**
     * Opens the parameter help popup at the node that fired the event, passing the
     * merge-middle-introns parameter name as its hashtag.
     */
    public void help(ActionEvent actionEvent) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.MERGE_MID_INTRONS.parameterName);
        helpPopup.show((Node) actionEvent.getSource());
    }

    public void validate(ErrorHandler errorHandler) {
    }

    private class ToggleListener implements ChangeListener<Toggle> {
        @Override
        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
            // The cast depends on initialize having stored a MergeMiddleIntron or null as user
            // data on every button in the group.
            mergeMiddleIntronProperty.set((MergeMiddleIntron) newValue.getUserData());
        }
    }

    private class MergeMiddleIntronListener implements ChangeListener<MergeMiddleIntron> {
        @Override
        public void changed(ObservableValue<? extends MergeMiddleIntron> observable, MergeMiddleIntron oldValue, MergeMiddleIntron newValue) {
            // Null maps to the "no" button, matching the null user data set in initialize.
            if (newValue == null) {
                no.setSelected(true);
            } else {
                switch (newValue) {
                    case FIRST:
                        first.setSelected(true);
                        break;
                    case LAST:
                        last.setSelected(true);
                        break;
                }
            }
        }
    }
}
