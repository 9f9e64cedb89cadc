/*
 * A test covers the settings screen. The push and mobile-network switches write
 * CommonSharedPreference at once, and a fresh SettingActivity shows the saved values. Clearing the
 * cache shows the no-cache toast when nothing is cached; after a 20 KB file is written to the
 * image disk cache, a new screen shows its size and clearing deletes it. Picking the first storage
 * location in the dialog sets DownloadManager's path and the path label. waitFor polls toasts,
 * findList digs the dialog's ListView out of its view tree, and shown reads a TextView by id.
 */
package com.sina.sinavideo.logic.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.util.CommonSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 设置：推送与移动网络开关重开后仍在，清除缓存，切换存储位置
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Polls up to 500 times, about 5 seconds, idling the looper, then asserts, so a timeout fails
	 * with the last toast text.
	 */
	private static void waitFor(String toast) throws InterruptedException {
		for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Depth-first search in child order. Returns the first ListView met, or null if the tree has
	 * none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static String shown(SettingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void switchesKeptOverRestartCacheClearedStorageSwitched() throws Exception {
		// Defaults before any screen runs: push allowed, mobile network not allowed.
		assertTrue(CommonSharedPreference.isAllowPush());
		assertFalse(CommonSharedPreference.isAllowMobileNetwork());
		VDImageLoader.getInstance().clearAllCache(); // 图片缓存是进程里的单例，先前的测试可能留下了图片
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("开", shown(activity, R.id.setting_main_check_push)); // 允许推送：开关显示“开”
		assertEquals("关", shown(activity, R.id.setting_main_check_mobile));
		((CompoundButton) activity.findViewById(R.id.setting_main_check_push)).toggle();
		((CompoundButton) activity.findViewById(R.id.setting_main_check_mobile)).toggle();
		// Toggling alone saves both settings, with no save step and no screen restart.
		assertFalse(CommonSharedPreference.isAllowPush());
		assertTrue(CommonSharedPreference.isAllowMobileNetwork());

		// A new activity must read the saved values, not copy the first instance's views.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("关", shown(again, R.id.setting_main_check_push));
		assertEquals("开", shown(again, R.id.setting_main_check_mobile));

		// 清除缓存：没有缓存时照代码提示，有缓存时清空
		again.findViewById(R.id.setting_main_layout_cacheclear).performClick();
		assertEquals(again.getString(R.string.setting_no_cache_delete), ShadowToast.getTextOfLatestToast());
		// The returned instance is discarded; the call only comes before the disk cache lookup
		// below.
		VDImageLoader.getInstance();
		File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
		cacheDir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cacheDir, "cached"));
		// 20 × 1024 = 20,480 bytes, about 0.0195 MB, shown rounded as "0.02M".
		out.write(new byte[20 * 1024]);
		out.close();
		// A third screen measures the cache as it is now. The idle, sleep, idle sequence gives the
		// size work time to post its result.
		SettingActivity third = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.02M", ((TextView) third.findViewById(R.id.setting_main_text_cachesize)).getText().toString());
		third.findViewById(R.id.setting_main_layout_cacheclear).performClick();
		// Waits for the success toast before checking that the cached file is gone.
		waitFor(third.getString(R.string.setting_delete_cache_success));
		assertFalse(new File(cacheDir, "cached").exists());

		// 存储位置：选中列表中的一个位置，下载路径随之改变
		third.findViewById(R.id.setting_main_layout_download_path).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's list sits somewhere under its decor view, so it is found by search.
		ListView paths = findList(dialog.getWindow().getDecorView());
		String chosen = (String) paths.getAdapter().getItem(0);
		shadowOf(paths).performItemClick(0);
		// The expected root drops the app's data folder from the chosen path. For example,
		// /sdcard/Android/data/com.sina.sinavideo becomes /sdcard.
		String root = chosen.replace(File.separator + "Android/data/com.sina.sinavideo", "");
		assertEquals(root, DownloadManager.getInstance().getDownloadPath());
		assertEquals(root, ((TextView) third.findViewById(R.id.setting_main_text_download_path)).getText().toString());
	}
}
