/*
 * Holds one reply from the chat-room polling interface: a status, the wait before the next
 * request, the latest seq and the message list. Every value except the list is kept as a string,
 * so callers must parse interval and seq themselves.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.util.List;

/**
 * 聊天室接口的应答: 状态、下次请求的间隔(秒)、最新的seq和消息列表
 */
public class LiveChatMsgModel extends VDBaseResponseModel {

    private static final long serialVersionUID = -2278411395693062011L;

    private String status;
    private String error;
    /**
     * Seconds until the next poll, as text; an absent value stays null rather than becoming zero.
     */
    private String interval;
    private String userId;
    private String channel;
    private String seq;
    private List<LiveChatMsg> dataList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public List<LiveChatMsg> getDataList() {
        return dataList;
    }

    public void setDataList(List<LiveChatMsg> dataList) {
        this.dataList = dataList;
    }
}
