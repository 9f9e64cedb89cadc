/*
 * Launches the main screen through AppRule, taps a channel of the channel tab by its label, and
 * builds the sub screen from the intent that tap started. The first test waits for the 科技 list,
 * then follows a module's more button to SubjectVideoListActivity and checks the id and key
 * extras. The second test waits for the live list and checks that a "live_no_data_broadcast" sent
 * without the permission leaves the row count as it was.
 */
package com.sina.sinavideo.logic.channel.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.logic.subject.SubjectVideoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A channel of the channel tab opens its sub list; the live channel its lives */
@RunWith(RobolectricTestRunner.class)
public class ChannelSubActivityTest {

	@Rule
	public AppRule mApp = new AppRule();

	/** the channel tab's item of this name, tapped */
	private Intent openChannel(final String name) throws Exception {
		final MainActivity main = mApp.launch();
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppRule.withText(main.findViewById(R.id.channel_recyclerview_g), name) != null;
			}
		});
		View item = AppRule.withText(main.findViewById(R.id.channel_recyclerview_g), name);
		// withText may return a text view inside the item, so the loop climbs parents until it
		// reaches the view that has the click listener. The item must therefore sit under a
		// clickable ancestor.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		// AppRule.next returns the intent the main screen started for the tap; the tests build the
		// sub screen from it.
		return AppRule.next(main);
	}

	/**
	 * The row count is a lower bound, and the list is looked up again after the wait because the
	 * adapter may only be set during loading.
	 */
	private static ListView waitForRows(final Activity screen, final int rows) throws Exception {
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = list(screen);
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			}
		});
		return list(screen);
	}

	private static ListView list(Activity screen) {
		// R.id.list is a pull-to-refresh wrapper, so the ListView that holds the rows is its
		// refreshable view.
		return ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
	}

	@Test
	public void aChannelShowsItsVideosAndAModuleItsPagedList() throws Exception {
		Activity sub = Robolectric.buildActivity(ChannelSubActivity.class, openChannel("科技")).setup().get();

		ListView list = waitForRows(sub, 4); // the wheel and the three modules of 科技
		View module = AppRule.moduleRow(list, "手机");
		assertTrue(AppRule.withText(module, "手机") != null);
		AppRule.views(module, R.id.more_btn).get(0).performClick();
		Intent more = AppRule.next(sub);
		assertEquals(SubjectVideoListActivity.class.getName(), more.getComponent().getClassName());
		// The module's more button must pass id 201 and key true to the subject list.
		assertEquals(201, more.getIntExtra("id", 0));
		assertTrue(more.getBooleanExtra("key", false));
	}

	@Test
	public void theLiveChannelShowsItsLives() throws Exception {
		Activity lives = Robolectric.buildActivity(ChannelSubLiveActivity.class, openChannel("直播")).setup().get();

		ListView list = waitForRows(lives, 3);
		assertTrue(AppRule.withText(list, "足球联赛：红队 vs 蓝队") != null);

		// 别的应用发来同名的“没有直播”广播：发的一方没有本应用的签名权限，列表不清空
		int rows = list.getAdapter().getCount();
		// Emptying this package's requested permissions means the app, as the sender of the
		// broadcast below, holds none of them.
		shadowOf(lives.getPackageManager()).getInternalMutablePackageInfo(lives.getPackageName()).requestedPermissions =
				new String[0];
		lives.sendBroadcast(new Intent("live_no_data_broadcast"));
		// Idling the main looper delivers the broadcast before the row count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, list.getAdapter().getCount());
	}
}
