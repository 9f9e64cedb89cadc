/*
 * Shows search results in a flat list, one row per SearchItem, using the list reference passed to
 * the constructor. Each row shows the title, rendered from HTML, and a thumbnail loaded through
 * the shared image loader. The play count is set and then hidden.
 */
package com.sina.sinavideo.logic.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.search.model.SearchItem;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter
{
    private List<SearchItem> mList;
    private Context          mContext;

    private VDImageLoader    mImageLoader;

    public SearchResultAdapter(Context context, List<SearchItem> list)
    {
        mContext = context;
        mList = list;
        // Shared loader instance used by every row for thumbnails.
        mImageLoader = VDImageLoader.getInstance();
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null instead of throwing for a position past the end.
        return position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_main_result_item,
                    null);

            ViewHolder holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.search_main_image_result);
            holder.mTextTitle = (TextView) convertView.findViewById(R.id.search_main_text_result);
            holder.mTextCount = (TextView) convertView.findViewById(R.id.search_main_text_playcount);
            holder.mImagePlayCount = (ImageView) convertView
                    .findViewById(R.id.search_main_image_playcount);

            convertView.setTag(holder);
        }

        // Non-null here, since the list only asks for positions below getCount.
        SearchItem item = (SearchItem) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // videoname is parsed as HTML, so markup in it is rendered, not shown as text.
        holder.mTextTitle.setText(Html.fromHtml(item.videoname));
        holder.mTextCount.setText(String.valueOf(item.playtimes));

        // The count text is filled but both count views are hidden on every row.
        holder.mTextCount.setVisibility(View.GONE);
        holder.mImagePlayCount.setVisibility(View.GONE);

        // channel_item_default is shown in place of a missing or unloaded thumbnail.
        mImageLoader
                .displayImage(holder.mImage, item.thumburl, R.drawable.channel_item_default, null);

        return convertView;
    }

    public static class ViewHolder
    {
        public TextView  mTextTitle;
        public ImageView mImage;
        public ImageView mImagePlayCount;
        public TextView  mTextCount;
    }

}
