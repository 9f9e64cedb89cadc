/*
 * Holds the reply after a picture is uploaded to Weibo: the picture id and three image addresses,
 * thumbnail, medium and original. Only pic_id has a getter, so the id is the one value other code
 * reads back.
 */
package com.sina.sinavideo.logic.share.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * 上传到微博的图片
 */
public class ShareWeiboPicModel extends VDBaseResponseModel {

    private static final long serialVersionUID = 4880283829416432733L;

    private String pic_id;
    private String thumbnail_pic;
    private String bmiddle_pic;
    private String original_pic;

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public void setBmiddle_pic(String bmiddle_pic) {
        this.bmiddle_pic = bmiddle_pic;
    }

    public void setOriginal_pic(String original_pic) {
        this.original_pic = original_pic;
    }
}
