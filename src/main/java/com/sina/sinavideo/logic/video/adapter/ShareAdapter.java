/*
 * Feeds a grid of share targets, pairing each name from the share_app_names string array with the
 * icon at the same index in mShareAppIcons. getCount follows the length of the string array, so
 * that array may not hold more than the six icons or getView reads past the icon array. Views are
 * reused through convertView, with a ViewHolder stored in the view's tag.
 */
package com.sina.sinavideo.logic.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;

public class ShareAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    String[] mShareAppNames;
    /**
     * The icon order must match the order of names in share_app_names.
     */
    int[] mShareAppIcons;

    public ShareAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

        mShareAppNames = mContext.getResources().getStringArray(R.array.share_app_names);
        // 应用图标
        mShareAppIcons = new int[]{R.drawable.info_share_sinaweibo,
                R.drawable.info_share_wechatmoments, R.drawable.info_share_wechat,
                R.drawable.info_share_qzone, R.drawable.info_share_qq,
                R.drawable.info_share_more};
    }

    @Override
    public int getCount() {
        return mShareAppNames.length;
    }

    /**
     * Returns null and getItemId returns 0, so callers tell items apart only by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated and its two child views are looked up once; a recycled view gets
        // them back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_details_share_gridview_item, null);
            holder.info_share_gridview_item_app_icon = (ImageView) convertView.findViewById(R.id.info_share_gridview_item_app_icon);
            holder.info_share_gridview_item_text = (TextView) convertView.findViewById(R.id.info_share_gridview_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.info_share_gridview_item_app_icon.setImageResource(mShareAppIcons[position]);
        holder.info_share_gridview_item_text.setText(mShareAppNames[position]);
        return convertView;
    }

    private class ViewHolder {
        ImageView info_share_gridview_item_app_icon;
        TextView info_share_gridview_item_text;
    }
}
