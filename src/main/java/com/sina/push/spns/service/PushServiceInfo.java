/*
 * Describes one app's push service so it can be passed between processes as a Parcelable and
 * compared by appId alone. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: state name, appId, package name, action, then createTime. Adding a field means adding it
 * at the same position in both, or every later field is read from the wrong place. Two infos with
 * the same appId are equal and hash alike whatever their other fields, so a set or map keeps one
 * entry per app.
 */
package com.sina.push.spns.service;

import android.os.Parcel;
import android.os.Parcelable;

/** a push service of one app, as it announces itself to the push services of the other apps */
public class PushServiceInfo implements Parcelable {

	private SinaPushService.ServiceState state;
	private String appId;
	private String appPackageName;
	private String action;
	private long createTime;

	public SinaPushService.ServiceState getState() {
		return state;
	}

	public void setState(SinaPushService.ServiceState state) {
		this.state = state;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PushServiceInfo && String.valueOf(appId).equals(((PushServiceInfo) o).appId);
	}

	@Override
	public int hashCode() {
		return String.valueOf(appId).hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The enum is sent by its name, with null kept as null; createFromParcel turns it back
		// with valueOf, which throws if the reading side has no constant of that name.
		dest.writeString(state == null ? null : state.name());
		dest.writeString(appId);
		dest.writeString(appPackageName);
		dest.writeString(action);
		dest.writeLong(createTime);
	}

	public static final Parcelable.Creator<PushServiceInfo> CREATOR = new Creator<PushServiceInfo>() {
		public PushServiceInfo[] newArray(int size) {
			return new PushServiceInfo[size];
		}

		public PushServiceInfo createFromParcel(Parcel source) {
			PushServiceInfo info = new PushServiceInfo();
			String state = source.readString();
			info.setState(state == null ? null : SinaPushService.ServiceState.valueOf(state));
			info.setAppId(source.readString());
			info.setAppPackageName(source.readString());
			info.setAction(source.readString());
			info.setCreateTime(source.readLong());
			return info;
		}
	};
}
