/*
 * Everything runs on the crashing thread, in order: the crossplt report, then the log file, then
 * the handler that was captured at construction.
 */
package com.sina.sinavideo.crash;

import android.content.Context;
import android.util.Log;

import com.sina.sinavideo.crossplt.CrashCrosspltHelper;
import com.sina.sinavideo.logic.account.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局的未捕获异常处理：报给crossplt（code 0），把崩溃写成 files/crash 下的日志（文件名是崩溃时间，内容是堆栈），
 * 下次启动时由 {@link CrashPushManager} 上传；再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context                           fContext;
    private final Thread.UncaughtExceptionHandler   mDefaultHandler;

    public CrashHandler(Context context) {
        fContext = context;
        // Whatever handler is installed at this moment is captured. This object must therefore be
        // built before it is installed as the default; otherwise it would capture itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Errors and other throwables that are not Exceptions are wrapped. The original stack is
        // copied so the report points at the crash site rather than at this line.
        Exception e = ex instanceof Exception ? (Exception) ex : new Exception(ex);
        e.setStackTrace(ex.getStackTrace());
        CrashCrosspltHelper.exceptionHandle(e, AccountManager.getInstance().getUserId());
        try {
            File dir = new File(fContext.getFilesDir(), CrashPushManager.CRASH_DIR);
            dir.mkdirs();
            String time = new SimpleDateFormat(CrashPushManager.CRASH_FILE_NAME_DATE_FORMAT).format(new Date());
            FileOutputStream out = new FileOutputStream(new File(dir, time + CrashPushManager.FILE_SUFFIX));
            out.write(Log.getStackTraceString(ex).getBytes("UTF-8"));
            out.close();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
        mDefaultHandler.uncaughtException(thread, ex);
    }
}
