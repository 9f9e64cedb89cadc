/*
 * Runs one resumable HTTP download on its own background thread, writing bytes into a local file
 * from the offset already stored in a DownloadInfo record. The constructor loads any saved record
 * and marks the task finished when nothing is left to fetch. start() spawns a worker only in the
 * START state and otherwise reports at once. run() asks for a byte range, copies the response into
 * the file while throttling progress reports, saves and space checks, and turns the outcome or any
 * exception into one state code. state_download is shared with the control methods: the copy loop
 * re-reads it on each chunk, so changing it stops the transfer, and finishDownload then persists
 * the record and notifies the listener and callback.
 */
package com.sina.sinavideo.core.simpledownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONException;
import com.sina.sinavideo.core.exception.DownloadException;
import com.sina.sinavideo.core.v2.http.HttpHandlerImpl;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载任务
 * 
 */
public final class Downloader implements IDownloadTask {
    /**
     * Used both as the log tag and as the wake lock tag.
     */
    private static final String TAG = Downloader.class.getSimpleName();

    // 检测存储空间是否足够，担心每次校验读写比较频繁，需要间隔校验，单位毫秒
    private static final long DEFAULT_CHECK_SPACE_ENOUGH_TIME = 60000;

    // 写文件到本地时，回调进度变化的间隔，单位毫秒
    private static final long DEFAULT_SLEEP_TIME = 1200;
    /**
     * Looked for inside a FileNotFoundException message to tell a read-only file system apart from
     * other file errors.
     */
    private static final String FILE_SYSTEM_READ_ONLY = "Read-only";
    /**
     * Current task state, one of the IDownloadTask STATE_* codes; the worker thread writes it in
     * run(), the control methods write it from outside, and the copy loop checks it before every
     * read.
     */
    private int state_download;
    /**
     * Receives connect, start, progress and finish events; it may be null, and every call site
     * checks for that.
     */
    private IDownloadListener mListener;

    private Context mContext;
    private ConnectivityManager mConnectivityManager;

    /**
     * Notified from finishDownload only for the states its switch accepts; the destory methods set
     * it to null.
     */
    private IDownLoadCallback mCallback;
    /**
     * The URL given to the constructor, returned by getDownUrl and passed to the finish callback;
     * the request itself uses downloadInfo.downloadUrl.
     */
    private String fileUrl;
    /**
     * Persisted record holding downloadSize, fileSize, block, saveFile and downloadUrl; run()
     * reads and updates it throughout.
     */
    private DownloadInfo downloadInfo;
    
    /**
     * Only handed to downloadInfo.initDownload when the download is prepared.
     */
    private HttpStack mHttpStack;

    /**
     * Starts in START; if info.checkDownloadInfo() returns a stored record, that record replaces
     * info, and when it needs no more download the task starts in FINISH, so start() goes straight
     * to finishDownload without a thread.
     */
    public Downloader(Context context, String url, int psdCost,DownloadInfo info,HttpStack http,boolean flag) {
        mContext = context;
        mHttpStack = http;
        fileUrl = url;

        state_download = IDownloadTask.STATE_DOWNLOAD_START;
        
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        DownloadInfo tInfo = info.checkDownloadInfo();
        if(tInfo != null){
            downloadInfo = tInfo;
            
            // 已完成状态
            if(!downloadInfo.needDownload()){
                state_download = IDownloadTask.STATE_DOWNLOAD_FINISH;
            }
        } else {
            downloadInfo = info;
        }
    }
    
