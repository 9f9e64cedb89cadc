/*
 * Walks the search screen opened from the main screen's menu: hot words before any input,
 * completions while typing, a search with no result, a paged result and the history it leaves,
 * clearing that history, and opening a result. openSearch launches the app through the rule and
 * builds SearchActivity from the intent the menu click started, keeping the controller so a test
 * can take it through pause, stop and destroy. The tests destroy the activity before reading
 * history back from the database. enter sets the edit text and sends an Enter key down to the
 * activity's key handler, returning whether it handled the key.
 */
package com.sina.sinavideo.logic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.db.operator.SearchHistoryOperator;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** Search from the main screen's menu: hot words, completion, results with paging, history, a result's video */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public AppRule mApp = new AppRule(AppRule.dataWithMoreVideos(21, "手机", null, null)); // 手机: 23 videos, two pages

	/**
	 * Kept so a test can end the activity's lifecycle and build a fresh one.
	 */
	private ActivityController<SearchActivity> mController;
	private SearchActivity mSearch;

	private void openSearch() throws Exception {
		MainActivity main = mApp.launch();
		main.onMenuItemClick(new RoboMenuItem(R.id.menu_item_search));
		mController = Robolectric.buildActivity(SearchActivity.class, AppRule.next(main)).setup();
		mSearch = mController.get();
	}

	private ListView list(int id) {
		return (ListView) mSearch.findViewById(id);
	}

	private List<String> texts(int listId, int textId) {
		List<String> out = new ArrayList<String>();
		// Text views with this id found under the list by AppRule.views, in the order it yields
		// them.
		for (View v : AppRule.views(list(listId), textId)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	private boolean enter(String keyword) {
		EditText edit = (EditText) mSearch.findViewById(R.id.search_main_edit_search);
		edit.setText(keyword);
		// onKey's result is returned because the blank-keyword check relies on it being false.
		return mSearch.onKey(edit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private void waitForResults(final int count) throws Exception {
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both visible and at least this many rows; the adapter's count includes a footer
				// when the list has one.
				return list(R.id.search_main_list_result).getVisibility() == View.VISIBLE
						&& list(R.id.search_main_list_result).getAdapter().getCount() >= count;
			}
		});
	}

	@Test
	public void showsTheHotWordsOfTheAppConfig() throws Exception {
		openSearch();

		assertEquals(View.VISIBLE, list(R.id.search_main_list_history).getVisibility());
		// Compared as sets, so the order of the hot words is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("足球", "手机", "纪录片", "电影", "篮球")),
				new HashSet<String>(texts(R.id.search_main_list_history, R.id.search_hotkeyword_textview)));
	}

	@Test
	public void typingGivesCompletions() throws Exception {
		openSearch();
		((EditText) mSearch.findViewById(R.id.search_main_edit_search)).setText("城市");

		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(R.id.search_main_list_complete).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(texts(R.id.search_main_list_complete, R.id.search_main_text_complete).contains("城市之光 第1集"));
	}

	@Test
	public void searchShowsResultsPageByPageAndKeepsTheKeyword() throws Exception {
		openSearch();
		assertFalse("an empty keyword is no search", enter("  "));
		// After a blank Enter the hot word list is still the one shown.
		assertEquals(View.VISIBLE, list(R.id.search_main_list_history).getVisibility());
		// Handled as a search, but nothing matches, so the no-result text must appear.
		assertTrue(enter("无此视频"));
		final TextView none = (TextView) mSearch.findViewById(R.id.search_main_layout_noresult);
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(mSearch.getString(R.string.search_no_result), none.getText().toString());

		assertTrue(enter("手机"));
		waitForResults(20);
		ListView results = list(R.id.search_main_list_result);
		assertEquals(20 + 1, results.getAdapter().getCount()); // and the footer: more to load
		// Position 20 is the footer; selecting it brings the end of the list into view, and the
		// wait makes sure it is laid out.
		results.setSelection(20);
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(R.id.search_main_list_result).getLastVisiblePosition() == 20;
			}
		});
		// The test expects an idle scroll state with the footer in view to load the second page,
		// taking the results from 20 to 23.
		mSearch.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForResults(23);
		assertEquals(0, results.getFooterViewsCount()); // the last page

		// The keyword is read back from stored history only after the activity is destroyed.
		mController.pause().stop().destroy();
		assertEquals("手机", SearchHistoryOperator.getSearchHistory(RuntimeEnvironment.getApplication()).getFirst().searchKey);
	}

	@Test
	public void historyIsShownAndCleared() throws Exception {
		openSearch();
		enter("足球");
		waitForResults(1);
		mController.pause().stop().destroy();
		// A fresh activity with no intent, which must show the history left by the one just
		// destroyed.
		mController = Robolectric.buildActivity(SearchActivity.class).setup();
		mSearch = mController.get();
		assertEquals(Arrays.asList("足球"), texts(R.id.search_main_list_history, R.id.search_main_text_history));

		// The history header's delete button asks for confirmation; the dialog's positive button
		// confirms it.
		AppRule.views(list(R.id.search_main_list_history), R.id.search_header_delete).get(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(R.id.search_main_list_history, R.id.search_main_text_history).isEmpty();
			}
		});
		mController.pause().stop().destroy();
		// Clearing reaches the stored history too, not only the shown list.
		assertTrue(SearchHistoryOperator.getSearchHistory(RuntimeEnvironment.getApplication()).isEmpty());
	}

	@Test
	public void aResultOpensItsVideo() throws Exception {
		openSearch();
		enter("城市之光");
		waitForResults(3);
		ListView results = list(R.id.search_main_list_result);
		// The first result row, expected to open video 131007.
		results.performItemClick(results.getChildAt(0), 0, 0);

		Intent video = AppRule.next(mSearch);
		assertEquals(VideoPlayActitity.class.getName(), video.getComponent().getClassName());
		assertEquals("131007", video.getStringExtra("video_info_video_id"));
	}
}
