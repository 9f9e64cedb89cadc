/*
 * On each broadcast, stores the device's current language in the push preferences when it differs
 * from the stored one.
 */
package com.sina.push.spns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.SinaPushUtil;

/** keeps the push preferences' language in step with the device's */
public class LangChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String lang = SinaPushUtil.getLangue(context);
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		// getLangue's result is dereferenced, so it must not be null; an unchanged language writes
		// nothing.
		if (!lang.equals(pref.getLang())) {
			LogUtil.debug("lang changed: " + lang);
			pref.put(PreferenceUtil.KEY_LANG, lang);
		}
	}
}
