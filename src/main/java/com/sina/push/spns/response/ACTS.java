/*
 * Parcelable action entry of a push message, made of a function name and an ordered list of string
 * arguments. writeToParcel and CREATOR must handle the same fields in the same order: the name
 * first, then the argument list.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** json: acts > t x args */
public class ACTS implements Parcelable{

	public static final String	ACT_TYPE_SPEC	= "2";

	public static final String ACT_TYPE_MARKET = "3";

	public static final String ACT_TYPE_HTML	= "4";

	public static final String ACT_TYPE_SCHEME	= "5";

	public static final String ACT_TYPE_DOWLOAD	= "6";

	/**
	 * Starts empty and is never reassigned; addAllArgs appends rather than replaces.
	 */
	private List<String>		args = new ArrayList<String>();

	private String				funName;

	public void addArg(String arg) {
		args.add(arg);
	}

	public void addAllArgs(List<String> list) {
		args.addAll(list);
	}

	public List<String> getArgs() {
		return args;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(funName);
		dest.writeList(args);
	}

	public static final Parcelable.Creator<ACTS> CREATOR = new Creator<ACTS>() {

		public ACTS[] newArray(int size) {
			return new ACTS[size];
		}

		public ACTS createFromParcel(Parcel source) {
			ACTS acts = new ACTS();
			acts.setFunName(source.readString());
			// Uses the class loader of ArrayList, which is enough for String elements.
			acts.addAllArgs(source.<String>readArrayList(ArrayList.class.getClassLoader()));
			return acts;
		}
	};
}
