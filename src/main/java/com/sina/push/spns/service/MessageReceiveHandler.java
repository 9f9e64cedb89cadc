/*
 * Delivers service messages to client apps from one queue on a background thread. insertMessage
 * enqueues a message, starting the thread if needed; the thread blocks on the queue, lets onHandle
 * keep push data the SDK processes itself, and sends the rest through the Messenger kept for the
 * message's appid in the connection manager's client map. On failure it starts a receiving service
 * and has RetryRunable requeue the message one second later, up to MAX_RETRY_NUM times.
 */
package com.sina.push.spns.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageReceiveHandler {

    /**
     * Unbounded queue shared by insertMessage, handleMessages and RetryRunable, which run on
     * different threads.
     */
    private LinkedBlockingQueue<ServiceMsg> mMsgQueue = new LinkedBlockingQueue<ServiceMsg>();

    private SinaPushService mService = null;

    /**
     * Volatile so the dispatch thread sees stopHandle clear it; the thread's finally block also
     * clears it, which lets insertMessage restart the thread.
     */
    private volatile boolean mIsRunning = false;

    private Thread mThread = null;

    private final int RETRY_INTERVAL = 1 * 1000;
    private final int MAX_RETRY_NUM = 20;
    /**
     * Created on the constructing thread, so retries run on that thread's Looper; a thread without
     * a Looper makes this Handler constructor throw.
     */
    private Handler mHandler = new Handler();

    public MessageReceiveHandler(SinaPushService service) {
        mService = service;
    }

    public void startHandle() {
        mIsRunning = true;
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // handleMessages returns only on an interrupted take or a null client map, so the
                // 500 ms sleep paces re-checking; any exception stops the thread.
                try {

                    while (mIsRunning) {
                        handleMessages();
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("handleMessages ex:" + e.toString());
                } finally {
                    mIsRunning = false;
                }

            }
        });
        mThread.setName("Dispatch-message");
        mThread.start();
    }

    public void stopHandle() {
        mIsRunning = false;
        mThread.interrupt();
    }

    boolean isRunning() {
        return mIsRunning;
    }

    void insertMessage(ServiceMsg sm) {
        LogUtil.debug("--MessageHandler->insertMessage---");
        // A null message is ignored and never starts the thread.
        if (mMsgQueue == null || sm == null) {
            return;
        }
        if (!this.isRunning()) {
            this.startHandle();
        }
        mMsgQueue.add(sm);
    }

    private void handleMessages() {

        PreferenceUtil pref = PreferenceUtil.getInstance(mService.getApplicationContext());
        while (true) {

            Map<String, Messenger> clients = mService.getServiceConnMgr().mClients;

            if (mMsgQueue == null || clients == null) {
                return;
            }
            LogUtil.debug("--MessageHandler(" + mMsgQueue.size() + ")->handleMessages---waiting");
            ServiceMsg sm = null;
            try {
                sm = mMsgQueue.take();
            } catch (InterruptedException e) {
                LogUtil.debug("mMsgQueue take interrupt : " + e.getMessage());
                return;
            }
            LogUtil.debug("Handler dispatch ServiceMsg:[type=" + sm.getType() + "]");
            // Messages taken while the service is shut down are dropped, not requeued.
            if (mService.isShutDown()) {
                LogUtil.warning("ignore messages when ShutDown");
                continue;
            }

            // true means the message was consumed here and must not be forwarded.
            if (onHandle(sm)) {
                continue;
            }
            LogUtil.info("SDK Transport messages to client...");

            String appid = sm.getAppId();
            Messenger messenger = clients.get(appid);
            try {
                if (messenger == null) {
                    throw new Exception("ReceiverService(appid=" + appid + ").messager is null");
                }
                Message msg = Message.obtain(null, sm.getType());
                msg.setData(sm.getParams());

                messenger.send(msg);
            } catch (Exception e) {
                // A RemoteException means the client's Messenger is gone, so its entry is removed
                // before the retry path; a missing Messenger only logs.
                if (e instanceof RemoteException) {
                    LogUtil.error("dispatchMessage ERR! " + e.getMessage());
                    clients.remove(appid);
                } else {
                    LogUtil.error(e.getMessage());
                }
                // Try to start the receiving service and redeliver later
                if (mService.getServiceConnMgr().isMyAppId(appid)) {
                    LogUtil.debug("boot my app");
                    if (bootApp(pref.getMsgRecvAction())){
                        // The count rises only when the retry runs, so a message is redelivered at
                        // most 20 times: a count of 19 still retries and becomes 20, and the next
                        // failure drops the client.
                        if (sm.getRetryCount() < MAX_RETRY_NUM){
                            
                            mHandler.postDelayed(new RetryRunable(sm), RETRY_INTERVAL);
                            continue;
                        }
                    }
                    // Reached when no service could be started or retries are used up; the message
                    // itself is not requeued.
                    clients.remove(appid);
                } else {
                    LogUtil.debug("boot other service");
                    if (bootSlave(pref.getServiceAction())){
                        if (sm.getRetryCount() < MAX_RETRY_NUM){
                            
                            mHandler.postDelayed(new RetryRunable(sm), RETRY_INTERVAL);
                            continue;
                        }
                    }
                    clients.remove(appid);
                }
            }

        }
    }

    /**
     * Push data aimed at this app's own appid and not marked for the app goes to the packet
     * process manager and returns true; other push data and aid messages return false and are
     * forwarded; any other message type returns true and is not forwarded.
     */
    private boolean onHandle(ServiceMsg sm) {
        if (sm instanceof PushDataServiceMsg) {
            PushDataServiceMsg pdsm = (PushDataServiceMsg) sm;

            boolean isHandleByApp = pdsm.getPayload().isHandleByApp();

            boolean isMyAppId = mService.getServiceConnMgr().isMyAppId(pdsm.getAppId());

            if (isHandleByApp || !isMyAppId) {
                return false;
            }

            LogUtil.info("SDK handle message...");

            PushDataPacket packet = pdsm.getPayload();
            mService.getPacketProcessManager().addPushEvent(packet);
            return true;
        } else if (sm instanceof AidServiceMsg) {
            return false;
        }

        return true;

    }

    /**
     * Starts the service matching action inside this package and returns true only if
     * queryIntentServices with flag value 1 finds at least one match; otherwise nothing is
     * started.
     */
    private boolean bootSlave(String action) {
        LogUtil.debug("boot slave action:" + action);
        Intent service = new Intent(action).setPackage(mService.getPackageName());
        PackageManager pm = mService.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(service, 1);

        if (list.size() > 0) {
            LogUtil.debug("boot startService");
            mService.startService(service);
            return true;
        } else {

            LogUtil.debug("can't find slave service");
            return false;
        }
    }

    /**
     * Same lookup and start as bootSlave, used for messages addressed to this app's own appid with
     * the message-receive action from preferences.
     */
    private boolean bootApp(String action) {
        LogUtil.debug("boot app action:" + action);
        Intent service = new Intent(action).setPackage(mService.getPackageName());
        PackageManager pm = mService.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(service, 1);

        if (list.size() > 0) {
            LogUtil.debug("boot app msgrecv service");
            mService.startService(service);
            return true;
        } else {

            LogUtil.debug("can't find app msg recv service");
            return false;
        }
    }
    private void reportUnRegister(String action) {
    }

    /**
     * Runs on mHandler after RETRY_INTERVAL; it bumps the retry count before requeuing so the
     * limit check in handleMessages sees this attempt.
     */
    private class RetryRunable implements Runnable {
        
        private final ServiceMsg mServiceMsg;
        
        public RetryRunable(ServiceMsg sm) {
            mServiceMsg = sm;
        }
        
        @Override
        public void run() {
           mServiceMsg.addRetryCount();
           mMsgQueue.add(mServiceMsg);
           LogUtil.debug("retry appid:" + mServiceMsg.getAppId() + " retrycount: " + mServiceMsg.getRetryCount());
        }
        
    }

}
