/*
 * Builds a file-list panel by placing a MultipleFilesSelectionView inside filesBox when FXML
 * loading finishes, then exposes that view's file list together with a required flag. validate()
 * checks the list against the flag and against the file system, sends each problem to an
 * ErrorHandler and marks the pane with the "error" style class, while help() opens the parameter
 * help at the anchor given by the pane's id.
 */
package org.veltedex.vap.core.gui.file;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.ErrorHandler;
import org.veltedex.vap.gui.MultipleFilesSelectionPresenter;
import org.veltedex.vap.gui.MultipleFilesSelectionView;

/**
 * Presenter of the file list views (datasets, reference groups, annotation filters). The id of the
 * view is the name of its parameter, and the anchor of its help.
 */
public class FilesPresenter {

    private final ResourceBundle bundle = ResourceBundle.getBundle(FilesPresenter.class.getName());
    /**
     * False until a caller sets it, so by default an empty list passes validate().
     */
    private final BooleanProperty requiredProperty = new SimpleBooleanProperty();
    private MultipleFilesSelectionPresenter selection;

    @FXML
    private Pane view;
    @FXML
    private Pane filesBox;

    @FXML
    private void initialize() {
        MultipleFilesSelectionView selectionView = new MultipleFilesSelectionView();
        filesBox.getChildren().add(selectionView.getView());
        // selection exists only from here on, so filesProperty() and getSelection() need the FXML
        // view loaded first.
        selection = (MultipleFilesSelectionPresenter) selectionView.getPresenter();
    }

    public ListProperty<File> filesProperty() {
        return selection.filesProperty();
    }

    public MultipleFilesSelectionPresenter getSelection() {
        return selection;
    }

    /**
     * A required list may not be empty.
     */
    public BooleanProperty requiredProperty() {
        return requiredProperty;
    }

    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        helpPopup.setHashtag(view.getId());
        helpPopup.show((Node) event.getSource());
    }

    /**
     * Reports an empty required list and each file that does not exist.
     */
    public void validate(ErrorHandler errorHandler) {
        view.getStyleClass().remove("error");
        if (requiredProperty.get() && selection.filesProperty().isEmpty()) {
            // The pane id fills {0}, so the message names the parameter.
            errorHandler.handleError(MessageFormat.format(bundle.getString("error.required"), view.getId()));
            view.getStyleClass().add("error");
        }
        for (File file : selection.filesProperty()) {
            // isFile() is false for a missing path and also for a directory, so a selected folder
            // is reported as not existing; each such file adds its own message, with its path as
            // the second argument.
            if (!file.isFile()) {
                errorHandler.handleError(MessageFormat.format(bundle.getString("error.notExists"), file.getName()),
                        file.getPath());
                view.getStyleClass().add("error");
            }
        }
    }
}
