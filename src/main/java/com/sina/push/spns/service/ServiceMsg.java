package com.sina.push.spns.service;

import android.os.Bundle;

/**
 * A message between the push service and its clients (Messenger what = type):
 * 1 register a client, 2 unregister it, 3 push data, 6 business data, 9 aid.
 */
public abstract class ServiceMsg {

	protected Bundle params = new Bundle();

	private int type;
	private String appId;
	private int retryCount = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void addRetryCount() {
		retryCount++;
	}

	/** the message as the Bundle of a Message */
	public abstract Bundle getParams();

	/** fills the message from the Bundle of a Message */
	public abstract ServiceMsg parserFromBundle(Bundle bundle);
}
