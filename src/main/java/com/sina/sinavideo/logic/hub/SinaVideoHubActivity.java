/*
 * Takes a view intent carrying a URI, turns its query parameters into a broadcast to
 * ClickNotifyReceiver, and then closes itself. A fresh launch (onCreate) and a relaunch of an
 * existing instance (onNewIntent) both go through getData, so the same URI handling runs either
 * way.
 */
package com.sina.sinavideo.logic.hub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.sinavideo.common.receiver.ClickNotifyReceiver;
import com.sina.sinavideo.core.v2.util.VDLog;

/**
 * @ClassName: SinaVideoHubActivity 
 * @Description: 视频引流入口 "1"兜揽 ,"2"新闻客户端，"3"视频插播,"4"视频内播，
 */
public class SinaVideoHubActivity extends Activity {
	
	private static final String TAG = SinaVideoHubActivity.class.getSimpleName();
	
	public static final String FROM_SHOULANG = "1";
	
	public static final String FROM_SINANEWS = "2";
	
	public static final String FROM_SINA_VIDEO_EXTRA = "3";
	
	public static final String FROM_SINA_VIDEO_INTRA = "4";
	
	/**
	 * LIVING and DETAIL are compared with the jumptype query value in getData.
	 */
	private static final String LIVING = "3";

	private static final String DETAIL = "2";
	
	private static final String DEFAULT = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent does not replace what getIntent() returns, so the new intent is passed
		// straight in rather than read back.
		getData(intent);
	}

	/**
	 * When the intent or its data URI is null, nothing is broadcast and finish is not called, so
	 * the activity stays open. A query parameter that is missing comes back as null and is put
	 * into the extras as null.
	 */
	private void getData(Intent intent) {
		if(null != intent){
			Uri uri = intent.getData();
			if(null != uri){
				VDLog.d(TAG, "uri == "+uri);
				String jumpFrom = uri.getQueryParameter("from");
				String ver = uri.getQueryParameter("ver");
				String jumpType = uri.getQueryParameter("jumptype");
				String report = uri.getQueryParameter("report");
				String newsId = uri.getQueryParameter("newsid");
				String vid = uri.getQueryParameter("vid");
				VDLog.d(TAG, "jumptype == "+jumpType);
				Intent i = new Intent(getApplicationContext(), ClickNotifyReceiver.class);
	        	i.setAction("com.sina.sinavideo.action.third_party.notify");
	        	i.putExtra("newsid", newsId);
	        	i.putExtra("vid", vid);
	        	i.putExtra("jumpFrom", jumpFrom);
	        	// Example: jumptype=3 sends type "1" and jumptype=2 sends type "2". A missing or
	        	// any other jumptype sends no type extra and sets default to true instead.
	        	if(LIVING.equals(jumpType)){
	        		i.putExtra("type", "1");
	        	}else if(DETAIL.equals(jumpType)){
	        		i.putExtra("type", "2");
	        	}else{
	        		i.putExtra("default", true);
	        	}
	        	sendBroadcast(i);
	        	// finish runs as soon as the broadcast is queued, whether or not the receiver has
	        	// handled it yet.
	        	finish();
			}
		}
	}
}
