/*
 * Models one live chat message from the comment system and works out its display name and avatar.
 * Both getters look first at the value set directly, then at the wb_ entries packed into config,
 * and getScreenName finally falls back to nick. getConfigValue is the shared parser for config's
 * key=value&key=value text and URL-decodes the value it finds.
 */
package com.sina.sinavideo.logic.live.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 评论系统中的一条直播聊天消息
 */
public class V2LiveChatMsg implements Serializable {

    private static final long serialVersionUID = 6303458359004004226L;

    private String uid;
    private String nick;
    private String channel;
    private String content;
    private long time; // 毫秒
    private String status;
    private String thread;
    private String parent;
    private int level;
    private String ip;
    private String usertype;
    private String mid;
    private int against;
    private String vote;
    private int length;
    private int rank;
    private String newsid;
    private String config; // 微博用户信息: wb_screen_name=..&wb_profile_img=..
    private int agree;
    private String screenName;
    private String photoUrl;

    public V2LiveChatMsg() {
    }

    /**
     * Sets screenName and photoUrl directly, so a message built here consults config only when
     * those arguments are empty.
     */
    public V2LiveChatMsg(String uid, String nick, String content, long time, String screenName, String photoUrl) {
        this.uid = uid;
        this.nick = nick;
        this.content = content;
        this.time = time;
        this.screenName = screenName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAgainst(int against) {
        this.against = against;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    /**
     * 显示的用户名: 微博昵称, 没有时为评论昵称
     */
    public String getScreenName() {
        // The order is the explicit screenName, then wb_screen_name from config, then nick; e.g.
        // with screenName null and config "wb_screen_name=a%20b" the result is "a b".
        if (!TextUtils.isEmpty(screenName)) {
            return screenName;
        }
        String name = getConfigValue(config, "wb_screen_name");
        // nick may itself be null, and then the result is null.
        return TextUtils.isEmpty(name) ? nick : name;
    }

    /**
     * 用户头像: 微博头像地址
     */
    public String getPhotoUrl() {
        if (!TextUtils.isEmpty(photoUrl)) {
            return photoUrl;
        }
        // Returns null when there is neither a photoUrl nor a wb_profile_img entry, so callers
        // must handle a missing avatar.
        return getConfigValue(config, "wb_profile_img");
    }

    /**
     * Splits config on '&' and returns the decoded value of the first pair whose key equals key
     * exactly; returns null if config is empty or no pair matches.
     */
    private static String getConfigValue(String config, String key) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        for (String pair : config.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pairs that have no '=' (index -1) or have an empty key (index 0);
            // e.g. "=x" never matches.
            if (index > 0 && key.equals(pair.substring(0, index))) {
                try {
                    // Decodes %XX escapes and '+' as UTF-8, e.g. "a+b%21" becomes "a b!".
                    return URLDecoder.decode(pair.substring(index + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Returns the raw, still-encoded value if UTF-8 were unsupported.
                    return pair.substring(index + 1);
                }
            }
        }
        return null;
    }
}
