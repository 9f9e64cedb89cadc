/*
 * Runs a search screen built from a text field, a panel of history and hot keywords shown before
 * any search, a keyword-completion list, and a results list that loads twenty items per page. Each
 * text change sends a completion request. startSearch records the key in history, resets paging
 * and sends a search request. The ids of both requests are kept, so onRequestSuccess and
 * onRequestFail can tell which reply arrived and leave replies that match neither id out of the
 * lists. mCurrentState decides which panel switchState leaves visible. Scrolling the results to
 * their footer asks for the next page until mCurrentPageId becomes -1. History is loaded in
 * onCreate and written back in onDestroy.
 */
package com.sina.sinavideo.logic.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.common.ui.AlertDialogS;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.db.operator.SearchHistoryOperator;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.search.model.SearchHistory;
import com.sina.sinavideo.logic.search.model.SearchHotKeyWord;
import com.sina.sinavideo.logic.search.model.SearchItem;
import com.sina.sinavideo.logic.search.model.SearchKeyWordComplete;
import com.sina.sinavideo.logic.search.model.SearchKeyWordCompleteResponseModel;
import com.sina.sinavideo.logic.search.model.SearchResultResponseModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.VideoUtil;
import com.sina.sinavideo.view.OfflineHintLayout;
import com.sina.sinavideo.view.pinnedheader.PinnedHeaderListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own listener for button clicks, key, focus and text events of the edit
 * field, result-item clicks, scrolling of both lists and the history adapter's callbacks.
 * VDRequestCenter is handed this activity, and replies come back through onRequestSuccess and
 * onRequestFail.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, SearchHistoryAdapter.SearchClickListener {

	final private static String TAG = "SearchActivity";

	/**
	 * These values are stored in mBtnCancel's tag, and onClick reads the tag to choose between
	 * finishing the screen and running a search.
	 */
	final private static int ACTION_CANCEL = 0;
	final private static int ACTION_SEARCH = 1;

	/**
	 * These are the screen states read by switchState. Only STATE_INIT shows the history panel,
	 * and every other state takes focus from the field and hides the keyboard.
	 */
	final private static int STATE_INIT = 1;
	final private static int STATE_SEARCHING = 2;
	final private static int STATE_RESULT_SOME = 3;
	final private static int STATE_RESULT_NOTHING = 4;
	final private static int STATE_RESULT_NONETWORK = 5;

	private int mLeftRightMargin;

	private TextView mBtnCancel;
	private ImageView mBtnClear;

	private PinnedHeaderListView mListSearchHistory;
	private ListView mListSearchResult;
	private ListView mListSearchComplete;

	private View mLayoutSearching;
	private View mViewNoResult;
	private View mViewNoHistory;
	private OfflineHintLayout mLayoutNoNetwork;
	private EditText mEditSearch;
	private View mQRScanBtn;

	private SearchCompleteAdapter mSearchCompleteAdapter;
	private SearchResultAdapter mSearchResultAdapter;
	private SearchHistoryAdapter mSearchHistoryAdapter;

	private List<SearchHotKeyWord> mArrayListHotKeyWords;
	private List<LineKeyWords> mArrayListLineKeyWords;
	private LinkedList<SearchHistory> mLinkedListHistory;

	private List<SearchItem> mArrayListResult;
	private List<SearchKeyWordComplete> mArrayListSearchComplete;

	private int mCurrentState;
	private View mViewMain;
	private View mFootView;

	/**
	 * onScroll sets these for the results list. mLastVisibleItem is compared with the result count
	 * to tell when the footer row is on screen.
	 */
	private int mFirstVisibleItem = 0;
	private int mLastVisibleItem = 0;

	/**
	 * This flag is set while a search page request is outstanding, and startSearch returns without
	 * doing anything while it is set.
	 */
	private boolean mIsLoadingSearch = false;

	private String mSearchKeyString;
	/**
	 * This is the next page to request, starting at 1. It is set to -1 once no more pages are
	 * expected, which stops paging and removes the footer.
	 */
	private int mCurrentPageId = 1;
	/**
	 * Replies are matched against these ids, so only the most recent search request and the most
	 * recent completion request are acted on.
	 */
	private long mSearchRequestId;

	private long mSearchWordCompleteRequestId;
	/**
	 * This holds the text that the latest completion request was sent for. updateSearchComplete
	 * shows suggestions only while the field still equals it.
	 */
	private String mSearchLastComplete;

	private final static String SEARCH_PREFERENCE = "search";
	private final static String HOTKEYWORD_VALUE = "hotkeyword";
	/**
	 * SEARCH_RECORDS_COUNT is the page size sent with each search request. MAX_HISTORY_SIZE caps
	 * how many entries updateSearchHistory keeps.
	 */
	private final static int SEARCH_RECORDS_COUNT = 20;
	private final static int MAX_HISTORY_SIZE = 10;

	@Override
	public int getContentView() {
		return R.layout.search_main;
	}

	@Override
	public void doInitFindView() {
		return;
	}

	@Override
	public void doInit() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBtnCancel = (TextView) findViewById(R.id.search_main_btn_cancel);
		mBtnCancel.setOnClickListener(this);

		mBtnClear = (ImageView) findViewById(R.id.search_main_clear);
		mBtnClear.setOnClickListener(this);
		mBtnClear.setVisibility(View.GONE);

		mViewMain = findViewById(R.id.search_main_layout_main);

		mListSearchHistory = (PinnedHeaderListView) findViewById(R.id.search_main_list_history);
		// Converts 16.5 dp to pixels, rounding by adding 0.5. For example, a density of 2.0 gives
		// (int)(33 + 0.5) = 33. The same value pads both sides of each hot keyword when
		// getLineWordsByResults packs them into rows.
		mLeftRightMargin = (int) (16.5 *
				getResources().getDisplayMetrics().density + 0.5);
		mSearchHistoryAdapter = new SearchHistoryAdapter(
				this, this, mLeftRightMargin);

		mArrayListHotKeyWords = new ArrayList<SearchHotKeyWord>();
		mArrayListLineKeyWords = new ArrayList<LineKeyWords>();

		// The adapter is given this same list object, so later in-place edits only need
		// notifyDataSetChanged.
		mLinkedListHistory = SearchHistoryOperator.getSearchHistory(this);

		mSearchHistoryAdapter.setLineKeyWords(mArrayListLineKeyWords);
		mSearchHistoryAdapter.setSearchHistory(mLinkedListHistory);

		mListSearchHistory.setAdapter(mSearchHistoryAdapter);
		mListSearchHistory.setOnScrollListener(this);

		mListSearchComplete = (ListView) findViewById(R.id.search_main_list_complete);
		mArrayListSearchComplete = new ArrayList<SearchKeyWordComplete>();
		mSearchCompleteAdapter = new SearchCompleteAdapter();
		mListSearchComplete.setAdapter(mSearchCompleteAdapter);

		mListSearchResult = (ListView) findViewById(R.id.search_main_list_result);

		// The footer shows while more pages may arrive. startSearch adds it before setting the
		// adapter, and it is removed once paging ends.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.list_footer_load_more, null);
		mArrayListResult = new ArrayList<SearchItem>();
		// The adapter wraps mArrayListResult itself, so adding items to the list and then
		// notifying the adapter is enough to refresh the rows.
		mSearchResultAdapter = new SearchResultAdapter(this, mArrayListResult);
		mListSearchResult.setOnScrollListener(this);
		mListSearchResult.setOnItemClickListener(this);

		mLayoutSearching = findViewById(R.id.search_main_layout_searching);
		mViewNoResult = findViewById(R.id.search_main_layout_noresult);
		mViewNoHistory = findViewById(R.id.search_main_layout_nohistory);
		mLayoutNoNetwork = (OfflineHintLayout) findViewById(R.id.search_main_layout_nonetwork);

		// When connected, the retry control reruns the last search. Otherwise it shows a toast
		// after 500 ms and stops the animation. Removing any pending runnable first keeps quick
		// repeated taps from queueing several toasts.
		mLayoutNoNetwork.setOnHintViewClickerListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				mLayoutNoNetwork.startLoadingAnim();
				if (VDNetworkUtil.isNetworkConnected(SearchActivity.this)) {
					startSearch(mSearchKeyString);
				} else {
					mLayoutNoNetwork.removeCallbacks(tipsRunnable);
					mLayoutNoNetwork.postDelayed(tipsRunnable, 500);
				}
			}
		});

		mEditSearch = (EditText) findViewById(R.id.search_main_edit_search);
		mEditSearch.setOnKeyListener(this);
		mEditSearch.setOnFocusChangeListener(this);
		mEditSearch.addTextChangedListener(this);

		mQRScanBtn = findViewById(R.id.qrscan_btn);
		mQRScanBtn.setOnClickListener(this);

		// The screen starts in STATE_INIT. loadHotKeyWords must run before updateHotKeyWord, which
		// packs the words into rows and then calls switchState to choose between the history list
		// and the empty view.
		mCurrentState = STATE_INIT;
		switchFocusToEdit(true);

		loadHotKeyWords();
		updateHotKeyWord();
		updateSearchComplete();
	}

	private Runnable tipsRunnable = new Runnable() {
		@Override
		public void run() {
			VDToastUtil.showShortToast(R.string.str_alert_network_disconnect);
			mLayoutNoNetwork.stopLoadingAnim();
		}
	};

	@Override
	protected void onDestroy() {
		// Within this file, history is written to storage only here, so clearing or adding entries
		// persists when the screen is destroyed.
		SearchHistoryOperator.saveSearchHistory(mLinkedListHistory, this);
		hideInputMethod();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_main_btn_cancel: {
			// updateToSearchButton sets this tag. Because switchState calls it during onCreate,
			// the tag is set before any click can arrive.
			int action = (Integer) mBtnCancel.getTag();
			if (action == ACTION_CANCEL) {
				hideInputMethod();
				finish();
			} else {
				String strSearch = mEditSearch.getText().toString();
				strSearch = strSearch.trim();
				// Writing the trimmed text back fires onTextChanged, which sends a fresh
				// completion request for that text.
				mEditSearch.setText(strSearch);
				if (strSearch.length() > 0) {
					startSearch(strSearch);
				}
			}
		}
			break;
		case R.id.qrscan_btn: {
			Intent intent = new Intent(this, QRCodeScanActivity.class);
			startActivity(intent);
			LogEventsManager.logButtonClickedEvent("qrcode");
		}
			break;
		case R.id.search_main_clear: {
			// Emptying the field fires onTextChanged, which hides this clear button and empties
			// the suggestion list.
			mEditSearch.setText("");
			switchFocusToEdit(true);
			openInputMethod();
			break;
		}
		case R.id.search_main_item_complete: {
			// SearchCompleteAdapter.getView stores each suggestion's key in the row's tag.
			String key = (String) v.getTag();
			mEditSearch.setText(key);
			startSearch(key);
			break;
		}

		}

	}

	/**
	 * When value is false, focus moves to the main layout. The field then loses focus, and
	 * onFocusChange resets the button to cancel.
	 */
	private void switchFocusToEdit(boolean value) {
		if (value) {
			mEditSearch.requestFocus();
		} else {
			mEditSearch.clearFocus();
			mViewMain.requestFocus();
		}
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditSearch.getApplicationWindowToken(),
					0);
		}
	}

	private void openInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditSearch, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Moves the key to the front of the history. An existing entry with exactly the same text
	 * (compareTo, case-sensitive) is removed first, the new entry with the current time is
	 * prepended, and the list is trimmed to MAX_HISTORY_SIZE. For example, a new key added to ten
	 * entries makes eleven, and the oldest is dropped. A repeated key leaves the size unchanged.
	 */
	private void updateSearchHistory(String searchString) {
		int nSize = mLinkedListHistory.size();
		for (int i = 0; i < nSize; i++) {
			SearchHistory history = mLinkedListHistory.get(i);
			if (history.searchKey.compareTo(searchString) == 0) {
				mLinkedListHistory.remove(i);
				break;
			}
		}

		SearchHistory history = new SearchHistory(searchString,
				System.currentTimeMillis());
		mLinkedListHistory.addFirst(history);
		if (mLinkedListHistory.size() > MAX_HISTORY_SIZE)
			mLinkedListHistory.removeLast();
		mSearchHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts a search from page 1 for the given key, clearing earlier results and suggestions. The
	 * call is ignored while a search request is pending.
	 */
	private void startSearch(String searchString) {
		if (!mIsLoadingSearch) {
			LogEventsManager.logUserEvent("searchkey", searchString);
			updateSearchHistory(searchString);
			mSearchKeyString = searchString;
			mCurrentPageId = 1;
			mArrayListResult.clear();
			mArrayListSearchComplete.clear();
			// A previous search that reached its last page removed the footer, so it is added back
			// here before the adapter is set.
			if (mListSearchResult.getFooterViewsCount() == 0) {
				mListSearchResult.addFooterView(mFootView);
			}
			mListSearchResult.setAdapter(mSearchResultAdapter);
			mCurrentState = STATE_SEARCHING;
			switchState();
			// The flag is set before the request is sent, so further startSearch calls return
			// early until a reply or failure clears it.
			mIsLoadingSearch = true;
			mSearchRequestId = VDRequestCenter.getInstance().getSearchResult(
					mSearchKeyString, mCurrentPageId, SEARCH_RECORDS_COUNT,
					SearchActivity.this);
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			String strSearch = mEditSearch.getText().toString();
			strSearch = strSearch.trim();
			mEditSearch.setText(strSearch);
			if (strSearch.length() > 0) {
				startSearch(strSearch);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Hides all seven panels, then shows the one mCurrentState selects. The completion list is
	 * never shown from here. It always ends by putting the button into its cancel form, because it
	 * passes false.
	 */
	private void switchState() {
		mListSearchHistory.setVisibility(View.GONE);
		mListSearchResult.setVisibility(View.GONE);
		mLayoutSearching.setVisibility(View.GONE);
		mViewNoResult.setVisibility(View.GONE);
		mViewNoHistory.setVisibility(View.GONE);
		mLayoutNoNetwork.setVisibility(View.GONE);
		mListSearchComplete.setVisibility(View.GONE);
		switch (mCurrentState) {
		case STATE_INIT:
			// The empty view appears only when there are no history entries and no hot keyword
			// rows.
			if (mLinkedListHistory.size() == 0
					&& mArrayListLineKeyWords.size() == 0) {
				mViewNoHistory.setVisibility(View.VISIBLE);
			} else {
				mListSearchHistory.setVisibility(View.VISIBLE);
			}

			break;
		case STATE_SEARCHING:
			mLayoutSearching.setVisibility(View.VISIBLE);
			break;
		case STATE_RESULT_SOME:
			mListSearchResult.setVisibility(View.VISIBLE);
			break;
		case STATE_RESULT_NOTHING:
			mViewNoResult.setVisibility(View.VISIBLE);
			break;
		case STATE_RESULT_NONETWORK:
			mLayoutNoNetwork.stopLoadingAnim();
			mLayoutNoNetwork.setVisibility(View.VISIBLE);
			mLayoutNoNetwork.showLoadFailView();
			break;
		}
		if (mCurrentState != STATE_INIT) {
			switchFocusToEdit(false);
			hideInputMethod();
		}

		updateToSearchButton(false);

	}

	/**
	 * The button's visibility and its label are decided separately. The cancel button is hidden,
	 * and the scan button shown, only in STATE_INIT with an empty field. The label and tag switch
	 * to search only when the field has text and the caller is a text or focus event (isTextWatch
	 * true). Otherwise they stay cancel.
	 */
	private void updateToSearchButton(boolean isTextWatch) {
		if (mCurrentState == STATE_INIT
				&& mEditSearch.getText().toString().length() == 0) {
			mBtnCancel.setVisibility(View.GONE);
			mQRScanBtn.setVisibility(View.VISIBLE);
		} else {
			mBtnCancel.setVisibility(View.VISIBLE);
			mQRScanBtn.setVisibility(View.GONE);
		}
		if (mEditSearch.getText().toString().length() > 0 && isTextWatch) {
			mBtnCancel.setTag(ACTION_SEARCH);
			mBtnCancel.setText(R.string.text_search_main_search);
		} else {
			mBtnCancel.setTag(ACTION_CANCEL);
			mBtnCancel.setText(R.string.text_search_main_cancel);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.search_main_edit_search) {
			if (hasFocus) {
				updateToSearchButton(true);
			} else {
				updateToSearchButton(false);
			}
		} else {
			updateToSearchButton(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		//do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mEditSearch.getText().toString().length() == 0) {
			mBtnClear.setVisibility(View.GONE);
			mArrayListSearchComplete.clear();
			updateSearchComplete();
		} else {
			mBtnClear.setVisibility(View.VISIBLE);
			mSearchLastComplete = mEditSearch.getText().toString();
			mSearchWordCompleteRequestId = VDRequestCenter.getInstance()
					.getSearchKeyWordComplete(mEditSearch.getText().toString(),
							this);
		}
		updateToSearchButton(true);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onBackPressed() {
		hideInputMethod();
		super.onBackPressed();
	}

	@Override
	public void onRequestSuccess(VDRequestStruct respStruct) {
		VDBaseModel obj = respStruct.mData;
		long requestId = respStruct.mId;
		if (mSearchRequestId == requestId) {
			mIsLoadingSearch = false;
			SearchResultResponseModel model = null;
			// The instanceof test already returns false when obj is null.
			if (obj != null && obj instanceof SearchResultResponseModel) {
				model = (SearchResultResponseModel) obj;
				if (model.getData() != null && model.getData().getList() != null
						&& model.getData().getList().size() != 0) {
					// A non-empty page moves to the next page number. An empty or malformed reply
					// sets -1, meaning no more pages.
					mCurrentPageId++;
					mArrayListResult.addAll(model.getData().getList());
				} else {
					mCurrentPageId = -1;
				}
			} else {
				mCurrentPageId = -1;
			}

			// Worked cases: an empty first page leads to STATE_RESULT_NOTHING. An empty later
			// page, with earlier results kept, only removes the footer.
			if (mArrayListResult.size() == 0) {
				if (mCurrentState != STATE_RESULT_NOTHING) {
					mCurrentState = STATE_RESULT_NOTHING;
					switchState();
				}
			} else {
				if (mCurrentPageId == -1) {
					boolean remove = mListSearchResult.removeFooterView(mFootView);
					if (remove && mSearchResultAdapter != null) {
						mSearchResultAdapter.notifyDataSetChanged();
					}
				} else {
					// When the page the server reports equals its total, this was the last page.
					// For example, page 3 with a total of 3 drops the footer and stops paging.
					if (model != null && model.getData() != null && model.getData().page == model.getData().total) {
						mListSearchResult.removeFooterView(mFootView);
						mCurrentPageId = -1;
					}

					mSearchResultAdapter.notifyDataSetChanged();
					// switchState runs only on an actual change of state, so loading more pages
					// does not hide the keyboard and reset focus again.
					if (mCurrentState != STATE_RESULT_SOME) {
						mCurrentState = STATE_RESULT_SOME;
						switchState();
					}
				}
			}

		} else if (mSearchWordCompleteRequestId == requestId) {
			// A null or wrong-type completion reply leaves the current suggestions untouched and
			// skips the slow-response check.
			if (obj == null || !(obj instanceof SearchKeyWordCompleteResponseModel)) {
				return;
			}
			SearchKeyWordCompleteResponseModel model = (SearchKeyWordCompleteResponseModel)obj;
			mArrayListSearchComplete.clear();
			if (model.getData() != null) {
				mArrayListSearchComplete.addAll(model.getData());
			}
			updateSearchComplete();
		}

		// Any successful reply whose mResponseTime is over 1000 is reported through
		// exceptionHandle with HTTP_OK as the status.
		if (respStruct.mResponseTime > 1000) {
			InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid, respStruct.mUri,
					HttpURLConnection.HTTP_OK, "", respStruct.mResponseTime, 3);
		}
	}

	@Override
	public void onRequestFail(VDRequestStruct respStruct) {
		VDLog.d(TAG, "onRequestFail");
		long requestId = respStruct.mId;
		// With no results on screen, the state becomes the retry layout when offline and the
		// no-result view when online. With earlier pages already shown, the list stays, a toast
		// appears and the failure is reported.
		if (mSearchRequestId == requestId) {
			mIsLoadingSearch = false;
			if (mArrayListResult.size() == 0) {
				if (VDNetworkUtil.isNetworkConnected(this)) {
					mCurrentState = STATE_RESULT_NOTHING;
				} else {
					mCurrentState = STATE_RESULT_NONETWORK;
				}
			} else {
				mCurrentState = STATE_RESULT_SOME;
				VDToastUtil.showLongToast("网络错误");
				InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid, respStruct.mUri,
						respStruct.mHttpStatus, "", respStruct.mResponseTime);
			}
			switchState();
		} else if (mSearchWordCompleteRequestId == requestId) {
			// A failed completion request clears the suggestion list.
			mArrayListSearchComplete.clear();
			updateSearchComplete();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getId() == R.id.search_main_list_history) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				VDLog.d(TAG, "state change to SCROLL_STATE_TOUCH_SCROLL");
				hideInputMethod();
			}
		} else {
			if (mCurrentPageId != -1) {
				if (mLastVisibleItem >= mArrayListResult.size()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						mIsLoadingSearch = true;
						mSearchRequestId = VDRequestCenter.getInstance()
								.getSearchResult(mSearchKeyString,
										mCurrentPageId, SEARCH_RECORDS_COUNT,
										SearchActivity.this);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getId() != R.id.search_main_list_history) {
			mFirstVisibleItem = firstVisibleItem;
			// For example, a first visible item of 12 with 9 visible rows gives 20.
			mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;

			// After paging has ended, scrolling also removes the footer. The adapter is notified
			// only if a footer was actually removed.
			if (mCurrentPageId == -1) {
				boolean remove = mListSearchResult.removeFooterView(mFootView);
				if (remove && mSearchResultAdapter != null) {
					mSearchResultAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void updateHotKeyWord() {
		getLineWordsByResults();

		switchState();

		mSearchHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes the suggestion rows, then hides the list. It is shown again only when the field
	 * has focus, there are suggestions, and the field's non-empty text still equals
	 * mSearchLastComplete.
	 */
	private void updateSearchComplete() {
		mSearchCompleteAdapter.notifyDataSetChanged();
		mListSearchComplete.setVisibility(View.GONE);
		if (mEditSearch.isFocused() && mArrayListSearchComplete.size() != 0) {
			String temp = mEditSearch.getText().toString();
			if (temp != null && temp.length() > 0 && mSearchLastComplete != null
					&& temp.compareTo(mSearchLastComplete) == 0) {
				mListSearchComplete.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads comma-separated hot words from AppConfigPreference. A null or empty value leaves the
	 * current list as it is. For example, "a,b" gives two words, and "a,,b" also yields an empty
	 * word between them.
	 */
	private void loadHotKeyWords() {
		String values = AppConfigPreference.getHotWord();
		if (values == null || values.length() == 0) {
			return;
		} else {
			mArrayListHotKeyWords.clear();
			String[] keyWords = values.split(",");
			for (String key : keyWords) {
				SearchHotKeyWord obj = new SearchHotKeyWord();
				obj.title = key;
				mArrayListHotKeyWords.add(obj);
			}
		}
	}

	/**
	 * Packs hot words into rows greedily. Each word's width is its measured text plus both
	 * margins, rounded. Each unplaced word, in order, starts a row, and later unplaced words that
	 * still fit within the display width join it. tag marks words already placed. For example, on
	 * a 1080-pixel display with widths 600, 500 and 400, row one gets 600 and 400 (adding 500
	 * would reach 1100) and row two gets 500. A word wider than the display gets a row of its own.
	 */
	private void getLineWordsByResults() {
		int size = mArrayListHotKeyWords.size();
		if (size == 0) {
			return;
		}
		TextView textView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.search_hotkeyword_text, null);
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		float textWidth = 0;
		List<SingleKeyWord> singleList = new ArrayList<SearchActivity.SingleKeyWord>();
		for (SearchHotKeyWord hotWord : mArrayListHotKeyWords) {
			textWidth = textView.getPaint().measureText(hotWord.title) + 2 * mLeftRightMargin;
			SingleKeyWord singleWord = new SingleKeyWord();
			singleWord.title = hotWord.title;
			singleWord.width = (int) (textWidth + 0.5);
			singleWord.tag = 0;
			singleList.add(singleWord);
		}
		SingleKeyWord singleWord = null;
		LineKeyWords lineWords = null;
		mArrayListLineKeyWords.clear();
		int count = singleList.size();
		for (int i = 0; i < count; i++) {
			singleWord = singleList.get(i);
			if (singleWord.tag == 1)
				continue;
			lineWords = new LineKeyWords();
			lineWords.list = new ArrayList<SearchActivity.SingleKeyWord>();
			singleWord.tag = 1;
			lineWords.list.add(singleWord);
			lineWords.sumWidth = singleWord.width;
			SingleKeyWord temp = null;
			for (int j = i + 1; j < count; j++) {
				temp = singleList.get(j);
				if (temp.tag == 1) continue;
				if (lineWords.sumWidth + temp.width <= displayWidth) {
					temp.tag = 1;
					lineWords.list.add(temp);
					lineWords.sumWidth += temp.width;
				}
			}
			mArrayListLineKeyWords.add(lineWords);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchItem item = (SearchItem) mSearchResultAdapter.getItem(position);
		if (item != null) {
			hideInputMethod();
			String vid = item.videoid;
			// Items with a video id log a detail click and open the player. Items without one open
			// a web page built from the item's url, title and thumbnail. The detail title prefers
			// appvideoinfo over videoinfo.
			if(!VideoUtil.isEmpty(vid)) {
				VDLog.e("search", "onItemClick item.vid = "+vid+" , item = " + item.toString());
				String fromTab = "usercenter";
				String fromSubTab = "搜索";
				String fromModule = "";
				String detailType = "video";
				String detailTitle = "";
				if (item.appvideoinfo != null) {
					detailTitle = item.appvideoinfo;
				} else if (item.videoinfo != null) {
					detailTitle = item.videoinfo;
				}

				String detailId = vid;
				LogEventsManager.logDetailClickedEvent(fromTab, fromSubTab, fromModule,
						detailType, detailTitle, detailId);
				Intent intent = IntentBuilder.getPlayVideoIntent(this, vid, fromTab, fromSubTab, fromModule);
				startActivity(intent);
			} else { // H5 search results
				Intent intent = IntentBuilder.getPlayWebViewVideoH5Intent(this, item.url, item.title, item.thumburl);
				startActivity(intent);
			}
			// This event is logged for both branches and uses the item's url.
			LogEventsManager.logUserEvent("searchtodetail", item.url);
		}
	}

	/**
	 * Holds one row of hot keywords, with sumWidth being the total pixel width of the words packed
	 * into it.
	 */
	public static class LineKeyWords {
		public List<SingleKeyWord> list;
		public int sumWidth;
	}

	/**
	 * compareTo returns another.width - width, so it orders wider words first. For example,
	 * comparing a 200-pixel word with a 300-pixel one gives 100, placing the 300-pixel word ahead.
	 */
	public static class SingleKeyWord implements Comparable<SingleKeyWord>{
		public String title;

		// width in pixel
		public int width;

		// the status in filter algorithm
		public int tag;

		@Override
		public int compareTo(SingleKeyWord another) {
			return another.width - width;
		}
	}

	/**
	 * Asks for confirmation before acting. Confirming empties the in-memory history and refreshes
	 * the panel, and the empty list is written to storage in onDestroy.
	 */
	@Override
	public void onHistoryClear() {
		AlertDialogS.Builder builder = new AlertDialogS.Builder(this);
		builder.setTitle(R.string.text_search_main_cleartitle)
				.setMessage(R.string.text_search_main_clearmessage)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mLinkedListHistory.clear();
								switchState();
								mSearchHistoryAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	@Override
	public void onHotKeyWordClick(String key) {
			// A hot keyword click fills the field and searches, the same way a history click does.
			mEditSearch.setText(key);
			startSearch(key);
	}

	@Override
	public void onHistoryClick(String key) {
			mEditSearch.setText(key);
			startSearch(key);
	}

	/**
	 * Reads mArrayListSearchComplete directly, so the activity's clear and addAll calls followed
	 * by notifyDataSetChanged keep it current. Item ids are simply positions.
	 */
	public class SearchCompleteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrayListSearchComplete.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayListSearchComplete.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			// Reuses convertView when one is given. Each row's tag holds its key, and row clicks
			// go to the activity's onClick.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.search_main_complete_item, null);
			}

			SearchKeyWordComplete value = mArrayListSearchComplete
					.get(position);
			View history = convertView
					.findViewById(R.id.search_main_item_complete);
			history.setTag(value.key);
			history.setOnClickListener(SearchActivity.this);
			TextView text = (TextView) convertView
					.findViewById(R.id.search_main_text_complete);
			text.setText(value.key);

			return convertView;
		}

	}


}
