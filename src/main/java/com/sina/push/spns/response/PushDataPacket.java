/*
 * Parcelable push message as it passes from the service to the client. It carries the source JSON
 * text, message id, app id, a list of ACTS actions, one MPS content part and a Bundle of string
 * extras. writeToParcel and CREATOR share a fixed field order, and the nested ACTS and MPS objects
 * are rebuilt through their own creators.
 */
package com.sina.push.spns.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushDataPacket  implements Parcelable{

	/** json转换后原始的json-string */
	private String srcJson;

	private String msgID;

	private int mAppID;

	private ArrayList<ACTS> mACTS = new ArrayList<ACTS>();

	private MPS mMPS;

	private Bundle mExtra = new Bundle();

	public static final String KEY_HANDLE_BY_APP = "handle_by_app";

	/**
	 * Returns true only when the extra under KEY_HANDLE_BY_APP is exactly "1"; a missing key or
	 * any other text gives false.
	 */
	public boolean isHandleByApp() {
		String flag = mExtra.getString(KEY_HANDLE_BY_APP);
		return flag != null && flag.equals("1");
	}

	public String getMsgID() {
		return this.msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public int getAppID() {
		return this.mAppID;
	}

	public void setAppID(int appId) {
		this.mAppID = appId;
	}

	public MPS getMPS() {
		return this.mMPS;
	}

	public void setMPS(Parcelable parcelable) {
		this.mMPS = (MPS)parcelable;
	}

	public ArrayList<ACTS> getACTS() {
		return mACTS;
	}

	public void addActs(ACTS obj) {
		mACTS.add(obj);
	}

	/**
	 * Replaces the list reference, unlike addActs, which appends.
	 */
	public void setACTS(ArrayList<ACTS> arrayList) {
		this.mACTS = arrayList;
	}

	public Bundle getExtra() {
		return mExtra;
	}

	public void putExtra(String key, String value) {
		mExtra.putString(key, value);
	}

	/**
	 * Merges into the existing Bundle instead of replacing it, so keys set earlier stay unless
	 * they are overwritten.
	 */
	public void setExtra(Bundle bundle) {
		mExtra.putAll(bundle);
	}

	public String getSrcJson() {
		return srcJson;
	}

	public void setSrcJson(String srcJson) {
		this.srcJson = srcJson;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(srcJson);
		dest.writeString(msgID);
		dest.writeInt(mAppID);
		dest.writeTypedList(mACTS);
		dest.writeParcelable(mMPS, 0);
		dest.writeBundle(mExtra);
	}
	
	public static final Parcelable.Creator<PushDataPacket> CREATOR = new Creator<PushDataPacket>() {
		public PushDataPacket[] newArray(int size) {
			return new PushDataPacket[size];
		}
		
		public PushDataPacket createFromParcel(Parcel source) {
			PushDataPacket packet = new PushDataPacket();
			packet.setSrcJson(source.readString());
			packet.setMsgID(source.readString());
			packet.setAppID(source.readInt());
			source.readTypedList(packet.getACTS(), ACTS.CREATOR);
			// Passing the MPS class loader lets readParcelable find MPS.CREATOR; an MPS written as
			// null reads back as null.
			packet.setMPS(source.readParcelable(MPS.class.getClassLoader()));
			packet.setExtra(source.readBundle());
			return packet;
		}
	};
}
