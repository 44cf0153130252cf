/*
 * Records validation errors as message and optional tooltip pairs in a list kept in report order.
 * hasErrors and messages both read that list, so a fresh instance is needed for each validation
 * pass.
 */
package org.veltedex.vap.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Collects the errors of a form, in the order they are reported.
 */
public class ErrorHandlerDefault implements ErrorHandler {

    private final List<ValidationError> errors = new ArrayList<>();

    private static class ValidationErrorDefault implements ValidationError {

        private final String message;
        private final String tooltip;

        private ValidationErrorDefault(String message, String tooltip) {
            this.message = message;
            this.tooltip = tooltip;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public String tooltip() {
            return tooltip;
        }
    }

    @Override
    public void handleError(final String message) {
        // A message reported without a tooltip is stored with a null tooltip.
        handleError(message, null);
    }

    @Override
    public void handleError(final String message, final String tooltip) {
        errors.add(new ValidationErrorDefault(message, tooltip));
    }

    @Override
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public List<String> messages() {
        // Copies only the messages, in report order, into a new list; duplicates are kept.
        return errors.stream().map(ValidationError::message).collect(Collectors.toList());
    }

    @Override
    public Collection<ValidationError> errors() {
        // Returns the backing list itself, so errors reported later also show through it.
        return errors;
    }
}
