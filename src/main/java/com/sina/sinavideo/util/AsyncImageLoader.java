package com.sina.sinavideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步下载图片(起屏图), 内存缓存, 可选缓存到文件
 */
public class AsyncImageLoader {

    private Context mContext;
    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    private boolean mCache2File;
    private String mCachedDir;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader(Context context) {
        mContext = context;
    }

    /**
     * 是否把下载的图片保存到文件
     */
    public void setCache2File(boolean cache2File) {
        mCache2File = cache2File;
    }

    /**
     * 图片文件的缓存目录
     */
    public void setCachedDir(String cachedDir) {
        mCachedDir = cachedDir;
    }

    /**
     * 下载图片, 完成后在主线程回调
     *
     * @param url 图片地址
     * @param useCache 是否先从内存和文件缓存中读取
     * @param callback 回调, 失败时 bitmap 为 null
     */
    public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
        if (useCache) {
            Bitmap bitmap = getFromMemory(url);
            if (bitmap != null) {
                callback.onImageLoaded(bitmap, url);
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (useCache) {
                    bitmap = loadFromFile(url);
                }
                if (bitmap == null) {
                    bitmap = loadFromNetwork(url);
                }
                if (bitmap != null) {
                    synchronized (mImageCache) {
                        mImageCache.put(url, new SoftReference<Bitmap>(bitmap));
                    }
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(result, url);
                    }
                });
            }
        }).start();
    }

    private Bitmap getFromMemory(String url) {
        synchronized (mImageCache) {
            SoftReference<Bitmap> ref = mImageCache.get(url);
            return ref == null ? null : ref.get();
        }
    }

    private File getCacheFile(String url) {
        if (mCachedDir == null) {
            return null;
        }
        return new File(mCachedDir, String.valueOf(url.hashCode()));
    }

    private Bitmap loadFromFile(String url) {
        File file = getCacheFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private Bitmap loadFromNetwork(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null && mCache2File) {
                saveToFile(url, data);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void saveToFile(String url, byte[] data) {
        File file = getCacheFile(url);
        if (file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String url);
    }
}
