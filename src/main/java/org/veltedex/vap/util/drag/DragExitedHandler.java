/*
 * Clears the drag-over style class when a drag leaves the view; the over handler adds at most one
 * copy, so one remove takes it away.
 */
package org.veltedex.vap.util.drag;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;

/**
 * Removes the mark of a drag over the view.
 */
public class DragExitedHandler implements EventHandler<DragEvent> {

    private final Node view;

    public DragExitedHandler(Node view) {
        this.view = view;
    }

    @Override
    public void handle(DragEvent event) {
        view.getStyleClass().remove(DragDirectoryOverHandler.DRAG_OVER_STYLE);
        event.consume();
    }
}
