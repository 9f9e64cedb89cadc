/*
 * Base AppCompat activity that passes request results to overridable handlers and fans broadcast
 * data out to listeners registered by key. addListener creates one VDPermanentReceiver on first
 * use, registers it with VDPermanentManager, and records the listener under its key. onReceive
 * then notifies a key's listeners whenever the intent carries an extra with that key. onCreate
 * also stores the status bar height in the application object while that value is still 0.
 * onDestroy cancels this activity's requests and unregisters the receiver.
 */
package com.sina.sinavideo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.struct.VDPermanentManager;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.CheckAppOnForegroundUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseFragmentActivity extends AppCompatActivity implements VDBaseRequest.VDBaseRequestDelegate {
    private static final String TAG = "BaseFragmentActivity";

    public VDRequestManager mRequestManager;
    /**
     * Null until the first addListener call; after that one receiver serves every key for this
     * activity.
     */
    private VDPermanentReceiver mReceiver = null;

    /**
     * 全局通知接收器
     */
    protected class VDPermanentReceiver extends BroadcastReceiver {

        /**
         * Keys map to sets, so adding the same listener twice under one key keeps a single entry,
         * while one listener may sit under several keys.
         */
        private Map<String, Set<VDPermanent.VDPermanentListener>> mListener = new HashMap<String, Set<VDPermanent.VDPermanentListener>>();

        public void register(String key, VDPermanent.VDPermanentListener l)  {
            if(mListener.containsKey(key)) {
                mListener.get(key).add(l);
            } else {
                Set<VDPermanent.VDPermanentListener> set = new HashSet<VDPermanent.VDPermanentListener>();
                set.add(l);
                mListener.put(key, set);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Each registered key is looked up as an extra. Example: with listeners under keys a
            // and b and an intent carrying only a, only the listeners of a are called.
            for(String key : mListener.keySet()) {
                // The extra is cast to VDPermanent; each listener gets the struct together with
                // its mData.
                VDPermanent permanentStruct = (VDPermanent) bundle.get(key);
                if(mListener != null && permanentStruct != null){
                    for(VDPermanent.VDPermanentListener listener:mListener.get(key)) {
                        listener.onReceiver(permanentStruct,permanentStruct.mData);
                    }
                }
            }
        }
    }

    /**
     * 注册广播
     * @param permanentKey
     * @param l
     */
    public void addListener(String permanentKey, VDPermanent.VDPermanentListener l) {
        if(mReceiver == null) {
            mReceiver = new VDPermanentReceiver();
            // A NullPointerException from registration is printed and swallowed; the receiver is
            // still kept and the listener is still recorded below.
            try{
                VDPermanentManager.getInstance().register(mReceiver);
            } catch(NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        mReceiver.register(permanentKey, l);
    }

    public VDGlobal getEnv() {
        return VDGlobal.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestManager = VDRequestManager.getInstance();
        // Computed only while the cached value is 0, from the top edge of the window's visible
        // display frame; later activities reuse the stored value.
        if (VideoApplication.getInstance().mStateBarHeight == 0) {
            Rect frame = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            VideoApplication.getInstance().mStateBarHeight = frame.top;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(CheckAppOnForegroundUtil.activityResume()) {
            VDRequestCenter.getInstance().pushStatisticsDataReported();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CheckAppOnForegroundUtil.activityStop();
    }

    @Override
    protected void onDestroy() {
        if(mRequestManager != null) {
            mRequestManager.cancelRequest(BaseFragmentActivity.this);
        }
        // Pairs with the registration done in addListener.
        VDPermanentManager.getInstance().unregister(mReceiver);
        if( this instanceof VDBaseRequest.VDBaseRequestDelegate) {
        	VDRequestManager.getInstance().cancelRequest(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onComplete(VDRequestStruct respStruct) {
        try {
            onRequestSuccess(respStruct);
            removeCallback(respStruct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFail(VDRequestStruct respStruct) {
        try {
            onRequestFail(respStruct);
            removeCallback(respStruct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求完成后删除callback
     *
     * @param respStruct
     */
    private void removeCallback(VDRequestStruct respStruct) {
        // The callback is removed only once mRequestCompleted is set; if onRequestSuccess or
        // onRequestFail throws, this is skipped.
        if (respStruct.mRequestCompleted && mRequestManager != null) {
            mRequestManager.removeCallback(BaseFragmentActivity.this, respStruct.mId);
        }
    }

    /**
     * 请求数据成功调用的方法
     */
    public void onRequestSuccess(VDRequestStruct respStruct) {
    }

    /**
     * 请求数据失败调用的方法
     */
    public void onRequestFail(VDRequestStruct respStruct) {
    }
}
