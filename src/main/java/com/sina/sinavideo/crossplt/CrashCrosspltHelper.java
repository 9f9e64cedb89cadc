package com.sina.sinavideo.crossplt;

/**
 * @brief crossplt全局捕获异常示例
 * @details crash异常时，给crossplt后台发送数据，上报的code为0。
 *          
 *          在全局的 {@link Thread#setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler) exception handler}
 *          中调用 {@link #exceptionHandle(Exception, String) 异常处理函数}.
 */
public class CrashCrosspltHelper  {
    /**
     * @brief crash异常处理函数，向crossplt发送数据
     * @param e 捕获的异常
     * @param uid 用户唯一标识
     */
    public static void exceptionHandle(Exception e, String uid){//必须传入所有的参数，即使为空字符串也要传入。
        // Reports with code "0" (ERR_CODE_CRASH). uid is not sent; the report takes its id from
        // getUid.
        CrosspltApi.CrossErrStruct struct = CrosspltApi.parseException(e);
        struct.mCode = CrosspltApi.ERR_CODE_CRASH+"";
        CrosspltApi.errBack(struct);
    }
}
