/*
 * Base activity that sets up the global application context in VDGlobal the first time any
 * subclass is created.
 */
package com.sina.sinavideo.core.v2.base;

import android.app.Activity;
import android.os.Bundle;

import com.sina.sinavideo.core.v2.util.VDGlobal;

/**
 * 框架Activity基类：保证全局Context已初始化
 */
public abstract class VDBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so code reached from the base onCreate already finds the
		// context set.
		if (VDGlobal.getInstance().mAppContext == null) {
			VDGlobal.getInstance().init(getApplicationContext());
		}
		super.onCreate(savedInstanceState);
	}
}
