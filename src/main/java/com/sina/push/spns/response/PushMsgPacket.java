/*
 * Carries one pushed message as three plain fields, a feedback integer, a message id and the
 * message data, each set and read through its own accessor on top of whatever Packet supplies.
 */
package com.sina.push.spns.response;

public class PushMsgPacket extends Packet {

    private int feedBack;
    private String msgID;
    private String msgData;

    public int getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(int feedBack) {
        this.feedBack = feedBack;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    /**
     * Builds a single-line debug text; a null msgID or msgData prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PushMsgPacket = ");
        sb.append("feedBack:").append(feedBack).append(" ");
        sb.append("msgID:").append(msgID).append(" ");
        sb.append("msgData:").append(msgData);
        return sb.toString();
    }

};
