/*
 * Wraps another StringConverter so that conversion in either direction neither throws nor gives
 * null. Any null result or Throwable from the wrapped converter is replaced by the fixed default
 * value, or by its String.valueOf text when formatting.
 */
package org.veltedex.vap.gui;

import javafx.util.StringConverter;

public class DefaultValueOnExceptionAndNullConverter<T> extends StringConverter<T> {

    private final StringConverter<T> converter;
    private final T defaultValue;

    public DefaultValueOnExceptionAndNullConverter(StringConverter<T> converter, T defaultValue) {
        // Rejected up front so that fromString can never return null.
        if(defaultValue == null) {
            throw new NullPointerException("defaultValue cannot be null");
        }
        this.converter = converter;
        this.defaultValue = defaultValue;
    }

    @Override
    public T fromString(String string) {
        try {
            T value = converter.fromString(string);
            return value != null ? value : defaultValue;
        }catch (Throwable e) {
            return defaultValue;
        }
    }

    @Override
    public String toString(T object) {
        try {
            String value = converter.toString(object);
            // With default 0, a null string from the wrapped converter becomes "0".
            return value != null ? value : String.valueOf(defaultValue);
        }catch (Throwable e) {
            return String.valueOf(defaultValue);
        }
    }
}
