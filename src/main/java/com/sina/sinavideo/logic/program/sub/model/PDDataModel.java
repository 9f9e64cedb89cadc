/*
 * Response model carrying one raw PDDataInfo, which PDBaseRequest sets before filling the info.
 */
package com.sina.sinavideo.logic.program.sub.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class PDDataModel extends VDBaseResponseModel {
    private PDDataInfo data;

    public PDDataInfo getData() {
        return data;
    }

    public void setData(PDDataInfo data) {
        this.data = data;
    }
}
