/*
 * Serializable status of a comment call: an int code and a message string, both filled through
 * setters, with callers testing the code.
 */
package com.sina.sinavideo.logic.video.model;

import java.io.Serializable;

/**
 * 评论接口返回的状态, code 为 0 表示成功
 */
public class Status implements Serializable {

    private static final long serialVersionUID = -1573338214405271402L;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
