/*
 * Parcelable content part of a push message. It holds a numeric type, title and content formats
 * with their argument lists, and the fields desc, data, tts, badge, sound, icon, vibrate,
 * launchImage, display and actButton. The TYPE_ constants name the values the type field may take,
 * with values in the twenties, thirties, forties and fifties for the image, audio, video and file
 * variants. writeToParcel and CREATOR must stay in lockstep, field by field in the same order, so
 * that a parcel written by one can be read by the other.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** json: mps.t */
public class MPS implements Parcelable{

	public static final int	TYPE_NORMAL		= 0;

	public static final int	TYPE_HTML			= 1;

	public static final int	TYPE_TEXT_FORMAT	= 10;

	public static final int	TYPE_IMAGE_URL	= 21;

	public static final int	TYPE_IMAGE_BIN	= 22;

	public static final int	TYPE_AUDIO_URL		= 31;

	public static final int	TYPE_AUDIO_BIN		= 32;

	public static final int	TYPE_AUDIO_TTS	= 33;

	public static final int	TYPE_VIDEO_URL	= 41;

	public static final int	TYPE_VIDEO_BIN	= 42;

	public static final int	TYPE_FILE_URL		= 51;

	public static final int	TYPE_FILE_BIN		= 52;

	/**
	 * Text value for a title format; nothing in this class compares titleFormat with it.
	 */
	public static final String TITLEFORMAT_TYPE_NORMAL = "normal";

	private int			type;
	private String		contentFormat;
	private String		titleFormat;
	private String		desc;
	private String		data;
	private String		tts;
	private String		badge;
	private String		sound;
	private String		icon;
	private int			vibrate;

	private String		launchImage;

	private String		display;

	private String		actButton;

	/**
	 * Both argument lists start empty and are returned directly by their getters, so CREATOR can
	 * fill them in place.
	 */
	private List<String>		titleArgs		= new ArrayList<String>();
	private List<String>		contentArgs	= new ArrayList<String>();

	
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public void addTitleArg(String arg) {
		this.titleArgs.add(arg);
	}

	public void addAllTitleArgs(List<String> list) {
		this.titleArgs.addAll(list);
	}

	public List<String> getTitleArgs() {
		return titleArgs;
	}

	public void addContentArg(String arg) {
		contentArgs.add(arg);
	}

	public void addAllContentArgs(List<String> list) {
		contentArgs.addAll(list);
	}
	
	public List<String> getContentArgs() {
		return contentArgs;
	}
	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTts() {
		return tts;
	}
	public void setTts(String tts) {
		this.tts = tts;
	}
	public String getBadge() {
		return badge;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getVibrate() {
		return vibrate;
	}
	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
	public String getLaunchImage() {
		return launchImage;
	}
	public void setLaunchImage(String launchImage) {
		this.launchImage = launchImage;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getTitleFormat() {
		return titleFormat;
	}
	public void setTitleFormat(String titleFormat) {
		this.titleFormat = titleFormat;
	}
	public String getContentFormat() {
		return contentFormat;
	}
	public void setContentFormat(String contentFormat) {
		this.contentFormat = contentFormat;
	}
	public String getActButton() {
		return actButton;
	}
	public void setActButton(String actButton) {
		this.actButton = actButton;
	}


	public int describeContents() {
		return 0;
	}


	public void writeToParcel(Parcel dest, int flags) {
		// The order is type, contentFormat, titleFormat, the ten remaining scalar fields, then
		// contentArgs before titleArgs; a new field must go at the same position in both methods.
		dest.writeInt(type);
		dest.writeString(contentFormat);
		dest.writeString(titleFormat);
		dest.writeString(desc);
		dest.writeString(data);
		dest.writeString(tts);
		dest.writeString(badge);
		dest.writeString(sound);
		dest.writeString(icon);
		dest.writeInt(vibrate);
		dest.writeString(launchImage);
		dest.writeString(display);
		dest.writeString(actButton);
		// The lists are written last, content before title; reversing either side would swap them
		// on read.
		dest.writeStringList(contentArgs);
		dest.writeStringList(titleArgs);
	}
	
	/**
	 * Parcel locates the creator through this static field, which must be named CREATOR.
	 */
	public static final Parcelable.Creator<MPS> CREATOR = new Creator<MPS>() {
		public MPS[] newArray(int size) {
			return new MPS[size];
		}
		
		// Builds a fresh MPS and reads each value in writeToParcel's order; a single mismatch
		// shifts every later field.
		public MPS createFromParcel(Parcel source) {
			MPS mps = new MPS();
			mps.setType(source.readInt());
			mps.setContentFormat(source.readString());
			mps.setTitleFormat(source.readString());
			mps.setDesc(source.readString());
			mps.setData(source.readString());
			mps.setTts(source.readString());
			mps.setBadge(source.readString());
			mps.setSound(source.readString());
			mps.setIcon(source.readString());
			mps.setVibrate(source.readInt());
			mps.setLaunchImage(source.readString());
			mps.setDisplay(source.readString());
			mps.setActButton(source.readString());
			// readStringList fills the lists returned by the getters in place, resizing them to
			// the written length.
			source.readStringList(mps.getContentArgs());
			source.readStringList(mps.getTitleArgs());
			return mps;
		}
	};
}
