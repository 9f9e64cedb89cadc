package com.sina.sinavideo.logic.picked.model;

import java.io.Serializable;

/**
 * 赛事数据<br/>
 */
public class CompetitionData implements Serializable {
    /**
     * Keep this value fixed. LiveVideoData lists are parceled through Java serialization, and a
     * new UID stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = -5502009182329040786L;

    /**
     * 赛事实时分数和状态
     */
    public String red_name;
    /**
     * The names and logo URLs of both sides are filled only by LiveDataRequest. The scores, like
     * counts, process and status are filled only by LiveStatusRequest.
     */
    public String blue_name;
    public String red_logo_url;
    public String blue_logo_url;
    /**
     * -1 means no score was received. LiveDataRequest never sets scores. LiveStatusRequest leaves
     * -1 only when an item has no competition_data object; a missing score key there gives 0.
     */
    public int red_score = -1;
    public int blue_score = -1;

    /**
     * optInt gives 0 for a missing key, so a real count of zero and a missing count look the same.
     */
    public int red_like_count = 0;
    public int blue_like_count = 0;

    /**
     * This is "" when the key is missing from a present competition_data object, and null when
     * LiveStatusRequest found no such object.
     */
    public String competition_process;
    /**
     * 比赛胜负状态
     */
    public String competition_status;

    /**
     * @return the red_name
     */
    public String getRed_name() {
        return red_name;
    }

    /**
     * @param red_name
     *            the red_name to set
     */
    public void setRed_name(String red_name) {
        this.red_name = red_name;
    }

    /**
     * @return the blue_name
     */
    public String getBlue_name() {
        return blue_name;
    }

    /**
     * @param blue_name
     *            the blue_name to set
     */
    public void setBlue_name(String blue_name) {
        this.blue_name = blue_name;
    }

    /**
     * @return the red_logo_url
     */
    public String getRed_logo_url() {
        return red_logo_url;
    }

    /**
     * @param red_logo_url
     *            the red_logo_url to set
     */
    public void setRed_logo_url(String red_logo_url) {
        this.red_logo_url = red_logo_url;
    }

    /**
     * @return the blue_logo_url
     */
    public String getBlue_logo_url() {
        return blue_logo_url;
    }

    /**
     * @param blue_logo_url
     *            the blue_logo_url to set
     */
    public void setBlue_logo_url(String blue_logo_url) {
        this.blue_logo_url = blue_logo_url;
    }

    /**
     * @return the red_score
     */
    public int getRed_score() {
        return red_score;
    }

    /**
     * @param red_score
     *            the red_score to set
     */
    public void setRed_score(int red_score) {
        this.red_score = red_score;
    }

    /**
     * @return the blue_score
     */
    public int getBlue_score() {
        return blue_score;
    }

    /**
     * @param blue_score
     *            the blue_score to set
     */
    public void setBlue_score(int blue_score) {
        this.blue_score = blue_score;
    }

    /**
     * @return the red_like_count
     */
    public int getRed_like_count() {
        return red_like_count;
    }

    /**
     * @param red_like_count
     *            the red_like_count to set
     */
    public void setRed_like_count(int red_like_count) {
        this.red_like_count = red_like_count;
    }

    /**
     * @return the blue_like_count
     */
    public int getBlue_like_count() {
        return blue_like_count;
    }

    /**
     * @param blue_like_count
     *            the blue_like_count to set
     */
    public void setBlue_like_count(int blue_like_count) {
        this.blue_like_count = blue_like_count;
    }

    /**
     * @return the competition_process
     */
    public String getCompetition_process() {
        return competition_process;
    }

    /**
     * @param competition_process
     *            the competition_process to set
     */
    public void setCompetition_process(String competition_process) {
        this.competition_process = competition_process;
    }

    /**
     * @return the competition_status
     */
    public String getCompetition_status() {
        return competition_status;
    }

    /**
     * @param competition_status
     *            the competition_status to set
     */
    public void setCompetition_status(String competition_status) {
        this.competition_status = competition_status;
    }

}
