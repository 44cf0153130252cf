/*
 * When a drag from the field ends, moves the caret to the end of the field's text, or to position
 * 0 when the text is null, and consumes the event.
 */
package org.veltedex.vap.util.drag;

import javafx.event.EventHandler;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.DragEvent;

/**
 * Ends a drag started by DragFileDetectedHandler; the field keeps its path.
 */
public class DragFileDoneHandler implements EventHandler<DragEvent> {

    private final TextInputControl field;

    public DragFileDoneHandler(TextInputControl field) {
        this.field = field;
    }

    @Override
    public void handle(DragEvent event) {
        field.positionCaret(field.getText() == null ? 0 : field.getText().length());
        event.consume();
    }
}
