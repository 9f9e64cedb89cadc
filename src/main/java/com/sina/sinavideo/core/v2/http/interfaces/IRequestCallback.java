/*
 * Receives each request's outcome, keyed by an int tag and a request id.
 */
package com.sina.sinavideo.core.v2.http.interfaces;

public interface IRequestCallback<T> {

	void onFailure(int tag, long requestId, Exception e);

	void onComplete(int tag, long requestId, T result);

}
