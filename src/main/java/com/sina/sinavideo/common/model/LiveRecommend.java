/*
 * Holds one recommended live: its id, booking and online counts, start and end times, status and
 * match data. It has setters only, so it is filled here but never read back through this class.
 */
package com.sina.sinavideo.common.model;

import com.sina.sinavideo.logic.picked.model.CompetitionData;

import java.io.Serializable;

/**
 * 直播推荐<br/>
 */
public class LiveRecommend implements Serializable {

    private static final long serialVersionUID = 1934529409546731473L;

    private int live_id;
    private int book_count;
    private int online_count;
    private long start_time;
    private long end_time;
    private String live_status;
    private CompetitionData competition_data;

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public void setBook_count(int book_count) {
        this.book_count = book_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public void setCompetition_data(CompetitionData competition_data) {
        this.competition_data = competition_data;
    }
}
