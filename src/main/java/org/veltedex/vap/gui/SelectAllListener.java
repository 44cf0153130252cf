/*
 * Mouse handler meant to be attached to TextFields only.
 */
package org.veltedex.vap.gui;

import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

/**
 * select all text on mouse double click
 */
public class SelectAllListener implements EventHandler<MouseEvent> {

    @Override
    public void handle(MouseEvent event) {
        // Requires exactly two clicks, so a triple click (count 3) does not select. All other
        // event types are ignored.
        if (event.getEventType() == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 2) {
            if (event.getSource() instanceof TextField) {
                ((TextField) event.getSource()).selectAll();
            } else {
                // Fails only on a double click, so attaching it to the wrong node goes unnoticed
                // until then.
                throw new IllegalStateException(SelectAllListener.class.getSimpleName() + " does not support type " + event.getSource().getClass());
            }
        }
    }
}
