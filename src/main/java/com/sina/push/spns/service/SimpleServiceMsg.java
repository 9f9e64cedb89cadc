package com.sina.push.spns.service;

import android.os.Bundle;

/** a message that carries only its type and appid (register, unregister a client) */
public class SimpleServiceMsg extends ServiceMsg {

	@Override
	public Bundle getParams() {
		params.putString("appid", getAppId());
		params.putInt("type", getType());
		return params;
	}

	@Override
	public ServiceMsg parserFromBundle(Bundle bundle) {
		setAppId(bundle.getString("appid"));
		setType(bundle.getInt("type"));
		return this;
	}
}
