/*
 * Drives the app from the program tab of the main screen into a program's detail screen and checks
 * its list and folding header. open launches the app, waits for the program list, taps the program
 * with the given name and builds the detail activity from the intent that tap started;
 * waitForItems then waits until the recycler holds the header slot plus the expected entries. The
 * first test feeds scroll offsets straight to the activity's scroll callback and checks the
 * overlay, name, title and image at open, part-folded and folded states, then taps a play; the
 * second checks that a live program's rows show team names.
 */
package com.sina.sinavideo.logic.program.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.logic.program.ProgramAdapter2;
import com.sina.sinavideo.logic.program.model.ProgramInfo;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;
import com.nineoldandroids.view.ViewHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A program of the program tab opens its detail: its plays or lives under a header that folds as they scroll */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailActivityTest {

	@Rule
	public AppRule mApp = new AppRule();

	/** the program tab's program of this name, tapped */
	private ProgramDetailActivity open(final String name) throws Exception {
		final MainActivity main = mApp.launch();
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count of a HeaderViewListAdapter includes its header views, so the wait asks
				// for more than one item before any program is taken as loaded.
				return programList(main) != null && programList(main).getAdapter().getCount() > 1;
			}
		});
		ListView list = programList(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header positions can yield null items, hence the null check before the cast.
			if (item != null && name.equals(((ProgramInfo) item).getName())) {
				// The loop does not stop at a match, so every row with this name is clicked; the
				// view is null and the id equals the position.
				list.performItemClick(null, i, i);
			}
		}
		// The intent the tap made the main activity start, used to build the detail screen.
		Intent detail = AppRule.next(main);
		return Robolectric.buildActivity(ProgramDetailActivity.class, detail).setup().get();
	}

	private static ListView programList(MainActivity main) {
		// Several views can carry R.id.list; only the one whose wrapped adapter is ProgramAdapter2
		// is the program tab's list.
		for (View v : AppRule.views(main.getWindow().getDecorView(), R.id.list)) {
			ListView list = ((PullToRefreshListView) v).getRefreshableView();
			if (list.getAdapter() instanceof HeaderViewListAdapter
					&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ProgramAdapter2) {
				return list;
			}
		}
		// Null while that list is not built yet, which the wait in open treats as not ready.
		return null;
	}

	private static RecyclerView waitForItems(final ProgramDetailActivity detail, final int items) throws Exception {
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler);
				// The count includes the header slot, so callers pass 1 plus the entries they
				// expect.
				return list.getAdapter().getItemCount() >= items;
			}
		});
		return (RecyclerView) detail.findViewById(R.id.recycler);
	}

	/** the view, as moved and scaled, lies within its parent's bounds: it shows */
	private static void assertShown(ProgramDetailActivity detail, int id) {
		View v = detail.findViewById(id);
		// The top as drawn includes the translation, and the bottom uses the scaled height: height
		// 100, scale 0.5 and top 20 need a parent at least 70 high.
		float top = v.getTop() + ViewHelper.getTranslationY(v);
		assertTrue(v.getHeight() > 0 && top >= 0 && top + v.getHeight() * ViewHelper.getScaleY(v) <= ((View) v.getParent()).getHeight());
	}

	@Test
	public void aProgramShowsItsPlaysUnderAHeaderThatFolds() throws Exception {
		ProgramDetailActivity detail = open("城市之光");

		RecyclerView list = waitForItems(detail, 1 + 3); // the header and its three plays
		assertEquals("城市之光", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("记录一座城市的一天", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertShown(detail, R.id.title);
		assertShown(detail, R.id.name);
		// The child at position 0 is the header's placeholder, and the first entry starts exactly
		// one image height down.
		assertEquals(0, list.getChildLayoutPosition(list.getChildAt(0))); // the header's place comes first
		assertEquals(detail.getResources().getDimensionPixelSize(R.dimen.progarm_detail_image_height), list.getChildAt(1).getTop());
		View overlay = detail.findViewById(R.id.overlay);
		detail.onScrollChanged(0, true, true); // the list's scroll callback: at the top, the header is open
		assertEquals(0f, ViewHelper.getAlpha(overlay), 0f);
		// A quarter of the image height: part folded, yet title and name must still lie inside
		// their parents.
		detail.onScrollChanged(detail.getResources().getDimensionPixelSize(R.dimen.progarm_detail_image_height) / 4, false, true);
		assertShown(detail, R.id.title);
		assertShown(detail, R.id.name);
		// Twice the image height, past the full fold: the overlay is fully opaque, the name fully
		// transparent, the image moved up, and the title still in view.
		detail.onScrollChanged(2 * detail.getResources().getDimensionPixelSize(R.dimen.progarm_detail_image_height), false, true);
		assertEquals(1f, ViewHelper.getAlpha(overlay), 0f); // folded: the image covered, the name faded out
		assertEquals(0f, ViewHelper.getAlpha(detail.findViewById(R.id.name)), 0f);
		assertShown(detail, R.id.title);
		assertTrue(ViewHelper.getTranslationY(detail.findViewById(R.id.program_detail_image)) < 0);

		// Position 1 is the first play, after the header slot at 0; no view is passed.
		detail.holderOnClickListener(null, 1);
		Intent video = AppRule.next(detail);
		assertEquals(VideoPlayActitity.class.getName(), video.getComponent().getClassName());
		assertEquals("131007", video.getStringExtra("video_info_video_id"));
	}

	@Test
	public void aLiveProgramShowsItsLives() throws Exception {
		ProgramDetailActivity detail = open("足球联赛");

		waitForItems(detail, 1 + 1);
		// At least one team1_name view under the recycler shows that a live row was bound.
		assertTrue(AppRule.views(detail.findViewById(R.id.recycler), R.id.team1_name).size() > 0);
	}
}
