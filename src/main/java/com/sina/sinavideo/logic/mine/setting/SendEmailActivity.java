/*
 * Shows a diagnostics screen listing device and network details and sends them by email with a
 * zipped log attached. doInitFindView binds the views and fills both lists, while an AsyncTask
 * adds the public IP row later. doInit starts zipping the logs, and the zip callback and the send
 * button agree through a lock on the activity on whether to send at once or wait behind a loading
 * dialog. Two rows act as hidden switches that need three quick taps: one changes the HTTP server
 * and resets the cached app config, and the other changes the online release mode.
 */
package com.sina.sinavideo.logic.mine.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.LaunchManager;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.util.FileLogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 
 * 邮件发送
 *
 * @Class SendEmailActivity
 * 
 */
public class SendEmailActivity extends BaseActivity implements View.OnClickListener {
    private static final String NEW_LINE = "<br>";
    private LinearLayout mListPhoneInfo ;
    /**
     * The screen rows and the email body are both built from these lists, so each entry appears
     * once in the list view and once in the message.
     */
    private ArrayList<String> mArrayListPhoneInfo ;
    private LinearLayout mListNetworkInfo ;
    private ArrayList<String> mArrayListNetwork ;
    private static final String TAG = SendEmailActivity.class.getSimpleName();
    /**
     * A hidden switch fires only when three taps all land within 800 ms of the first tap of the
     * sequence.
     */
    private static final int CLICK_COUNT = 3;
    private static final int CLICK_INTERVAL = 800; //毫秒 
    /**
     * Both hidden switches share this counter, and mOldClickViewId records which view was tapped
     * last so that moving to another row starts a fresh count.
     */
    private long mFirstClickTime = 0;
    private int mClickCount = 0;
    private int mOldClickViewId;
    private ProgressDialog mDialog;
    private TextView mTextService;
    private TextView mTextOnlineStatus;
    /**
     * Stays null until the zip callback runs. mIsLogCollectSuccess starts true so that a send tap
     * made before the callback waits instead of reporting a failure. Both fields are read and
     * written only inside blocks synchronized on the activity.
     */
    private String mZipFilePath;
    private boolean mIsLogCollectSuccess = true;
    
	@Override
	public int getContentView() {
		return R.layout.activity_send_email;
	}

	@Override
	public void doInitFindView() {
	    TextView title = (TextView)findViewById(R.id.textview_title);
        title.setText("");
        View viewBack = findViewById(R.id.linearlayout_left);
        viewBack.setOnClickListener(this);
        TextView send = (TextView)findViewById(R.id.textview_right);
        send.setOnClickListener(this);
        send.setText(R.string.text_send_email);
        send.setVisibility(View.VISIBLE);
        mListPhoneInfo = (LinearLayout)findViewById(R.id.send_email_list_phone);
        mListNetworkInfo = (LinearLayout)findViewById(R.id.send_email_list_network); 
        findViewById(R.id.layout_service).setOnClickListener(this);
        findViewById(R.id.layout_online_status).setOnClickListener(this);
        mTextService = (TextView)findViewById(R.id.text_service);
        mTextOnlineStatus = (TextView)findViewById(R.id.text_online_status);
        // Needs the two list layouts bound above, because it fills them straight away.
        fetchPhoneInfo();
        LogEventsManager.logFeedbackEvent();//用户行为，反馈
	}

    /**
     * Inflates with a null parent and returns the row without attaching it; the caller chooses
     * where to add it.
     */
    private View addItemView(String value){
	    View v = LayoutInflater.from(this).inflate(R.layout.send_email_list_item,null);
	    TextView textView = (TextView)v.findViewById(R.id.phone_info_text_value);
	    textView.setText(value);
        return v;
	}
	
