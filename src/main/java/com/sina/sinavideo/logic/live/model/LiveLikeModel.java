/*
 * Response model that holds the like count as a string, which LiveLikedRequest fills from the
 * "like_count" field of the reply's "data" object.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class LiveLikeModel extends VDBaseResponseModel {

	private static final long serialVersionUID = -8242279991886299514L;
	private String like_count;
	
	public String getLike_count() {
		return like_count;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
}
