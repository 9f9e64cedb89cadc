/*
 * Service message of type 3 that carries a PushDataPacket payload as a Parcelable inside the
 * Bundle, next to the shared appid and type keys.
 */
package com.sina.push.spns.service;

import android.os.Bundle;

import com.sina.push.spns.response.PushDataPacket;

public class PushDataServiceMsg extends ServiceMsg {

    public static final String KEY_PAYLOAD = "payload";

    private PushDataPacket payload;

    public PushDataServiceMsg() {
        super();
        setType(3);
    }

    @Override
    public Bundle getParams() {
        params.putString("appid", getAppId());
        params.putInt("type", getType());
        params.putParcelable(KEY_PAYLOAD, getPayload());
        return params;
    }

    /**
     * Returns its own type rather than ServiceMsg; the cast requires the payload entry, if
     * present, to be a PushDataPacket, and a missing entry leaves payload null.
     */
    @Override
    public PushDataServiceMsg parserFromBundle(Bundle bundle) {
        setAppId(bundle.getString("appid"));
        setType(bundle.getInt("type"));
        setPayload((PushDataPacket) bundle.getParcelable(KEY_PAYLOAD));
        return this;
    }

    public PushDataPacket getPayload() {
        return payload;
    }

    public void setPayload(PushDataPacket pd) {
        payload = pd;
    }

}
