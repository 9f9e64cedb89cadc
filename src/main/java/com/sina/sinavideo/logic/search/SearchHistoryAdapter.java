/*
 * Backs a pinned-section list with up to two sections: rows of hot keywords, and past searches.
 * The caller must set both lists through setSearchHistory and setLineKeyWords before the list
 * queries the adapter, because every count and view method calls size() on them. Section 0 holds
 * the keyword lines only while that list is non-empty; otherwise history takes section 0. When
 * both are present, a divider row is appended after the keyword lines. Clicks on history rows, the
 * header clear button and keyword chips all go through one onClick, which reads the view id and
 * the text stored in the view's tag and forwards it to SearchClickListener.
 */
package com.sina.sinavideo.logic.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.search.model.SearchHistory;
import com.sina.sinavideo.view.pinnedheader.SectionedBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends SectionedBaseAdapter implements View.OnClickListener
{
    /**
     * Past searches shown in the history section; also scanned to pick each keyword chip's text
     * color.
     */
    private List<SearchHistory> mLinkedListHistory;
    /**
     * Each element fills one row of the keyword section with its chips.
     */
    private List<SearchActivity.LineKeyWords>  mArrayListLineKeyWords;
    private SearchClickListener mListener;
    private LayoutInflater      mInflator;
    /**
     * Left and right margin, in pixels, given to every keyword chip.
     */
    private int                 mMargin;
    private Context             mContext;

    /**
     * Receives the three kinds of click, each already resolved to its text by onClick.
     */
    public interface SearchClickListener
    {
        public void onHistoryClick(String searchKey);

        public void onHistoryClear();

        public void onHotKeyWordClick(String hotKeyWord);
    }

    public SearchHistoryAdapter(Context context, SearchClickListener listener, int margin)
    {
        mInflator = LayoutInflater.from(context);
        mContext = context;
        mListener = listener;
        mMargin = margin;
    }

    public void setSearchHistory(List<SearchHistory> list)
    {
        // Keeps the reference as given; it must be non-null before the list asks for counts or
        // views.
        mLinkedListHistory = list;
    }

    public void setLineKeyWords(List<SearchActivity.LineKeyWords> list)
    {
        mArrayListLineKeyWords = list;
    }

    @Override
    public Object getItem(int section, int position)
    {
        // Rows are bound straight from the two lists, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int section, int position)
    {
        return 0;
    }

    @Override
    public int getSectionCount()
    {
        // Yields 0, 1 or 2: one section for each list that is non-empty.
        int count = 0;
        if (mArrayListLineKeyWords.size() > 0) {
            count++;
        }

        if (mLinkedListHistory.size() > 0) {
            count++;
        }

        return count;
    }

    // The hot keyword section gets one extra row (a divider) when history follows it
    @Override
    public int getCountForSection(int section)
    {
        // Example: 3 keyword lines and 5 history entries give 4 rows in section 0 (3 lines plus
        // the divider) and 5 in section 1. With no keyword lines, section 0 gets the 5 history
        // rows.
        return section == 0 ? (mArrayListLineKeyWords.size() > 0 ? (mLinkedListHistory
                .size() > 0 ? mArrayListLineKeyWords.size() + 1 : mArrayListLineKeyWords
                .size()) : mLinkedListHistory.size())
                : mLinkedListHistory.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent)
    {
        // Section 0 is the keyword section only while keyword lines exist; this matches
        // getCountForSection.
        if (section == 0 && mArrayListLineKeyWords.size() > 0) {
            // A position equal to the keyword line count can only be the divider row added when
            // history follows.
            if (mLinkedListHistory.size() > 0 && position >= mArrayListLineKeyWords.size()) {
                if (convertView == null) {
                    // A recycled convertView is reused unchecked; getItemViewType keeps dividers,
                    // keyword lines and history rows in separate types, so the recycled view has
                    // the right layout.
                    convertView = mInflator.inflate(R.layout.search_main_divider, null);
                }
            }
            else {
                if (convertView == null) {
                    convertView = mInflator.inflate(R.layout.search_hotkeyword_line, null);
                }

                LinearLayout line = (LinearLayout) convertView
                        .findViewById(R.id.search_main_item_line);

                // Rebuilds the chips every time, since a recycled line still holds the previous
                // row's words.
                fixLineWithWord(line, position);

            }
        }
        else {
            if (convertView == null) {
                convertView = mInflator.inflate(R.layout.search_main_history_item, null);
            }

            // History rows have no extra rows before them within their section, so position
            // indexes the list directly.
            SearchHistory value = mLinkedListHistory.get(position);

            View history = convertView.findViewById(R.id.search_main_item_history);
            // onClick reads the key back from this tag.
            history.setTag(value.searchKey);
            history.setOnClickListener(this);

            TextView text = (TextView) convertView.findViewById(R.id.search_main_text_history);
            text.setText(value.searchKey);

        }

        return convertView;
    }

    private void fixLineWithWord(LinearLayout line, int position)
    {
        // Clears chips left in a recycled line before adding this row's words.
        line.removeAllViews();
        SearchActivity.LineKeyWords lineWords = mArrayListLineKeyWords.get(position);
        TextView textView = null;
        LinearLayout.LayoutParams lp = null;
        for (SearchActivity.SingleKeyWord singleWord : lineWords.list) {
            textView = (TextView) mInflator.inflate(R.layout.search_hotkeyword_text, null);
            textView.setText(singleWord.title);
            textView.setTag(singleWord.title);

            // The tag must already be set, because the color check reads the keyword from it.
            updateHotKeyWordBackground(textView);

            textView.setOnClickListener(this);

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only horizontal spacing is set between chips; vertical margins are zero.
            lp.leftMargin = mMargin;
            lp.rightMargin = mMargin;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            line.addView(textView, lp);
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
    {
        View view;
        // Inflates a new header each call and ignores convertView; only the history header wires
        // the clear button.
        if (section == 0 && mArrayListLineKeyWords.size() > 0) {
            view = mInflator.inflate(R.layout.search_main_header_hotkeyword, null);
        }
        else {
            view = mInflator.inflate(R.layout.search_main_header_history, null);

            TextView textClear = (TextView) view.findViewById(R.id.search_header_delete);
            textClear.setOnClickListener(this);
        }

        return view;
    }

    private void updateHotKeyWordBackground(TextView textView)
    {
        int size = mLinkedListHistory.size();
        String tag = (String) textView.getTag();
        boolean searched = false;
        // Linear case-insensitive scan: a keyword "Abc" matches a history key "abc", and that chip
        // gets the first color.
        for (int i = 0; i < size; i++) {
            if (tag.compareToIgnoreCase(mLinkedListHistory.get(i).searchKey) == 0) {
                searched = true;
                break;
            }
        }

        if (searched) {
            textView.setTextColor(mContext.getResources().getColor(R.color.c_a5a5a5));
        }
        else {
            textView.setTextColor(mContext.getResources().getColor(R.color.c_666666));
        }
    }

    @Override
    public int getSectionedItemRes()
    {
        // Returns 0.
        return 0;
    }

    // Offsets: keyword line +0, history item +1, divider +2
    @Override
    public int getItemViewType(int section, int position)
    {
        // Takes the base type from the superclass, then adds 2 for the divider, 1 for a history
        // row and 0 for a keyword line.
        int type = super.getItemViewType(section, position);
        if (section == 0 && mArrayListLineKeyWords.size() > 0) {
            if (mLinkedListHistory.size() > 0 && position >= mArrayListLineKeyWords.size()) {
                type += 2;
            }
        }
        else {
            type++;
        }

        return type;
    }

    @Override
    public int getItemViewTypeCount()
    {
        // Must cover the three offsets used in getItemViewType.
        return 3;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the view id set in the inflated layouts; the text for a history row or
        // keyword chip comes from the tag set when it was bound.
        switch (v.getId()) {
            case R.id.search_main_item_history: {
                String key = (String) v.getTag();
                mListener.onHistoryClick(key);
                break;
            }
            case R.id.search_header_delete:
                mListener.onHistoryClear();
                break;
            case R.id.search_hotkeyword_textview: {
                String hotKeyWord = (String) v.getTag();
                mListener.onHotKeyWordClick(hotKeyWord);
                break;
            }
        }
    }
}
