/*
 * Edits the window size in a text field bound both ways to a long property, and relabels the field
 * according to the representation type. initialize attaches the representation listener, binds the
 * text through a NumberStringConverter, then sets 50. Both organism presets restore that same 50.
 * validate parses the field text again, separately from the binding, and flags the field and the
 * view with the "error" style class when the text is not a number or is negative.
 */
package org.veltedex.vap.core.gui.parameter;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.util.converter.NumberStringConverter;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.DefaultValueOnExceptionAndNullConverter;
import org.veltedex.vap.gui.ErrorHandler;

public class WindowSizePresenter {
    private final LongProperty windowSizeProperty = new SimpleLongProperty();
    private final ObjectProperty<RepresentationType> representationTypeProperty = new SimpleObjectProperty<>();

    @FXML private ResourceBundle resources;
    @FXML private Pane view;
    @FXML private Label label;
    @FXML private TextField windowSize;

    @FXML
    private void initialize() {
        // The listener is attached before any type is set, so the label keeps its FXML text until
        // setRepresentationType is first called.
        representationTypeProperty.addListener(new RepresentationTypeListener());
        // Two-way binding between the text and the long property, through NumberStringConverter
        // wrapped in DefaultValueOnExceptionAndNullConverter with the argument 0.
        Bindings.bindBidirectional(windowSize.textProperty(),
                windowSizeProperty,
                new DefaultValueOnExceptionAndNullConverter<>(new NumberStringConverter(), 0));
        windowSizeProperty.setValue(50);
    }

    public LongProperty windowSizeProperty() {
        return windowSizeProperty;
    }

    public ObjectProperty<RepresentationType> representationTypeProperty() {
        return representationTypeProperty;
    }

    public long getWindowSize() {
        return windowSizeProperty.get();
    }

    public void setWindowSize(long windowSize) {
        // Negative sizes are not stored. The field is emptied instead, leaving the binding's
        // converter to decide what the property receives.
        if (windowSize >= 0) {
            this.windowSizeProperty.set(windowSize);
        } else {
            this.windowSize.setText("");
        }
    }

    private class RepresentationTypeListener implements ChangeListener<RepresentationType> {
        @Override
        public void changed(ObservableValue<? extends RepresentationType> observableValue, RepresentationType oldValue, RepresentationType newValue) {
            // The label comes from a resource key built from the enum name. For example, ABSOLUTE
            // looks up "label.ABSOLUTE", so every RepresentationType constant needs a matching key
            // in the bundle.
            label.setText(resources.getString("label." + newValue.name()));
        }
    }

    public RepresentationType getRepresentationType() {
        return representationTypeProperty.get();
    }

    public void setRepresentationType(RepresentationType representationType) {
        this.representationTypeProperty.set(representationType);
    }

    /**
     * Shows the help popup next to the clicked node, passing the window-size parameter name as its
     * hashtag.
     */
    public void help(ActionEvent actionEvent) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.WINDOW_SIZE.parameterName);
        helpPopup.show((Node) actionEvent.getSource());
    }

    /**
     * Restores 50, the same value initialize starts with.
     */
    public void setMammalianDefaults() {
        windowSizeProperty.set(50);
    }

    public void setYeastDefaults() {
        windowSizeProperty.set(50);
    }

    public void validate(ErrorHandler errorHandler) {
        // Error marks from the previous run are cleared first, so a valid entry removes the
        // highlight.
        view.getStyleClass().remove("error");
        windowSize.getStyleClass().remove("error");
        try {
            NumberStringConverter converter = new NumberStringConverter();
            // NumberStringConverter returns null for empty text, so longValue throws and the catch
            // reports an invalid number. A fractional entry is truncated by longValue, so 12.7 is
            // checked as 12.
            long value = converter.fromString(windowSize.getText()).longValue();
            if (value < 0) {
                errorHandler.handleError(resources.getString("error.underMinimum"));
                view.getStyleClass().add("error");
                windowSize.getStyleClass().add("error");
            }
        } catch (Exception e) {
            errorHandler.handleError(resources.getString("error.invalidNumber"));
            view.getStyleClass().add("error");
            windowSize.getStyleClass().add("error");
        }
    }
}
