/*
 * Holds one page of live chat from the comment system: counts, language and encoding, a news
 * object, a group list and the message list cmntlist. Only cmntlist has a getter, so it is the one
 * value other code can read back.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 评论系统的直播聊天列表
 */
public class V2LiveChatMsgModel extends VDBaseResponseModel {

    private static final long serialVersionUID = 1566049858547281938L;

    private int code;
    private String message;
    private int qreply;
    private int total;
    private int show;
    private String language;
    private String encoding;
    /**
     * Because the field is transient, Java serialization skips news and grouplist, so after the
     * model is deserialized they are null even if they were set before.
     */
    private transient JSONObject news;
    private transient JSONArray grouplist;
    /**
     * Null until setCmntlist is called.
     */
    private List<V2LiveChatMsg> cmntlist;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQreply(int qreply) {
        this.qreply = qreply;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setNews(JSONObject news) {
        this.news = news;
    }

    public void setGrouplist(JSONArray grouplist) {
        this.grouplist = grouplist;
    }

    public List<V2LiveChatMsg> getCmntlist() {
        return cmntlist;
    }

    public void setCmntlist(List<V2LiveChatMsg> cmntlist) {
        this.cmntlist = cmntlist;
    }
}
