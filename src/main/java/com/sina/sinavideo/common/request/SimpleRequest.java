/*
 * Checks a JSON response by its "message" field and never builds a model. parser returns null on
 * every path, and throws only when the raw type is Json, the object is a JSONObject, and "message"
 * is present but does not equal 10000.
 */
package com.sina.sinavideo.common.request;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;

import org.json.JSONObject;

public class SimpleRequest extends VDBaseRequest {
    private static final int MSG_SUCCESS = 10000;

    @Override
    protected VDBaseModel parser(Object parserObj, VDRequestStruct.eVDBaseRequestRawDataType rawType) throws Exception {
        if (rawType == VDRequestStruct.eVDBaseRequestRawDataType.Json) {
            if (parserObj != null && parserObj instanceof JSONObject) {
                JSONObject json = (JSONObject) parserObj;
                json.optInt("code");
                int msg = json.optInt("message");
                // optInt gives 0 when "message" is not numeric, so a non-numeric message throws
                // too. A response without the key passes.
                if (json.has("message") && MSG_SUCCESS != msg) {
                    throw new Exception("message is not 10000");
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
