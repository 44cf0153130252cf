/*
 * Edits the number of smoothing windows in a text field bound to an Integer property, and shows
 * the total span in bp as window size times window count. Window size and representation type
 * arrive from outside through their exposed properties. A change to either the size or the count
 * recomputes the total label. The representation type decides whether the total pane is in the
 * layout at all. validate parses the text on its own and marks both the field and the whole view
 * with the "error" style class when the count is not a non-negative even integer.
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
import javafx.util.converter.IntegerStringConverter;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.DefaultValueOnExceptionAndNullConverter;
import org.veltedex.vap.gui.ErrorHandler;

public class SmoothDataPresenter {
    private final ObjectProperty<Integer> windowCountProperty = new SimpleObjectProperty<>();
    private final ObjectProperty<RepresentationType> representationTypeProperty = new SimpleObjectProperty<>();
    private final LongProperty windowSizeProperty = new SimpleLongProperty();

    @FXML private ResourceBundle resources;
    @FXML private Pane view;
    @FXML private TextField windowCount;
    @FXML private Pane totalBpPane;
    @FXML private Label totalBpLabel;

    private int totalBpPaneIndex;

    @FXML
    private void initialize() {
        // Records where the total pane sits among the view's children, so it can be put back at
        // the same position after being removed for relative representation.
        totalBpPaneIndex = view.getChildren().indexOf(totalBpPane);

        // Two-way binding between the field text and the count, converted through
        // IntegerStringConverter wrapped in DefaultValueOnExceptionAndNullConverter with the
        // argument 0.
        Bindings.bindBidirectional(windowCount.textProperty(),
                windowCountProperty,
                new DefaultValueOnExceptionAndNullConverter<>(new IntegerStringConverter(), 0));
        // The same listener class watches both the size and the count. Both listeners are attached
        // before the count is set to 6, so that first set already fills the label. With the window
        // size still 0, the label reads 0 until a size is pushed in.
        windowSizeProperty.addListener(new UpdateTotalBpLabel());
        representationTypeProperty.addListener(new RepresentationTypeListener());
        windowCountProperty.addListener(new UpdateTotalBpLabel());

        windowCountProperty.set(6);
    }

    public LongProperty windowSizeProperty() {
        return windowSizeProperty;
    }

    public ObjectProperty<RepresentationType> representationTypeProperty() {
        return representationTypeProperty;
    }

    public ObjectProperty<Integer> windowCountProperty() {
        return windowCountProperty;
    }

    public Integer getWindowCount() {
        return windowCountProperty.get();
    }

    public void setWindowCount(Integer windowCount) {
        // Null or negative counts are not stored. The field is emptied instead, and what the
        // property then receives depends on the converter in the text binding.
        if (windowCount != null && windowCount >= 0) {
            windowCountProperty.set(windowCount);
        } else {
            this.windowCount.setText("");
        }
    }

    /**
     * Shows the help popup next to the clicked node, passing the smoothing-windows parameter name
     * as its hashtag.
     */
    public void help(ActionEvent actionEvent) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.SMOOTHING_WINDOWS.parameterName);
        helpPopup.show((Node) actionEvent.getSource());
    }

    public void setMammalianDefaults() {
    }

    public void setYeastDefaults() {
    }

    public void validate(ErrorHandler errorHandler) {
        // Error classes from an earlier run are removed first, so a corrected value clears the
        // highlight.
        view.getStyleClass().remove("error");
        windowCount.getStyleClass().remove("error");
        try {
            // The same converter as the property, so text with a decimal part or trailing
            // characters is an invalid number here too. Empty text converts to null, so intValue
            // throws and the catch reports an invalid number.
            IntegerStringConverter converter = new IntegerStringConverter();
            int value = converter.fromString(windowCount.getText()).intValue();
            // Negativity is checked before parity, so -3 reports only the under-minimum error. For
            // 7, 7 % 2 = 1 gives the not-even error, while 0 and 6 pass.
            if (value < 0) {
                errorHandler.handleError(resources.getString("error.underMinimum"));
                view.getStyleClass().add("error");
                windowCount.getStyleClass().add("error");
            } else if (value % 2 != 0) {
                errorHandler.handleError(resources.getString("error.notEven"));
                view.getStyleClass().add("error");
                windowCount.getStyleClass().add("error");
            }
        } catch (Exception e) {
            errorHandler.handleError(resources.getString("error.invalidNumber"));
            view.getStyleClass().add("error");
            windowCount.getStyleClass().add("error");
        }
    }

    private class UpdateTotalBpLabel implements ChangeListener<Number> {
        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            // Both factors are read from the properties rather than from newValue, because this
            // listener serves two different properties. For example, size 50 and count 6 give a
            // label of 300.
            long windowSize = windowSizeProperty.get();
            long windowCount = windowCountProperty.get();
            totalBpLabel.setText(String.valueOf(windowSize * windowCount));
        }
    }

    // The total bp pane is only shown for absolute representation, at its original position
    private class RepresentationTypeListener implements ChangeListener<RepresentationType> {
        @Override
        public void changed(ObservableValue<? extends RepresentationType> observable, RepresentationType oldValue, RepresentationType newValue) {
            // A null type leaves the layout as it is.
            if (newValue != null) {
                switch (newValue) {
                    case ABSOLUTE:
                        // JavaFX rejects adding a node that is already a child, so the pane is
                        // inserted only when absent, for example when ABSOLUTE is set twice in a
                        // row.
                        if (!view.getChildren().contains(totalBpPane)) {
                            view.getChildren().add(totalBpPaneIndex, totalBpPane);
                        }
                        break;
                    case RELATIVE:
                        view.getChildren().remove(totalBpPane);
                        break;
                }
            }
        }
    }

    public RepresentationType getRepresentationType() {
        return representationTypeProperty.get();
    }

    public void setRepresentationType(RepresentationType representationType) {
        this.representationTypeProperty.set(representationType);
    }
}
