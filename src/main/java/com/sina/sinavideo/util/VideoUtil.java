/*
 * Starts playback screens and prepares video-related data for the video app. The playVideo
 * overloads pick one of three player intents from their arguments and start it, and the shorter
 * ones fill the missing origin tags with null. getVideoIdFromHtmlUrl pulls a numeric id out of a
 * page URL. getImageContentBody turns a remote or local image into JPEG bytes, reading remote
 * images from the image cache or over the network.
 */
package com.sina.sinavideo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpHandler;
import com.sina.sinavideo.core.v2.util.VDGlobal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class VideoUtil {
    /**
     * The order of checks decides the player: a positive activity_id wins over isH5Play, and
     * isH5Play wins over vid. If none applies, no intent is built and nothing is started.
     */
    public static void playVideo(Context ctt, String vid, int activity_id, String h5url, String title, String thumburl,
            boolean isH5Play,String fromTab,String fromSubTab,String fromModule) {
        Intent intent = null;

        if (activity_id > 0) {
            intent = IntentBuilder.getPlayWebViewVideoActivityIntent(ctt, activity_id, title, thumburl);
        } else if(isH5Play){
            intent = IntentBuilder.getPlayWebViewVideoH5Intent(ctt, h5url, title, thumburl);
        } else if (!isEmpty(vid) && !vid.equals("0")) {
            intent = IntentBuilder.getPlayVideoIntent(ctt, vid,fromTab,fromSubTab,fromModule);
        }

        if (intent != null) {
            ctt.startActivity(intent);
        }

    }
    /**
     * Same as the full overload, with fromModule passed as null.
     */
    public static void playVideo(Context ctt, String vid, int activity_id, String h5url, String title, String thumburl,
            boolean isH5Play,String fromTab,String fromSubTab) {

        playVideo(ctt, vid, activity_id, h5url, title, thumburl, isH5Play, fromTab, fromSubTab, null);

    }
    public static void playVideo(Context ctt, String vid, int activity_id, String h5url, String title, String thumburl,
            boolean isH5Play) {

        playVideo(ctt, vid, activity_id, h5url, title, thumburl, isH5Play, null, null, null);

    }

    /**
     * Returns the run of digits right after the first "view/", or "" when there is no URL or no
     * such marker. For example, ".../view/12345.html" gives "12345".
     */
    public static String getVideoIdFromHtmlUrl(String url) {
        String s = "";
        if (TextUtils.isEmpty(url)) {
            return s;
        }
        int i = url.indexOf("view/");
        if (i > -1) {
            String tm = url.substring(i + 5);
            // The pattern "\d*" can match an empty string, so text such as "view/abc" matches ""
            // at position 0 and the method returns "".
            Pattern p = Pattern.compile("\\d*");
            Matcher m = p.matcher(tm);
            if (m.find()) {
                s = m.group();
            }
        }
        return s;
    }

    /**
     * Returns null when handler or url is null, or when the image cannot be decoded. Network or IO
     * failures are thrown as InternalException rather than returned as null.
     */
    public static byte[] getImageContentBody(IHttpHandler handler, String url) throws InternalException {
        byte[] data = null;
        if (handler == null || url == null) {
            return data;
        }
        Bitmap bitmap = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {

            VDImageLoader loader = VDImageLoader.getInstance();
            // A cached bitmap skips both the connectivity check and the download.
            bitmap = loader.getBitmapFromCache(url);
            if (bitmap == null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                ConnectivityManager connManager = (ConnectivityManager) VDGlobal.getInstance().mAppContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // Fails fast with code 3001 unless the application context reports an active,
                // connected network.
                if (!(networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    throw new InternalException(3001, "Network not connected " + url);
                }

                try {
                    HttpResponse response = handler.exectueRequest(url);
                    HttpEntity picEntity = response.getEntity();
                    opt.inSampleSize = 1;
                    opt.inInputShareable = true;
                    opt.inPurgeable = true;
                    opt.inJustDecodeBounds = true;
                    // The whole response body is read into memory before it is decoded.
                    byte[] dataPic = EntityUtils.toByteArray(picEntity);
                    bitmap = BitmapFactory.decodeByteArray(dataPic, 0, dataPic.length);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new InternalException(2045, "Open File IO Error " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new InternalException(2045, "Open File Exception Error " + url);
                }
            }

        } else { // Local Image
            // Any url without an http or https scheme is treated as a local file path.
            bitmap = BitmapFactory.decodeFile(url);
        }

        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

            try {
                // Every source format, PNG included, is re-encoded as JPEG at quality 75.
                bitmap.compress(format, 75, bos);
            } finally {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so reading its bytes on the
                    // next line still works.
                    bos.close();
                } catch (IOException e) {
                }
            }
            data = bos.toByteArray();
        }

        return data;
    }

    /**
     * True for null or a zero-length string.
     */
    public static boolean isEmpty(String video_id) {
        return android.text.TextUtils.isEmpty(video_id) || video_id == "";
    }
}
