package org.veltedex.vap.gui;

import java.util.Collection;
import java.util.List;

public interface ErrorHandler {

    void handleError(final String message);

    /**
     * This variant also takes a tooltip.
     */
    void handleError(final String message, final String tooltip);

    boolean hasErrors();

    List<String> messages();

    Collection<ValidationError> errors();

    /**
     * This is separate from org.veltedex.vap.validation.ValidationError, which has no tooltip.
     */
    interface ValidationError {
        String message();
        String tooltip();
    }

}
