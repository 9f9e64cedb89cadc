/*
 * Grid adapter that shows channels from an in-memory list, binding each item's name and icon into
 * a cell and opening a sub-channel screen on tap. addChannels replaces the whole list. It first
 * removes the old rows and then inserts the new ones, each with a range notification, so the
 * RecyclerView updates those positions instead of rebinding everything. The click picks a live or
 * a regular sub-channel intent from the item's key and starts it with the context given at
 * construction.
 */
package com.sina.sinavideo.logic.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext ;
    private List<ChannelItem> channelItemList;

    public ChannelAdapter(Context context){
        mContext = context;
        channelItemList = new ArrayList<ChannelItem>();
    }

    /**
     * The given list becomes the backing list, so later adds and clears change the caller's list
     * as well.
     */
    public ChannelAdapter(List<ChannelItem> channelItemList) {
        this.channelItemList = channelItemList;
    }

    /**
     * Removes index 0 count times, which empties the list; count is captured first because size
     * shrinks on each removal. One range notification then covers every removed row, e.g. 5 rows
     * gives notifyItemRangeRemoved(0, 5).
     */
    public void clearChannels(){
        int count = channelItemList.size();
        if(count > 0) {
            for (int i = 0; i < count; i++) {
                channelItemList.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }

    public void addChannels(List<ChannelItem> channelList){
        // A null or empty list is ignored, so the channels already shown stay on screen rather
        // than being cleared.
        if(channelList== null || channelList.isEmpty()){
            return;
        }
        clearChannels();
        channelItemList.addAll(channelList);
        // The range starts at 0 because the list was just emptied, and its length matches the rows
        // added.
        notifyItemRangeInserted(0, channelList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_grid,parent,false);
        return new ChannelViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder)holder;
        final ChannelItem item = channelItemList.get(position);
        if(item != null) {
            channelViewHolder.textView.setText(item.getName());
            VDImageLoader.getInstance().displayImage(channelViewHolder.imageView, item.getIcon(), null);
            holder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A key of "live" chooses the live sub-channel intent; every other key gets
                    // the regular sub-channel intent.
                    if(item.key.equals("live")){
                        intent = IntentBuilder.getSubChanneLivelIntent(mContext, item.getChannel_id(), item.getName());
                    }else{
                        intent = IntentBuilder.getSubChannelIntent(mContext, item.getChannel_id(), item.getName());
                    }

                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return channelItemList == null ? 0 : channelItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.channel_item_textview);
            imageView = (ImageView) itemView.findViewById(R.id.channel_item_icon);
        }
    }

}
