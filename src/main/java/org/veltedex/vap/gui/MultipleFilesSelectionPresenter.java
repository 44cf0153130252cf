/*
 * Keeps an observable list of files and shows it in a list view where several rows can be
 * selected. FXML initialization binds the view's items to filesProperty. add appends the files
 * picked in the open-multiple dialog of one shared chooser, and remove drops the selected rows.
 * setExtensions limits what that chooser offers. Callers read or edit the list through
 * filesProperty, and the binding makes their changes show in the view.
 */
package org.veltedex.vap.gui;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.stage.FileChooser;

/**
 * A list of files: add through a chooser, remove the selected ones.
 */
public class MultipleFilesSelectionPresenter {

    private final ListProperty<File> filesProperty = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final FileChooser fileChooser = new FileChooser();

    @FXML
    private ListView<File> files;

    @FXML
    private void initialize() {
        files.itemsProperty().bind(filesProperty);
        files.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    public ListProperty<File> filesProperty() {
        return filesProperty;
    }

    /**
     * Only files with one of the extensions are offered by the chooser.
     */
    public void setExtensions(String description, String... extensions) {
        fileChooser.getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description,
                Stream.of(extensions).map(extension -> "*." + extension).collect(Collectors.toList())));
    }

    public void add(ActionEvent event) {
        List<File> selection = JavaFXUtils.choose(fileChooser,
                chooser -> chooser.showOpenMultipleDialog(files.getScene().getWindow()), chosen -> chosen.get(0));
        if (selection != null) {
            filesProperty.addAll(selection);
        }
    }

    public void remove(ActionEvent event) {
        // The selected items are copied first because that list follows the view's selection,
        // which shrinks as the rows are removed.
        filesProperty.removeAll(List.copyOf(files.getSelectionModel().getSelectedItems()));
    }
}
