/*
 * Mirrors a set of Graph values onto nine toggle buttons in both directions: toggling a button
 * adds or removes its graph, and each set change selects or clears the matching button. A
 * show-advanced toggle adds or removes the advanced box among the view's children, and the whole
 * pane is disabled unless aggregate graphs are on and the reference type is ANNOTATIONS. After
 * initialize the set holds ANY_ANY alone and the advanced box is hidden.
 */
package org.veltedex.vap.core.gui.output;

import java.util.Collection;
import java.util.HashSet;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.SetChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.Graph;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;

public class OutputGraphPresenter {

    private final BooleanProperty showAdvancedProperty = new SimpleBooleanProperty();
    /**
     * Backed by a HashSet, so adding a graph already present changes nothing and notifies no
     * listener.
     */
    private final SetProperty<Graph> outputGraphsProperty = new SimpleSetProperty<>(FXCollections.observableSet(new HashSet<Graph>()));
    private final ObjectProperty<ReferenceType> referenceTypeProperty = new SimpleObjectProperty<>();
    private final BooleanProperty generateAggregateGraphsProperty = new SimpleBooleanProperty();

    @FXML
    private ResourceBundle resources;
    @FXML
    private Pane view;
    @FXML
    private ToggleButton showAdvanced;
    @FXML
    private Pane advancedBox;
    @FXML
    private ToggleButton anyAny;
    @FXML
    private ToggleButton anyConv;
    @FXML
    private ToggleButton divAny;
    @FXML
    private ToggleButton anyTand;
    @FXML
    private ToggleButton tandAny;
    @FXML
    private ToggleButton tandTand;
    @FXML
    private ToggleButton tandConv;
    @FXML
    private ToggleButton divTand;
    @FXML
    private ToggleButton divConv;

    @FXML
    private void initialize() {
        this.outputGraphsProperty.addListener(new OutputGraphsListener());
        // One listener type on both inputs recomputes the disable state after either changes; it
        // is not computed during initialize, so the pane stays enabled until one of them first
        // changes.
        this.referenceTypeProperty.addListener(new DisableListener());
        this.generateAggregateGraphsProperty.addListener(new DisableListener());
        this.showAdvancedProperty.addListener(new ShowAdvancedListener());

        // The bidirectional binding first copies the property's value, false, into the button.
        this.showAdvanced.selectedProperty().bindBidirectional(this.showAdvancedProperty);

        this.anyAny.selectedProperty().addListener(new ToggleButtonListener(Graph.ANY_ANY));
        this.anyConv.selectedProperty().addListener(new ToggleButtonListener(Graph.ANY_CONV));
        this.divAny.selectedProperty().addListener(new ToggleButtonListener(Graph.DIV_ANY));

        this.anyTand.selectedProperty().addListener(new ToggleButtonListener(Graph.ANY_TAND));
        this.tandAny.selectedProperty().addListener(new ToggleButtonListener(Graph.TAND_ANY));
        this.tandTand.selectedProperty().addListener(new ToggleButtonListener(Graph.TAND_TAND));
        this.tandConv.selectedProperty().addListener(new ToggleButtonListener(Graph.TAND_CONV));
        this.divTand.selectedProperty().addListener(new ToggleButtonListener(Graph.DIV_TAND));
        this.divConv.selectedProperty().addListener(new ToggleButtonListener(Graph.DIV_CONV));

        // The property is already false, so this fires no listener; the updateChildren call below
        // therefore does the initial hiding.
        this.showAdvancedProperty.set(false);
        // Adds ANY_ANY to the set through its ToggleButtonListener; the set listener then
        // reselects anyAny, which fires nothing new.
        this.anyAny.setSelected(true);
        updateChildren();
    }

    private class DisableListener implements ChangeListener<Object> {

