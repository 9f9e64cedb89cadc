/*
 * Empty base for parsed result models; it writes nothing to a Parcel, so subclasses that carry
 * data must write their own fields.
 */
package com.sina.sinavideo.core.v2.struct;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 所有数据Model的基类，请求解析的结果，可序列化以便缓存，也可放进Intent
 */
public class VDBaseModel implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
