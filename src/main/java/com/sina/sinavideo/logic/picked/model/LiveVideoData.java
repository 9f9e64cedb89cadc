/*
 * One live entry, shared by the static and dynamic responses. LiveDataRequest fills the
 * descriptive fields (names, images, category, source_type, share_url, team names and logos).
 * LiveStatusRequest fills the changing ones (online_count, book_count, start and end time,
 * live_status, url, scores and like counts). The class is Serializable so that lists of it can
 * pass through Parcel.writeSerializable in the live models.
 */
package com.sina.sinavideo.logic.picked.model;

import java.io.Serializable;

/**
 * 直播数据 静态数据类<br/>
 */
public class LiveVideoData implements Serializable {
    private static final long serialVersionUID = 5081480709612017151L;
    /**
     * Filled only by LiveStatusRequest, which defaults it to 0.
     */
    public int book_count;//预定数
    public String systime;// 直播系统时间

    /**
     * 直播基本信息
     */
    public int live_id;
    /**
     * Read only by LiveDataRequest, separately from live_id.
     */
    public int true_live_id;
    /**
     * 直播平台类型<br/>
     */
    public int source_type;
    public String name;
    public String type_name;
    /**
     * Compared against the LiveConstant.LIVE_CATEGORY_* values 0 to 2.
     */
    public int category;
    public String list_image_url;
    public String detail_image_url;
    public String description;
    public String chat_id;
    public String statistic;
    public int is_index_recommend;
    public String h5_url;
    public String online_count;//在线人数
    public String start_time;//开始时间
    public String end_time;//结束时间
    /**
     * Matches LiveConstant.LIVE_STATUS_*; optInt makes a missing key 0, which reads as not
     * started.
     */
    public int live_status;//状态,0是未开始,1是直播中,2是已结束;
    public String url;
    /**
     * Null after static parsing when the item has no "competition_data" object; dynamic parsing
     * always creates one.
     */
    public CompetitionData competition_data;
    public String share_url;

    @Override
    public String toString() {
        return "LiveVideoData{" + "book_count=" + book_count + ", systime='" + systime + '\''
                + ", live_id=" + live_id + ", true_live_id=" + true_live_id + ", source_type="
                + source_type + ", name='" + name + '\'' + ", type_name='" + type_name + '\''
                + ", category=" + category + ", list_image_url='" + list_image_url + '\''
                + ", detail_image_url='" + detail_image_url + '\'' + ", description='"
                + description + '\'' + ", chat_id='" + chat_id + '\'' + ", statistic='" + statistic
                + '\'' + ", is_index_recommend=" + is_index_recommend + ", h5_url='" + h5_url
                + '\'' + ", online_count=" + online_count + ", start_time='" + start_time + '\''
                + ", end_time='" + end_time + '\'' + ", live_status=" + live_status + ", url='"
                + url + '\'' + ", competition_data=" + competition_data + '}';

    }
}
