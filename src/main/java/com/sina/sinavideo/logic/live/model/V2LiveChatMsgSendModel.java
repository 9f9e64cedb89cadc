/*
 * Holds the reply to sending a live chat message: the echoed content, time and id, user fields, a
 * message text and code. getCode is the only getter, and a code of 0 marks success per the class
 * note.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * 评论系统发送直播聊天的应答, code 为 0 表示成功
 */
public class V2LiveChatMsgSendModel extends VDBaseResponseModel {

    private static final long serialVersionUID = -1961331432587795791L;

    private String language;
    private String encoding;
    private String content;
    /**
     * An int, unlike the long millisecond time in V2LiveChatMsg; values above 2147483647 do not
     * fit.
     */
    private int time;
    private String id;
    private String message;
    private int code;
    private String userNike;
    private String userId;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserNike(String userNike) {
        this.userNike = userNike;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
