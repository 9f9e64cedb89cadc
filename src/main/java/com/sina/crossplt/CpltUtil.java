/*
 * Bridges Java callers to the native crossplt library through JNI, with the library loaded when
 * the class initializes. SetupSDK must run first. It sets the shared isSetup flag, sends device
 * and app details to the native side at the "/var/set" address, registers a proxy-change receiver,
 * then initializes the native library with the app's asset manager and directories. The invoke
 * overloads pass an address and a payload to native_call. They run either on the caller's thread,
 * with optional stream input and output, or on a shared thread pool that posts the result back to
 * the main thread.
 */
package com.sina.crossplt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sina.crossplt.util.ProxyChangedReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CpltUtil {

	/**
	 * Loading happens during class initialization, so the native methods are bound before any
	 * static method of this class can run.
	 */
	static
	{
		System.loadLibrary("crossplt");
	}
	
	/**
	 * Carries what native_call returns: a response string, optional response bytes and a numeric
	 * code. The invoke overloads read these fields directly.
	 */
	private class CCpltResult
	{
		private int     _response_code;
		private String  _response_string;
		private byte[]   _response_data;
		
		public CCpltResult(String response_string, byte[] response_data, int response_code)
		{
			_response_string = response_string;
			_response_data   = response_data;
			_response_code   = response_code;
		}
	}
	
	/**
	 * Gate for every invoke overload: while it is false they return an empty string or false
	 * without calling native code. SetupSDK sets it to true.
	 */
	public static boolean isSetup = false;
	/**
	 * Cached pool shared by all asynchronous invokes; it starts threads as needed, so concurrent
	 * calls run in parallel instead of queueing.
	 */
	private static ExecutorService _es = Executors.newCachedThreadPool();
	
	/**
	 * Runs on the caller's thread with handle 0 and no input bytes, and returns only the response
	 * string; the code and data are dropped.
	 */
	public static String invoke(String func_addr, String func_data)
	{
		if (!isSetup){
            return "";
        }
		
		CCpltResult result = native_call(0, func_addr, func_data, null);
		return result._response_string;
	}
	
	/**
	 * Must be called on the main thread, otherwise it returns false and runs nothing. True means
	 * only that the task was queued. The listener later receives the code and string on the main
	 * thread, so a null listener throws NullPointerException there.
	 */
	public static Boolean invoke(final String func_addr, 
			                     final String func_data, 
			                     final ICpltListener listener)
	{
		if (!isSetup){
            return false;
        }
		if (Looper.myLooper()!=Looper.getMainLooper()){
			return false;
		}
		_es.execute(new Runnable(){
            @Override
			public void run() {
			    CCpltResult out = native_call(0, func_addr, func_data, null);
                // Copied into finals so the posted Runnable can capture them.
                final String strResponseData = out._response_string;
                final int nResponseCode = out._response_code;
                // Posting through a main-looper Handler delivers the callback on the same thread
                // the caller was required to use.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        listener.OnResponse(nResponseCode, strResponseData);
                    }
                });
			}
		});
		
		return true;
	}
	
	/**
	 * Reads in_stream to its end into memory, sends those bytes with the call, and writes the
	 * response bytes to out_stream. A null in_stream sends an empty array, and a null out_stream
	 * discards the response bytes. Neither stream is closed here, and any IOException yields an
	 * empty string.
	 */
	public static String invoke(String func_addr, 
 	                            String func_data, 
 	                            InputStream in_stream, 
 	                            OutputStream out_stream)
	{
	    if (!isSetup){
            return "";
        }
	    
	    try {
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        int readszie = 0;
	        // Only the copy chunk size; the whole input is still held in memory before the native
	        // call.
	        byte[] buffer = new byte[8196];
	        
            if (in_stream != null) {
	            while ((readszie = in_stream.read(buffer)) != -1) {
	                out.write(buffer, 0, readszie);
	            }
	        }
	        
	        CCpltResult result = native_call(0, func_addr, func_data, out.toByteArray());
	        if (out_stream != null){
	        	out_stream.write(result._response_data);
	        }
	        
	        return result._response_string;
            
        } catch (IOException e) {
            
        }
        return "";
    }
	
	/**
	 * Only the first call proceeds; later calls return at once. The flag is set before the
	 * "/var/set" invoke because invoke returns early while it is false. param must be a JSON
	 * object string. If parsing or any put fails, the device data is not sent, but receiver
	 * registration and native setup below still run.
	 */
	public static void SetupSDK(Context ctx, String param)
	{
	    if(CpltUtil.isSetup!=true){
            CpltUtil.isSetup = true;
        }
		else{
			return;
		}
	    
	    try{
            JSONObject jsonObj = new JSONObject(param);
            String imei = "";
            // Each lookup has its own catch, so a failed lookup leaves that value empty and the
            // remaining ones still run.
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObj.put("imei", imei);
    
            String mac = "";
            try {
                WifiManager wifi = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
            String appver = "";
            String appid = "";
            try {
                PackageManager manager = ctx.getPackageManager();
                PackageInfo packageInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
                appver = packageInfo.versionName;
                appid = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            // If the package lookup failed, appid and appver stay empty and the string begins with
            // "/".
            String useragent = appid+"/"+appver+" (Android "+Build.VERSION.RELEASE+"; "+Locale.getDefault().toString()+"; "+Build.MANUFACTURER+" "+Build.MODEL+
                                         "/"+Build.PRODUCT+")";
            
            jsonObj.put("mac", mac);
            jsonObj.put("manufacturer", Build.MANUFACTURER);
            jsonObj.put("model", Build.MODEL);
            jsonObj.put("product", Build.PRODUCT);
            
            jsonObj.put("appver", appver);
            jsonObj.put("appid", appid);
            jsonObj.put("useragent", useragent);
            
            // Works only because isSetup was set above; the returned string is ignored.
            CpltUtil.invoke("/var/set", jsonObj.toString());
            
        }catch(Exception e){
            e.printStackTrace();
        }
	    
	    // Runs whatever happened in the JSON block. Native setup receives the asset manager plus
	    // absolute cache and files directory paths.
	    ProxyChangedReceiver.Register(ctx);
		native_setupSDK(ctx.getAssets(), ctx.getCacheDir().getAbsolutePath(), ctx.getFilesDir().getAbsolutePath());
	}
	
	/**
	 * Independent of SetupSDK and isSetup; hands the cache directory path to the native crash
	 * handler.
	 */
	public static void InstallCrashHandler(Context ctx)
	{
        native_crash_handler_install(ctx.getCacheDir().getPath());
	}
	
	public static String callback(String funcaddr, String funcdata)
	{
	    Log.e("JNI_DEBUG", "callback:" + funcaddr+","+funcdata);
	    return "this is a test";
	}
	
	/**
	 * Implemented in the crossplt library; every caller here passes handle 0.
	 */
	private static native CCpltResult native_call(long handle, 
			                                      String funcAddr, 
			                                      String funcData, 
			                                      byte[] inputData);
	
	private static native void native_setupSDK(AssetManager asset,
			                                   String cacheDir, 
			                                   String dataDir);
	
	private static native void native_crash_handler_install(String cache_path);
}
