/*
 * Holds one tab's parsed response: a paging id, an optional detail record and a list of media
 * items whose type each subclass fixes; PDBaseRequest fills all three.
 */
package com.sina.sinavideo.logic.program.sub.model;

import java.io.Serializable;
import java.util.List;

/**
 * 综艺详情的分类信息网络结构类
 * 
 * @param <T>
 */
public class PDDataInfo<T extends Serializable> implements Serializable {
    /**
     * 信息ID
     */
    private long last_id;
    /**
     * 每个tab的节目主题
     */
    private PDDetail program_detail;
    /**
     * 每个tab对应媒体列表
     */
    private List<T> program_video_list;

    public PDDetail getProgram_detail() {
        return program_detail;
    }

    public void setProgram_detail(PDDetail program_detail) {
        this.program_detail = program_detail;
    }

    /**
     * PDBaseRequest reads this with optLong, so a response without last_id yields 0.
     */
    public long getLast_id() {
        return last_id;
    }

    public void setLast_id(long last_id) {
        this.last_id = last_id;
    }

    public List<T> getProgram_video_list() {
        return program_video_list;
    }

    public void setProgram_video_list(List<T> program_video_list) {
        this.program_video_list = program_video_list;
    }

}
