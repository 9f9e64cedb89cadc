/*
 * Checks a remote config for a newer plugin APK and, when one is found, downloads it over the
 * stored plugin file. downloadPluginInfo starts a PluginUpgrade task, whose request fetches JSON
 * for an app id and passes it to parseJson. parseJson saves the advertised version and compares it
 * with the installed version kept in preferences; if newer, it calls startDownload. startDownload
 * writes the APK to a temp file and then calls handleFile, which deletes the old plugin and
 * renames the temp file to the stored plugin path. All HTTP work shares one lazily built
 * sHttpClient on a single manager instance.
 */
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.sdk.utils.AsyncTask;
import com.sina.sinavideo.sdk.utils.LogS;
import com.sina.sinavideo.sdk.utils.VDSharedPreferencesUtil;
import com.sina.sinavideo.sdk.utils.VDUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownloadManager {

	private static String TAG = "PluginDownloadManager";

	private Context mContext;

	/**
	 * Singleton slot filled by the first getInstance call; the Context passed to that call is the
	 * one every later operation uses.
	 */
	public static PluginDownloadManager instance = null;

	private String mPluginType;
	private ExecutorService mExecutorService;

	private PackageInfo packageInfo;
	/**
	 * Set once in the constructor to the app's private data folder plus "plugins"; for package
	 * com.example.app this gives /data/data/com.example.app/plugins.
	 */
	public String filePath = null;

	/**
	 * Created empty in the constructor and exposed through the getter and setter; parseJson builds
	 * and saves its own PluginUpgradeInfo instead of filling this one.
	 */
	private PluginUpgradeInfo mPluginUpgradeInfo;
	
	/**
	 * Built on first use by whichever of PluginDownload, PluginUpgrade or startDownload sends a
	 * request first, then reused for every later request.
	 */
	private DefaultHttpClient sHttpClient;
    /**
     * In seconds; createHttpClient multiplies by 1000, so 20 becomes 20000 ms for both the connect
     * and the read timeout.
     */
    private static final int CONNETED_TIMEOUT = 20;
    
    /**
     * Preferences file read and written by isFirstInstall and emptied by
     * clearPluginUpgradeInfoLocal.
     */
    public static final String PLUGIN_INFO_PREF = "plugin_info_pref";
    
	/**
	 * Appended with the app id and passed to VDRequestConfig.makeUri; appid "abc" gives
	 * "/player/config.d.html?appid=abc" before makeUri builds the full URI.
	 */
	private static final String Pluginupgrade_Prefix = "/player/config.d.html?appid=";
	private static final String Pluginupgrade_Prefix_Debug = "/player/configtest.d.html?appid=";
	public static final int UPDATE_MODE_GENERAL = 0;
	public static final int UPDATE_MODE_FORCE = 1;
	
	public static final String TEMP = ".temp";
	
	private PluginDownloadManager(Context context) {
		mContext = context;
		filePath = "/data/data/" + mContext.getPackageName() + File.separator + "plugins" ;
		mPluginUpgradeInfo = new PluginUpgradeInfo();
	}

	/**
	 * Synchronized so that two threads racing on the first call still create one instance; once it
	 * exists, the context argument is ignored.
	 */
	public static synchronized PluginDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginDownloadManager(context);
		}
		return instance;
	}

	public PackageInfo getPluginPackageInfo(String pluginType) {
		return null;
	}

	public String getPluginChannel(String pluginType) {
		return null;
	}

	public String getPluginVersionName(String pluginType) {
		return null;
	}
	
	/**
	 * Starts the check without waiting for it; the listener only logs, so the outcome is seen
	 * through preferences such as the download flag set in parseJson.
	 */
	public void downloadPluginInfo(String appid) {
		PluginUpgrade upgradeInfo = new PluginUpgrade(appid, new IPluginUpgradeListener() {
			
			@Override
			public void onSuccess(boolean isUpgrade) {
				Log.d("plugin_dev", "plugin download success");
			}
			
			@Override
			public void onFailure() {
				Log.d("plugin_dev", "downloadPlugin Info failed");				
			}
		});
		upgradeInfo.execute();
	}
	
	/**
	 * save plugin upgrade information to local
	 * @param pluginUpgradeInfo
	 */
	public void savePluginUpgradeInfo(PluginUpgradeInfo pluginUpgradeInfo) {
		// Only the version number is persisted here; the APK URL on the info object is not stored.
		VDSharedPreferencesUtil.setPluginUpgradeVersion(mContext, pluginUpgradeInfo.getUpgradeVersion());
	}
	/**
	 * compare plugin upgrade version
	 * @param upgradeVersion  upgrade version
	 * @return true if upgrade version is newer than current version
	 */
	public boolean compareVersion(int upgradeVersion) {
		// Strictly greater wins: with a stored version of 3, an upgrade version of 4 returns true
		// and 3 returns false.
		int curVersionCode = VDSharedPreferencesUtil.getPluginVersion(mContext);
		return (upgradeVersion > curVersionCode) ? true : false; 
	}
	
	public String getTempFilePath(){
		// Fallback used when no plugin path is stored: a fixed name under the SD card data path.
		String temPluginPath = VDUtility.getSDCardDataPath(mContext) + "/sinaplugin" + "/temPlugin.apk";
		String pluginPath = VDSharedPreferencesUtil.getPluginPath(mContext);
		if(pluginPath!=null){
			// Puts the temp file in the stored plugin's folder, so "/a/b/plugin.apk" gives
			// "/a/b/temPlugin.apk"; this expects the stored path to contain a '/'.
			temPluginPath = pluginPath.substring(0, pluginPath.lastIndexOf("/"));
			temPluginPath = temPluginPath + "/temPlugin.apk";
		}
		return temPluginPath;
	}
	
	/**
	 * Downloads mUrl to the file named by getFilePath; it reports failures through mCallback but
	 * has no path that calls onSuccess and does no renaming afterwards.
	 */
	public class PluginDownload extends AsyncTask<Void, Void, Void>{
		private String tempFileName;
		private String mUrl;
		IPluginUpgradeListener mCallback;
		
		public PluginDownload(String url, IPluginUpgradeListener callback) {
			mUrl = url;
			mCallback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The target file name is resolved on the worker thread just before the transfer.
			tempFileName = getFilePath();
			return startDownload();
		}

		private String getFilePath() {
			return null;
		}

		private Void startDownload() {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// Unlike PluginUpgrade.request, this accepts any connected network, mobile included.
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				HttpResponse response = null;
				try {
					LogS.d(TAG, "parse url " + mUrl);
					HttpGet stGetReq = new HttpGet(mUrl);
					
					/** set connect timeout */
					if(sHttpClient==null){
						sHttpClient = createHttpClient();
					}
					
					response = sHttpClient.execute(stGetReq);
					int statusCode = response.getStatusLine().getStatusCode();
					LogS.w(TAG,
							" retryConnect statusCode = " + statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						if (response.getEntity() != null) {
							HttpEntity entity = response.getEntity();
							// Content length is only printed; the copy loop reads until end of
							// stream, so a length of -1 (unknown) does not matter.
							long l = entity.getContentLength();
							System.out.println("长度 :" + l);
							InputStream is = entity.getContent();
				            byte[] buff = new byte[1024];  
				            int len = 0;  
				            OutputStream os =  new FileOutputStream(tempFileName);         
				            // Copies the body in 1024-byte chunks until read returns -1.
				            while((len	=	is.read(buff))	!=	-1){     
				               	os.write(buff, 0,	len); 
				            }  
				            os.close();
				            is.close();
						} else {
							// A 200 response with no entity returns without notifying the
							// callback.
							return null;
						}
					} else {
						mCallback.onFailure();
						return null;
					}
				} catch (ClientProtocolException e) {
					LogS.e(TAG, "ClientProtocolException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (ConnectTimeoutException e) {
					LogS.e(TAG, "ConnectTimeoutException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (ConnectException e) {
					LogS.e(TAG, "ConnectException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (SocketTimeoutException e) {
					LogS.e(TAG, "SocketTimeoutException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (SocketException e) {
					LogS.e(TAG, "SocketException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					LogS.e(TAG, "IOException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				}
			} else {
				// No active connected network is reported as a failure at once, with no request
				// sent.
				mCallback.onFailure();
				return null;
			}
			return null;
		}

	}
	
	/**
	 * Builds an HTTP/1.1 client with expect-continue, 20 s connect and read timeouts, an 8192-byte
	 * socket buffer and plain http on 80 and SSL https on 443.
	 */
	private DefaultHttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // ISO-8859-1 is the charset that request undoes when it re-decodes the config body as
        // UTF-8.
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        HttpConnectionParams.setConnectionTimeout(params, CONNETED_TIMEOUT * 1000);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, CONNETED_TIMEOUT * 1000);

        HttpConnectionParams.setSocketBufferSize(params, 8192);
        
		// Caps the pool of the shared connection manager at 4 connections in total.
		ConnManagerParams.setMaxTotalConnections(params, 4);

        // Register standard protocols.
        
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));

        final ClientConnectionManager manager =
                new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(manager, params);
    }
	
	protected boolean check(String path, String md5) {
		return false;
	}
	
	/**
	 * The old file is deleted before the rename so that the temp file can take the stored plugin
	 * path as its name.
	 */
	private boolean handleFile(String tempFileName){
		boolean isSuc = false;
		deleteOldFile();
		isSuc = reName(tempFileName);
		return isSuc;
	}
	
	/**
	 * Returns true whenever no exception is thrown, including when the temp name or stored path is
	 * empty, the temp file is missing, or renameTo returns false.
	 */
	private boolean reName(String tempFileName){
		boolean result = false;
		try {
		if(!TextUtils.isEmpty(tempFileName)){
			String originName = VDSharedPreferencesUtil.getPluginPath(mContext);
			if(!TextUtils.isEmpty(originName)){
				File localFile = new File(tempFileName);
				if(localFile!=null && localFile.exists()){
					localFile.renameTo(new File(originName));
				}
			}
		}
		result = true;
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	
	private void deleteOldFile(){
		String oldPlugin = VDSharedPreferencesUtil.getPluginPath(mContext);
		// A null stored path means nothing is deleted; the result of delete is ignored.
		if(oldPlugin!=null){
			File localFile = new File(oldPlugin);
			if(localFile!=null && localFile.exists()){
				localFile.delete();
			}
		}
	}
	public PluginUpgradeInfo getmPluginUpgradeInfo() {
		return mPluginUpgradeInfo;
	}

	public void setmPluginUpgradeInfo(PluginUpgradeInfo mPluginUpgradeInfo) {
		this.mPluginUpgradeInfo = mPluginUpgradeInfo;
	}
	
	/**
	 * Fetches the upgrade config for one app id and hands it to parseJson; all of this, including
	 * any APK download, runs inside doInBackground.
	 */
	public class PluginUpgrade extends AsyncTask<Void, Void, Void>{
		private String mUrl;
		IPluginUpgradeListener mCallback;
		
		public PluginUpgrade(String appid, IPluginUpgradeListener callback) {
			// The URL is fixed when the task is built, from the release prefix and the app id.
			mUrl = getUrl(appid);
			mCallback = callback;
		}
		
		public String getUrl(String appid) {
			return VDRequestConfig.makeUri(Pluginupgrade_Prefix + appid);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			return request();
		}
		
		private Void request() {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// Runs only on a connected network that is not TYPE_MOBILE; any other state reports
			// onFailure at once.
			if (networkInfo != null 
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED
					&& networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
				HttpResponse response = null;
				try {
					LogS.d(TAG, "parse url " + mUrl);
					HttpGet stGetReq = new HttpGet(mUrl);
					if(sHttpClient==null){
						sHttpClient = createHttpClient();
					}
					response = sHttpClient.execute(stGetReq);
					int statusCode = response.getStatusLine().getStatusCode();
					LogS.w(TAG,
							" retryConnect statusCode = " + statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						if (response.getEntity() != null) {
							String result = EntityUtils.toString(response
									.getEntity());
							// When the response names no charset, EntityUtils decodes it as
							// ISO-8859-1, which maps each byte to one char; re-encoding restores
							// the raw bytes so they can be decoded as UTF-8. The bytes C3 A9,
							// first read as "Ã©", become "é".
							String jsonUtf8 = new String(result.getBytes("ISO-8859-1"), "UTF-8");
							parseJson(jsonUtf8);
							LogS.d(TAG, "status OK, read file");
						} else {
							// A 200 response with no entity logs and returns without notifying the
							// callback.
							LogS.e(TAG, "parse error");
							return null;
						}
					} else {
						// Any status other than 200 counts as a failure.
						LogS.e(TAG, "parse error");
						mCallback.onFailure();
						return null;
					}
				} catch (ClientProtocolException e) {
					LogS.e(TAG, "ClientProtocolException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (ConnectTimeoutException e) {
					LogS.e(TAG, "ConnectTimeoutException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (ConnectException e) {
					LogS.e(TAG, "ConnectException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (SocketTimeoutException e) {
					LogS.e(TAG, "SocketTimeoutException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (SocketException e) {
					LogS.e(TAG, "SocketException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					LogS.e(TAG, "IOException " + e);
					mCallback.onFailure();
					e.printStackTrace();
					return null;
				}
			} else {
				mCallback.onFailure();
				return null;
			}
			return null;
		}
		
		/**
		 * Needs an int "versioncode" and a string "url"; a missing key or malformed JSON throws
		 * JSONException, which returns here with no callback.
		 */
		private void parseJson(String json) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				int versionCode = jsonObj.getInt("versioncode");
				String url = jsonObj.getString("url");
				PluginUpgradeInfo pluginUpgradeInfo = new PluginUpgradeInfo();
				pluginUpgradeInfo.setUpgradeVersion(versionCode);
				pluginUpgradeInfo.setApkFileUrl(url);
				// The advertised version is saved before the comparison, whether or not an upgrade
				// follows.
				savePluginUpgradeInfo(pluginUpgradeInfo);
				boolean isUpgrade = compareVersion(versionCode);
				if (isUpgrade) {
					boolean isSuc = startDownload(url);
					if(isSuc){
						// The flag is set only after the download and the rename have both
						// returned true, then onSuccess(true) is called.
						VDSharedPreferencesUtil.setPluginDownload(mContext, true);
						mCallback.onSuccess(true);
					}else{
						mCallback.onFailure();
					}
				} else {
					// A version that is not newer only logs; neither callback runs.
					LogS.d("plugin_dev", "versionCode not match");
				}
			} catch (JSONException e) {
				return;
			}			
		}		
	}
	
	/**
	 * Returns true only when a 200 response was received and handleFile succeeded; no connected
	 * network leaves isSuc false.
	 */
	private boolean startDownload(String url) {
		boolean isSuc = false;
		String tempFileName = getTempFilePath();
		File temFile = new File(tempFileName);
		// Removes a temp file left by an earlier run so that the new download starts from an empty
		// file.
		if(temFile.exists()){
			temFile.delete();
		}
		// The temp path always includes a folder, so getParentFile is not null here; mkdirs
		// creates any missing parent folders.
		temFile.getParentFile().mkdirs();
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			HttpResponse response = null;
			try {
				LogS.d(TAG, "parse url " + url);
				HttpGet stGetReq = new HttpGet(url);
				
				/** set connect timeout */
				if(sHttpClient==null){
					sHttpClient = createHttpClient();
				}
				
				response = sHttpClient.execute(stGetReq);
				int statusCode = response.getStatusLine().getStatusCode();
				LogS.w(TAG,
						" retryConnect statusCode = " + statusCode);
				if (statusCode == HttpStatus.SC_OK) {
					// A 200 response with no entity skips the write but still reaches handleFile
					// below.
					if (response.getEntity() != null) {
						HttpEntity entity = response.getEntity();
						long l = entity.getContentLength();
						System.out.println("长度 :" + l);
						InputStream is = entity.getContent();
			            byte[] buff = new byte[1024];  
			            int len = 0;  
			            OutputStream os =  new FileOutputStream(tempFileName);         
			            while((len	=	is.read(buff))	!=	-1){     
			               	os.write(buff, 0,	len); 
			            }  
			            os.close();
			            is.close();
					}
				} else {
					// A status other than 200 returns false before any file is replaced.
					return false;
				}
			} catch (ClientProtocolException e) {
				LogS.e(TAG, "ClientProtocolException " + e);
				e.printStackTrace();
				return false;
			} catch (ConnectTimeoutException e) {
				LogS.e(TAG, "ConnectTimeoutException " + e);
				e.printStackTrace();
				return false;
			} catch (ConnectException e) {
				LogS.e(TAG, "ConnectException " + e);
				e.printStackTrace();
				return false;
			} catch (SocketTimeoutException e) {
				LogS.e(TAG, "SocketTimeoutException " + e);
				e.printStackTrace();
				return false;
			} catch (SocketException e) {
				LogS.e(TAG, "SocketException " + e);
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				LogS.e(TAG, "IOException " + e);
				e.printStackTrace();
				return false;
			}
			// Reached only after a 200 response; this replaces the stored plugin file with the
			// downloaded one.
			isSuc = handleFile(tempFileName);
		} 
		return isSuc;
	}
	
	public interface Downaloadlistener {
		public void downloadFailed();

		public void downloadSusscess();
	}

	/**
	 * onFailure is called from any failure path in the tasks; onSuccess is called only by
	 * parseJson, always with true. Both are called from within doInBackground.
	 */
	public interface IPluginUpgradeListener
	{
		
		public void onFailure();

		public void onSuccess(boolean isUpgrade);
	}

	
	/**
	 * 下载listener
	 */
	public	interface	IDynamicDownloadListener	{
		/**
		 * 下载成功后的回调.
		 * 
		 * @param url 下载后文件存储的url
		 */
		public	void	onSuccess(String url);
		/**
		 * 下载失败后的回调
		 */
		public	void	onFailure(String reason, int type);
		/**
		 * 下载过程中回调，显示进度
		 */
		public	void	onProgress(float f);
	}

	/**
	 * Returns true once, then false on later calls; the first call writes false with commit. After
	 * clearPluginUpgradeInfoLocal, the next call returns true again.
	 */
	public boolean isFirstInstall() {
		SharedPreferences sharePref = mContext.getSharedPreferences(PLUGIN_INFO_PREF, mContext.MODE_PRIVATE);
		boolean isFirstTime = sharePref.getBoolean("first_time", true);
		if (isFirstTime) {
			SharedPreferences.Editor editor = sharePref.edit();
			editor.putBoolean("first_time", false);
			editor.commit();
		}
		return isFirstTime;
	}
	
	private void clearPluginUpgradeInfoLocal() {
		// clear the information in sharedPreference
		SharedPreferences sp = mContext.getSharedPreferences(PLUGIN_INFO_PREF, mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in PLUGIN_INFO_PREF, including "first_time".
		editor.clear();
		editor.commit();
	}
}
