package com.sina.sinavideo.push.model;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

/**
 * A push message of the app (the "extra" of its push data):
 * {"push_id":"..","type":"2","type_data":"<vid or live id>","content":"..","image":".."};
 * type as SinaPushHelper.TYPE_*: 0 system, 1 live, 2 detail, 3 act, 4 program detail, 5 series, 6 program live.
 * msgID is the push system's id of the message that brought it (fed back when its notification is tapped).
 */
public class PushDataModel extends VDBaseModel {

	private static final long serialVersionUID = 1L;

	private String push_id;
	private String type;
	private String type_data;
	private String content;
	private String image;
	private String msgID;

	public String getPush_id() {
		return push_id;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_data() {
		return type_data;
	}

	public void setType_data(String type_data) {
		this.type_data = type_data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public boolean isLive() {
		return "1".equals(type);
	}

	public boolean isDetail() {
		return "2".equals(type);
	}

	public boolean isAct() {
		return "3".equals(type);
	}

	public boolean isProgramDetail() {
		return "4".equals(type);
	}

	public boolean isSeries() {
		return "5".equals(type);
	}

	public boolean isProgramLive() {
		return "6".equals(type);
	}
}
