/*
 * Service message of type 6 carrying an opaque byte array, moved through a Bundle under the shared
 * appid and type keys plus a private data key.
 */
package com.sina.push.spns.service;

import android.os.Bundle;

public class BusinessDataServiceMsg extends ServiceMsg {

    private byte[] businessData;

    private static final String KEY_BUSINESS_DATA = "key.business.data";

    public BusinessDataServiceMsg() {
        super();
        setType(6);
    }

    @Override
    public Bundle getParams() {
        params.putString("appid", getAppId());
        params.putInt("type", getType());
        // A null array is stored as is, and parserFromBundle then reads back null.
        params.putByteArray(KEY_BUSINESS_DATA, businessData);
        return params;
    }

    @Override
    public ServiceMsg parserFromBundle(Bundle bundle) {
        setAppId(bundle.getString("appid"));
        setType(bundle.getInt("type"));
        setBusinessData(bundle.getByteArray(KEY_BUSINESS_DATA));
        return this;
    }

    public byte[] getBusinessData() {
        return businessData;
    }

    public void setBusinessData(byte[] businessData) {
        this.businessData = businessData;
    }

}
