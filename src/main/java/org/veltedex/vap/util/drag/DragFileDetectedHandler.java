/*
 * When a drag gesture starts on the text field, puts the field's text on the dragboard as a single
 * file, with the transfer modes given at construction, so the path can be dropped elsewhere as a
 * file.
 */
package org.veltedex.vap.util.drag;

import java.io.File;
import java.util.Collections;

import javafx.event.EventHandler;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * Drags the path of the field out as a file.
 */
public class DragFileDetectedHandler implements EventHandler<MouseEvent> {

    private final TextInputControl field;
    private final TransferMode[] transferModes;

    public DragFileDetectedHandler(TextInputControl field, TransferMode... transferModes) {
        this.field = field;
        this.transferModes = transferModes;
    }

    @Override
    public void handle(MouseEvent event) {
        String text = field.getText();
        // With no text, no drag starts and the event is not consumed, so other handlers still see
        // it.
        if (text != null && !text.isEmpty()) {
            Dragboard dragboard = field.startDragAndDrop(transferModes);
            ClipboardContent content = new ClipboardContent();
            content.putFiles(Collections.singletonList(new File(text)));
            dragboard.setContent(content);
            event.consume();
        }
    }
}
