/*
 * Serializable pair of a series' detail info and its list of entries, held in
 * VideoDetailDataModel's wrapper as series_data.
 */
package com.sina.sinavideo.logic.video.model;

import java.io.Serializable;
import java.util.List;

public class SeriesDataWrapper implements Serializable{
    
    private static final long serialVersionUID = 4360872396962655301L;
    private SeriesDetailInfo series_detail;
    /**
     * Each entry is a SeriesVideoData, the same type that the grid and list holders bind.
     */
    private List<SeriesVideoData> series_list;
    
    public SeriesDetailInfo getSeries_detail() {
        return series_detail;
    }
    public void setSeries_detail(SeriesDetailInfo series_detail) {
        this.series_detail = series_detail;
    }
    public List<SeriesVideoData> getSeries_list() {
        return series_list;
    }
    public void setSeries_list(List<SeriesVideoData> series_list) {
        this.series_list = series_list;
    }
    
}
