/*
 * Models one video comment and works out how to show its author. getRealName and getHttpImageUrl
 * both fall back on getConfigValue, which parses the wb_ entries packed into config. isFromWeibo
 * and changTypeToWeibo read and set usertype, and the name rule for Weibo authors depends on it.
 * time stays raw text, while dateTime is a Date that is set separately.
 */
package com.sina.sinavideo.logic.video.model;

import android.text.TextUtils;

import com.sina.sinavideo.logic.account.model.UserInfoModel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

/**
 * 一条视频评论
 */
public class CommentInfo implements Serializable {

    private static final long serialVersionUID = -5409377916232651190L;

    /** 微博用户发表的评论 */
    public static final String USER_TYPE_WEIBO = "wb";

    private String status;
    private String nick;
    private String thread;
    private String parent; // 回复的评论的mid
    private String level;
    private String ip;
    private String area;
    private String mid;
    private String vote;
    private String content;
    private String usertype;
    private String time; // yyyy-MM-dd HH:mm:ss
    private String newsid;
    private String config; // 微博用户信息: wb_screen_name=..&wb_user_id=..&wb_profile_img=..
    private String agree;
    private String channel;
    private String uid;
    private int length;
    private int rank;
    /**
     * Not derived from time here; it stays null until setDateTime is called.
     */
    private Date dateTime;
    private String httpImageUrl;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * 评论者头像: 设置过的地址, 否则为微博头像
     */
    public String getHttpImageUrl() {
        // Caches the config value into httpImageUrl, so once a non-empty value is stored, later
        // config changes are not seen; setHttpImageUrl still replaces it, and a null result is
        // looked up again on the next call.
        if (TextUtils.isEmpty(httpImageUrl)) {
            httpImageUrl = getConfigValue("wb_profile_img");
        }
        return httpImageUrl;
    }

    public void setHttpImageUrl(String httpImageUrl) {
        this.httpImageUrl = httpImageUrl;
    }

    public boolean isFromWeibo() {
        return USER_TYPE_WEIBO.equals(usertype);
    }

    /**
     * 本机用户发出的评论标为来自微博
     */
    public void changTypeToWeibo() {
        // Changes only usertype, so getRealName then reads wb_screen_name from config and falls
        // back to nick if there is none.
        usertype = USER_TYPE_WEIBO;
    }

    /**
     * 显示的评论者名字: 当前登录用户自己的评论显示其微博名, 微博评论显示微博昵称, 否则为评论昵称
     */
    public String getRealName(UserInfoModel userInfo) {
        // uid is compared with the string form of userInfo.getId(), e.g. uid "123" matches id 123;
        // a null userInfo or uid skips this step.
        if (userInfo != null && uid != null && uid.equals(String.valueOf(userInfo.getId()))) {
            // An empty show name falls through to the Weibo and nick rules.
            String name = userInfo.getShowName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // Non-Weibo comments ignore config and use nick, even when config holds a screen name.
        if (isFromWeibo()) {
            String name = getConfigValue("wb_screen_name");
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return nick;
    }

    private String getConfigValue(String key) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        // The first pair whose key matches exactly wins, the same parsing as in V2LiveChatMsg.
        for (String pair : config.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 rejects pairs without '=' and pairs with an empty key.
            if (index > 0 && key.equals(pair.substring(0, index))) {
                try {
                    // UTF-8 URL decoding, e.g. "a%20b" gives "a b".
                    return URLDecoder.decode(pair.substring(index + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Returns the raw encoded value if UTF-8 were unsupported.
                    return pair.substring(index + 1);
                }
            }
        }
        return null;
    }
}
