/*
 * Wraps the update answer's data object in a response model that VDResponseBaseRequest can create
 * and fill.
 */
package com.sina.sinavideo.common.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * 应用更新接口的应答
 */
public class AppUpdateInfoWraper extends VDBaseResponseModel {

    private static final long serialVersionUID = -6079180418834407736L;

    private AppUpdateInfo data;

    public void setData(AppUpdateInfo data) {
        this.data = data;
    }
}
