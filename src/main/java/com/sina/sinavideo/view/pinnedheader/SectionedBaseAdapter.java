/*
 * Maps each flat list position to a section and an index inside it, with one header row before
 * every section's items, and forwards BaseAdapter's calls to section-based abstract methods that a
 * subclass implements. Section counts and per-position lookups are cached. Both notify methods
 * clear every cache before telling the list, so the subclass must call one of them whenever its
 * data changes. Header rows get view types numbered after the item types, which keeps headers and
 * items in separate recycling pools.
 */
package com.sina.sinavideo.view.pinnedheader;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的Adapter：每组前有一个组头，列表位置与(组, 组内位置)互相换算
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    /** 列表位置 -> 组 */
    private SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
    /** 列表位置 -> 组内位置 */
    private SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
    /** 组 -> 组内条目数 */
    private SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();

    /**
     * -1 means "not computed yet". Any value >= 0 is a cached result, including 0 for an empty
     * list, and it stays until clearCaches runs.
     */
    private int mCount = -1;
    private int mSectionCount = -1;

    @Override
    public void notifyDataSetChanged() {
        // Cleared before super, because the list may call getCount again from inside this
        // notification and must see counts built from the new data.
        clearCaches();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCaches();
        super.notifyDataSetInvalidated();
    }

    private void clearCaches() {
        mSectionCache.clear();
        mSectionPositionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
    }

    @Override
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }
        int count = 0;
        // Each section adds its items plus one header row. For example, counts 2 and 3 give
        // 2+1+3+1 = 7.
        for (int i = 0; i < internalGetSectionCount(); i++) {
            count += internalGetCountForSection(i);
            count++; // 组头
        }
        mCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Header rows reach the subclass as getItem(section, -1), because
        // getPositionInSectionForPosition gives -1 for a header.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The header test has to come first, since a header position would otherwise be sent to
        // getItemView with index -1.
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Header types start after the item types. With the defaults, items get 0 and headers
            // get 1 + 0 = 1, although HEADER_VIEW_TYPE and ITEM_VIEW_TYPE are both 0.
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every value getItemViewType(int) returns. Items use 0 to itemCount-1 and
        // headers use itemCount onward, so subclass overrides must stay below their own counts.
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    public final int getSectionForPosition(int position) {
        Integer cached = mSectionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionCount = internalGetCountForSection(i);
            // A section spans its header plus its items. With counts 2 and 3, section 0 covers
            // [0,3) and section 1 covers [3,7).
            int sectionEnd = sectionStart + sectionCount + 1;
            if (position >= sectionStart && position < sectionEnd) {
                mSectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A position past the last section falls back to section 0, and that result is not cached.
        return 0;
    }

    public int getPositionInSectionForPosition(int position) {
        Integer cached = mSectionPositionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionCount = internalGetCountForSection(i);
            int sectionEnd = sectionStart + sectionCount + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // A header, where position equals sectionStart, gives -1. With counts 2 and 3,
                // position 3 gives -1 and position 4 gives 0, both in section 1.
                int positionInSection = position - sectionStart - 1;
                mSectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    /**
     * Not cached. It walks the section starts (0, 3, 7 … for counts 2, 3) and stops at the first
     * start that equals or passes position. A position past every start is not a header.
     */
    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += internalGetCountForSection(i) + 1;
        }
        return false;
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * 组头的布局资源
     */
    public abstract int getSectionedItemRes();

    /**
     * Cached per section until clearCaches, so getCountForSection is called at most once per
     * section between notifications.
     */
    private int internalGetCountForSection(int section) {
        Integer cached = mSectionCountCache.get(section);
        if (cached != null) {
            return cached;
        }
        int count = getCountForSection(section);
        mSectionCountCache.put(section, count);
        return count;
    }

    private int internalGetSectionCount() {
        if (mSectionCount >= 0) {
            return mSectionCount;
        }
        mSectionCount = getSectionCount();
        return mSectionCount;
    }
}
