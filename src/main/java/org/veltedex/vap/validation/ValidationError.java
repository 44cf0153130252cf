/*
 * A validation error carrying only a message, with no tooltip.
 */
package org.veltedex.vap.validation;

public interface ValidationError {

    String getMessage();

}
