/*
 * Defines a checked subtype of PushException with the four usual exception constructors. It keeps
 * no state of its own, so callers can catch it apart from API errors or through the shared base
 * type.
 */
package com.sina.push.spns.exception;

public class PushParseException extends PushException {

    private static final long serialVersionUID = 3132128578218204998L;

    public PushParseException() {
        super();
    }

    public PushParseException(String detailMessage) {
        super(detailMessage);
    }

    public PushParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PushParseException(Throwable throwable) {
        super(throwable);
    }
}
