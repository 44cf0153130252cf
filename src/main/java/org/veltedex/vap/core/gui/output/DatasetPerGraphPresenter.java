/*
 * Links a two-button radio group to a boolean property in both directions: the selected button's
 * user data is copied into the property, and a property change selects the matching button. The
 * whole pane is disabled unless the aggregate-graphs property is true, and help opens the popup at
 * the one-graph-per-dataset entry.
 */
package org.veltedex.vap.core.gui.output;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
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
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;

public class DatasetPerGraphPresenter {

    private final BooleanProperty generateAggregateGraphsProperty = new SimpleBooleanProperty();
    private final BooleanProperty oneDataFilePerGraphProperty = new SimpleBooleanProperty();

    @FXML
    private Pane view;
    @FXML
    private ToggleGroup group;
    @FXML
    private RadioButton one;
    @FXML
    private RadioButton all;

    @FXML
    private void initialize() {
        // The user data is the boolean each button stands for; ToggleListener reads it back, so it
        // never has to compare buttons.
        one.setUserData(Boolean.TRUE);
        all.setUserData(Boolean.FALSE);

        group.selectedToggleProperty().addListener(new ToggleListener());
        oneDataFilePerGraphProperty.addListener(new OneDataFilePerGraphListener());

        // Bound, so it tracks the property; both start false, so the pane starts disabled until a
        // caller turns aggregate graphs on.
        view.disableProperty().bind(generateAggregateGraphsProperty.not());
        // Selecting one fires ToggleListener and moves the property from its default false to
        // true; the property listener then reselects one, which is already selected and fires
        // nothing.
        one.setSelected(true);
    }

    private class ToggleListener implements ChangeListener<Toggle> {

        @Override
        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
            oneDataFilePerGraphProperty.set((Boolean) newValue.getUserData());
        }
    }

    private class OneDataFilePerGraphListener implements ChangeListener<Boolean> {

        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // The round trip with ToggleListener stops here because selecting an already selected
            // button raises no further change.
            if (newValue) {
                one.setSelected(true);
            } else {
                all.setSelected(true);
            }
        }
    }

    public BooleanProperty oneDataFilePerGraphProperty() {
        return oneDataFilePerGraphProperty;
    }

    public BooleanProperty generateAggregateGraphsProperty() {
        return generateAggregateGraphsProperty;
    }

    public boolean isOneDataFilePerGraph() {
        return oneDataFilePerGraphProperty.get();
    }

    public void setOneDataFilePerGraph(boolean oneDataFilePerGraph) {
        oneDataFilePerGraphProperty.set(oneDataFilePerGraph);
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.ONE_GRAPH_PER_DATASET.parameterName);
        helpPopup.show((Node) event.getSource());
    }

    public void setMammalianDefaults() {
 
    }

    public void setYeastDefaults() {

    }

    public void validate(ErrorHandler errorHandler) {

    }
}
