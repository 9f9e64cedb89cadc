/*
 * Carries the message id of a tapped push notification as a Parcelable; the id is its only field
 * and fills the parcel's single slot.
 */
package com.sina.push.spns.model;

import android.os.Parcel;
import android.os.Parcelable;

/** a tapped push notification: the id of its message, sent back to the gateway */
public class ClickFeedBean implements Parcelable {

	private String msgId;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
	}

	public static final Parcelable.Creator<ClickFeedBean> CREATOR = new Creator<ClickFeedBean>() {
		public ClickFeedBean[] newArray(int size) {
			return new ClickFeedBean[size];
		}

		// Reads back the one string writeToParcel wrote; a new field must be written and read in
		// the same order in both.
		public ClickFeedBean createFromParcel(Parcel source) {
			ClickFeedBean bean = new ClickFeedBean();
			bean.setMsgId(source.readString());
			return bean;
		}
	};
}
