/*
 * Describes a repeating or one-off task that is handed to a service and travels as a Parcelable.
 * The public constructor stamps a random unique ID and the start time. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.sina.sinavideo.core.v2.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 常驻任务的描述：由VDPermanentManager交给本地Service，在Service的线程池中按间隔重复执行
 */
public class VDPermanent implements Parcelable {

	/**
	 * 接收任务发出的数据
	 */
	public interface VDPermanentListener {
		public void onReceiver(VDPermanent permanent, Parcelable data);
	}

	/** 任务名，Service据此决定执行什么 */
	public String mKey;
	/** 任务的唯一标识 */
	public String mUnique;
	/** 任务类型：0循环 2一次 */
	public int mPermanentType;
	/** Service类型：0本地 1远程 */
	public int mServiceType;
	/** 任务状态：10已加入 11执行中 30已结束 32已移除 33出错 */
	public int mTaskStatus;
	/** 已执行的次数 */
	public int mLoopTimer;
	/** 任务开始的时间（秒） */
	public long mBeginTimeval;
	/** 循环间隔（秒） */
	public int mUpdateTimeinterval;
	/** 任务携带的数据 */
	public Parcelable mData;

	public VDPermanent(String key, int permanentType, int serviceType, Parcelable data) {
		mKey = key;
		mPermanentType = permanentType;
		mServiceType = serviceType;
		mData = data;
		// Two tasks with the same key still get different unique IDs.
		mUnique = UUID.randomUUID().toString();
		// Seconds since the epoch, the same unit as mUpdateTimeinterval.
		mBeginTimeval = System.currentTimeMillis() / 1000;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other misreads every later field.
	 */
	protected VDPermanent(Parcel in) {
		mKey = in.readString();
		mUnique = in.readString();
		mPermanentType = in.readInt();
		mServiceType = in.readInt();
		mTaskStatus = in.readInt();
		mLoopTimer = in.readInt();
		mBeginTimeval = in.readLong();
		mUpdateTimeinterval = in.readInt();
		// The data's class is resolved with this class's loader, so its type must be loadable
		// there.
		mData = in.readParcelable(VDPermanent.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mKey);
		dest.writeString(mUnique);
		dest.writeInt(mPermanentType);
		dest.writeInt(mServiceType);
		dest.writeInt(mTaskStatus);
		dest.writeInt(mLoopTimer);
		dest.writeLong(mBeginTimeval);
		dest.writeInt(mUpdateTimeinterval);
		dest.writeParcelable(mData, flags);
	}

	public static final Parcelable.Creator<VDPermanent> CREATOR = new Parcelable.Creator<VDPermanent>() {
		public VDPermanent createFromParcel(Parcel in) {
			return new VDPermanent(in);
		}

		public VDPermanent[] newArray(int size) {
			return new VDPermanent[size];
		}
	};
}
