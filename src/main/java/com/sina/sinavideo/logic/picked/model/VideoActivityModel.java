/*
 * Activity title, brief, share text, image and H5 URL, filled by VideoActivityRequest; the fields
 * stay null when the response has no "data" object.
 */
package com.sina.sinavideo.logic.picked.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * 视频活动 <br/>
 */
public class VideoActivityModel extends VDBaseResponseModel {

    private static final long serialVersionUID = 1651535550824447491L;

    public String title;
    public String brief;
    public String share_content;
    public String image_url;
    public String h5_url;

}