    /**
     * Walks header fields by index until getHeaderField returns null; for HttpURLConnection the
     * entry at index 0 may be the status line, whose key is null. A LinkedHashMap keeps server
     * order, and a repeated key keeps its first position but holds the last value.
     */
    public static Map<String,String> getHttpResponseHeader(HttpURLConnection http){
        Map<String,String> header = new LinkedHashMap<String,String>();
        for(int i=0;;i++){
            String mine = http.getHeaderField(i);
            if (mine == null){
                break;
            }
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    //打印所有的 响应头域
    public static void printResponseHeader(HttpURLConnection http){
        Map<String,String> header = getHttpResponseHeader(http);
        for(Map.Entry<String,String> entry : header.entrySet()){
            // A null key, such as the status line's, is printed without a "key:" prefix.
            String key = entry.getKey()!=null ? entry.getKey()+ ":" : "";
            VDLog.d(TAG,key+ entry.getValue());
        }
    }
    
    @Override
    public boolean isRunning() {
        return false;
    }
    
    /**
     * get the download task state
     * @see IDownloadTask#getDownloadTaskState()
     * @return state
     */
    @Override
    public int getDownloadTaskState() {
        return state_download;
    }
    
    /**
     * set the download task state
     * @param state
     * @see IDownloadTask#setDownloadTaskState(int)
     */
    @Override
    public void setDownloadTaskState(int state) {
        state_download = state;
    }
    
    @Override
    public void startDownload() {
        start();
    }
    
    @Override
    public void cancleDownload() {
        // Only changes the state; a running copy loop sees it before its next read and exits, and
        // run() then reports PAUSE through finishDownload.
        state_download = IDownloadTask.STATE_DOWNLOAD_PAUSE;
    }
    
    @Override
    public void cancleDownload(boolean flag) {
        // When flag is false, the PAUSE state is also copied into downloadInfo and
        // onDownloadFinish fires right away on the caller's thread; when it is true, only the
        // state changes.
        cancleDownload();
        if(!flag){
            if(downloadInfo != null){
                downloadInfo.state = state_download;
                if(null != mListener){
                    mListener.onDownloadFinish(state_download, downloadInfo.downloadSize);
                }
            }
        }
    }

    /**
     * 开始下载流程
     */
    public void start() {
        // 下载状态检测，不可以下载时，直接结束
        if(state_download == IDownloadTask.STATE_DOWNLOAD_START){
            // The new thread runs run() on this same object; any state other than START, including
            // the FINISH set by the constructor, is reported on the caller's thread instead.
            new Thread(this).start();
        }else{
            finishDownload();
        }
    }

    @Override
    public String getDownUrl() {
        return fileUrl;
    }

    @Override
    public void run() {
        // 设置系统线程的优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Checked again because the state can change between start() and the thread actually
        // running; in that case this thread returns without calling finishDownload.
        if(state_download != IDownloadTask.STATE_DOWNLOAD_START){
            return;
        }

        // 检测参数类的有效性
        downloadInfo.checkFileExists();
        // When downloadInfo refuses to download, the task becomes WAITTING and is reported at
        // once, with no network access.
        if(!downloadInfo.canDownload()){
            state_download = IDownloadTask.STATE_DOWNLOAD_WAITTING;
            finishDownload();
        }else{
            HttpURLConnection connection = null;
            InputStream inStream = null;
            RandomAccessFile threadfile = null;
            PowerManager.WakeLock wl = null;
            byte buffer[] = null;
            
    		// 是否重新创建
            boolean recreated = true;
            File saveFile = null;
            
            // 获取网络状态类型(WAP or NET)
            try {
                // getActiveNetworkInfo returns null when there is no active network, and that null
                // is passed on as is.
                downloadInfo.initDownload(mHttpStack,mConnectivityManager.getActiveNetworkInfo());
                //这是下载保存文件在SD卡中位置
                saveFile = downloadInfo.saveFile;
                
                boolean flag = saveFile != null && saveFile.exists();
                // 系统空间容量检测
                if (flag) {
                    // The free-space check runs only for an existing file; when space is short it
                    // throws a DownloadException of type 3, which the catch turns into
                    // STATE_SYSTEM_SPACE_NOT_ENOUGH.
                    isSystemSpaceEnough();
                }
                
                // A download resumes only when the saved file exists and is not empty; a missing
                // or empty file restarts from zero, which also resets downloadSize below.
                if (flag && saveFile.length() > 0) {
    				recreated = false;
    			} else {
    				recreated = true;
    			}
                if(recreated){
                    downloadInfo.downloadSize = 0;
                }
                VDLog.d(TAG, "check downloadInfo.downloadSize === "
                        + downloadInfo.downloadSize
                        + " -- " + "downloadInfo.block = "
                        + downloadInfo.block);
                
                // 检测是否需要继续下载
                boolean needFlag = checkNeedDownload(); 
                
                // When no fetch is needed, the else branch only aligns downloadSize with block
                // before the completion test.
                if(downloadInfo.canDownload() && needFlag){
                    // The request goes to downloadInfo.downloadUrl, not to fileUrl.
                    URL url = createUrl(downloadInfo.downloadUrl);
                    
                    // 保持CPU唤醒
                    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                    // A partial wake lock keeps the CPU running for the whole transfer; the
                    // finally block releases it on every path.
                    wl.acquire();
                    
                    // 获取HttpURLConnection
                    connection = (HttpURLConnection) HttpHandlerImpl.getHttpURLConnection(url,true);
                    long startPos = downloadInfo.downloadSize;

                    VDLog.d(TAG, "startPos === " + startPos);
                    // Asks for everything from the saved offset onward; for example a downloadSize
                    // of 5000 sends "bytes=5000-", and 0 asks for the whole file.
                    connection.setRequestProperty("Range", "bytes=" + startPos + "-");
                    
                    int code = connection.getResponseCode();

                    VDLog.d(TAG, "DownloadThread connection.getResponseCode() == " + code);
                    if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                        // 服务器未支持断点续传，从头写入
                        if (code == HttpURLConnection.HTTP_OK && startPos > 0) {
                            // A 200 reply to a ranged request carries the whole body, so writing
                            // restarts at byte 0; for example a saved 5000 becomes 0 and the file
                            // is overwritten from the start.
                            startPos = 0;
                            downloadInfo.downloadSize = 0;
                        }
                        // 获取响应头部分的文件类型
                        String type = connection.getContentType();
                        downloadInfo.checkContentType(type);

                        // On a fresh download startPos is 0, so the content length is the size of
                        // the whole file.
                        if(recreated){
                            // 设置文件大小
                            int fileSize = connection.getContentLength();
                            if(fileSize > 0){
                                downloadInfo.fileSize = fileSize;

                                downloadInfo.setFileName(type);
                                saveFile = downloadInfo.saveFile;

                                // block takes the full size; checkNeedDownload later compares
                                // downloadSize against it.
                                downloadInfo.block = fileSize;
                                downloadInfo.saveCurrentState();

                                if (null != mListener) {
                                    mListener.onDownloadConnect(fileSize, saveFile.getAbsolutePath());
                                }
                                
                                // The file is created or cut down to one byte before writing; on a
                                // later run that single byte is enough for the non-empty check, so
                                // the download resumes instead of starting again.
                                RandomAccessFile outStream = new RandomAccessFile(saveFile, "rw");
                                VDLog.d(TAG, "saveFile.getName() == " + saveFile.getName());
                                outStream.setLength(1);
                                outStream.close();
                            }else{
                                // getContentLength gives -1 when the length is unknown; type 2
                                // reaches the default branch of the DownloadException switch and
                                // becomes WAITTING.
                                throw new DownloadException(2
                                        , "未知的文件大小 fileSize = " + fileSize);
                            }
                        }
                        
                        
                        inStream = connection.getInputStream();

                        // 初始化临时缓存空间
                        int CAPACITY = DEFAULT_BUFFER_STREAM_SIZE;
                        // The buffer is DEFAULT_BUFFER_STREAM_SIZE, 8192 bytes, so each read
                        // fetches at most 8 KB.
                        buffer = new byte[CAPACITY];
                        long startTime = SystemClock.elapsedRealtime();
                        // 开始获取下载内容为流，然后写文件
                        threadfile = new RandomAccessFile(saveFile, "rwd");
                        threadfile.seek(startPos);
                        
                        if(null != mListener){
                            mListener.onDownloadStart(downloadInfo.downloadSize, downloadInfo.fileSize);
                        }

                        int offset = 0;
                        long temTime = startTime;
                        long checkSpaceTime = startTime;
                        // 这里就是读写流动的过程，连接上下载流，然后将下载的流写入文件
                        while (downloadInfo.canDownload() && saveFile.exists() 
                                && getDownloadTaskState() == IDownloadTask.STATE_DOWNLOAD_START
                                && ((offset = inStream.read(buffer, 0, CAPACITY)) != -1)) {
                            // The loop ends when canDownload turns false, the file disappears, the
                            // state leaves START, or the stream ends; the read is the last test,
                            // so once any other test fails no more bytes are read.
                            threadfile.write(buffer, 0, offset);
                            downloadInfo.downloadSize += offset;
                            
                            temTime = SystemClock.elapsedRealtime();
                            // Progress is reported and saved at most about once every 1200 ms; for
                            // example chunks arriving at 500, 1000 and 1300 ms after the last
                            // report produce a single report at 1300, and the timer restarts
                            // there.
                            if(temTime - startTime > DEFAULT_SLEEP_TIME){
                                startTime = temTime;
                                if (null != mListener) {
                                    mListener.onDownloadProgressChanged(downloadInfo.downloadSize, downloadInfo.fileSize);
                                }
                                downloadInfo.saveCurrentProgress(state_download);
                            }
                            
                            // Free space is checked about once a minute during the copy, using the
                            // bytes still missing.
                            if(temTime - checkSpaceTime > DEFAULT_CHECK_SPACE_ENOUGH_TIME){
                                isSystemSpaceEnough();
                                checkSpaceTime = temTime;
                            }
                        }
                        threadfile.close();
                        inStream.close();
                        
                        // 再次检测文件
                        if (!saveFile.exists()) {
                            // The loop also stops when the file is removed; type 4 becomes
                            // STATE_DOWNLOAD_ING_FILE_DELETEED.
                            throw new DownloadException(4
                                    , "下载过程，文件被移除");
                        }
                    }else{
                        // Any reply other than 200 or 206 ends as STATE_DOWNLOAD_ERROR.
                        downloadError(code);
                    }
                } else {
                    // Nothing was fetched, so downloadSize takes block's value and the completion
                    // test below compares block against fileSize.
                    downloadInfo.downloadSize = downloadInfo.block;
                }
                
                // A stream that ended while still in START becomes WAITTING unless the size test
                // below marks it finished; a PAUSE set by cancleDownload is left as it is.
                if(state_download == IDownloadTask.STATE_DOWNLOAD_START){
                    state_download = IDownloadTask.STATE_DOWNLOAD_WAITTING;
                }
                
                VDLog.d(TAG, "out notFinish =@@@= "
                        + downloadInfo.downloadSize + " , "
                        + downloadInfo.fileSize);
                // Completion is judged by byte count alone and overrides any earlier state; for
                // example 1,000,000 of 1,000,000 bytes becomes FINISH, while a pause at 400,000
                // stays PAUSE.
                if (downloadInfo.downloadSize >= downloadInfo.fileSize) {
                    state_download = IDownloadTask.STATE_DOWNLOAD_FINISH;
                    downloadInfo.downloadFinish();
                }
                
            } catch (FileNotFoundException e){
                e.printStackTrace();
                String msg = e.getMessage();
                VDLog.d(TAG, "FileNotFoundException  -- msg = " + msg);
                // The message text decides the state: one containing "Read-only" gives
                // STATE_FILE_SYSTEM_READ_ONLY, any other gives ERROR.
                if (msg != null && msg.indexOf(FILE_SYSTEM_READ_ONLY) > -1) {
                    state_download = IDownloadTask.STATE_FILE_SYSTEM_READ_ONLY;
                } else {
                    state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
                }
            } 
            catch (JSONException e) {
                e.printStackTrace();
                state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
            } catch(SocketException e){
                e.printStackTrace();
                // SocketException and UnknownHostException are subclasses of IOException and are
                // caught before it, so a dropped socket becomes WAITTING while an unknown host and
                // other I/O failures become ERROR.
                state_download = IDownloadTask.STATE_DOWNLOAD_WAITTING;
            } catch(UnknownHostException e){
                e.printStackTrace();
                state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
            } catch (InterruptedException e) {
                e.printStackTrace();
                state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
            } catch (DownloadException e){
                e.printStackTrace();
                // Exception types map to states: 3 is short space, 4 is a deleted file, 5 is a
                // case failure, 6 and 7 are errors, and any other type, such as 2 for an unknown
                // size, becomes WAITTING.
                switch(e.getExceptionType()){
                case 3:
                    state_download = IDownloadTask.STATE_SYSTEM_SPACE_NOT_ENOUGH;
                    break;
                case 4:
                    state_download = IDownloadTask.STATE_DOWNLOAD_ING_FILE_DELETEED;
                    break;
                case 5:
                    state_download = IDownloadTask.STATE_VIDEO_CASE_FAIL;
                    break;
                case 6:
                case 7:
                    state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
                    break;
                default:
                    state_download = IDownloadTask.STATE_DOWNLOAD_WAITTING;
                    break;
                }
                
            } catch(Exception e){
                e.printStackTrace();
                state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
            } finally {
                // Runs on success and on every caught exception, so the wake lock and connection
                // are released before the state is reported.
                if(wl != null){
                    wl.release();
                }
                buffer = null;
                // 下载释放，网络连接释放
                urlDisconnect(connection);
            }
            // Reached after every outcome of the try, so each worker run that gets past the first
            // state check reports exactly once.
            finishDownload();
        }
    }
    
    @Override
    public void saveCurrentState(){
        VDLog.d(TAG, "saveCurrentState ---  downloadInfo.downloadSize = "
                + downloadInfo.downloadSize + " -- " + "state_download = "
                + state_download);
        downloadInfo.saveCurrentState();
    }

    @Override
    public void finishDownload(){
        VDLog.d(TAG, "finishDownload --- " + " state_download = "
                + state_download + " -- " + "fileName = "
                + downloadInfo.fileName);
        boolean ifCallback = true;
        // PAUSE, FINISH, ERROR and WAITTING save the record first; the five special failure states
        // skip the save but still reach the callback; any other state, such as START, skips both
        // the save and the callback, although the listener is still told.
        switch (state_download) {
        case STATE_DOWNLOAD_PAUSE:
        case STATE_DOWNLOAD_FINISH:
        case STATE_DOWNLOAD_ERROR:
        case STATE_DOWNLOAD_WAITTING:
            saveCurrentState();
            break;
        case STATE_SYSTEM_SPACE_NOT_ENOUGH:
        case STATE_DOWNLOAD_ING_FILE_DELETEED:
        case STATE_DOWNLOAD_NETWORK_EXCEPTION:
        case STATE_VIDEO_CASE_FAIL:
        case STATE_FILE_SYSTEM_READ_ONLY:
            break;
        default:
            ifCallback = false;
        }
        // 只更新下载状态，不改变文件名称
        downloadInfo.state = state_download;
        
        if (null != mListener) {
            mListener.onDownloadFinish(state_download, downloadInfo.downloadSize);
        }

        // updateState is an empty hook in this class.
        updateState();
        if (ifCallback && null != mCallback) {
            // The third argument is downloadInfo.canDownload(), evaluated after the state was
            // stored.
            mCallback.finishCallback(state_download, fileUrl, downloadInfo.canDownload());
        }
    }
    
    protected void downloadError(int responseCode) {
        // Every unexpected response code is treated the same way, whatever its value.
        state_download = IDownloadTask.STATE_DOWNLOAD_ERROR;
    }

    protected void downloadError(Exception e) {
        state_download = IDownloadTask.STATE_DOWNLOAD_NETWORK_EXCEPTION;
    }
    
    @Override
    public void updateState(){}

    @Override
    public void delTask(boolean delDb, boolean delFile){
        // The two flags act independently: the stored record and the saved file can each be
        // removed without the other.
        if(delDb){
            downloadInfo.deleteInfoByTag();
        }
        
        if(delFile){
            File deleteFile = downloadInfo.saveFile;
            if(deleteFile != null && deleteFile.exists()){
                deleteFile.delete();
            }
        }
    }

    @Override
    public void destory2SaveCurrentState() {
        // Setting WAITTING also stops a running copy loop at its next check, and clearing
        // mCallback means the finish report from that loop reaches only the listener.
        updateState();
        setDownloadTaskState(IDownloadTask.STATE_DOWNLOAD_WAITTING);
        mCallback = null;
    }

    @Override
    public void destory() {
        // After this, the null checks in finishDownload and cancleDownload skip the listener and
        // callback.
        mContext = null;
        mListener = null;
        mCallback = null;
        mConnectivityManager = null;
    }

    /**
     * 系统空间容量验证
     *
     * @throws DownloadException 空间不足时抛出
     */
    private void isSystemSpaceEnough() throws DownloadException {
        // Asks for the bytes still missing; for example a 10 MB file with 4 MB saved requires 6 MB
        // free.
        boolean spaceNotEnough = !VDFileUtil.isSdcardAvailable(downloadInfo.fileSize
                - downloadInfo.downloadSize);
        VDLog.d(TAG, "isSystemSpaceEnough === spaceNotEnough = " + spaceNotEnough);
        if(spaceNotEnough){
            throw new DownloadException(3
                    , "系统空间容量不足! " + downloadInfo.downloadUrl);
        }
    }

    /**
     * 释放连接
     *
     * @param connection
     */
    private void urlDisconnect(HttpURLConnection connection) {
        if (connection != null) {
            try {
                // Closes the response stream, printing any IOException, then disconnects whatever
                // happened.
                InputStream inputStream = connection.getInputStream();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            connection.disconnect();
        }
    }

    /**
     * 将url地址转为URL
     *
     * @param urlString
     * @return
     * @throws MalformedURLException
     */
    private URL createUrl(String urlString) throws MalformedURLException {
        return new URL(urlString);
    }

    /**
     * 是否需要下载
     * @return
     */
    private boolean checkNeedDownload() {
        // 本地文件不存在(下载失败)
        if (downloadInfo.block == 0 || downloadInfo.downloadSize == 0) {
            return true;
        }

        // For example block 5000 with 3000 saved returns true; with 5000 saved it returns false,
        // and run() skips the network.
        if (downloadInfo.getDownloadSize() < downloadInfo.block) {
            return true;
        }
        return false;
    }

    @Override
    public void setListener(IDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public IDownloadListener getListener() {
        return mListener;
    }
    
    @Override
    public void setDownLoadCallback(IDownLoadCallback listener) {
        mCallback = listener;
    }
    
    public int getThreadSize(){
        // One worker thread per task, matching the single thread started in start().
        return 1;
    }
}
