package com.sina.sinavideo.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 发表评论时把微博 access_token 编码后放进地址
 */
public class SinaWeiboEncodeToken {

    /**
     * 把 token 编码成可以直接放进 URL 的 Base64 串(URL_SAFE, 无换行无填充)
     */
    public static String getEncodeToken(String token) {
        if (token == null) {
            return "";
        }
        try {
            return Base64.encodeToString(token.getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
