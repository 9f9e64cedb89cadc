package com.sina.sinavideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric 用它代替 VideoApplication（"Test" + 应用类名）：先让设备连上 WiFi，
 * Robolectric 默认的网络没有类型名，推送客户端启动时要读它
 */
public class TestVideoApplication extends VideoApplication {

	@Override
	public void onCreate() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		super.onCreate();
	}
}
