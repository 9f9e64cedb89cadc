/*
 * Response model for posting a comment. It holds the comment's id, content and time, a user with
 * nick and id, a Status, and an error object with request, code and message.
 */
package com.sina.sinavideo.logic.video.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.io.Serializable;

public class SendCommentModel extends VDBaseResponseModel{
    /**
     * The nested types are Serializable so they can be serialized together with the model that
     * holds them.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 3137180847257071029L;
        public String             nick;
        public String             id;

    }

    public static class ErrorObj implements Serializable {
        private static final long serialVersionUID = -4797907311394406434L;

        public String             request;
        public int                error_code;
        public String             error;
    }

    private static final long serialVersionUID = 142282884436173616L;
    public Status             status;
    public String             id;
    public String             content;
    public User               user;
    public String             time;
    public ErrorObj           error_obj;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
