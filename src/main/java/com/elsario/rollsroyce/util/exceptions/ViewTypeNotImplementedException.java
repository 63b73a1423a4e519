/*
 * Checked exception raised for a view element type that has no implementation, with that type in
 * its message.
 */
package com.elsario.rollsroyce.util.exceptions;

public class ViewTypeNotImplementedException extends Exception {
    private String elementType;

    public ViewTypeNotImplementedException(String elementType) {
        super();
        this.elementType = elementType;
    }

    @Override
    public String getMessage() {
        // Concatenation turns a null type into the text "null" instead of failing.
        return "Tried to create view type which doesn't exist: " + this.elementType;
    }
}
