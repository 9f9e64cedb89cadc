/*
 * Defines the checked exception for API errors, which can carry the ErrMsg that caused it. Only
 * the ErrMsg constructor sets mErrMessage; with every other constructor getErrMessage returns
 * null.
 */
package com.sina.push.spns.exception;

import com.sina.push.spns.response.ErrMsg;

public class PushApiException extends PushException {

    private static final long serialVersionUID = -4385856054404960519L;

    private ErrMsg mErrMessage;

    public ErrMsg getErrMessage() {
        return mErrMessage;
    }

    public PushApiException() {
        super();
    }

    public PushApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Builds the message text from the error, so errno 5 with errmsg "x" reads "Error
     * Code:5,Reason:x". It keeps the ErrMsg so callers can read the code and reason separately.
     */
    public PushApiException(ErrMsg err) {
        super("Error Code:" + err.getErrno() + ",Reason:" + err.getErrmsg());
        mErrMessage = err;
    }

    public PushApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PushApiException(Throwable throwable) {
        super(throwable);
    }
}
