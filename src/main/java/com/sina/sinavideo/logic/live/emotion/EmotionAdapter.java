/*
 * Grid adapter for one page of emotions. Each cell is a square ImageView, sized from a dimension
 * resource, that shows the emotion's drawable or nothing.
 */
package com.sina.sinavideo.logic.live.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.sinavideo.R;

import java.util.List;

/**
 * 一页表情的网格Adapter
 */
public class EmotionAdapter extends BaseAdapter {

    private Context mContext;
    private List<Emotion> mEmotions;
    private int mItemSize;

    public EmotionAdapter(Context context, List<Emotion> emotions) {
        mContext = context;
        mEmotions = emotions;
        // Read once in pixels, so every cell gets the same width and height.
        mItemSize = context.getResources().getDimensionPixelSize(R.dimen.emotion_item_size);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
        return mEmotions == null ? 0 : mEmotions.size();
    }

    @Override
    public Emotion getItem(int position) {
        return mEmotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New cells are built only when the grid has no view to recycle; reused cells keep their
        // size and scale type.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        int resId = getItem(position).getResId();
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            // For entries with resId 0, this clears any old picture a recycled cell may still
            // show.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
