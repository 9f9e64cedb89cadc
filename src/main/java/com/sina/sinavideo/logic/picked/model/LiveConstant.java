package com.sina.sinavideo.logic.picked.model;

/**
 * Live 常量类 <br/>
 */
public class LiveConstant {

    /**
     * 直播状态 0:未开始;1:直播中;2:已结束;
     */
    public static final int LIVE_STATUS_NOSTART = 0;
    public static final int LIVE_STATUS_LIVING = 1;
    public static final int LIVE_STATUS_FINISHED = 2;

    /**
     * category 直播类别 0: ""
     */
    public static final int LIVE_CATEGORY_NONE = 0;
    /**
     * category 直播类别 1: 体育赛事
     */
    public static final int LIVE_CATEGORY_SPORT = 1;
    /**
     * category 直播类别 2: 文娱赛事
     */
    public static final int LIVE_CATEGORY_ENTERTAINMENT = 2;

    /**
     * 直播数据广播的权限（签名级），只有本应用能发、能收
     */
    public static final String LIVE_DATA_PERMISSION = "com.sina.sinavideo.permission.LIVE_DATA";

}
