/*
 * Wraps the shared universal-image-loader instance as a lazily created singleton. The first
 * getInstance call sets up the library with a 50 MB disk cache using the VDGlobal application
 * context, so that context must be set first. Every displayImage overload funnels into the
 * seven-argument form, which builds per-call DisplayImageOptions and either shows the image in a
 * view or only loads it. The remaining methods read the memory cache, measure the disk cache
 * directory and clear both caches.
 */
package com.sina.sinavideo.core.v2.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sina.sinavideo.core.v2.util.VDGlobal;

import java.io.File;
import java.util.List;

/**
 * 图片加载：基于universal-image-loader，内存和磁盘两级缓存
 */
public class VDImageLoader {

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	private final ImageLoader mImageLoader;

	/**
	 * Holder class: the instance is created on the first call to getInstance, and class
	 * initialisation makes that happen only once.
	 */
	private static class VDImageLoaderInstance {
		private static VDImageLoader instance = new VDImageLoader();
	}

	public static VDImageLoader getInstance() {
		return VDImageLoaderInstance.instance;
	}

	private VDImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// ImageLoader is process-wide; if other code already set it up, that configuration is kept
		// and this disk cache size is not applied.
		if (!mImageLoader.isInited()) {
			Context context = VDGlobal.getInstance().mAppContext;
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.diskCacheSize(DISK_CACHE_SIZE).build();
			mImageLoader.init(config);
		}
	}

	/**
	 * 显示图片，加载中和失败时显示defaultResId
	 */
	public void displayImage(ImageView view, String url, int defaultResId) {
		// The same resource serves as both the loading image and the failure image; there is no
		// rounding, and disk caching is on.
		displayImage(view, url, defaultResId, defaultResId, 0, true, null);
	}

	public void displayImage(ImageView view, String url, ImageLoadingListener listener) {
		displayImage(view, url, 0, 0, 0, true, listener);
	}

	public void displayImage(ImageView view, String url, int defaultResId, ImageLoadingListener listener) {
		displayImage(view, url, defaultResId, defaultResId, 0, true, listener);
	}

	/**
	 * @param roundPixels
	 *            圆角半径，0为直角
	 */
	public void displayImage(ImageView view, String url, int defaultResId, int roundPixels,
			ImageLoadingListener listener) {
		displayImage(view, url, defaultResId, defaultResId, roundPixels, true, listener);
	}

	/**
	 * @param view
	 *            为null时只加载进缓存，结果交给listener
	 * @param loadingResId
	 *            加载中显示的图，不大于0为不显示
	 * @param failResId
	 *            失败或url为空时显示的图，不大于0为不显示
	 * @param roundPixels
	 *            圆角半径，0为直角
	 * @param cacheOnDisk
	 *            是否缓存到磁盘
	 */
	public void displayImage(ImageView view, String url, int loadingResId, int failResId, int roundPixels,
			boolean cacheOnDisk, ImageLoadingListener listener) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk).considerExifParams(true);
		// Values of 0 or below leave the option unset, which is why the listener-only overload
		// passes 0.
		if (loadingResId > 0) {
			builder.showImageOnLoading(loadingResId);
		}
		if (failResId > 0) {
			// The failure image also covers a null or empty URL.
			builder.showImageOnFail(failResId).showImageForEmptyUri(failResId);
		}
		if (roundPixels > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPixels));
		}
		DisplayImageOptions options = builder.build();
		// Without a view, the image is only decoded into the cache and handed to the listener.
		if (view == null) {
			mImageLoader.loadImage(url, options, listener);
		} else {
			mImageLoader.displayImage(url, view, options, listener);
		}
	}

	/**
	 * 加载图片，结果交给listener
	 */
	public void loadImage(String url, ImageLoadingListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		mImageLoader.loadImage(url, options, listener);
	}

	/**
	 * 内存缓存中的图片，没有返回null
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		// The memory cache can hold several entries for one URI, one per decoded size; the first
		// one found is returned.
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, mImageLoader.getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	/**
	 * 磁盘缓存大小（字节）
	 */
	public long getCachedSize() {
		return sizeOf(mImageLoader.getDiskCache().getDirectory());
	}

	/**
	 * 清空内存和磁盘缓存
	 */
	public void clearAllCache() {
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiskCache();
	}

	/**
	 * Sums file lengths recursively; a missing path counts as 0, and a directory whose listFiles
	 * returns null adds nothing.
	 */
	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
