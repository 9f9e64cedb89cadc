/*
 * Builds IHttpRequest objects by wrapping each set of inputs in an anonymous subclass of
 * AbstractHttpRequest, then attaching the callback and, where given, the parser, input stream and
 * name. The shorter obtainRequest overloads forward to the eight-argument one with no stream or
 * name and a priority of 1. Only that overload rewrites the URL: for methods 1 and 3 it folds the
 * parameters into a query string through appendUrl and encode, and passes null parameters on. The
 * file-upload and multipart variants hand their arguments straight to AbstractHttpRequest
 * constructors.
 */
package com.sina.sinavideo.core.v2.http;

import android.text.TextUtils;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;
import com.sina.sinavideo.core.v2.http.interfaces.IRequestCallback;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.interfaces.upload.ProgressListener;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ObtainRequestFactory {

    /**
     * Defaults to no upload stream, no resource name and priority 1.
     */
    public static <T> IHttpRequest<T> obtainRequest(int method, String url,
            List<NameValuePair> params, IEntityParser<T> parser,
            IRequestCallback<T> callback) {
        return obtainRequest(method, url, params, null, null, parser, callback,
                1);
    }

    /**
     * Same as the five-argument form, but the caller chooses the priority handed to
     * AbstractHttpRequest.
     */
    public static <T> IHttpRequest<T> obtainRequest(int method, String url,
            List<NameValuePair> params, IEntityParser<T> parser,
            IRequestCallback<T> callback, int priority) {
        return obtainRequest(method, url, params, null, null, parser, callback,
                priority);
    }

    /**
     * @param method 请求方式
     * @param url 请求的URL地址
     * @param params 参数列表
     * @param inputStream 上传的文件流
     * @param resName 选择的文件的名字
     * @param parser Json解析器
     * @param callback 解析后的回调
     * @return Request 对象
     */
    public static <T> IHttpRequest<T> obtainRequest(int method, String url,
            List<NameValuePair> params, InputStream inputStream,
            String resName, IEntityParser<T> parser,
            IRequestCallback<T> callback) {
        return obtainRequest(method, url, params, inputStream, resName, parser,
                callback, 1);
    }

    /**
     * 请求方式为1或3时，参数拼接到URL上，参数列表被清空
     * 
     * @param method 请求方式
     * @param url 请求的URL地址
     * @param params 参数列表
     * @param inputStream 上传的文件流
     * @param resName 选择的文件的名字
     * @param parser Json解析器
     * @param callback 解析后的回调
     * @param priority 优先级
     * @return Request 对象
     */
    public static <T> IHttpRequest<T> obtainRequest(int method, String url,
            List<NameValuePair> params, InputStream inputStream,
            String resName, IEntityParser<T> parser,
            IRequestCallback<T> callback, int priority) {
        // A null list skips the rewrite, so the URL is used unchanged and null parameters reach
        // the request either way.
        if ((method == 1 || method == 3)
                && params != null) {
            StringBuilder stringBuilder = new StringBuilder(url);
            if (stringBuilder.indexOf("?") > -1) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            appendUrl(stringBuilder, params);
            url = stringBuilder.toString();
            stringBuilder.delete(0, url.length());
            VDLog.d("url", url);
            // This empties the caller's own list, so that list cannot be reused for another
            // request; nulling the local then means the request carries no body parameters.
            params.clear();
            params = null;
        }

        // The empty braces declare an anonymous subclass of AbstractHttpRequest; every factory
        // method builds its request this way.
        IHttpRequest<T> request = new AbstractHttpRequest<T>(method, url,
                params, priority) {
        };
        request.setCallback(callback);
        request.setParser(parser);
        // Stream and name are set only when present, so a null stream or an empty name leaves
        // whatever defaults the request has.
        if (inputStream != null)
            request.setInputStream(inputStream);
        if (!TextUtils.isEmpty(resName))
            request.setName(resName);
        return request;
    }

    /**
     * Writes each pair as encoded key=value and puts "&" between pairs but not after the last, by
     * comparing the running count with the list size; the caller must supply the leading "?" or
     * "&".
     */
    public static void appendUrl(StringBuilder url, List<NameValuePair> params) {
        int i = 0;
        int size = params.size();
        for (NameValuePair nameValuePair : params) {
            String key = encode(nameValuePair.getName());
            String value = encode(nameValuePair.getValue());
            url.append(String.format("%1$s=%2$s", key, value));
            i++;
            if (size > i) {
                url.append("&");
            }
        }
    }

    /**
     * Returns an empty string for null or empty input, so a pair with no value is written as
     * "key="; otherwise URL-encodes as UTF-8, where a space becomes "+" and "&" becomes "%26". The
     * UnsupportedEncodingException branch also yields an empty string.
     */
    public static String encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Supplies the data for a multipart request: getBodyTag gives a tag string and
     * getContentBodyByUrl returns the bytes for a file URL, reporting failure as
     * InternalException; obtianMultiPartRequest passes an implementation through to
     * AbstractHttpRequest.
     */
    public interface ContentBodyListener {

        public String getBodyTag();

        public byte[] getContentBodyByUrl(String fileUrl)
                throws InternalException;
    }

    /**
     * 上传文件对象
     * 
     * @param url 请求的URL地址
     * @param file 上传的文件
     * @param callback 解析后的回调
     */
    public static <T> IHttpRequest<T> obtainRequest(int method, String url,
            File file, IRequestCallback<T> callback,
            ProgressListener upLoadListener) {
        // Unlike the parameter-based overloads, no parser is set here, only the callback.
        IHttpRequest<T> request = new AbstractHttpRequest<T>(method, url, file,
                upLoadListener) {
        };
        request.setCallback(callback);
        return request;
    }

    /**
     * 上传文件对象
     * 
     * @param uri 请求的URL地址
     * @param file 上传的文件
     * @param callback 解析后的回调
     */
    public static <T> IHttpRequest<T> obtainRequest(String uri, File file,
            IRequestCallback<T> callback, ProgressListener upLoadListener) {
        // This overload passes no method to the constructor and sets no parser.
        IHttpRequest<T> request = new AbstractHttpRequest<T>(uri, file,
                upLoadListener) {
        };
        request.setCallback(callback);
        return request;
    }

    /**
     * 上传文件对象
     * 
     * @param uri 请求的URL地址
     * @param file 上传的文件
     * @param callback 解析后的回调
     * @param fileBodyTag 文件key值
     */
    public static <T> IHttpRequest<T> obtainRequest(int method, String uri,
            File file, IRequestCallback<T> callback,
            ProgressListener upLoadListener, String fileBodyTag,
            List<NameValuePair> params, IEntityParser<T> iEntityParser) {
        // Carries the file together with form parameters and the tag, and is the only file
        // overload that also sets a parser.
        IHttpRequest<T> request = new AbstractHttpRequest<T>(method, uri, file,
                params, upLoadListener, fileBodyTag) {
        };
        request.setParser(iEntityParser);
        request.setCallback(callback);
        return request;
    }

    public static <T> IHttpRequest<T> obtianMultiPartRequest(String url,
            String fileBodyTag, String uri, ContentBodyListener body,
            List<NameValuePair> params, IEntityParser<T> iEntityParser,
            IRequestCallback<T> callback) {
        // The parser goes into the constructor here rather than through setParser; only the
        // callback is set afterwards.
        IHttpRequest<T> request = new AbstractHttpRequest<T>(url, fileBodyTag,
                uri, body, params, iEntityParser) {
        };
        request.setCallback(callback);
        return request;
    }

}
