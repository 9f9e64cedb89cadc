/*
 * Holds one danmaku message as plain public fields, filled by the constructor and read by
 * SinaDanmaku.addDanmaku.
 */
package com.sina.sinavideo.danmaku;

/**
 * 弹幕消息
 *
 */

public class SinaDanmakuMessage {
    /**
     * Sender type, which selects colour and priority; mPicUrl is drawn only for self and friends.
     */
    public final static int FRIENDSHIP_TYPE_SELF         	= 0;
    public final static int FRIENDSHIP_TYPE_WBFRIENDS       = 1;
    public final static int FRIENDSHIP_TYPE_OTHERS          = 2;
    public String mMessageContent;
    public long mMessageTime;  
    public int mFriendShipType;
    public String mPicUrl;
    public String mUid;
    
    public SinaDanmakuMessage(String message, long time, int friendShipType, String picUrl, String uid) {
        mMessageContent = message;
        mMessageTime = time;
        mFriendShipType = friendShipType;
        mPicUrl = picUrl;
        mUid = uid;
    }
}
