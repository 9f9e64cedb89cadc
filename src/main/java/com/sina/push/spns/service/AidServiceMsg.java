/*
 * Service message of type 9 that carries one aid string, written into and read back from a Bundle
 * under the same appid and type keys as the other message kinds.
 */
package com.sina.push.spns.service;

import android.os.Bundle;

public class AidServiceMsg extends ServiceMsg {

    private String aid;

    public static final String KEY_AID = "key.aid";

    public AidServiceMsg() {
        super();
        setType(9);
    }

    @Override
    public Bundle getParams() {
        params.putString("appid", getAppId());
        params.putInt("type", getType());
        params.putString(KEY_AID, getAid());
        return params;
    }

    /**
     * Reads back the keys getParams writes, overwriting this object's fields, and returns this for
     * chaining.
     */
    @Override
    public ServiceMsg parserFromBundle(Bundle bundle) {
        setAppId(bundle.getString("appid"));
        setType(bundle.getInt("type"));
        setAid(bundle.getString(KEY_AID));
        return this;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

}
