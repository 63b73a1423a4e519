/*
 * Reports a lookup for a named section that found nothing, with the name in its message.
 */
package com.elsario.rollsroyce.util.exceptions;

/**
 * Extends Throwable directly, so handlers that catch only Exception do not catch it.
 */
public class SectionNotFoundException extends Throwable {
    private final String sectionName;

    public SectionNotFoundException(String sectionName) {
        super();
        this.sectionName = sectionName;
    }

    @Override
    public String getMessage() {
        return "Could not find section: " + this.sectionName;
    }
}
