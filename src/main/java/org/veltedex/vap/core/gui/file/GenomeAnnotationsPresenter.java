/*
 * Edits the annotation file through a text field and a file chooser, keeping the text and
 * annotationFileProperty in step in both directions, and disables the whole pane unless
 * referenceTypeProperty holds ANNOTATIONS. Text changes reach the property first, and the property
 * listener writes back only when the text differs, so the pair settles after one round. validate()
 * reports a missing or nonexistent file only in ANNOTATIONS mode.
 */
package org.veltedex.vap.core.gui.file;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;
import org.veltedex.vap.gui.JavaFXUtils;

/**
 * Presenter of the annotation file, used only when the reference type is ANNOTATIONS.
 */
public class GenomeAnnotationsPresenter {

    /**
     * Messages come from the FilesPresenter bundle, shared with the file list views.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(FilesPresenter.class.getName());
    private final ObjectProperty<File> annotationFileProperty = new SimpleObjectProperty<>();
    /**
     * Starts null, and null is not ANNOTATIONS, so the pane stays disabled until a reference type
     * is set.
     */
    private final ObjectProperty<ReferenceType> referenceTypeProperty = new SimpleObjectProperty<>();
    private final FileChooser fileChooser = new FileChooser();

    @FXML
    private Pane view;
    @FXML
    private TextField annotationFile;

    @FXML
    private void initialize() {
        view.disableProperty().bind(referenceTypeProperty.isNotEqualTo(ReferenceType.ANNOTATIONS));
        // Null or empty text maps to no file; any other text, even a relative path, becomes a File
        // as typed.
        annotationFile.textProperty().addListener((observable, oldValue, newValue) ->
                annotationFileProperty.set(newValue == null || newValue.isEmpty() ? null : new File(newValue)));
        annotationFileProperty.addListener((observable, oldValue, newValue) -> {
            // Skips setText when the field already shows the file's path, as it does right after
            // typing, so typing does not make the field rewrite itself.
            if (newValue == null ? !annotationFile.getText().isEmpty() : !newValue.getPath().equals(annotationFile.getText())) {
                annotationFile.setText(newValue == null ? "" : newValue.getPath());
            }
        });
    }

    public ObjectProperty<File> annotationFileProperty() {
        return annotationFileProperty;
    }

    public ObjectProperty<ReferenceType> referenceTypeProperty() {
        return referenceTypeProperty;
    }

    public void browse(ActionEvent event) {
        File selection = JavaFXUtils.choose(fileChooser,
                chooser -> chooser.showOpenDialog(annotationFile.getScene().getWindow()), Function.identity());
        if (selection != null) {
            // The property listener copies the chosen path into the text field.
            annotationFileProperty.set(selection);
        }
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.GENOME_ANNOTATIONS.parameterName);
        helpPopup.show((Node) event.getSource());
    }

    /**
     * The annotation file must exist when the reference type is ANNOTATIONS.
     */
    public void validate(ErrorHandler errorHandler) {
        view.getStyleClass().remove("error");
        File file = annotationFileProperty.get();
        // Outside ANNOTATIONS mode nothing is checked. A null file reports error.requiredFile with
        // the parameter name, and a path that is not a regular file reports error.notExists with
        // the file name.
        if (referenceTypeProperty.get() == ReferenceType.ANNOTATIONS && (file == null || !file.isFile())) {
            errorHandler.handleError(MessageFormat.format(bundle.getString(file == null ? "error.requiredFile"
                    : "error.notExists"), file == null ? CoreParameters.GENOME_ANNOTATIONS.parameterName : file.getName()));
            view.getStyleClass().add("error");
        }
    }
}
