/*
 * Supplies the cells of a share grid, each an icon with a label. The constructor picks one of two
 * string-array resources and fills a parallel icon array of six or four drawable ids. getCount
 * follows the names array, and getView indexes both arrays by position, so the chosen string array
 * must list exactly as many names as there are icons, in the same order.
 */
package com.sina.sinavideo.common.share;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;

public class VideoShareAdapter extends BaseAdapter {
    /**
     * Parallel arrays: entry i of each describes the same grid cell.
     */
    String[] share_app_names ;
    int[] share_app_icons;

    private LayoutInflater mInflater;
    private Context mContext;

    private class ViewHolder{
        ImageView info_share_gridview_item_app_icon;
        TextView info_share_gridview_item_text;
    }

    public VideoShareAdapter(Context context ,boolean isShowQQ) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        Resources res = mContext.getResources();
        // The no-QQ layout keeps the first three icons and the "more" icon and drops the fourth
        // and fifth (qzone and qq), so its string array must drop the same two names.
        if(isShowQQ) {
            share_app_names = res.getStringArray(R.array.share_app_names);
            share_app_icons = new int[6];
            share_app_icons[0]=
            R.drawable.info_share_sinaweibo;
            share_app_icons[1]=
            R.drawable.info_share_wechatmoments;
            share_app_icons[2]=
            R.drawable.info_share_wechat;
            share_app_icons[3]=            R.drawable.info_share_qzone;
            share_app_icons[4]=            R.drawable.info_share_qq;
            share_app_icons[5]=
            R.drawable.info_share_more;
        } else {
            share_app_names = res.getStringArray(R.array.share_app_names_no_qq);
            share_app_icons = new int[4];
            share_app_icons[0]=
            R.drawable.info_share_sinaweibo;
            share_app_icons[1]=
            R.drawable.info_share_wechatmoments;
            share_app_icons[2]=
            R.drawable.info_share_wechat;
            share_app_icons[3]=
            R.drawable.info_share_more;
        }
    }

    @Override
    public int getCount() {
        // The count comes from the string resource, not from the icon array, so a longer names
        // array would make getView index past the icons.
        return share_app_names.length;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
       final ViewHolder holder;
        // A recycled view already carries its ViewHolder in the tag, so the two findViewById
        // lookups run only once per inflated cell.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.video_details_share_gridview_item,null);
            holder.info_share_gridview_item_app_icon = (ImageView) v.findViewById(R.id.info_share_gridview_item_app_icon);
            holder.info_share_gridview_item_text = (TextView) v.findViewById(R.id.info_share_gridview_item_text);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The position indexes both arrays directly, so cell order matches the order in which the
        // constructor filled them.
        holder.info_share_gridview_item_app_icon.setImageResource(share_app_icons[position]);
        holder.info_share_gridview_item_text.setText(share_app_names[position]);
       return v;
    }
}
