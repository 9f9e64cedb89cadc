/*
 * Holds the head of a program detail page: the program name, a numeric program id, the detail
 * title and the top image. These are plain fields with getters and setters, and nothing is derived
 * from them.
 */
package com.sina.sinavideo.logic.program.sub.model;

import java.io.Serializable;

/**
 * 栏目详情的节目主题
 */
public class PDDetail implements Serializable {

    private static final long serialVersionUID = 5470203066453117391L;
    /**
     * 栏目名
     */
    private String name;
    /**
     * 栏目ID
     */
    private long program_id;
    /**
     * 详情页标题
     */
    private String detailed_title;
    /**
     * 详情页顶部图片
     */
    private String detailed_image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProgram_id() {
        return program_id;
    }

    /**
     * The id is a long here while ProgramInfo keeps program_id as a String, so the two must be
     * converted when they are matched.
     */
    public void setProgram_id(long program_id) {
        this.program_id = program_id;
    }

    public String getDetailed_title() {
        return detailed_title;
    }

    public void setDetailed_title(String detailed_title) {
        this.detailed_title = detailed_title;
    }

    public String getDetailed_image() {
        return detailed_image;
    }

    public void setDetailed_image(String detailed_image) {
        this.detailed_image = detailed_image;
    }
}
