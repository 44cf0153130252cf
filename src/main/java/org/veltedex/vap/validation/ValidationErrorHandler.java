/*
 * Callback that receives a single validation error.
 */
package org.veltedex.vap.validation;

public interface ValidationErrorHandler {

    void handle(ValidationError validationError);

}
