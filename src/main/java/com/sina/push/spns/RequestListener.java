/*
 * Callbacks that RequestTask calls on the UI thread around one HTTP request.
 */
package com.sina.push.spns;

public interface RequestListener {
	public void onError(String num,	String errStr);
	public void onPreExecute();
	public void onSuccess(String path);
}
