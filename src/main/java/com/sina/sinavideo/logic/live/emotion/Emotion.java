/*
 * A plain holder of a drawable id and its text. The no-argument constructor leaves resId at 0,
 * which EmotionAdapter shows as a blank cell.
 */
package com.sina.sinavideo.logic.live.emotion;

/**
 * 一个表情：图片资源和表情文字（如"[哈哈]"）；空位和删除键没有文字
 */
public class Emotion {

    private int resId;
    private String content;

    public Emotion() {
    }

    public Emotion(int resId, String content) {
        this.resId = resId;
        this.content = content;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }
}
