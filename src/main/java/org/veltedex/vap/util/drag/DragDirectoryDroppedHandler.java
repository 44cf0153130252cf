/*
 * On a drop, writes the path of the dragged folder into the text field when the dragboard holds
 * exactly one folder, using the same check as DragDirectoryOverHandler, and reports the drop as
 * completed only in that case.
 */
package org.veltedex.vap.util.drag;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.DragEvent;

/**
 * Writes the path of a folder dropped on the view into the field.
 */
public class DragDirectoryDroppedHandler implements EventHandler<DragEvent> {

    private final TextInputControl field;

    public DragDirectoryDroppedHandler(TextInputControl field) {
        this.field = field;
    }

    @Override
    public void handle(DragEvent event) {
        List<java.io.File> files = event.getDragboard().getFiles();
        boolean directory = DragDirectoryOverHandler.isDirectory(files);
        if (directory) {
            field.setText(files.get(0).getPath());
        }
        event.setDropCompleted(directory);
        event.consume();
    }
}
