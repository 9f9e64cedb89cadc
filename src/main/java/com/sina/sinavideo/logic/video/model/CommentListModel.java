package com.sina.sinavideo.logic.video.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * The comment list response. Any getter returns null when the response had no such field.
 */
public class CommentListModel extends VDBaseResponseModel{
    private static final long serialVersionUID = 7833467091047242637L;
    /**
     * The main comment list, kept apart from hot_list.
     */
    private ArrayList<CommentInfo> cmntlist;
    private CommentCount count;
    private Status status;
    private ArrayList<CommentInfo> hot_list;
    /**
     * Reply lists grouped under a String key. The meaning of the key is not set here.
     */
    private Map<String, ArrayList<CommentInfo>> replydict;

    /**
     * @return the replydict
     */
    public Map<String, ArrayList<CommentInfo>> getReplydict() {
        return replydict;
    }

    /**
     * @param replydict
     *            the replydict to set
     */
    public void setReplydict(Map<String, ArrayList<CommentInfo>> replydict) {
        this.replydict = replydict;
    }

    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * @return the count
     */
    public CommentCount getCount() {
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public void setCount(CommentCount count) {
        this.count = count;
    }

    public ArrayList<CommentInfo> getHot_list() {
        return hot_list;
    }

    public void setHot_list(ArrayList<CommentInfo> hot_list) {
        this.hot_list = hot_list;
    }

    /**
     * @return the cmntlist
     */
    public ArrayList<CommentInfo> getCmntlist() {
        return cmntlist;
    }

    /**
     * @param cmntlist
     *            the cmntlist to set
     */
    public void setCmntlist(ArrayList<CommentInfo> cmntlist) {
        this.cmntlist = cmntlist;
    }

}
