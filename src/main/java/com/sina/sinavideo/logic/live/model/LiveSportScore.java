/*
 * Carries a sports live score: the online count, praise totals for the left and right teams, and a
 * nested SportScores with the match stage and both scores. Only getters exist; nothing in these
 * classes writes the fields.
 */
package com.sina.sinavideo.logic.live.model;

import java.io.Serializable;

/**
 * 体育直播的比分、在线人数和两队的赞数
 */
public class LiveSportScore implements Serializable {

    private static final long serialVersionUID = -1016834440612640498L;

    private String online;
    /**
     * Stays 0 when no value was filled in, which cannot be told apart from zero praise.
     */
    private int praisel; // 左边(红)队的赞
    private int praiser; // 右边(蓝)队的赞
    private SportScores sportscore;

    public String getOnline() {
        return online;
    }

    public int getPraisel() {
        return praisel;
    }

    public int getPraiser() {
        return praiser;
    }

    public SportScores getSportscore() {
        return sportscore;
    }

    public static class SportScores implements Serializable {

        private static final long serialVersionUID = 8717094838622434140L;

        private String schedule; // 比赛进程
        private String score1;
        private String score2;

        public String getSchedule() {
            return schedule;
        }

        public String getScore1() {
            return score1;
        }

        public String getScore2() {
            return score2;
        }
    }
}
