/*
 * Edits an output folder both as text and as a File property and keeps the two in step: a new File
 * writes its path into the field, and typed text becomes a File only when it is an absolute path,
 * otherwise null. The folder can also be picked with a directory chooser or dragged onto the pane.
 * validate reports a missing, relative, nonexistent or non-folder value and tags the pane with the
 * error style class.
 */
package org.veltedex.vap.core.gui.output;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;

import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;
import org.veltedex.vap.gui.JavaFXUtils;
import org.veltedex.vap.gui.MoveCaretToEndOnLostFocus;
import org.veltedex.vap.gui.SelectAllListener;
import org.veltedex.vap.util.drag.DragDirectoryDroppedHandler;
import org.veltedex.vap.util.drag.DragDirectoryOverHandler;
import org.veltedex.vap.util.drag.DragExitedHandler;
import org.veltedex.vap.util.drag.DragFileDetectedHandler;
import org.veltedex.vap.util.drag.DragFileDoneHandler;

public class OutputFolderPresenter {

    /**
     * Null whenever the field is empty or holds a relative path; the raw text then lives only in
     * the field.
     */
    private ObjectProperty<File> outputFolderProperty = new SimpleObjectProperty<>();
    @FXML
    private ResourceBundle resources;
    @FXML
    private Pane view;
    @FXML
    private TextField outputFolder;

    private DirectoryChooser outputFolderChooser = new DirectoryChooser();

    @FXML
    private void initialize() {
        this.outputFolderChooser.setTitle(this.resources.getString("outputFolderChooser.title"));
        this.outputFolderProperty.addListener(new FileListener());
        this.outputFolder.textProperty().addListener(new TextListener());

        new MoveCaretToEndOnLostFocus(this.outputFolder);
        this.outputFolder.addEventHandler(MouseEvent.MOUSE_CLICKED, new SelectAllListener());

        this.outputFolder.setOnDragDetected(new DragFileDetectedHandler(this.outputFolder, TransferMode.COPY));
        this.outputFolder.setOnDragDone(new DragFileDoneHandler(this.outputFolder));

        this.view.setOnDragOver(new DragDirectoryOverHandler(this.view, this.outputFolder));
        this.view.setOnDragExited(new DragExitedHandler(this.view));
        this.view.setOnDragDropped(new DragDirectoryDroppedHandler(this.outputFolder));
    }

    private class FileListener implements ChangeListener<File> {

        @Override
        public void changed(ObservableValue<? extends File> observable, File oldValue, File newValue) {
            // Null is ignored so the field is not wiped: typing out makes TextListener set null,
            // and the text out stays for the user to finish or for validate to report.
            if (newValue != null) {
                // TextListener then stores a File with the same path; File equality is by path, so
                // JavaFX reports no second change and the loop ends.
                OutputFolderPresenter.this.outputFolder.setText(newValue.getPath());
            }
        }
    }

    private class TextListener implements ChangeListener<String> {

        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            if (newValue != null) {
                File file = new File(newValue);
                // Absoluteness follows the platform: /tmp/out is absolute on Unix, C:\out on
                // Windows, and out is relative everywhere.
                if (file.isAbsolute()) {
                    outputFolderProperty.set(file);
                } else {
                    outputFolderProperty.set(null);
                }
            } else {
                outputFolderProperty.set(null);
            }
        }
    }

    public ObjectProperty<File> outputFolderProperty() {
        return this.outputFolderProperty;
    }

    
    /**
     * Exposes the chooser's own property, so callers decide where the browse dialog first opens.
     */
    public final ObjectProperty<File> initialDirectoryProperty() {
        return this.outputFolderChooser.initialDirectoryProperty();
    }

    public File getOutputFolder() {
        return this.outputFolderProperty.get();
    }

    public void setOutputFolder(File outputFolder) {
        if (outputFolder != null) {
            this.outputFolderProperty.set(outputFolder);
            // Works because the file listener has already written the path synchronously inside
            // set; if an equal File was already held, the text is left as it was.
            this.outputFolder.positionCaret(this.outputFolder.getText().length());
        } else {
            // Clearing the text makes TextListener set the property to null, since an empty path
            // is not absolute.
            this.outputFolder.setText("");
        }
    }

    public void browseOutputFolder(ActionEvent event) {
        JavaFXUtils.setValidInitialDirectory(this.outputFolderChooser);
        File selection = this.outputFolderChooser.showDialog(this.outputFolder.getScene().getWindow());
        if (selection != null) {
            this.outputFolderProperty.set(selection);
            // The next dialog opens at the folder just chosen.
            this.outputFolderChooser.setInitialDirectory(this.outputFolderProperty.get());
        }
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(CoreParameters.OUTPUT_DIRECTORY.parameterName);
        helpPopup.show((Node) event.getSource());
    }

    public void validate(ErrorHandler errorHandler) {
        // Removed first so each run shows only the current problem, not one left from an earlier
        // run.
        this.view.getStyleClass().remove("error");

        File outputFolder = this.outputFolderProperty.get();

        if (outputFolder == null) {
            // A null property with non-empty text can only mean the text is a relative path.
            if (this.outputFolder.getText() == null || this.outputFolder.getText().isEmpty()) {
                errorHandler.handleError(this.resources.getString("error.required"));
                this.view.getStyleClass().add("error");
            } else {
                errorHandler.handleError(this.resources.getString("error.absolute"));
                this.view.getStyleClass().add("error");
            }
        } else {
            if (!outputFolder.exists()) {
                // The message names just the folder; the full path goes to the handler as a second
                // argument.
                errorHandler.handleError(MessageFormat.format(this.resources.getString("error.notExists"), outputFolder.getName()), outputFolder.getPath());
                this.view.getStyleClass().add("error");
            } else {
                if (!outputFolder.isDirectory()) {
                    errorHandler.handleError(MessageFormat.format(this.resources.getString("error.notFolder"), outputFolder.getName()), outputFolder.getPath());
                    this.view.getStyleClass().add("error");
                }
            }
        }
    }

}
