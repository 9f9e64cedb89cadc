/*
 * One chat room message: sender, text, send time in milliseconds and avatar, plus an optional
 * voice Setting. The setters take the raw forms (time text, JSON text) and convert them, while the
 * getters return the converted values.
 */
package com.sina.sinavideo.logic.live.model;

import android.text.TextUtils;

import com.sina.sinavideo.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 聊天室的一条消息, setting 不为空时为语音消息
 */
public class LiveChatMsg implements Serializable {

    private static final long serialVersionUID = -7411950612262012457L;

    private String userId;
    private String nickname;
    private String seq;
    private String channel;
    private String type;
    private String msg;
    private long time; // 发送时间, 毫秒
    private String pic; // 头像
    private Setting setting;

    public LiveChatMsg() {
    }

    public LiveChatMsg(String userId, String nickname, String msg, Long time, String pic) {
        this.userId = userId;
        this.nickname = nickname;
        this.msg = msg;
        this.time = time;
        this.pic = pic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    /**
     * @param time 发送时间 yyyy-MM-dd HH:mm:ss
     */
    public void setTime(String time) {
        // The text is converted by DateUtil.unFormatAllDate, so getTime returns the number that
        // helper produces, not the text.
        this.time = DateUtil.unFormatAllDate(time);
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Setting getSetting() {
        return setting;
    }

    /**
     * @param setting 语音消息的设置 {"vapp_aurl":语音地址,"vapp_at":时长(秒)}; 文本消息为空
     */
    public void setSetting(String setting) {
        // Cleared first, so a reused message never keeps an earlier voice setting when the new
        // value is empty or bad.
        this.setting = null;
        if (TextUtils.isEmpty(setting)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(setting);
            // optString gives "" for a missing key, so JSON without vapp_aurl yields no Setting,
            // and a missing vapp_at becomes 0. Example: {"vapp_aurl":"a.mp3","vapp_at":5} gives
            // Setting("a.mp3", 5).
            String url = json.optString("vapp_aurl");
            if (!TextUtils.isEmpty(url)) {
                this.setting = new Setting(url, json.optInt("vapp_at"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and setting stays null.
            e.printStackTrace();
        }
    }

    /**
     * 语音消息的地址和时长
     */
    public static class Setting implements Serializable {

        private static final long serialVersionUID = 4373546337519744553L;

        private String vapp_aurl;
        private int vapp_at;

        public Setting(String vapp_aurl, int vapp_at) {
            this.vapp_aurl = vapp_aurl;
            this.vapp_at = vapp_at;
        }

        public String getVapp_aurl() {
            return vapp_aurl;
        }

        public int getVapp_at() {
            return vapp_at;
        }
    }
}
