/*
 * BaseAdapter that shows a fixed list of MineItemElements, one inflated row per entry, setting
 * each row's icon background and its two labels. Rows are recycled through a ViewHolder stored as
 * the view tag.
 */
package com.sina.sinavideo.logic.mine.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;

import java.util.ArrayList;

/**
 * 这个是MimeMain中具体的一个条目的信息
 */
public class MineMainAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up on
     * the next getView or getCount.
     */
    ArrayList<MineItemElements> mItemList;
    private LayoutInflater mInflater = null;

    public MineMainAdapter(Context context, ArrayList<MineItemElements> itemList) {
        this.mItemList = itemList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ListView passes it to item-click listeners as the id
        // argument.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.mine_main_adapter_item, null);
            viewHolder.mSearchBg = (ImageView) convertView.findViewById(R.id.mine_main_search_bg);
            viewHolder.mItemImg = (ImageView)convertView.findViewById(R.id.mine_main_adapter_item_img);
            viewHolder.mItemChineseName = (TextView)convertView.findViewById(R.id.mine_main_adapter_chinese_name);
            viewHolder.mItemEnglishName = (TextView)convertView.findViewById(R.id.mine_main_adapter_english_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The icon is set as the background, not the image source.
        viewHolder.mItemImg.setBackgroundResource(mItemList.get(position).getImageResID());
        viewHolder.mItemChineseName.setText(mItemList.get(position).getChineseItemName());
        viewHolder.mItemEnglishName.setText(mItemList.get(position).getEnglishItemName());

        return convertView;
    }

    /**
     * Caches a row's child views; one instance is attached to each inflated row via setTag.
     */
    class ViewHolder{
        public ImageView mSearchBg;
        public ImageView mItemImg;
        public TextView mItemChineseName;
        public TextView mItemEnglishName;
    }
}
