/*
 * Keeps at most one audio controller per Context in a static map that callers fill with register
 * and empty with unRegister; getInstance returns null until register is called. create builds a
 * player view through the parent class's create and, when a controller is registered for that
 * Context, attaches the view to it; otherwise the view is returned unattached.
 */
package com.sina.sinavideo.sdk;

import android.content.Context;

import com.sina.sinavideo.coreplayer.ISinaVideoView;

import java.util.HashMap;

/**
 * 只听声音时的播放控制（视频View藏在界面里看不见），每个界面一个，需先注册
 */
public class VDAudioViewController extends VDVideoViewController {

	/**
	 * Keyed by the Context itself, so an entry keeps its Context reachable until unRegister
	 * removes it.
	 */
	private static final HashMap<Context, VDAudioViewController> sAudioControllers = new HashMap<Context, VDAudioViewController>();

	public VDAudioViewController(Context context) {
		super(context);
	}

	/**
	 * 已注册的控制器，没有注册时为null
	 */
	public static synchronized VDAudioViewController getInstance(Context context) {
		return sAudioControllers.get(context);
	}

	public static synchronized void register(Context context, VDAudioViewController controller) {
		sAudioControllers.put(context, controller);
	}

	public static synchronized void unRegister(Context context) {
		sAudioControllers.remove(context);
	}

	/**
	 * 建播放用的视频View，并交给该界面的控制器
	 */
	public static ISinaVideoView create(Context context) {
		ISinaVideoView videoView = VDVideoViewController.create(context);
		VDAudioViewController controller = getInstance(context);
		if (controller != null) {
			controller.setVideoView(videoView);
		}
		return videoView;
	}
}
