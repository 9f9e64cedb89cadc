/*
 * Keeps a per-user client log on external storage, asks the server whether logging is switched on,
 * and uploads the log files to the push server. Every public operation except the singleton lookup
 * hands its work to one single-thread executor, so writes, the loggable check and uploads run one
 * after another and never overlap. An entry is kept only when the preference flag allows logging,
 * an SD card is present, and the app id, gdid and a positive uid are set. Both server calls store
 * their time in preferences and use it to limit how often they run.
 */
package com.sina.push.spns.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.spns.exception.PushApiException;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.net.HttpManager;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.ResponseDataParser;
import com.sina.push.spns.response.LoggablePacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushLogMgr {

    /**
     * The callers in this class pass these codes as the first field of an entry, written as a
     * decimal string.
     */
    public static final int LOG_TYPE_REGISTER_GDID_SUCCESS = 1 ;
    public static final int LOG_TYPE_REPORT_AID_SUCCESS = 2 ;
    public static final int LOG_TYPE_CONN = 3 ;
    public static final int LOG_TYPE_AUTH = 4 ;
    public static final int LOG_TYPE_LOGIN = 5 ;
    public static final int LOG_TYPE_STATUS_DATASTATE = 6 ;
    public static final int LOG_TYPE_RECV_PUSH = 7 ;
    public static final int LOG_TYPE_CALL_HTTPMSG = 8 ;
    public static final int LOG_TYPE_IO_EX = 9 ;
    public static final int LOG_TYPE_API_ERR = 10 ;
    public static final int LOG_TYPE_NET_CHANGE = 11 ;
    public static final int LOG_TYPE_SERVICE_START = 12 ;
    public static final int LOG_TYPE_SERVICE_STOP = 13 ;
    public static final int LOG_TYPE_LOCAL_ERR = 14 ;
    public static final int LOG_TYPE_COMMON_INFO = 15 ;
    public static final int LOG_TYPE_NET_TRAFFIC = 16 ;
    public static final int LOG_TYPE_HEARTBEAT = 17 ;
    public static final int LOG_TYPE_DISCONNECT_PACKET = 18 ;
    
    /**
     * Monitor that keeps file writes from this process apart; inside writeLog the local FileLock
     * variable named lock shadows this field.
     */
    private Object lock = new Object() ;
    private static final String TAG = "mpskey" ;
    private static final long MAX_FILE_LENGTH = 500 * 1024;
    /**
     * Timeouts in milliseconds for the log upload request.
     */
    private static final int CONNECT_TIMEOUT = 10*1000 ;
    private static final int READ_TIMEOUT = 60*1000 ;

    /**
     * Created by the first getInstance call; the Context given then is the only one this object
     * ever uses.
     */
    private static PushLogMgr instance ;
    private Context mContext ;
    /**
     * A single worker thread, so submitted tasks run in submission order and never at the same
     * time.
     */
    private ExecutorService mExecutor;
    private PreferenceUtil mPref ;

    private String mLogDir;

    public static final String LOG_PATH = "/sina/mpslog/" ;
    private static final String LOG_FILENAME = "mps_push_log.txt";
    
    private PushLogMgr(Context ctx){
        mContext = ctx ;
        mPref = PreferenceUtil.getInstance(mContext) ;
        mLogDir = Environment.getExternalStorageDirectory().toString()+getLogPath() ;
        mExecutor = Executors.newFixedThreadPool(1);
    }
    
    public static synchronized PushLogMgr getInstance(Context ctx){
        if(instance == null){
            instance = new PushLogMgr(ctx) ;
        }
        return instance ;
    }

    /**
     * Builds a per-user folder name from the MD5 hex digest of the uid, or returns null when the
     * uid is zero or below.
     */
    private String getLogPath(){
        String logPath = null ;
        if(mPref.getUid()>0){
            logPath = "/sina/weibo/.log/"+MD5.hexdigest(String.valueOf(mPref.getUid()))+"/" ;
        }
        return logPath ;
    }
    
    private String getLogDir(){
        String logDir = null ;
        if (getLogPath() != null) {
            logDir = Environment.getExternalStorageDirectory().toString() + getLogPath();
        }
        return logDir ;
    }

    /**
     * Queues one entry in which each argument becomes a field, and returns before anything is
     * written. The Java monitor covers threads in this process, while the FileLock on an append
     * stream covers other processes that lock the same file. recordLog writes the entry through a
     * second stream while that lock is held, and any failure is printed and the entry dropped.
     */
    public void writeLog(final String... args) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    FileLock lock = null;
                    FileOutputStream fout = null;
                    try {
                        File logFile = prepareLogFile();
                        if (logFile != null) {
                            fout = new FileOutputStream(logFile, true);
                            FileChannel channel = fout.getChannel();
                            lock = channel.lock();
                            recordLog(logFile,args);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Release the lock before closing the stream whose channel owns it.
                        if (lock != null) {
                            try {
                                lock.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (fout != null) {
                            try {
                                fout.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Entry fields in order: type 9, the exception message, the current network status name, the
     * local IP and the caller's label for the failing interface.
     */
    public void writeIOExLog(IOException e,String ifc){
        writeLog(String.valueOf(LOG_TYPE_IO_EX),e.getMessage(),NetworkState.netStatus.name(),SinaPushUtil.getLocalIp(mContext),ifc);
    }

    /**
     * Returns null, which means skip the write, when logging is off, no SD card is found, or the
     * app id, gdid or uid is missing. A uid of zero or below makes getLogDir return null, and new
     * File(null) then throws a NullPointerException that the catch turns into a null result.
     */
    private File prepareLogFile() {
        File file = null ;
        try{
            if (!mPref.isClientLoggable()) {
                return null;
            }
            
            if (!SinaPushUtil.isSDCardExist()) {
                return null;
            }
            
            //没有就创建文件夹
            File logDir = new File(getLogDir());
            if (!logDir.exists()) {
                boolean mkdirResult = logDir.mkdirs();
                LogUtil.debug("logDir 不存在 ，新建 result =  "+mkdirResult);
            }
           
            //条件满足时才使用日志文件
            if(mPref.getAppId() != null && !TextUtils.isEmpty(mPref.getGdid()) && mPref.getUid()!=0){
                String logName = LOG_FILENAME ;
                file = new File(logDir,logName);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return file ;
    }
    
    /**
     * Forms uid_gdid_time_appId.log, taking the time part from SinaPushUtil.getLogNameTimeStr.
     */
    private String getLogFileName(){
        StringBuilder sb = new StringBuilder();
        sb.append(mPref.getUid()).append("_").append(mPref.getGdid()).append("_")
        .append(SinaPushUtil.getLogNameTimeStr()).append("_").append(mPref.getAppId()) ;
        sb.append(".log") ;
        return sb.toString() ;
    }
    
    /**
     * Cuts the last four characters as an extension and appends the current milliseconds, so that
     * repeated uploads get distinct names; for example, mps_push_log.txt becomes
     * mps_push_log_<millis>.log.
     */
    private String getUploadLogFileName(String oldFileName){
        String logName = oldFileName.substring(0, (oldFileName.length()-4)) ;
        StringBuilder sb = new StringBuilder() ;
        sb.append(logName).append("_").append(System.currentTimeMillis()).append(".log") ;
        String name = sb.toString() ;
        return name ;
    }

    /**
     * Writes a comma before the entry when the file already holds data, so the file becomes a
     * comma-separated run of JSON objects. An empty argument list still writes the comma.
     */
    private void recordLog(File logFile, String... args) {
 
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(logFile, true);
            if ( logFile.length() > 0) {
                String sep = ",";
                out.write(sep.getBytes());
                String item = getLogContentStr(args) ;
             out.write(item.getBytes("UTF-8"));
            } else {
                out.write(getLogContentStr(args).getBytes("UTF-8"));
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }catch(NumberFormatException e){
            e.printStackTrace() ;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Produces start=<startTime>;<appId>;<gdid>; followed by CRLF.
     */
    private String getStartTimeStr(long startTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("start=").append(startTime).append(";");
        sb.append(mPref.getAppId()).append(";");
        sb.append(mPref.getGdid()).append(";");
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     * Joins the arguments with pipes, appends the local time as yyyy-MM-dd HH:mm:ss, and places
     * the result as the value under the key mpskey. For example, arguments 7 and abc give
     * {"mpskey":"7|abc|<datetime>"}. Arguments are copied in without escaping.
     */
    private String getLogContentStr(String... args) {
        if(args.length == 0){
            return "" ;
        }
        
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = tempDate.format(new Date());
        String tag = TAG ;
        
        StringBuilder sbContent = new StringBuilder() ;
        StringBuilder sb = new StringBuilder() ;
        //拼装内容
        for(int i=0; i<args.length; i++){
            sbContent.append(args[i]).append("|") ;
        }
        sbContent.append(datetime) ;
        sb.append("{\"").append(tag).append("\":\"").append(sbContent.toString()).append("\"}") ;
        
        return sb.toString();
    }

    /**
     * Queries the server at most once an hour; because of Math.abs, the hour also counts as passed
     * when the stored time lies in the future. An open value of 0 turns logging off, 1 turns it
     * on, and any other value leaves the flag as it is. The check time is stored only after a
     * parsed response, so a failed check is retried on the next call.
     */
    public void checkLoggable() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    long lastCheckAnchor = mPref.getLong("key.last.check.loggable.time") ;
                    if(Math.abs(System.currentTimeMillis()-lastCheckAnchor)>=3600000){
                        
                        Bundle mBundle = new Bundle();
                        mBundle.putString("gdid", mPref.getGdid());
                        mBundle.putString("ua", mPref.getClient_ua());
                        mBundle.putString("app_id", mPref.getAppId());
                        mBundle.putString("wm", mPref.getWM());
                        mBundle.putString("from", mPref.getFROM());
                        
                        String result = HttpManager.post("https://push-api.example/2/push/log_get",
                                mBundle, mContext);
                        ResponseDataParser.checkResponse(result);
                        LoggablePacket packet = ResponseDataParser.parseLoggablePacket(result);
                        if(packet.getOpen() == 0){
                            mPref.setClientLoggable(false);
                        } else if(1 == packet.getOpen()){
                            mPref.setClientLoggable(true);
                        }
                        
                        //日志开关检查时间戳
                        mPref.putLong("key.last.check.loggable.time", System.currentTimeMillis()) ;
                    }
                    
                } catch (IOException e) {
                    e.printStackTrace();
                    // writeLog only queues another task on the same executor, so calling it from
                    // inside this task does not block.
                    writeIOExLog(e, "http://push-api.example/2/push/log_get") ;
                } catch (PushParseException e) {
                    writeLog(String.valueOf(LOG_TYPE_LOCAL_ERR), PushLogMgr.class.getName(),"checkLoggable",e.toString());
                    e.printStackTrace();
                } catch (PushApiException e) {
                    writeLog(String.valueOf(LOG_TYPE_LOCAL_ERR), PushLogMgr.class.getName(),"checkLoggable",e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Logs type 16 with the stored upload and download traffic counters.
     */
    public void recordNetTrafficInfo(){
        LogUtil.debug("记录网络流量信息") ;
        LogUtil.debug("getNetTrafficUpload ： " + mPref.getNetTrafficUpload()) ;
        LogUtil.debug("getNetTrafficDownload ：" + mPref.getNetTrafficDownload()) ;
        writeLog(
                String.valueOf(LOG_TYPE_NET_TRAFFIC),
                String.valueOf(mPref.getNetTrafficUpload()),
                String.valueOf(mPref.getNetTrafficDownload()));
    }
    
    /**
     * At most every two hours, and only with an SD card present, posts each plain file in the
     * user's log directory, gzip-compressed, and deletes a file only when the server answers
     * success. An exception ends the loop, so the remaining files and the stored time wait for a
     * later run. Files the server did not accept stay on disk even though the time is stored.
     * Because uploads share the executor with writeLog, no entry is written during an upload.
     */
    public void uploadLog() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.debug("上传log到服务器");
                    long lastUploadAnchor = mPref.getLong("key.last.upload.log.time") ;
                    LogUtil.debug("上次log 上传时间：" + lastUploadAnchor);
                    if (Math.abs(System.currentTimeMillis() - lastUploadAnchor) >= 7200000L) {
                        if (SinaPushUtil.isSDCardExist()) {
                            
                            LogUtil.debug("开始上传Log");
                            String logDir = getLogDir();
                            File logDirectory = logDir == null ? null : new File(logDir);
                            //遍历文件夹
                            File[] files = logDirectory == null ? null : logDirectory.listFiles();
                            // With no directory, an empty array makes the loop do nothing, but the
                            // upload time is still stored.
                            if (files == null) {
                                files = new File[0];
                            }
                            for (File file : files) {
                                if (!file.isDirectory()) {
                                    LogUtil.debug("开始上传Log file = " + file.getName());
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("gdid", mPref.getGdid());
                                    mBundle.putString("app_id", mPref.getAppId());
                                    mBundle.putString("file_name", getUploadLogFileName(file.getName()));
                                    byte[] logByte = SinaPushUtil.getGZipFileBytes(file);
                                    // When compression gives null, the request is still sent, just
                                    // without the log_file field.
                                    if (logByte != null) {
                                        mBundle.putByteArray("log_file", logByte);
                                    }
                                    String responseString = HttpManager.postRequest("https://push-api.example/2/push/log_upload",
                                            mBundle, null, CONNECT_TIMEOUT, READ_TIMEOUT, mContext);
                                    ResponseDataParser.checkResponse(responseString);

                                    String result = ResponseDataParser.parseResult(responseString).getResult();

                                    if ("success".equals(result)) {
                                        LogUtil.debug("delete file");
                                        file.delete();
                                    }
                                }
                            }

                            mPref.putLong("key.last.upload.log.time", System.currentTimeMillis());

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    writeIOExLog(e, "http://push-api.example/2/push/log_upload");
                } catch (PushParseException e) {
                    writeLog(String.valueOf(LOG_TYPE_LOCAL_ERR), PushLogMgr.class.getName(), "uploadLog",
                            e.toString());
                    e.printStackTrace();
                } catch (PushApiException e) {
                    writeLog(String.valueOf(LOG_TYPE_LOCAL_ERR), PushLogMgr.class.getName(), "uploadLog",
                            e.toString());
                    e.printStackTrace();
                }
            }
        });
 
    }
    
}
