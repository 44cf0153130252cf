/*
 * Holds a validation message set once at construction and returns it unchanged.
 */
package org.veltedex.vap.validation;

public class ValidationErrorDefault implements ValidationError {

    private String message;

    public ValidationErrorDefault(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
