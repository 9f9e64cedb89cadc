/*
 * Drives the app from the splash screen to the main screen's four tabs against a local ApiServer
 * serving files from stubs/server/data. Each test starts a server on a free port and points the
 * API base system property at it. stopServer clears that property and touch mode again so the next
 * test starts clean. launch builds the splash activity, waits for its image, advances four seconds
 * and builds MainActivity from the intent the splash started. Requests run on background threads,
 * so waitFor advances the main looper and sleeps until a check passes. The text helpers read what
 * a tab's view tree shows.
 */
package com.sina.sinavideo.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.logic.channel.sub.ChannelSubActivity;
import com.sina.sinavideo.logic.live.ui.V2LiveDetailsActivity;
import com.sina.sinavideo.logic.program.sub.ProgramDetailActivity;
import com.sina.sinavideo.logic.subject.SubjectVideoListActivity;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;
import com.sina.sinavideo.request.VDRequestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * 从起屏页开始：起屏 -> 主页四个tab显示接口数据；下拉刷新；点开条目；接口不通时的显示
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Labels in tab bar order; an index into this array is also the pager index used by tab and
	 * tabId.
	 */
	private static final String[] TABS = { "精选", "频道", "栏目", "我的" };

	private ApiServer mServer;

	@Before
	public void startServer() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // 用户用手指操作
		// A relative path, so it resolves against the directory the tests run from.
		mServer = serve(new File("stubs/server/data"));
	}

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // Robolectric 不替下一个测试复原
	}

	private static ApiServer serve(File data) throws Exception {
		// Port 0 lets the server choose a free port, which serve reads back with getPort.
		ApiServer server = new ApiServer(0, data);
		server.start();
		// Every request the app makes after this goes to this server, so serve must run before
		// launch builds any activity.
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + server.getPort());
		return server;
	}

	/** 跑主线程，直到条件成立（网络请求在后台线程） */
	private static void waitFor(String what, Check check) throws Exception {
		// The deadline uses the wall clock, not the looper's simulated clock, because the
		// responses come from real background threads.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			advance(20); // 也让界面重新布局
			if (check.ok()) {
				return;
			}
			// A real sleep gives those threads time to finish; advancing the looper alone does not
			// wait for them.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	private static void advance(long ms) {
		// Runs the main-thread tasks due within ms of simulated time and moves the clock forward
		// by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 启动：起屏页拿到APP配置、显示起屏图，4秒后进入主页 */
	private MainActivity launch() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(600); // LaunchManager 500毫秒后同步服务器时间，再取APP配置
		waitFor("splash image", new Check() {
			public boolean ok() {
				return splash.findViewById(R.id.splash_img).getVisibility() == View.VISIBLE;
			}
		});
		// The four seconds are simulated and pass at once. Afterwards the splash must already have
		// started MainActivity and be finishing.
		advance(4000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("splash went on", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building MainActivity from the splash's own intent keeps any extras that intent carried.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		return main.get();
	}

	private static Fragment tab(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Fragments are read from the pager's adapter by position, so the index must follow the
		// TABS order.
		return ((MainPagerAdapter) pager.getAdapter()).getFragmentsItem(index);
	}

	/** 一个tab里显示着的文字 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view is skipped together with all of its children, so text inside a
		// hidden subtree is never reported.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are dropped and the rest are trimmed, so an expected text must be given
			// in trimmed form.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private static void waitForText(final MainActivity main, final int index, final String text) throws Exception {
		try {
			waitFor(TABS[index] + " shows " + text, new Check() {
				public boolean ok() {
					View v = tab(main, index).getView();
					// Fails the check, rather than throwing, while the fragment has no view yet.
					return v != null && texts(v).contains(text);
				}
			});
		} catch (AssertionError e) {
			// On timeout the message also lists what the tab did show; collect accepts a null
			// view, so this works even if the tab never got a view.
			throw new AssertionError(e.getMessage() + ", shows " + texts(tab(main, index).getView()));
		}
	}

	@Test
	public void launchShowsTheSplashThenTheMainScreenWithItsFourTabs() throws Exception {
		MainActivity main = launch();
		List<String> bar = texts(main.findViewById(R.id.tab_layout));
		// The tab bar must show exactly four visible, non-blank texts, in TABS order.
		assertEquals(4, bar.size());
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(TABS[i], bar.get(i));
		}

		// 带着直播id（提醒、通知）启动：不显示起屏图，直接进直播
		Intent live = new Intent().putExtra(SplashActivity.EXTRA_VID, 2001);
		// With an EXTRA_VID the splash opens the live details screen during setup, without any
		// looper advance and without waiting for the splash image.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, live).setup().get();
		assertEquals(V2LiveDetailsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachTabShowsWhatTheServerServes() throws Exception {
		MainActivity main = launch();
		waitForText(main, 0, "足球联赛精彩进球"); // 精选：轮播图
		waitForText(main, 0, "红队VS蓝队  1:0"); // 精选：直播
		waitForText(main, 1, "体育");       // 频道：频道列表
		waitForText(main, 2, "城市之光");   // 栏目：节目
		waitForText(main, 3, "播放记录");   // 我的
		for (int i = 0; i < TABS.length; i++) {
			// Clicking a tab and idling the looper once makes that tab current; the printed texts
			// are only a log, and nothing is asserted in this loop.
			main.findViewById(R.id.tab_layout).findViewById(tabId(i)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("[" + TABS[i] + "] " + texts(tab(main, i).getView()));
		}
	}

	private static int tabId(int index) {
		// Maps a TABS index to its tab bar view id. An index outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		return new int[] { R.id.tab_picked_layout, R.id.tab_channel_layout, R.id.tab_column_layout,
				R.id.tab_mine_layout }[index];
	}

	@Test
	public void pullToRefreshReloadsATab() throws Exception {
		MainActivity main = launch();
		waitForText(main, 2, "城市之光");
		// 服务器上的节目改了名字
		File data = Files.createTempDirectory("api").toFile();
		for (File f : new File("stubs/server/data").listFiles()) {
			// Only top-level files are copied, with every occurrence of the program name replaced;
			// subdirectories are skipped.
			if (f.isFile()) {
				String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				Files.write(new File(data, f.getName()).toPath(),
						s.replace("城市之光", "城市之光·新").getBytes(StandardCharsets.UTF_8));
			}
		}
		mServer.stop();
		// The new server has a new port, and serve rewrites the property to it, so the refresh
		// below can only get the renamed data from this server.
		mServer = serve(data);
		((BaseFragment) tab(main, 2)).pullToRefresh(); // 同点两下标题栏
		waitForText(main, 2, "城市之光·新");
	}

	@Test
	public void tappingAnItemOpensItsScreen() throws Exception {
		MainActivity main = launch();
		// 精选：轮播图 -> 视频，直播 -> 直播详情，"更多" -> 专题列表
		waitForText(main, 0, "红队VS蓝队  1:0");
		View picked = tab(main, 0).getView();
		ViewGroup wheel = (ViewGroup) picked.findViewById(R.id.picked_wheel_view_pager);
		for (int i = 0; i < wheel.getChildCount(); i++) {
			// The wheel keeps several pages as children. The one whose left edge equals the scroll
			// offset is the one on screen; only that page's image is clicked.
			if (wheel.getChildAt(i).getLeft() == wheel.getScrollX()) { // 屏幕上的那张
				wheel.getChildAt(i).findViewById(R.id.pc_ad_img).performClick();
			}
		}
		assertOpened(main, VideoPlayActitity.class);
		((View) find(picked, "红队VS蓝队  1:0").getParent().getParent()).performClick();
		assertOpened(main, V2LiveDetailsActivity.class);
		((PullToRefreshListView) picked.findViewById(R.id.list)).getRefreshableView().setSelection(2); // 往下翻
		waitForText(main, 0, "热门");
		((View) find(picked, "热门").getParent()).findViewById(R.id.more_btn).performClick();
		assertOpened(main, SubjectVideoListActivity.class);

		// 频道 -> 频道页
		waitForText(main, 1, "体育");
		((View) find(tab(main, 1).getView(), "体育").getParent()).performClick();
		assertOpened(main, ChannelSubActivity.class);

		// 栏目 -> 节目页
		waitForText(main, 2, "城市之光");
		View program = find(tab(main, 2).getView(), "城市之光");
		ListView list = ((PullToRefreshListView) tab(main, 2).getView().findViewById(R.id.list)).getRefreshableView();
		// getPositionForView counts any header rows the list has, which is the position
		// performItemClick expects; the id comes from the adapter at that position.
		int pos = list.getPositionForView(program);
		list.performItemClick(program, pos, list.getItemIdAtPosition(pos));
		assertOpened(main, ProgramDetailActivity.class);
	}

	private static void assertOpened(MainActivity main, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls check screens
		// in the order they were opened.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " opened", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	private static View find(View v, String text) {
		// Depth-first search for the first TextView whose text matches exactly, untrimmed; unlike
		// collect, hidden views are searched too.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		// Returns null when nothing matches, and the callers then fail with a
		// NullPointerException.
		return null;
	}

	@Test
	public void withTheServerDownATabShowsItsFailedLoad() throws Exception {
		mServer.stop();
		// Set to null so stopServer does not stop the same server again.
		mServer = null;
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		// Binding to port 0 and closing at once gives a port that should have no listener, so
		// requests to it fail to connect.
		s.close();
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + closed);
		final MainActivity main = launch();
		// launch must still get through the splash to MainActivity with no server; tab 0 then has
		// to show the try-again text.
		waitForText(main, 0, main.getString(R.string.no_data_try_again));
		// While the failure text is shown, the list itself is INVISIBLE.
		assertEquals(View.INVISIBLE, ((PullToRefreshListView) tab(main, 0).getView().findViewById(R.id.list))
				.getRefreshableView().getVisibility());
	}
}
