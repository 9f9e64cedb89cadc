package com.sina.push.spns;

import com.sina.push.spns.connection.AidReport;
import com.sina.push.spns.connection.SwitchTagManager;
import com.sina.push.spns.event.DialogDisplayer;
import com.sina.push.spns.receiver.DefaultPushClient;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.utils.NetUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;
import com.sina.push.spns.utils.ScreenManager;
import com.sina.push.spns.utils.SinaPushDB;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test is a fresh app process: the push client's singletons and cached settings, which a process
 * keeps from its start (VideoApplication starts push in every test), begin anew before each test's
 * application is created, so one test's aid, seen messages and context don't carry into the next.
 */
public class FreshPushProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		// Each cleared singleton is built again by the next getInstance in this test's process.
		ReflectionHelpers.setStaticField(PushSystemMethod.class, "instance", null);
		ReflectionHelpers.setStaticField(AidReport.class, "instance", null);
		ReflectionHelpers.setStaticField(SwitchTagManager.class, "obj", null);
		ReflectionHelpers.setStaticField(DialogDisplayer.class, "builder", null);
		ReflectionHelpers.setStaticField(DefaultPushClient.class, "sClient", null);
		// With false here, the receive service initialises again in this test.
		ReflectionHelpers.setStaticField(PushMsgRecvService.class, "gIsInit", false);
		ReflectionHelpers.setStaticField(NetUtil.class, "obj", null);
		ReflectionHelpers.setStaticField(PushLogMgr.class, "instance", null);
		ReflectionHelpers.setStaticField(ScreenManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SinaPushDB.class, "instance", null);
		// Every cached setting goes back to null, so no earlier test's value is kept.
		for (String cached : new String[] { "obj", "isPushServiceEnabled", "appId", "client_ua", "device_imei",
				"device_mac", "device_serial", "serviceAction", "msgReceiverAction", "packageName", "aid" }) {
			ReflectionHelpers.setStaticField(PreferenceUtil.class, cached, null);
		}
	}
}
