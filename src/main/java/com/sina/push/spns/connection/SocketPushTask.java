/*
 * Runs a socket push connection as a state machine over four IPushState objects (connection, auth,
 * login, data), each built with this task so it can read settings and switch state. A background
 * thread in the inner runner keeps calling request() on the current state and acts on the returned
 * code. On a normal result it clears the retry count; on API, server, local or disconnect errors,
 * or after refreshing the GDID, it stops; on no-network it asks for HTTP fallback and backs off.
 * Heartbeat, click feedback and business data are sent only while the data state is current, and
 * each heartbeat arms a 10-second timer that closes the socket unless cancelled.
 */
package com.sina.push.spns.connection;

import android.os.Looper;
import android.os.SystemClock;

import com.sina.push.spns.PushSystemMethod;
import com.sina.push.spns.connection.state.AuthState;
import com.sina.push.spns.connection.state.ConnectionState;
import com.sina.push.spns.connection.state.DataState;
import com.sina.push.spns.connection.state.IPushState;
import com.sina.push.spns.connection.state.LoginState;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.message.HeartBeatMessage;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.service.AidServiceMsg;
import com.sina.push.spns.service.PushAlarmManager;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Socket Push
 */
public class SocketPushTask {

    // socket无法使用的状态
    public final static int SOCKET_STATUS_UNAVAILABLE = 0;
    // socket可以使用的状态
    public final static int SOCKET_STATUS_AVAILABLE = 1;
    // socket未知状态
    public final static int SOCKET_STATUS_UNKNOWN = 2;
    // Socket推送状态： 正常
    public static final int SWITCH_NORMAL = 0;
    // Socket推送状态：服务断开
    public static final int SWITCH_BREAK = 1;
    // Socket推送状态：验证服务器 AuthServer 等待
    public static final int SWITCH_WAIT = 32;
    // Socket推送状态：服务器接口错误
    public static final int SWITCH_APIERR = 33;
    // Socket推送状态：服务器内部错误
    public static final int SWITCH_SERVERERR = 34;
    // Socket推送状态：无网络状态
    public static final int SWITCH_NETWORK = 48;
    // Socket推送状态：网络断开。
    public static final int SWITCH_DISCONNECT = 64;
    // Socket推送状态：本地配置错误。
    public static final int SWITCH_LOCALERR = 49;
    // GDID无效。GDID与AID不匹
    public static final int GDID_INVALIDATE = 17;
    /**
     * Result code in an AuthPacket that means authentication passed; dealAuthResult treats any
     * other value as an error.
     */
    private static final int AUTHRESULT_SUCCESS = 0;
    private PreferenceUtil mPref;
    private String mAuthServer;
    private int mAuthPort;
    /**
     * Gateway host and port are overwritten by dealAuthResult from a successful AuthPacket.
     */
    private String mGateway;
    private int mGatewayPort;
    /**
     * Set only through setSocketMgr; the send and heartbeat paths dereference it, so it must be
     * set before the data state is reached.
     */
    private SocketManager mSocketMgr = null;
    /**
     * Uses the elapsed-realtime clock, which keeps counting through deep sleep, and starts at
     * construction time.
     */
    private long lastSocketActiveTime = SystemClock.elapsedRealtime();
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private long heartBeatActiveInteval = 5 * 60 * 1000;// 默认5分钟
    // 点击反馈数据集合
    private java.util.HashMap<String, ClickFeedBackMessage> clickFeedBackMessageHashMaps = new HashMap<String, ClickFeedBackMessage>();
    IPushState mConnectionState;
    IPushState mAuthState;
    IPushState mLoginState;
    IPushState mDataState;
    /**
     * The state whose request() the runner calls next; states change it through setState, and
     * interrupt, dealAuthResult and heartbeat failures reset it to the connection state.
     */
    IPushState mCurrentState;
    /**
     * Holds the timeout timer of the latest heartbeat so cancleHBTimeOutTimer can stop it before
     * it fires.
     */
    private Timer mHeartBeatOutTimer;
    private SocketPushTaskRunner mPushTaskRunner;
    private PushLogMgr mLogMgr;
    private SinaPushService mSinaPushService;

