// Stand-in for a device's NetworkInfo type name: Robolectric's networks (the default one included) carry none,
// where a device names each by its type ("WIFI", "MOBILE"); NetworkState reads it, from VideoApplication.onCreate on.
package com.sina.push.spns.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NetworkInfo.class)
public class NamedNetworkInfoShadow extends ShadowNetworkInfo {

	@RealObject
	private NetworkInfo info;

	@Implementation
	protected String getTypeName() {
		// A type name set on the instance, as tests do through mTypeName, is used as it is.
		String name = ReflectionHelpers.getField(info, "mTypeName");
		if (name != null) {
			return name;
		}
		// With no name set, the framework's name for the type is used, e.g. TYPE_WIFI gives
		// "WIFI".
		return ReflectionHelpers.callStaticMethod(ConnectivityManager.class, "getNetworkTypeName",
				ClassParameter.from(int.class, info.getType()));
	}
}
