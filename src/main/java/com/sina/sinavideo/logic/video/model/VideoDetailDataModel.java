/*
 * Response model for the video detail screen. Its data wrapper groups the playing video's info, a
 * list of related videos and the series data. It can also turn the playing video's info into a
 * SeriesVideoData so that video can be handled like any list entry.
 */
package com.sina.sinavideo.logic.video.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.io.Serializable;
import java.util.List;

public class VideoDetailDataModel extends VDBaseResponseModel{
    
    private static final long serialVersionUID = -8932264694971494784L;

    public static class VideoDetailDataWrapper implements Serializable{
        private static final long serialVersionUID = 9183616029963091475L;
        private VideoDetailInfo player_data;
        private List<SeriesVideoData> video_data;
        private SeriesDataWrapper series_data;
        
        public VideoDetailInfo getPlayer_data() {
            return player_data;
        }
        public void setPlayer_data(VideoDetailInfo player_data) {
            this.player_data = player_data;
        }
        
        /**
         * 将信息vo转化为一般信息vo
         * @return
         */
        public SeriesVideoData getDetailVideo(){
            // Builds a new SeriesVideoData holding title, video_id, vids, m3u8_url, image_url,
            // play_count and share_url. Other fields keep their defaults, such as order_id 0 and
            // mIsVisible true. player_data must be set first, since it is dereferenced without a
            // check.
            SeriesVideoData data = new SeriesVideoData();
            data.setTitle(player_data.getTitle());
            data.setVideo_id(player_data.getVideo_id());
            data.vids=player_data.vids;
            data.m3u8_url=player_data.m3u8_url;
            data.setImage_url(player_data.getImage_url());
            data.setPlay_count(player_data.getPlay_count());
            data.share_url = player_data.share_url;
            return data;
        }
        
        public List<SeriesVideoData> getVideo_data() {
            return video_data;
        }
        public void setVideo_data(List<SeriesVideoData> video_data) {
            this.video_data = video_data;
        }
        
        public SeriesDataWrapper getSeries_data() {
            return series_data;
        }
        public void setSeries_data(SeriesDataWrapper series_data) {
            this.series_data = series_data;
        }
        
        
    }
    
    private VideoDetailDataWrapper data;

    public VideoDetailDataWrapper getData() {
        return data;
    }

    public void setData(VideoDetailDataWrapper data) {
        this.data = data;
    }
}