	@Override
	public void doInit() {	
	    // Zipping finishes later through the callback, which stores the result and completes any
	    // send that is already waiting.
	    FileLogManager fileLogManager = new FileLogManager(getApplicationContext());
	    fileLogManager.createZipLogFile(new FileLogManager.ZipListener() {
            
            @Override
            public void onFileZiped(String file) {
                // Uses the same lock as the send branch in onClick, so the callback cannot run
                // between that branch's null check and its showing of the dialog. Each send tap
                // therefore either sends itself or is sure to be finished by this callback.
                synchronized (SendEmailActivity.this) {
                    // A null file marks collection as failed, so later send taps show the error
                    // toast instead of waiting.
                    mIsLogCollectSuccess = file != null;
                    mZipFilePath = file;
                    // Sends only when a tap is waiting behind the dialog. If the user cancelled
                    // the dialog with back, the path is only stored and the next send tap uses it
                    // directly.
                    if (isShowLoading()) {
                        sendEmailParamsLog();
                        dismissLoadingDialog();
                        finish();
                    }
                }
            }
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        //用户行为统计
        LogEventsManager.addEvents("feedback", "SV_Setting", new String[] {"", ""});
        VDLog.d(TAG,
                "[用户行为日志上报]设置相关统计(用户反馈).  tag = [feedback], attributes = [null].");
        
        // Both calls dereference mTextService and mTextOnlineStatus, so those views must already
        // be bound when super.onCreate returns.
        updateServiceInfo();
        updateOnlineStatusInfo();
        
	}
    
	@Override
	public void onRequestSuccess(VDRequestStruct respStruct) {
        
	}

	@Override
	public void onRequestFail(VDRequestStruct respStruct) {
        
	}
	
	private void fetchPhoneInfo(){
        // This one TelephonyManager supplies both the device id row and the operator row.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
	    //mListPhoneInfo
	    mArrayListPhoneInfo = new ArrayList<String>();
	    mArrayListPhoneInfo.add("软件版本：" + VDApkUtil.getAppVersion() + ".20150901_0000");
        mArrayListPhoneInfo.add("软件版本号："+ VDApkUtil.getAppVerCode()); 
	    mArrayListPhoneInfo.add("设备类型：" + android.os.Build.MODEL);
	    mArrayListPhoneInfo.add("系统版本：" + android.os.Build.VERSION.RELEASE);
	    mArrayListPhoneInfo.add("设备Id：" + tm.getDeviceId());
	    DisplayMetrics dm = new DisplayMetrics(); 
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    // Height comes first, so a 1080x1920 portrait screen gives "[1920,1080]".
	    mArrayListPhoneInfo.add("设备屏幕尺寸：[" + dm.heightPixels +","+ dm.widthPixels + "]");
	    // Clearing first means a repeat call replaces the rows instead of adding duplicates.
	    mListPhoneInfo.removeAllViews();
	    for(String info : mArrayListPhoneInfo){
	        mListPhoneInfo.addView(addItemView(info));
	    }
	    //mListNetworkInfo
	    WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String mac = wifiInf.getMacAddress();
	    mArrayListNetwork = new ArrayList<String>();
	    mArrayListNetwork.add("设备wifi的mac地址：" + mac);
	    mArrayListNetwork.add("设备运营商：" + tm.getSimOperatorName());
	    mListNetworkInfo.removeAllViews();
        for(String info : mArrayListNetwork){
            mListNetworkInfo.addView(addItemView(info));
        }
        
        // The IP lookup does network I/O, so it runs off the UI thread and its row is inserted
        // when it completes.
        FetchIPAsyncTask task = new FetchIPAsyncTask();
        task.execute();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linearlayout_left:
            // Recording the id here also means a later tap on a hidden switch row restarts its
            // count.
            mOldClickViewId = R.id.linearlayout_left;
			finish();
			break;
        case R.id.textview_right:
            mOldClickViewId = R.id.textview_right;
            synchronized (this) {
                // The path is set: send at once. No path but no failure yet: show the dialog and
                // let the zip callback send. A failed collection: only warn.
                if (mZipFilePath == null) {
                    if (mIsLogCollectSuccess) {
                        showLoadingDialog();
                    } else {
                        VDToastUtil.showShortToast(R.string.send_email_log_collect_error);
                    }
                } else {
                    sendEmailParamsLog();
                    finish();
                }
            }
			break;
        case R.id.layout_service:{
            // Switching from the other switch row to this one discards its partial count.
            if (R.id.layout_service != mOldClickViewId) {
                resetTimecount();
                mOldClickViewId = R.id.layout_service;
            }
            
            long now = System.currentTimeMillis();
            // Example: taps at 0, 300 and 700 ms reach a count of 3 and fire. Taps at 0, 500 and
            // 900 ms do not, because the tap at 900 is past the window and starts a new sequence
            // with a count of 1.
            if (now - mFirstClickTime <= CLICK_INTERVAL) {
                mClickCount ++;
                if (mClickCount >= CLICK_COUNT) {
                    resetTimecount();
                    // Changes the server, refreshes its label, then resets the cached config so it
                    // is fetched again from the new server.
                    VDRequestConfig.getInstance().changeHttpServer();
                    updateServiceInfo();
                    restAppConfigData();
                }
            } else {
                mFirstClickTime = now;
                mClickCount = 1;
            }
            
        }
		    break;
        case R.id.layout_online_status :{
            if (R.id.layout_online_status != mOldClickViewId) {
                resetTimecount();
                mOldClickViewId = R.id.layout_online_status;
            }
            
            long now = System.currentTimeMillis();
            if (now - mFirstClickTime <= CLICK_INTERVAL) {
                mClickCount ++;
                if (mClickCount >= CLICK_COUNT) {
                    resetTimecount();
                    // Unlike the server switch, this only changes the mode and its label, and the
                    // cached config is left as it is.
                    VDRequestConfig.getInstance().changeOnLineStatus();
                    updateOnlineStatusInfo();
                }
            } else {
                mFirstClickTime = now;
                mClickCount = 1;
            }
            
            }
            break;
		default:
			break;
		}
	}

    private void resetTimecount(){
        mFirstClickTime = 0;
        mClickCount = 0;
        mFirstClickTime = 0;
    }
	/**
	 * The label follows the shared flag in VDRequestConfig, so it also shows a change made by the
	 * server switch.
	 */
	private void updateServiceInfo(){
	    if (VDRequestConfig.getInstance().mIsOnLineData) {
	        mTextService.setText("正式服务器");
        } else {
            mTextService.setText("测试服务器");
        }
	}
	
    /**
     * The flags are saved again after clear so that they survive it, and the config request comes
     * last so it runs with the new settings.
     */
    private void restAppConfigData() {
        AppConfigPreference.clear();
        AppConfigPreference.saveOnlineState(VDRequestConfig.getInstance().mIsOnLineData);
        AppConfigPreference.saveOnlineReleaseState(VDRequestConfig.getInstance().mIsOnLineDataRelease);
        LaunchManager.getInstance().requestConfig();
    }
    
    private void updateOnlineStatusInfo(){
        if (VDRequestConfig.getInstance().mIsOnLineDataRelease) {
            mTextOnlineStatus.setText("正式服务器Release模式");
        } else {
            mTextOnlineStatus.setText("正式服务器Debug模式");
        }
    }
    
    /**
     * Built once and reused. Back can cancel it but a touch outside cannot, and a cancelled dialog
     * makes isShowLoading false, so the zip callback then does not send.
     */
    private void showLoadingDialog() {
        if (null == mDialog) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(getResources().getString(R.string.send_email_loading));
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
        }
        mDialog.show();
    }
    
