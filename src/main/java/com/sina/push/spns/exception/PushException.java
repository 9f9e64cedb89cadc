/*
 * Defines the base checked exception of the push package. Its subclasses here add no behaviour
 * beyond what they store, so one catch of PushException covers them all.
 */
package com.sina.push.spns.exception;

public class PushException extends Exception {

    private static final long serialVersionUID = 7150272868136781718L;

    public PushException() {
        super();
    }

    public PushException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PushException(String detailMessage) {
        super(detailMessage);
    }

    public PushException(Throwable throwable) {
        super(throwable);
    }

}
