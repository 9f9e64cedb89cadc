/*
 * Passes the system's default HTTP proxy to native code each time Android broadcasts a proxy
 * change. Register must be called first. Each broadcast then reads the current host and port and
 * hands them to CpltUtil.invoke under "/var/set".
 */
package com.sina.crossplt.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.crossplt.CpltUtil;

import org.json.JSONObject;

public class ProxyChangedReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        try {
            String s_host = android.net.Proxy.getDefaultHost();
            int   n_port = android.net.Proxy.getDefaultPort();
            String s = "";
            // With no host or a port of zero or less, s stays empty, so a cleared proxy is still
            // sent; host proxy.lan with port 8080 gives {"http-proxy":"proxy.lan:8080"}.
            if (s_host != null && n_port > 0) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("http-proxy", s_host + ":" + String.valueOf(n_port));
                s = jsonObj.toString();
            }
            CpltUtil.invoke("/var/set", s);
        } catch(Exception e) { e.printStackTrace(); }
    }
    public static void Register(Context ctx) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PROXY_CHANGE");
        ctx.registerReceiver(new ProxyChangedReceiver(), filter);
    }
}