    private void dismissLoadingDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
    
    private boolean isShowLoading(){
        return mDialog != null ? mDialog.isShowing() : false;
    }
    
    /**
     * Builds a send intent addressed to one fixed recipient, with the two lists as an HTML body
     * separated by NEW_LINE, and shows a chooser.
     */
    private void sendEmailParamsLog() {
        Intent data = new Intent(Intent.ACTION_SEND);  
        data.setType("application/octet-stream");
        data.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});  
        
        // The zip is attached only when a path exists, so a send after a failed collection goes
        // out without an attachment.
        if (!TextUtils.isEmpty(mZipFilePath)) {
            Uri uri = Uri.fromFile(new File(mZipFilePath));  
            data.putExtra(Intent.EXTRA_STREAM, uri);
        }
        
        data.putExtra(Intent.EXTRA_SUBJECT, "新浪视频上报"); 
        StringBuilder builder = new StringBuilder();
        builder.append("设备信息").append(NEW_LINE);
        
        for(String info : mArrayListPhoneInfo){
            builder.append(info).append(NEW_LINE);
        }
        builder.append("网络信息").append(NEW_LINE);
        for(String info : mArrayListNetwork){
            builder.append(info).append(NEW_LINE);
        }
        // Html.fromHtml turns each "<br>" into a line break. The body holds only the list strings,
        // so the IP row added later to the screen is not part of it.
        data.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()));
        startActivity(Intent.createChooser(data, "发送邮件"));
    }
    
    /**
     * Fetches the first line of the lookup page and returns the text before its first "<br>",
     * searching from index 1. For example, "abc<br>def" gives "abc". A non-200 response, an I/O
     * error, an empty body or a line without the marker each give "".
     */
    private String GetNetIp() {  
        URL infoUrl = null;  
        String ipLine = "";
        InputStream inStream = null;  
        BufferedReader reader = null;
        
        try {  
            infoUrl = new URL("http://ipinfo.example/query.php");  
            URLConnection connection = infoUrl.openConnection();  
            HttpURLConnection httpConnection = (HttpURLConnection) connection;  
            int responseCode = httpConnection.getResponseCode();  
            if (responseCode == HttpURLConnection.HTTP_OK) {  
                inStream = httpConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));  
                
                ipLine = reader.readLine();  
                inStream.close();
                if (ipLine == null) {
                    return "";
                }
                int indexOfBr = ipLine.indexOf("<br>", 1);
                if ( indexOfBr != -1) {
                    return ipLine.substring(0, indexOfBr);
                } else {
                    return "";
                }
                
            }  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }  
        return "";
    }  
    
    class FetchIPAsyncTask  extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String ip = GetNetIp();
            return ip;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. The row is added even when the lookup returned "", in which
            // case the label appears with no value.
            mListNetworkInfo.addView(addItemView("设备wifi的ip地址：" + result), 1);// index主要与备注信息一致，1,mac 2,运营商
        }
        
    }
}
