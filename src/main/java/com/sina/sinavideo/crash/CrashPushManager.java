/*
 * Uploads crash logs stored as ".log" files in the app's internal and external "crash"
 * directories, one file at a time. The constructor starts a thread that collects the paths into
 * mPushFiles and sends the first file. Each result callback then does one of two things: it
 * deletes the head file and sends the next, or it schedules a retry on a HandlerThread after
 * RETRY_TIME. When the network is down, sending stops and the instance registers itself as a
 * network listener, so a Wi-Fi or mobile connection resumes the upload. destory quits both loopers
 * and unregisters the listener.
 */
package com.sina.sinavideo.crash;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.crash.model.CrashPushModel;
import com.sina.sinavideo.request.VDRequestCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CrashPushManager implements NetworkBroadcastReceiver.NetworkNotifyListener,
        VDBaseRequest.VDBaseRequestDelegate, Runnable {

    public static final String    CRASH_DIR            = "crash";
    public static final String    FILE_SUFFIX          = ".log";

    /**
     * Separator used twice: getCrashInfo joins path, modification time and content with it, and
     * pushCurCrashInfo splits the result again.
     */
    private static final String   LOGPUSH_SPITE        = "<=>";
    private static final String   TAG                  = CrashPushManager.class.getSimpleName();

    // 数据文件目录
    private final File            fDataParent;
    // 公共目录
    private final File            fSdcardParent;
    // 上下文
    private final Context         fContext;

    /**
     * Used as a millisecond delay by sendEmptyMessageDelayed, so 200000 means 200 seconds.
     */
    private static final long     RETRY_TIME           = 200000; // 重试的时间间隔
    /**
     * Counts failures whose id matches mRequestCrashId: after the first and second failures the
     * file is retried, and the third failure reaches this limit, so the file is deleted and
     * skipped.
     */
    private static final int      CONNECT_COUNT        = 3; // 重试的次数
    private static final int      EVENT_PUSH_INFO_DELAY= 10;

    /**
     * Formats a file's last-modified time, which is sent as the crash time; the pattern cannot
     * produce "<=>", so the time never breaks the split.
     */
    public static final String    CRASH_FILE_NAME_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 记录其中一个crash上传请求id
    private long                  mRequestCrashId;
    /**
     * Consecutive counted failures of the current file, reset to zero only when CONNECT_COUNT is
     * reached.
     */
    private int                   mRetryTime;

    // 等待上传crash文件
    private LogPushHandler        mPushHandler;
    /**
     * Absolute paths of pending logs; index 0 is the file in flight and is removed only after it
     * succeeds or is given up.
     */
    private List<String>          mPushFiles           = new ArrayList<String>();
    private SimpleDateFormat      mDateFormat; // crash日志的时间格式
    /**
     * Set in run() on the scanning thread and read by destory() on another thread, hence volatile.
     */
    private volatile Looper       mRunLooper;
    /**
     * Matches by suffix only; listFiles separately drops entries that are not regular files.
     */
    private static final FilenameFilter FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(FILE_SUFFIX);
        }
    };

    public CrashPushManager(Context context) {
        fContext = context;
        mDateFormat = new SimpleDateFormat(CRASH_FILE_NAME_DATE_FORMAT);
        fDataParent = new File(context.getFilesDir(), CRASH_DIR);
        // getExternalFilesDir can return null when external storage is unavailable; listFiles
        // skips a null directory.
        fSdcardParent = context.getExternalFilesDir(CRASH_DIR);
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mPushHandler = new LogPushHandler(handlerThread.getLooper());

        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void onComplete(VDRequestStruct respStruct) {
        // Only crash-upload responses move the queue; other request types are ignored.
        if (respStruct.mModelClass == CrashPushModel.class) {
            pushNextCrashInfo();
        }
    }

    @Override
    public void onFail(VDRequestStruct respStruct) {
        if (respStruct.mModelClass == CrashPushModel.class) {
            long respId = respStruct.mId;
            VDLog.d(TAG, "onFail respId " + respId + ";mRequestCrashId = " + mRequestCrashId + " ; mRetryTime ="+(mRetryTime + 1));
            // Only a failure of the latest request counts toward CONNECT_COUNT; a failure with any
            // other id reschedules the current file without counting.
            if (mRequestCrashId == respId) {
                if (++mRetryTime >= CONNECT_COUNT) {
                    mRetryTime = 0;
                    pushNextCrashInfo();
                } else {
                    pushCurCrashInfoDelay();
                }
            } else {
                pushCurCrashInfoDelay();
            }
        }
    }

    @Override
    public void run() {
        // Gives this thread a message loop; loop() then blocks it until destory() quits
        // mRunLooper.
        Looper.prepare();
        mRunLooper = Looper.myLooper();
        getCrashLogFileList();
        Looper.loop();
    }

    @Override
    public void wifiConnected() {
        connected();
    }

    @Override
    public void mobileConnected() {

        connected();
    }

    @Override
    public void nothingConnected() {
    }

    private void connected() {
        pushCurCrashInfo();
    }

    /**
     * Returns "" when the list is empty or the head file no longer exists; otherwise returns path,
     * "<=>", formatted time, "<=>", content.
     */
    private synchronized String getCrashInfo() {
        String info = "";
        int size = mPushFiles.size();
        VDLog.d(TAG, "readPushFile  ---  size = " + size);
        if (size > 0) { // 只在队列不为空的时候读取。
            String crashFilePath = mPushFiles.get(0);// 读取就不应该del
            File crashFile = new File(crashFilePath);
            if (crashFile.exists()) {
                info = crashFilePath + LOGPUSH_SPITE
                        + mDateFormat.format(crashFile.lastModified()) + LOGPUSH_SPITE
                        + getCrashLog(crashFile);
            }
        }
        return info;
    }

    /**
     * The head is dropped from the list even when the deletion returns false. With an empty list
     * nothing happens, which ends the upload chain.
     */
    private void pushNextCrashInfo() {
        VDLog.d(TAG, "pushNextCrashInfo mPushFiles size " + mPushFiles.size());

        if (mPushFiles != null && mPushFiles.size() > 0) {
                String filePath = mPushFiles.get(0);
                boolean isDel = VDFileUtil.deleteFile(new File(filePath));
                VDLog.d(TAG, "file del :" + isDel);
                // remove(Object) drops the first equal path, which is the head read above.
                mPushFiles.remove(filePath);
                pushCurCrashInfo();
        }
    }

    private void pushCurCrashInfo() {
        // When offline, the head stays queued and the listener callbacks resume the upload later.
        if (!VDNetworkUtil.isNetworkConnected(fContext)) {
            VDNetworkMonitorUtil.addListener(this);
            return; // 当前网络不可用。
        }
        String line = getCrashInfo();
        VDLog.d(TAG,"pushCurCrashInfo line :" + line);
        // Only an existing, non-empty log splits into three or more parts. "" splits into one
        // part, and an empty log leaves "path<=>time<=>", whose trailing empty part split drops,
        // giving two. Both cases go to pushNextCrashInfo.
        String[] logLine = line.split(LOGPUSH_SPITE);
        if (logLine != null && logLine.length >= 3) {
            String crashTime = logLine[1];
            String crashInfo = logLine[2];
            // Kept so onFail can tell whether a failure belongs to this file's latest request.
            mRequestCrashId = VDRequestCenter.getInstance().pushAppCrashLog(this, crashInfo, crashTime);
            VDLog.d(TAG,"pushCurCrashInfo mRequestCrashId " + mRequestCrashId);
        } else {
            pushNextCrashInfo();// 如果时间格式存在问题。跳过该文件从下一个文件继续。
        }
    }

    /**
     * Removing any pending retry first keeps at most one retry queued.
     */
    private void pushCurCrashInfoDelay() {
        // 发送CRASH定时发送消息
        mPushHandler.removeMessages(EVENT_PUSH_INFO_DELAY);
        mPushHandler.sendEmptyMessageDelayed(EVENT_PUSH_INFO_DELAY,RETRY_TIME);
    }

    private void getCrashLogFileList() {
        // Clearing first keeps a rescan from duplicating paths; internal files are listed first
        // and so upload first.
        mPushFiles.clear();

        listFiles(fDataParent);
        listFiles(fSdcardParent);

        pushCurCrashInfo();
    }

    private void listFiles(File parent) {
        if(parent!=null) {
            VDLog.d(TAG, "listFiles parent name path " + parent.getName() + " - "+parent.getAbsolutePath());
            File[] filterFiles = parent.listFiles(FILTER);

            if (filterFiles != null && filterFiles.length > 0) {
                for (File file : filterFiles) {
                    VDLog.d(TAG, " name = " + file.getName() + " -- " + file.isFile());
                    if (file.isFile()) {
                        mPushFiles.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Clears pending retries before quitting the HandlerThread, then stops the scanning thread's
     * loop if run() has set its looper.
     */
    public void destory() {
        mPushHandler.removeCallbacksAndMessages(null);
        mPushHandler.getLooper().quit();
        if (mRunLooper != null) {
            mRunLooper.quit();
        }
        VDNetworkMonitorUtil.removeListener(this);
    }

    /**
     * Reads the file into a buffer sized by its length and decodes it with the platform default
     * charset. Returns null if the file is missing or reading throws.
     */
    private static String getCrashLog(final File fileCrashLog) {
        String string = null;
        FileInputStream fis = null;
        try {
            if (fileCrashLog.exists()) {
                byte[] data = new byte[(int) fileCrashLog.length()];
                fis = new FileInputStream(fileCrashLog);
                fis.read(data);
                string = new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }

    /**
     * Runs on the HandlerThread's looper, so delayed retries call pushCurCrashInfo there rather
     * than on the scanning thread.
     */
    class LogPushHandler extends Handler {

        public LogPushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case EVENT_PUSH_INFO_DELAY:
                        pushCurCrashInfo();
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
