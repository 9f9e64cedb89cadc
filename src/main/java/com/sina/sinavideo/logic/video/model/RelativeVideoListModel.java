/*
 * Response model that carries the related videos as a list of SeriesVideoData entries.
 */
package com.sina.sinavideo.logic.video.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.util.List;

public class RelativeVideoListModel extends VDBaseResponseModel{

    private static final long serialVersionUID = 8792905193556769419L;
    public List<SeriesVideoData> video_data;

}
