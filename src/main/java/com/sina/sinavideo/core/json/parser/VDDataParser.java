/*
 * Reads an HTTP response body as text in the Content-Type charset and hands it to the subclass's
 * parse(String), with org.json's JSONException as the parse failure type. The plain-entity path
 * wraps a top-level JSON array as {"data":[...]} so the subclass receives an object, and turns any
 * failure into a null result. The GZIP path skips that wrapping and rethrows parse failures as
 * ParseException after releasing the entity. Both paths append the raw, unwrapped text to the
 * caller's StringBuilder.
 */
package com.sina.sinavideo.core.json.parser;

import android.text.TextUtils;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.ParseException;
import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * JSON格式方式解析internet请求返回数据的抽象封装
 * 
 * 
 */
public abstract class VDDataParser<T> implements IEntityParser<T> {
    private final static String TAG = "JsonParser";

    private static final String CHARSET = "charset=";

    /**
     * 获得charset类型
     * 
     * @param contenttype
     * @return 默认反馈UTF-8
     */
    public static String getCharset(String contenttype) {
        // Same rule as FastJsonParser.getCharset: the trimmed text after charset=, otherwise
        // UTF-8.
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
        return EntityUtils.toString(entity, charset);
    }

    /**
     * 解析http entity对象为指定的类型
     * 
     * @param entity
     * @return
     * @throws Exception
     */
    @Override
    public T parse(HttpEntity entity, StringBuilder builder) throws Exception {
        T t = null;

        String content = null;
        try {
            content = getResponseContent(entity);
            // The builder gets the text before wrapping, so it holds the body exactly as received.
            builder.append(content);
            // 顶层为数组时包装成 {"data":[...]} 对象
            if (!TextUtils.isEmpty(content) && content.startsWith("[") && content.endsWith("]")) {
                // For example "[1,2]" becomes {"data":[1,2]}; a body with leading whitespace such
                // as " [1]" does not start with "[" and is passed on unwrapped.
                StringBuilder sb = new StringBuilder();
                sb.append("{\"data\":");
                sb.append(content);
                sb.append("}");
                content = sb.toString();
            }

            // Calls the abstract String overload, not this method.
            t = parse(content);
        } catch (Exception e) {
            // 解析失败时返回null
        }

        // Every exception from reading, wrapping or parsing is caught, so a null here means either
        // a failed parse or a subclass that returned null.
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
    public T parseGzip(HttpEntity entity, StringBuilder builder) throws Exception {
        String charset = getCharset(entity.getContentType() == null ? null : entity.getContentType().toString());
        VDLog.d(TAG, "parseGzip --- charset = " + charset);
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(entity.getContent()),
                charset));
        String line;
        // readLine strips line terminators, so lines are joined with no separators.
        while ((line = buffReader.readLine()) != null) {
            builder.append(line);
        }

        try {
            // No array wrapping on this path: a top-level array reaches parse(String) as is, and
            // anything the builder held before this call is parsed too.
            return parse(builder.toString());
        } catch (IllegalStateException e) {
            VDLog.e(TAG, "IllegalStateException content [" + builder.toString() + "]");
            throw new ParseException(e);
        } catch (JSONException e) {
            VDLog.e(TAG, "JSONException content [" + builder.toString() + "]");
            throw new ParseException(e, builder.toString());
        } finally {
            // Releases the entity whether parsing succeeds or throws.
            entity.consumeContent();
        }
    }

    /**
     * @param content
     *            待解析的json串
     * @return
     * @throws JSONException
     *             json解析抛出异常,即抛出到上一层
     * @throws IOException
     *             网络出现异常
     * @throws ParseException
     * @throws InternalException
     */
    public abstract T parse(String content) throws JSONException, IOException, ParseException, InternalException;

}
