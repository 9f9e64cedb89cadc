/*
 * Wraps the reply to the voice-upload address request: on success data holds the LiveUploadMsg,
 * otherwise error carries the message text, so callers check which one is set.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * 语音上传地址接口的应答: 成功时有 data, 否则 error 为错误信息(如 no_login)
 */
public class LiveUploadMsgModel extends VDBaseResponseModel {

    private static final long serialVersionUID = 3404420651826311850L;

    private LiveUploadMsg data;
    private String error;

    public LiveUploadMsg getData() {
        return data;
    }

    public void setData(LiveUploadMsg data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
