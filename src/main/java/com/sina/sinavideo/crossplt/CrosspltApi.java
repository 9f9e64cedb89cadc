/*
 * Static helpers that send error reports through CpltUtil. init picks "aphone" or "apad" from a
 * WebView user agent and passes {"plt": value} to CpltUtil.SetupSDK. parseException fills a
 * CrossErrStruct from an exception's top stack frame, and callers then set its code. errBack turns
 * the fields into JSON with the device id from getUid, wraps it under "param" and invokes the
 * "/biplog/err" path. asyncErrBack does the same send on a shared cached thread pool instead of
 * the caller's thread.
 */
package com.sina.sinavideo.crossplt;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import com.sina.crossplt.CpltUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief crossplt接口
 * @details 使用前必须执行init函数进行初始化
 */
 
public class CrosspltApi {


    /**
     * Created once, on first use, by getExecutor.
     */
    private static ExecutorService executor;

    /**
     * @brief crash异常
     */
    public static final int ERR_CODE_CRASH = 0;
    
    /**
     * @brief http失败
     */
    public static final int ERR_CODE_HTTP = 1;
    
    /**
     * @brief 网络超时
     */
    public static final int ERR_CODE_TIMEOUT = 2;
    
    /**
     * @brief 响应时间长
     */
    public static final int ERR_CODE_RESPOND_SLOW = 3;
    
    /**
     * @brief 服务器返回异常
     */
    public static final int ERR_CODE_SERVER_BACK = 4;
    
    /**
     * @brief 数据解析异常
     */
    public static final int ERR_CODE_DATA_PARSE = 5;
    
    /**
     * @brief 上报错误信息的结构体
     */
    public static class CrossErrStruct{

        /**
         * @brief 错误代码
         */
        public String mCode = "";

        /**
         * @brief 发生异常或出错时的http请求执行时长。
         */
        public String mSvrdur = "";
        
        /**
         * @brief http请求链接
         */
        public String mTargetaddr = "";
        
        /**
         * @brief 当前时间戳
         */
        public String mDur = "";
        
        /**
         * @brief 异常代码所在的类
         */
        public String mAddr = "";
        
        /**
         * @brief 异常代码所在的行
         */
        public String mLine = "";
        
        /**
         * @brief 异常信息
         */
        public String mMessage = "";

    }

    
    /**
     * Creates a WebView from the activity, so this must run on the UI thread. A user agent
     * containing both "Mobile" and "Android" gives "aphone"; a tablet agent without "Mobile" gives
     * "apad". A null or empty logTAG falls back to TAG.
     */
    public static void init(@NonNull Activity activity, @Nullable String logTAG) {
        if (logTAG == null || logTAG.isEmpty()) {
            logTAG = TAG;
        }

        String pltParam;
        WebView wv = new WebView(activity);
        wv.layout(0, 0, 0, 0);
        String uaStr = wv.getSettings().getUserAgentString();
        Log.d(logTAG, "UA=" + uaStr);

        if (uaStr.contains("Mobile") && uaStr.contains("Android")) {
            pltParam = "aphone";
        } else {
            pltParam = "apad";
        }
        Log.d(logTAG, "plt=" + pltParam);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("plt", pltParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObj.toString();
        Log.d(TAG, "invoke param:" + param);

        CpltUtil.SetupSDK(activity, param);

    }

    /**
     * Calls CpltUtil with the "/var/get" path and "deviceid" each time a report is built.
     */
    public static String getUid(){
        return CpltUtil.invoke("/var/get", "deviceid");
    }

    /**
     * @brief 调用crossplt给其后台发送错误信息
     * @details 用于向Crossplt后台发送错误信息，用于统计全渠道中错误信息
     * @param struct 要上报的错误信息
     */
    public static void errBack(CrossErrStruct struct){
        // Always sends an empty dur, so the struct's mDur is not forwarded.
        errBack(struct.mSvrdur, struct.mCode, "", struct.mAddr, struct.mTargetaddr, struct.mLine, struct.mMessage);
    }
    
    /**
     * @brief 调用crossplt给其后台发送错误信息
     * @details 用于向Crossplt后台发送错误信息，用于统计全渠道中错误信息.
     */
    public static void errBack(String svrdur, String code, String dur, String addr, String targetaddr, String line, String message){
        // module is fixed to "videoplayer". A null argument leaves its key out, because
        // JSONObject.put removes a mapping when given null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("module", "videoplayer");           // 模块名称，此为视频段。为定值
            jsonObj.put("uid", getUid()); // crossplt接口获取设备ID
            jsonObj.put("svrdur", svrdur);                  // 发送请求到服务器，直到接收服务器函数所执行的时间长。
            jsonObj.put("code", code);                      // 错误代码
            jsonObj.put("dur", dur);                        // 时间戳
            jsonObj.put("addr", addr);                      // 发生异常的类
            jsonObj.put("targetaddr", targetaddr);          // http请求路由
            jsonObj.put("line", line);                      // 异常所在行
            jsonObj.put("message", message);                // 异常信息
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nests the report under "param", so the invoked payload has the form {"param": {...}}.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("param", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "invoke param:" + paramJson.toString());
        CpltUtil.invoke("/biplog/err", paramJson.toString());
    }


    /**
     * Indexed by the ERR_CODE_* constants: ERR_CODE_CRASH (0) maps to "101" and
     * ERR_CODE_DATA_PARSE (5) maps to "106".
     */
    private static final String[] ErrCodeArray = {"101", "102", "103", "104", "105", "106"};
    /**
     * Out-of-range types such as 6 or -1 return "" instead of throwing; getCode(ERR_CODE_HTTP)
     * returns "102".
     */
    public static  String getCode(int type){
        String result = "";
        if(type>=0&&type < ErrCodeArray.length){
            result = ErrCodeArray[type];
        }
        return result;
    }
    
    /**
     * @brief 解析异常函数
     * @param e 异常类
     * @return 解析后的crossplt上传格式
     */
    public static CrossErrStruct parseException(Exception e){
        // toString gives the exception class name, followed by its message when there is one.
        // mAddr and mLine come from the innermost frame, where the exception was thrown.
        CrosspltApi.CrossErrStruct struct = new CrossErrStruct();
        struct.mMessage = e.toString();
        if(e.getStackTrace()[0] != null) {
            struct.mAddr = e.getStackTrace()[0].getClassName();
            struct.mLine = String.valueOf(e.getStackTrace()[0].getLineNumber());
        }
        return  struct;
    }

    /**
     * Returns at once. The struct is read later on a pool thread, so changing it after this call
     * can change what is sent.
     */
    public static void asyncErrBack(CrossErrStruct errStruct){
        getExecutor().execute(new Runner(errStruct));
    }

    private static Object lock = new Object();
    /**
     * Checks again under lock, so concurrent first calls share one pool.
     */
    private static ExecutorService getExecutor(){
        if(executor==null){
            synchronized (lock) {
                if(executor==null){
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return  executor;
    }

    private static final String TAG = CrosspltApi.class.getSimpleName();

    /**
     * Performs the same send as errBack(CrossErrStruct), including the empty dur.
     */
    private static class Runner implements Runnable{
        CrossErrStruct mStruct;
        public Runner(CrossErrStruct struct){
            this.mStruct = struct;
        }

        @Override
        public void run() {
            errBack(mStruct.mSvrdur, mStruct.mCode, "", mStruct.mAddr, mStruct.mTargetaddr, mStruct.mLine, mStruct.mMessage);
        }
    }

}
