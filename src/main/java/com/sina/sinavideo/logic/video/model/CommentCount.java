/*
 * Holds the comment counts for a video, qreply, total and show, of which only show can be read
 * back.
 */
package com.sina.sinavideo.logic.video.model;

import java.io.Serializable;

/**
 * 评论数
 */
public class CommentCount implements Serializable {

    private static final long serialVersionUID = 2553457186236420880L;

    private int qreply;
    private int total;
    private int show; // 显示的评论数

    public void setQreply(int qreply) {
        this.qreply = qreply;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
