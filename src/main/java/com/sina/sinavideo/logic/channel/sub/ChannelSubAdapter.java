/*
 * Renders the flat item list built by ChannelSubActivity using the picked-channel view holders.
 * Each item's getItemType chooses one of three layouts and holders; the holder is created once per
 * new view and kept in the view's tag. getView then rebinds the holder on every call, stamping the
 * tab name "channel" and the sub-tab name set through setChannelName.
 */
package com.sina.sinavideo.logic.channel.sub;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.VideoListItemType;
import com.sina.sinavideo.logic.picked.adapter.holder.IPickedChannelViewHolder;
import com.sina.sinavideo.logic.picked.adapter.holder.PickedChannelComplexHolder;
import com.sina.sinavideo.logic.picked.adapter.holder.PickedChannelLiveViewHolder;
import com.sina.sinavideo.logic.picked.adapter.holder.PickedChannelWheelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChannelSubAdapter extends BaseAdapter {

    private List<VideoListItemType.IGetDataItemType> mData;

    private Context mContext;
    private Handler mHandler;
    private LayoutInflater mInflater;

    private String mChannelName;

    public ChannelSubAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<VideoListItemType.IGetDataItemType>();
    }

    /**
     * A null or empty list leaves the current rows untouched, though the list is still told to
     * redraw.
     */
    public void setData(List<VideoListItemType.IGetDataItemType> list) {
        if (list != null && list.size() > 0) {
            mData.clear();
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemType must return 0, 1 or 2; ListView needs every view type to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        // 这里返回实际种类 3
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView recycles views per type, so a convertView it passes back for this position was
        // built for the same type and carries a matching holder.
        return mData.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder creation happens only for new views; recycled ones are just rebound.
        if (convertView == null) {
            convertView = generateItemView(position);
        }
        setItemData(position, convertView);
        return convertView;
    }

    private View generateItemView(int position) {
        View convertView = null;
        IPickedChannelViewHolder holder = null;
        switch (getItemViewType(position)) {
            case 0:
                convertView = mInflater.inflate(R.layout.pc_frag_wheel_layout, null);
                // Only the wheel holder is given the Handler.
                holder = new PickedChannelWheelViewHolder(mContext, mHandler);
                break;
            case 1:
                convertView = mInflater.inflate(R.layout.pc_frag_live_layout, null);
                holder = new PickedChannelLiveViewHolder(mContext);
                break;
            case 2:
                convertView = mInflater.inflate(R.layout.pc_frag_complex_item_layout, null);
                holder = new PickedChannelComplexHolder(mContext);
                break;
            default:
                break;
        }
        // The holder finds its child views in the inflated layout once, and the tag lets
        // setItemData reach it later.
        holder.findView(convertView);
        convertView.setTag(holder);
        return convertView;

    }

    private void setItemData(int position, View convertView) {
        IPickedChannelViewHolder holder = (IPickedChannelViewHolder) convertView.getTag();
        // Set on every bind, because a recycled holder may have shown another row before.
        holder.setFromTabName("channel");
        holder.setFromSubTabName(mChannelName);
        holder.setData(mData.get(position));
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }
}