        @Override
        public void changed(ObservableValue<? extends Object> ov, Object oldValue, Object newValue) {
            ReferenceType referenceType = referenceTypeProperty.get();
            boolean generateAggregateGraphs = generateAggregateGraphsProperty.get();

            // A null reference type also disables the pane, since null is not ANNOTATIONS.
            view.setDisable(!generateAggregateGraphs || referenceType != ReferenceType.ANNOTATIONS);
        }
    }

    private class ShowAdvancedListener implements ChangeListener<Boolean> {

        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

            // The key is built from the boolean, giving showAdvanced.true or showAdvanced.false.
            showAdvanced.setText(resources.getString("showAdvanced." + newValue));
            updateChildren();
        }

    }

    private class ToggleButtonListener implements ChangeListener<Boolean> {

        private final Graph graph;

        private ToggleButtonListener(Graph graph) {
            this.graph = graph;
        }

        @Override
        public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
            // The round trip with OutputGraphsListener ends because adding a present graph or
            // reselecting a selected button fires no change.
            if (newValue) {
                outputGraphsProperty.add(this.graph);
            } else {
                outputGraphsProperty.remove(this.graph);
            }
        }
    }

    private class OutputGraphsListener implements SetChangeListener<Graph> {

        @Override
        public void onChanged(Change<? extends Graph> change) {
            // Each set change carries a single element, either added or removed, so only one
            // branch applies.
            if (change.wasAdded()) {
                setToggleSelected(change.getElementAdded(), true);
            } else if (change.wasRemoved()) {
                setToggleSelected(change.getElementRemoved(), false);
            }
        }

        /**
         * Each of the nine Graph constants wired in initialize maps to its own button here.
         */
        private void setToggleSelected(Graph graph, boolean value) {
            switch (graph) {
                case ANY_ANY:
                    anyAny.setSelected(value);
                    break;
                case ANY_CONV:
                    anyConv.setSelected(value);
                    break;
                case ANY_TAND:
                    anyTand.setSelected(value);
                    break;
                case DIV_ANY:
                    divAny.setSelected(value);
                    break;
                case DIV_CONV:
                    divConv.setSelected(value);
                    break;
                case DIV_TAND:
                    divTand.setSelected(value);
                    break;
                case TAND_ANY:
                    tandAny.setSelected(value);
                    break;
                case TAND_CONV:
                    tandConv.setSelected(value);
                    break;
                case TAND_TAND:
                    tandTand.setSelected(value);
                    break;
            }
        }
    }

    public SetProperty<Graph> outputGraphsProperty() {
        return this.outputGraphsProperty;
    }

    public ObjectProperty<ReferenceType> referenceTypeProperty() {
        return this.referenceTypeProperty;
    }

    public BooleanProperty generateAggregateGraphsProperty() {
        return this.generateAggregateGraphsProperty;
    }

    public Collection<Graph> getOutputGraphs() {
        // Returns the live observable set; adding to it or removing from it moves the toggles
        // through the set listener.
        return this.outputGraphsProperty.get();
    }

    public void setOutputGraphs(Collection<Graph> outputGraphs) {
        // A copy is stored, so later changes to the caller's collection do not reach the buttons;
        // null becomes an empty set.
        if (outputGraphs != null) {
            this.outputGraphsProperty.set(FXCollections.observableSet(new HashSet<>(outputGraphs)));
        } else {
            this.outputGraphsProperty.set(FXCollections.observableSet(new HashSet<Graph>()));
        }
    }

    private void updateChildren() {
        // Removing first keeps the box from being added twice, which a parent's children list
        // rejects.
        this.view.getChildren().remove(this.advancedBox);
        if (this.showAdvancedProperty.get()) {
            this.view.getChildren().add(this.advancedBox);
        }
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        // Help opens at the entry named by the orientation-subgroups parameter.
        helpPopup.setHashtag(CoreParameters.ORIENTATION_SUBGROUPS.parameterName);
        helpPopup.show((Node) event.getSource());
    }

    public void setMammalianDefaults() {
        
    }

    public void setYeastDefaults() {
       
    }

    public void validate(ErrorHandler errorHandler) {
       
    }
}
