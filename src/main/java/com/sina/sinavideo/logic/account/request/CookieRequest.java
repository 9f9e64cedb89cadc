/*
 * Request typed to CookieModel. getModelClass tells the base class which model to build, and
 * initModelDataByJson leaves that model's fields untouched.
 */
package com.sina.sinavideo.logic.account.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.account.model.CookieModel;

import org.json.JSONObject;

public class CookieRequest extends VDResponseBaseRequest<CookieModel>{
    public static final String TAG = CookieRequest.class.getSimpleName();

    @Override
    public Class<CookieModel> getModelClass() {
        return CookieModel.class;
    }

    @Override
    public void initModelDataByJson(CookieModel returnModel, JSONObject jsonObject) throws Exception {
        //do nothing
    }

}
