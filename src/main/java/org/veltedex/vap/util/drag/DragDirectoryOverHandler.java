/*
 * Accepts a copy of a dragged folder while it moves over the view, unless the drag started at the
 * field itself, and adds the drag-over style class that DragExitedHandler removes.
 * DragDirectoryDroppedHandler uses the same static isDirectory check.
 */
package org.veltedex.vap.util.drag;

import java.io.File;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

/**
 * Accepts one folder dragged over the view from anywhere but its own field, and marks the view.
 */
public class DragDirectoryOverHandler implements EventHandler<DragEvent> {

    public static final String DRAG_OVER_STYLE = "drag-over";

    private final Node view;
    private final Node field;

    public DragDirectoryOverHandler(Node view, Node field) {
        this.view = view;
        this.field = field;
    }

    @Override
    public void handle(DragEvent event) {
        if (event.getGestureSource() != field && isDirectory(event.getDragboard().getFiles())) {
            event.acceptTransferModes(TransferMode.COPY);
            // Drag-over events repeat while the pointer moves, so the class is added only once.
            if (!view.getStyleClass().contains(DRAG_OVER_STYLE)) {
                view.getStyleClass().add(DRAG_OVER_STYLE);
            }
        }
        event.consume();
    }

    static boolean isDirectory(List<File> files) {
        // True only for exactly one file that is a folder: null, an empty list or two dropped
        // folders give false.
        return files != null && files.size() == 1 && files.get(0).isDirectory();
    }
}
