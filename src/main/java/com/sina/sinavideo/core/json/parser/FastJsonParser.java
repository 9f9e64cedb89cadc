/*
 * Turns an HTTP response entity into a value of type T. The body is read as text in the charset
 * named by the Content-Type header, either directly or through a GZIP stream, and that text is
 * handed to the subclass's jsonParse. Both entry points append the raw text to the caller's
 * StringBuilder and release the entity in a finally block. A fastjson JSONException or an
 * IllegalStateException from parsing is logged with the text and rethrown as ParseException. The
 * static helpers can be used without an instance.
 */
package com.sina.sinavideo.core.json.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.ParseException;
import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * FastJson方式解析internet请求返回数据的抽象封装
 * 
 * 
 */
public abstract class FastJsonParser<T> implements IEntityParser<T> {
    private final static String TAG = "FastJsonParser";

    private static final String CHARSET = "charset=";
    protected final static String RESULT = "result";
    protected final static String DATA = "data";
    protected static final String CONTENT_TYPE_JSON = "application/json";
    protected static final String CONTENT_TYPE = "Content-Type";
    protected static final String ARRAY_END = "]";
    protected static final String ARRAY_PRE = "\"data\":[";
    protected static final String OBJECT_PRE = "{";

    /**
     * 解析http entity对象为指定的类型
     * 
     * @param entity
     * @return
     * @throws Exception
     */
    @Override
    public final T parse(HttpEntity entity, StringBuilder builder) throws IOException, ParseException,
            InternalException, JSONException {
        T t = null;

        String content = null;
        try {
            content = getResponseContent(entity);
            // The raw text is appended before parsing, so the caller still holds the body if
            // jsonParse throws.
            builder.append(content);
            t = jsonParse(content);
        } catch (IllegalStateException e) {
            VDLog.e(TAG, "IllegalStateException content [" + content + "]");
            throw new ParseException(e);
        } catch (JSONException e) {
            VDLog.e(TAG, "JSONException content [" + content + "]");
            throw new ParseException(e, content);
        } finally {
            // Runs on success and on failure alike, so the entity's stream is released; an
            // IOException from reading is not caught and propagates after this.
            entity.consumeContent();
        }

        return t;

    }

    /**
     * 解析http entity对象为指定的类型
     * 
     * @param entity
     * @param builder
     * @return
     * @throws Exception
     */
    @Override
    public T parseGzip(HttpEntity entity, StringBuilder builder) throws IOException, ParseException,
            InternalException, JSONException {
        T t = null;

        String charset = getCharset(entity.getContentType() == null ? null : entity.getContentType().toString());
        VDLog.d(TAG, "parseGzip --- charset = " + charset);
        // The GZIP stream is decoded with the charset from the header, falling back to UTF-8 as
        // getCharset decides.
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(entity.getContent()),
                charset));
        String line;
        // readLine drops line terminators, so a multi-line body reaches jsonParse joined with no
        // separators.
        while ((line = buffReader.readLine()) != null) {
            builder.append(line);
        }

        String content = null;
        try {
            // The whole builder is parsed, including anything it held before this call, so callers
            // are expected to pass it empty.
            content = builder.toString();
            t = jsonParse(content);
        } catch (IllegalStateException e) {
            VDLog.e(TAG, "IllegalStateException content [" + builder.toString() + "]");
            throw new ParseException(e);
        } catch (JSONException e) {
            VDLog.e(TAG, "JSONException content [" + builder.toString() + "]");
            throw new ParseException(e, builder.toString());
        } finally {
            entity.consumeContent();
        }

        return t;
    }

    /**
     * 获得charset类型
     * 
     * @param contenttype
     * @return 默认反馈UTF-8
     */
    public static String getCharset(String contenttype) {
        // Takes everything after charset=, trimmed; "Content-Type: text/html; charset=GBK" yields
        // "GBK", while a null or empty string, a missing marker or nothing after the marker all
        // give UTF-8.
        String charset = "UTF-8";
        if (TextUtils.isEmpty(contenttype)) {
            return charset;
        } else {
            int i = contenttype.indexOf(CHARSET);
            if (i >= 0) {
                charset = contenttype.substring(i + CHARSET.length()).trim();
                if (charset.length() > 0) {
                    return charset;
                }
            }
            return "UTF-8";
        }
    }

    /**
     * 判断content type是否为JSON类型
     * 
     * @param contenttype
     * @return
     */
    public static boolean isJson(String contenttype) {
        if (TextUtils.isEmpty(contenttype)) {
            return false;
        } else {
            // A plain substring test, so "application/json; charset=UTF-8" also counts as JSON.
            int i = contenttype.indexOf(CONTENT_TYPE_JSON);
            if (i >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获得返回值的内容
     * 
     * @param entity
     * @return
     * @throws JSONException
     * @throws IOException
     */
    public static String getResponseContent(HttpEntity entity) throws JSONException, IOException {
        String charset = getCharset(entity.getContentType() == null ? null : entity.getContentType().toString());
        VDLog.d(TAG, "getResponseContent --- charset = " + charset);
        // EntityUtils decodes the whole body with the chosen charset in one call.
        return EntityUtils.toString(entity, charset);
    }

    /**
     * 获得GZIP压缩的服务器返回值的内容
     * 
     * @param entity
     * @return
     * @throws UnsupportedEncodingException
     * @throws IOException
     * @throws IllegalStateException
     */
    public static String getResponseContentGZip(HttpEntity entity) throws UnsupportedEncodingException,
            IllegalStateException, IOException {
        StringBuilder builder = new StringBuilder();
        String charset = getCharset(entity.getContentType().toString());
        VDLog.d(TAG, "getResponseContentGZip --- charset = " + charset);
        // Same line-joining read as parseGzip, but into a new builder whose text is returned; the
        // entity is left for the caller to release.
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(entity.getContent()),
                charset));
        String line;
        while ((line = buffReader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * 解析数据
     * 
     * @throws JSONException
     */
    public abstract T jsonParse(String jsonString) throws JSONException, IOException, ParseException,
            InternalException;

}
