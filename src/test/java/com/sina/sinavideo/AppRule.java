package com.sina.sinavideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.SplashActivity;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.request.VDRequestConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * The app run from its start against the API replacement, started in-process on a free 127.0.0.1 port and named
 * by VDRequestConfig's setting. waitFor() runs the main looper (its clock going as the wall clock does) until the
 * screens' requests have answered.
 */
public class AppRule extends ExternalResource {

	/**
	 * The directory of JSON files the API replacement serves.
	 */
	private final File mDataDir;
	public ApiServer server;

	public AppRule() {
		// A relative path, so it resolves against the working directory.
		this(new File("stubs/server/data"));
	}

	public AppRule(File dataDir) {
		mDataDir = dataDir;
	}

	/**
	 * the served data and count more videos tagged tag (ids 139910, 139911, ...), their ids also put into the list
	 * that follows anchor in listFile when one is named
	 */
	public static File dataWithMoreVideos(int count, String tag, String listFile, String anchor) {
		// The files are copied to a temporary directory so the shared data is left unchanged, and
		// subdirectories are skipped.
		try {
			File dir = Files.createTempDirectory("api-data").toFile();
			for (File f : new File("stubs/server/data").listFiles()) {
				if (f.isFile()) {
					Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
				}
			}
			StringBuilder videos = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < count; i++) {
				// The ids are "1399" plus i+10: i=0 gives 139910 and i=1 gives 139911; from i=90
				// they grow to seven digits (1399100).
				videos.append("{\"video_id\": \"1399").append(i + 10).append("\", \"title\": \"").append(tag)
						.append(i).append("\", \"subtitle\": \"\", \"title_tip\": \"\", \"description\": \"\", ")
						.append("\"tags\": \"").append(tag).append("\", \"category\": \"科技\", \"channel_id\": 2, ")
						.append("\"pid\": 2, \"total_time\": 60, \"play_count\": 1, \"rank\": \"8\", ")
						.append("\"pub_date\": \"2026-12-01 10:00:00\", \"author\": \"科技频道\"},\n");
				// Each id ends with ", ", so the anchored list also needs an entry after it.
				ids.append("\"1399").append(i + 10).append("\", ");
			}
			insert(new File(dir, "videos.json"), "\"videos\": [", videos.toString());
			if (listFile != null) {
				insert(new File(dir, listFile), anchor, ids.toString());
			}
			return dir;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void insert(File file, String anchor, String text) throws IOException {
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Only the first occurrence of the anchor is used, and the anchor must be present in the
		// file.
		int at = content.indexOf(anchor) + anchor.length();
		Files.write(file.toPath(), (content.substring(0, at) + text + content.substring(at)).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected void before() throws Exception {
		// Port 0 takes a free port, which getPort reads back.
		server = new ApiServer(0, mDataDir);
		server.start();
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + server.getPort());
	}

	@Override
	protected void after() {
		// The property is cleared first, so no request is sent to the stopped server.
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
		server.stop();
		VDImageLoader.getInstance().clearAllCache(); // the image cache is the process's: none left for other tests
	}

	/**
	 * the splash screen, then the main screen that it opens, once that has the app's config: the main screen asks
	 * for it when it hears that the network (WIFI) is up
	 */
	public MainActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The network is named WIFI as on a device, since the push client reads the name.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The main screen is built from the intent the splash screen starts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
		// Sticky, so the main screen still hears that the network is up if its receiver registers
		// later.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A config version above 0 means the app's config has arrived.
				return AppConfigPreference.getAppConfigVersion() > 0;
			}
		});
		return main;
	}

	/** the intent of the screen that the activity opens next */
	public static Intent next(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place, and the get below takes it.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** runs the main looper until the condition holds (30 s at most: the first test also loads the classes) */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// The looper is idled before each check, 10 ms a turn plus a 10 ms sleep, so its clock
			// keeps near the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + condition);
			}
			Thread.sleep(10);
		}
	}

	/** the row of the list's module of this name, scrolled into view */
	public static View moduleRow(final ListView list, String moduleName) throws Exception {
		// The last matching row wins; with no match the position stays -1, the wait never holds,
		// and it times out.
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ComplexData && moduleName.equals(((ComplexData) item).getModule_name())) {
				at = i;
			}
		}
		final int position = at;
		list.setSelection(position);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition();
			}
		});
		// Child views are indexed from the first visible row, not from the adapter's start.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** the view under root that shows this text */
	public static View withText(View root, String text) {
		// Depth first: the first exact match in child order is returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the views with this id under root, in drawing order */
	public static List<View> views(View root, int id) {
		List<View> out = new ArrayList<View>();
		// Root counts when it has the id itself, then its children follow in order.
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(views(group.getChildAt(i), id));
			}
		}
		return out;
	}
}
