package com.sina.sinavideo.crossplt;

/**
 * @brief crossplt异常捕获示例
 * @details 本帮助类主要应用于http、handler异常捕获.
 */
public class InternalCrosspltHelper {

    /**
     * @brief 异常处理。见机使用
     * @param e 异常
     * @param uid 用户唯一标识
     * @param url http数据请求路由
     * @param httpCode http请求状态码
     * @param backCode 返回数据状态码
     * @param time http请求开始到返回数据的响应时间
     * @param type 错误类型
     */
    public static void exceptionHandle(Exception e, String uid,  String url, int httpCode, String backCode, long time, int type){//必须传入所有的参数，即使为空字符串也要传入。
        // The code is getCode(type), plus "-" and httpCode for ERR_CODE_HTTP, or "-" and backCode
        // for ERR_CODE_SERVER_BACK. For example, type 1 with httpCode 404 gives "102-404". uid is
        // not sent.
        CrosspltApi.CrossErrStruct struct = CrosspltApi.parseException(e);
        String sonCode = "";
        switch (type){
            case CrosspltApi.ERR_CODE_HTTP:
                sonCode = "-" + httpCode;
                break;
            case CrosspltApi.ERR_CODE_SERVER_BACK:
                sonCode = "-" + backCode;
                break;
        }
        struct.mCode = CrosspltApi.getCode(type) + sonCode;
        struct.mTargetaddr = url;
        struct.mSvrdur = time + "";
        CrosspltApi.errBack(struct);
    }

    /**
     * @brief 异常处理。根据http状态码和响应时间确定错误类型
     * @param e 异常
     * @param uid 用户唯一标识
     * @param url http数据请求路由
     * @param httpCode http请求状态码
     * @param backCode 返回数据状态码
     * @param time http请求开始到返回数据的响应时间
     */
    public static void exceptionHandle(Exception e, String uid,  String url, int httpCode, String backCode, long time){//必须传入所有的参数，即使为空字符串也要传入。
        int type = getHttpFailedType(httpCode, time);
        exceptionHandle(e, uid, url, httpCode, backCode, time, type);
    }


    /**
     * A time of 0 or less counts as a timeout. A positive time with status 0 or 200 counts as a
     * data parse error; any other status counts as an http error. This never yields
     * ERR_CODE_RESPOND_SLOW or ERR_CODE_SERVER_BACK.
     */
    private static int getHttpFailedType(int httpStatus, long targetTime) {
        int result;
        if(targetTime>0) {
            if (httpStatus != 200) {
                if(httpStatus==0) {
                    result = CrosspltApi.ERR_CODE_DATA_PARSE;
                }else {
                    result = CrosspltApi.ERR_CODE_HTTP;
                }
            } else {
                result = CrosspltApi.ERR_CODE_DATA_PARSE;
            }
        }else {
            result = CrosspltApi.ERR_CODE_TIMEOUT;
        }
        return result;
    }


}