    /**
     * Starts in the connection state; the runner is created here but its thread starts only
     * through startSocketPush.
     */
    public SocketPushTask(SinaPushService sinaPush) {
        mSinaPushService = sinaPush;
        mPref = sinaPush.getPreferenceUtil();
        mConnectionState = new ConnectionState(this);
        mAuthState = new AuthState(this);
        mLoginState = new LoginState(this);
        mDataState = new DataState(this);
        mCurrentState = mConnectionState;
        mLogMgr = sinaPush.getPushLogMgr();
        mPushTaskRunner = new SocketPushTaskRunner(this);
    }

    /**
     * Delegates to whichever state is current; the runner loop interprets the returned code.
     */
    public int request() {
        IPushState perState = mCurrentState;
        return perState.request();
    }

    public void setState(IPushState state) {
        mCurrentState = state;
    }

    /**
     * Closes the socket and resets to the connection state, so the next request() starts from
     * connecting; it also cancels the heartbeat alarm.
     */
    public void interrupt() {
        if (mSocketMgr != null) {
            mSocketMgr.shutDownConnection();
        }
        mCurrentState = mConnectionState;
        if (mSinaPushService.getPushAlarmManager() != null)
            mSinaPushService.getPushAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_HEARTBEAT);
    }


    /**
     * socket推送任务
     */
    private class SocketPushTaskRunner {

        /**
         * Volatile because stopPush clears it from other threads while the runner loop reads it.
         */
        private volatile boolean mIsRunning = false;

        /**
         * True only while the thread sleeps in backoff, so interrupteSocketRunner wakes it only
         * during a wait.
         */
        private volatile boolean mIsSleeping = false;

        private Thread runner = null;

        /**
         * Counts consecutive no-network rounds; reset to 0 on SWITCH_NORMAL and when the thread
         * ends.
         */
        private long attempts;

        private SocketPushTask mSocketPushTask;

        public SocketPushTaskRunner(SocketPushTask task) {
            mSocketPushTask = task;
        }

        public void startPush() {
            mIsRunning = true;

            // Each new run begins again from the connection state.
            mSocketPushTask.mCurrentState = mSocketPushTask.mConnectionState;

            runner = new Thread(new Runnable() {
                public void run() {
                    // Gives the runner thread its own Looper; quit in the finally block runs
                    // before Looper.loop, so loop returns at once and the thread ends.
                    Looper.prepare();
                    try {

                        while (mIsRunning == true) {
                            if (mSocketPushTask == null) {
                                continue;
                            }
                            int result = mSocketPushTask.request();

                            // Codes that match none of these branches, such as SWITCH_BREAK or
                            // SWITCH_WAIT, fall through, and the loop calls request() again with
                            // no wait.
                            if (result == SWITCH_NORMAL) {
                                attempts = 0;
                            } else if (result == SWITCH_APIERR || result == SWITCH_SERVERERR || result == SWITCH_LOCALERR || result == SWITCH_DISCONNECT) {
                                LogUtil.debug("PushTaskRunner.stop result:" + result);
                                break;
                            } else if (result == GDID_INVALIDATE) {
                                LogUtil.debug("PushTaskRunner GDID_INVALIDATE:" + result);
                                PushSystemMethod.getInstance(mSinaPushService.getApplicationContext()).refreshGdid();
                                //刷新GDID后,退出推送任务
                                break;
                            } else if (result == SWITCH_NETWORK) {
                                try {
                                    //每次中断重试，通知Http进行连接尝试
                                    if (mSinaPushService.getPushTaskManager() != null)
                                        mSinaPushService.getPushTaskManager().startHttpPushIfSocketIsNotWork(attempts);
                                    mIsSleeping = true;
                                    Thread.sleep(retryWaitTime() * 1000);
                                } catch (InterruptedException interruptEx) { /*Interrupted by user */
                                } finally {
                                    mIsSleeping = false;
                                    attempts++;
                                    LogUtil.debug("attempts ===" + attempts);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any exception escaping a state's request() ends the thread, and it is
                        // logged as a local error.
                        e.printStackTrace();
                        LogUtil.debug("PushTaskRunner ex: " + LogUtil.parseException(e));
                        mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), SocketPushTask.class.getName(), "startPush", e.getMessage());
                    } finally {
                        // The reset runs on every exit path, so isRunning() reports false once the
                        // thread is done.
                        mIsRunning = false;
                        mIsSleeping = false;
                        runner = null;
                        attempts = 0;
                        Looper.myLooper().quit();
                    }
                    Looper.loop();
                }
            });
            runner.setName("SocketPush-task");
            runner.start();
        }

        public void stopPush() {
            // The flag is cleared first so the loop exits after the current request; the interrupt
            // wakes a backoff sleep, and the outer interrupt closes the socket and resets the
            // state.
            mIsRunning = false;
            if (runner != null) {
                runner.interrupt();
                if (mSocketPushTask != null) {
                    mSocketPushTask.interrupt();
                }
            }
        }

        /**
         * 中断私有协议与服务器的连接过程
         */
        public void interrupteRunner() {
            // Interrupts whether or not the thread is sleeping; interrupteSocketRunner checks
            // isSleeping before calling this.
            if (runner != null)
                runner.interrupt();
        }

        boolean isRunning() {
            return mIsRunning;
        }

        boolean isSleeping() {
            return mIsSleeping;
        }

        /**
         * 获尝试连接的次数
         */
        private long getRetryAttempts() {
            return attempts;
        }


        /**
         * 前三次重试，连接失败后10秒后再次连接
         * 第四次-第七次重试，120秒后再次连接
         * 之后每600秒再次连接1次
         */
        private int retryWaitTime() {
            // attempts is read before the increment in the finally block, so rounds 0–2 wait 10 s,
            // rounds 3–6 wait 120 s, and round 7 onward waits 600 s.
            if (attempts > 6) return 10 * 60;
            if (attempts > 2) return 2 * 60;
            return 10;
        }
    }

    /**
     * 启动socket推送线程
     */
    public void startSocketPush() {
        // A running runner is never doubled; at most a sleeping runner is woken so it retries now
        // instead of after the backoff.
        if (mPushTaskRunner != null) {
            //如果socket推送正在运行，且正在重试interrupt,否则，开启socket推送
            if (mPushTaskRunner.isRunning()) {
                LogUtil.debug("PushTaskRunner is running: interrupt");
                interrupteSocketRunner();
            } else {
                LogUtil.debug("PushTaskRunner isnot running: start");
                mPushTaskRunner.startPush();
            }
        }
    }

    /**
     * 停止socket推送
     */
    public void stopSocketPush() {
        if (mPushTaskRunner != null && mPushTaskRunner.isRunning()) {
            mPushTaskRunner.stopPush();
        }
    }

    /**
     * 中断
     */
    public void interrupteSocketRunner() {
        // Interrupts only during a backoff sleep, never while a request is in progress.
        if (mPushTaskRunner != null && mPushTaskRunner.isSleeping()) {
            mPushTaskRunner.interrupteRunner();
        }
    }

    /**
     * socket推送runner是否正在运行
     */
    public boolean isSocketPushTaskRunnerRunning() {
        return mPushTaskRunner != null ?
                mPushTaskRunner.isRunning() : false;
    }

    /**
     * socket连接状态
     */
    public int getSocketConnectionState() {
        // AVAILABLE needs three things: the runner is running, no retries are pending, and the
        // state is the data state. If it runs with zero attempts in another state, the result is
        // UNKNOWN. Any other case gives UNAVAILABLE; for example, running with attempts 2 is
        // UNAVAILABLE even in the data state.
        return mPushTaskRunner != null && mPushTaskRunner.isRunning()
                && mPushTaskRunner.getRetryAttempts() == 0 ?
                (mCurrentState instanceof DataState ? SOCKET_STATUS_AVAILABLE
                        : SOCKET_STATUS_UNKNOWN)
                : SOCKET_STATUS_UNAVAILABLE;
    }

    /**
     * 验证服务器返回信息处理
     *
     * @param packet AuthPacket
     */
    public int dealAuthResult(AuthPacket packet) {
        // On success, an aid report is queued if AidReport asks for one, the gateway is stored,
        // and the state moves to login. On failure the packet is logged and the state resets. Code
        // 17 passes through as GDID_INVALIDATE, and every other code becomes SWITCH_APIERR, which
        // stops the runner.
        int result = packet.getResult();
        if (result == AUTHRESULT_SUCCESS) {
            AidReport report = AidReport.getInstance(mSinaPushService);
            if (report.isAidNeedReport(packet.getAid())) {
                AidServiceMsg aidMsg = new AidServiceMsg();
                aidMsg.setAppId(mPref.getAppId());
                aidMsg.setAid(packet.getAid());
                mSinaPushService.insertMessage(aidMsg);
            }
            mGateway = packet.getGatewayIp();
            mGatewayPort = packet.getGatewayPort();
            mCurrentState = mLoginState;
            return SWITCH_NORMAL;
        } else {
            mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_API_ERR), String.valueOf(result), packet.toString());
            mCurrentState = mConnectionState;//重置session到原始状态
            return result == GDID_INVALIDATE ?
                    GDID_INVALIDATE : SWITCH_APIERR;
        }
    }

    /**
     * 点击反馈数据推送
     *
     * @param feedBackMsg 点击反馈消息
     */
    public void sendClickFeedBack(ClickFeedBackMessage feedBackMsg) {
        try {
            // Outside the data state the message is dropped without any log.
            if (mCurrentState.equals(mDataState)) {
                LogUtil.debug("PushTask.DataState.sendClickFeedBack");
                LogUtil.debug("send: " + feedBackMsg);
                // The message is recorded before sending, so it stays in the map even if the send
                // throws.
                if (!clickFeedBackMessageHashMaps.containsKey(feedBackMsg.getMsgid()))
                    clickFeedBackMessageHashMaps.put(feedBackMsg.getMsgid(), feedBackMsg);
                mSocketMgr.sendMessageOnly(feedBackMsg.getBinMessage());
            }
        } catch (IOException e) {
            mLogMgr.writeIOExLog(e, "sendClickFeedBack");
        }
    }

    /**
     * 向服务器发送心跳包
     */
    public void sendHeartBeat() {
        try {
            if (mCurrentState.equals(mDataState)) {
                LogUtil.debug("PushTask.DataState.sendHeartBeat");
                // The app id must parse as an int; if it does not, the NumberFormatException
                // branch closes the connection.
                HeartBeatMessage msg = new HeartBeatMessage(mPref.getAid(), Integer.parseInt(mPref.getAppId()));
                LogUtil.debug("send: " + msg);
                mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_HEARTBEAT), mPref.getAid(), mPref.getAppId());
                // The timeout is armed before the send, so the 10-second window also covers the
                // send itself.
                mHeartBeatOutTimer = getHBTimeOutTimer();
                mSocketMgr.sendMessageOnly(msg.getBinMessage());
                useHeatBeatLocalStrategy();
            }
        } catch (IOException e) {
            mLogMgr.writeIOExLog(e, "heartbeat");
            // Either failure closes the socket and returns to the connection state, so the next
            // request() reconnects from scratch.
            mSocketMgr.shutDownConnection();
            mCurrentState = mConnectionState;
        } catch (NumberFormatException e) {
            mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), SocketPushTask.class.getName(), "sendHeartBeat", e.getMessage());
            mSocketMgr.shutDownConnection();
            mCurrentState = mConnectionState;
        }
    }

    private void useHeatBeatLocalStrategy() {

    }

    /**
     * Timer runs its task on its own thread and closes the socket after 10000 ms unless cancelled.
     * If creation fails it returns null, and cancleHBTimeOutTimer then does nothing.
     */
    private Timer getHBTimeOutTimer() {
        LogUtil.debug("HeartBeat gettimeOutTimer");
        Timer futrue = null;
        try {
            futrue = new Timer();
            // The task captures the current mSocketMgr, so a later setSocketMgr does not change
            // which connection it closes.
            futrue.schedule(new CancleHBTimerTask(mSocketMgr), 10 * 1000);

        } catch (Exception e) {
            e.printStackTrace();
            mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), SocketPushTask.class.getName(), "getHBTimeOutTimer", e.getMessage());
            futrue = null;
        }
        return futrue;
    }

    public void cancleHBTimeOutTimer() {
        if (mHeartBeatOutTimer != null) {
            LogUtil.debug("HeartBeat cancel Timer");
            // Timer.cancel drops the pending task and ends the timer thread; calling it again on
            // the same timer has no effect.
            mHeartBeatOutTimer.cancel();
        }
    }

    /**
     * 业务数据推送
     */
    public void sendBusinessUploadMessage(BinMessage binMessage) {
        try {
            // A null message is skipped, and an IOException is only logged; unlike a heartbeat
            // failure, the state and socket are left as they are.
            if (mCurrentState.equals(mDataState)) {
                LogUtil.info("SocketPushTask.DataState.sendBusinessUploadMessage");
                if (binMessage != null) {
                    mSocketMgr.sendMessageOnly(binMessage);
                }
            }
        } catch (IOException e) {
            LogUtil.error("sendBusinessUploadMessage failed");
        }
    }

    /**
     * Fires when a heartbeat gets no cancel within the timeout and closes the captured connection.
     */
    private class CancleHBTimerTask extends TimerTask {

        SocketManager mgr;

        public CancleHBTimerTask(SocketManager socketManager) {
            mgr = socketManager;
        }

        @Override
        public void run() {
            LogUtil.debug("HeartBeat TimerTask run");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.format(Calendar.getInstance().getTime());
            LogUtil.debug("HeartBeat " + "No Response,shut down Connection");
            // mgr is null when no socket manager was set before the heartbeat.
            if (mgr != null) mgr.shutDownConnection();
        }
    }

    public String getAuthServer() {
        return mAuthServer;
    }

    public void setAuthServer(String authServer) {
        this.mAuthServer = authServer;
    }

    public int getAuthPort() {
        return mAuthPort;
    }

    public void setAuthPort(int authPort) {
        this.mAuthPort = authPort;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        this.mGateway = gateway;
    }

    public SocketManager getSocketMgr() {
        return mSocketMgr;
    }

    public void setSocketMgr(SocketManager mSocketMgr) {
        this.mSocketMgr = mSocketMgr;
    }

    public int getGatewayPort() {
        return mGatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.mGatewayPort = gatewayPort;
    }

    public PushLogMgr getLogMgr() {
        return mLogMgr;
    }

    public HashMap<String, ClickFeedBackMessage> getClickFeedBackMessageHashMaps() {
        return clickFeedBackMessageHashMaps;
    }

    public IPushState getConnectionState() {
        return mConnectionState;
    }

    public IPushState getAuthState() {
        return mAuthState;
    }

    public IPushState getLoginState() {
        return mLoginState;
    }

    public IPushState getDataState() {
        return mDataState;
    }

    public PreferenceUtil getPrefUtil() {
        return mPref;
    }

    public SinaPushService getSinaPushService() {
        return mSinaPushService;
    }

    public long getLastSocketActiveTime() {
        return lastSocketActiveTime;
    }

    public void setLastSocketActiveTime(long lastSActiveTime) {
        this.lastSocketActiveTime = lastSActiveTime;
    }

    public long getHeartBeatActiveInteval() {
        return heartBeatActiveInteval;
    }

    public void setHeartBeatActiveInteval(long hBActiveInteval) {
        this.heartBeatActiveInteval = hBActiveInteval;
    }

}
