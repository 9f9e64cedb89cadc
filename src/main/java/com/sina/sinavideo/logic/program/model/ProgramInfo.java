/*
 * Describes one entry of the program list: id, name, latest title, image, icon and two coded
 * fields that are exposed as booleans. isLive tests type against "live" and hasUpdate tests
 * is_update against 1, so callers never handle the raw codes.
 */
package com.sina.sinavideo.logic.program.model;

import java.io.Serializable;

/**
 * 栏目列表的一项
 */
public class ProgramInfo implements Serializable {

    private static final long serialVersionUID = -6839217765281262409L;

    private static final String TYPE_LIVE = "live";

    private String program_id;
    private String type; // live: 直播栏目, 其它为点播栏目
    private String name;
    private String title; // 最新一期的标题
    private String image_url;
    private int is_update; // 1: 有更新
    private String icon;

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLive() {
        // The constant comes first, so a null type gives false instead of throwing.
        return TYPE_LIVE.equals(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean hasUpdate() {
        // Only exactly 1 counts; 0, 2 or an absent value (which stays 0) mean no update.
        return is_update == 1;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
