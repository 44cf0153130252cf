/*
 * Keeps a text control's caret at the end of its text while the control is unfocused. The focus
 * listener moves the caret to the end when focus is lost and sets a shared flag. While that flag
 * is set, the caret listener pushes every caret change back to the end. Gaining focus clears the
 * flag, so the user can move the caret freely. The listeners are inner classes that hold this
 * instance, so the constructor alone is enough and the object needs no other reference.
 */
package org.veltedex.vap.gui;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextInputControl;

public class MoveCaretToEndOnLostFocus {

    private class MoveCaretToEndFocusListener implements ChangeListener<Boolean> {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable,
                            Boolean oldValue, Boolean newValue) {
            // The caret is moved before the flag is set, so this move is not seen as an override.
            if (!newValue) {
                control.positionCaret(control.getText().length());
                overrideNextCaretChange.set(true);
            } else {
                overrideNextCaretChange.set(false);
            }
        }
    }

    private class MoveCaretToEndCaretListener implements ChangeListener<Number> {
        @Override
        public void changed(ObservableValue<? extends Number> observable,
                            Number oldValue, Number newValue) {
            // Re-entrant but stops: with text "hello", a change to 0 is forced back to 5, which
            // fires once more, and positionCaret(5) then causes no further change.
            if (overrideNextCaretChange.get()) {
                control.positionCaret(control.getText().length());
            }
        }
    }

    /**
     * Shared between the two listeners; true only between losing and regaining focus.
     */
    private final BooleanProperty overrideNextCaretChange = new SimpleBooleanProperty();
    private final TextInputControl control;

    public MoveCaretToEndOnLostFocus(TextInputControl control) {
        this.control = control;

        control.focusedProperty().addListener(new MoveCaretToEndFocusListener());
        control.caretPositionProperty().addListener(new MoveCaretToEndCaretListener());
    }
}
