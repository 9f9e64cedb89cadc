/*
 * Backs the picked-channel list, which mixes three row kinds chosen by each item's getItemType():
 * 0 a wheel row, 1 a live row and 2 a complex row, each with its own layout and
 * IPickedChannelViewHolder. getView inflates a row through generateItemView only when no view is
 * recycled, then setItemData sets the holder's source labels and hands it the item. The live row
 * lives at index 1: setData puts the cached live item back there, setLiveData replaces or inserts
 * it, and clearLiveData takes it out.
 */
package com.sina.sinavideo.logic.picked.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.VideoListItemType.IGetDataItemType;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.picked.adapter.holder.IPickedChannelViewHolder;
import com.sina.sinavideo.logic.picked.adapter.holder.PickedChannelComplexHolder;
import com.sina.sinavideo.logic.picked.adapter.holder.PickedChannelLiveViewHolder;
import com.sina.sinavideo.logic.picked.adapter.holder.PickedChannelWheelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PickedChannelAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<IGetDataItemType> mData;
    /**
     * Keeps the live item apart from mData so it survives setData replacing the list.
     */
    private IGetDataItemType mLiveData;
    /**
     * Passed only to the wheel row's holder.
     */
    private Handler mHandler;

    public PickedChannelAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<IGetDataItemType>();
    }

    /**
     * A null or empty list is ignored and the current rows remain without a refresh. The live item
     * is inserted only when the new list has at least two items; for example, three items plus
     * cached live data give four rows with live second.
     */
    public void setData(List<IGetDataItemType> modelList) {
    	 if(modelList != null && modelList.size() > 0) {
             mData.clear();
             mData.addAll(modelList);
             if(mData.size() > 1 && null != mLiveData) {
                 mData.add(1, mLiveData);//添加频道页直播数据
                 VDLog.d("PickedChannelAdapter", "notifyDataSetChanged 1111");
             }
             notifyDataSetChanged();
    	 }
    }

    /**
     * With at least two rows, an existing live row (type 1) at index 1 is replaced, otherwise the
     * item is inserted there, so only one live row exists. With fewer rows it is only cached and
     * added by the next setData. For example, [wheel, complex] becomes [wheel, live, complex].
     */
    public void setLiveData(IGetDataItemType modelList) {
        if(null != mData && mData.size() > 1) {
            if(mData.get(1).getItemType() == 1) {
            	mData.remove(1);
            }
            mData.add(1, modelList);
            notifyDataSetChanged();
            VDLog.d("PickedChannelA`dapter", "notifyDataSetChanged 2222");
        }
        mLiveData = modelList;
    }

    /**
     * Removes the row matching the cached live item and refreshes only when live data was cached.
     */
    public void clearLiveData() {
        if(mLiveData != null) {
            mData.remove(mLiveData);
            mLiveData = null;
            notifyDataSetChanged();
        }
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

    @Override
    public int getViewTypeCount() {
        // Must match the range of getItemType() values (0 to 2) so ListView can keep a separate
        // recycle pool for each kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();//0,1,2
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only views of the same view type, so the holder in a recycled view's
        // tag fits the item being bound.
        if(convertView == null){
            convertView = generateItemView(position);
        }

        setItemData(position, convertView);

        return convertView;
    }

    /**
     * Each case pairs a layout with its holder; findView binds the holder to the inflated children
     * and the tag keeps it for setItemData.
     */
    private View generateItemView(int position) {
        View v = null;
        IPickedChannelViewHolder holder = null;
        switch (getItemViewType(position)) {
            case 2:{
                v = mInflater.inflate(R.layout.pc_frag_complex_item_layout, null);
                holder = new PickedChannelComplexHolder(mContext);
            }
            break;
            case 1:
            	VDLog.e("PickedChannelAdapter", "notifyDataSetChanged TYPE_LIVE_GRIDVIEW");
                v = mInflater.inflate(R.layout.pc_frag_live_layout, null);
                holder = new PickedChannelLiveViewHolder(mContext);
                break;
            case 0:{
                v = mInflater.inflate(R.layout.pc_frag_wheel_layout, null);
                holder = new PickedChannelWheelViewHolder(mContext, mHandler);
            }
            break;
            default:
                break;
        }
        holder.findView(v);
        v.setTag(holder);
        return v;
    }

    /**
     * Source labels are set on every bind before setData, so they are in place whenever the holder
     * uses them; complex rows set no module name here.
     */
    private void setItemData(int position, View convertView) {
        IPickedChannelViewHolder holder = (IPickedChannelViewHolder) convertView.getTag();
        switch (getItemViewType(position)) {
            case 2:{
            	holder.setFromTabName("choice");
            	holder.setFromSubTabName("");
            }
            break;
            case 1:{
                holder.setFromTabName("channel");
                holder.setFromSubTabName("直播");
                holder.setFromModuleName("直播");
            }
            break;
            case 0:{
            	holder.setFromTabName("choice");
            	holder.setFromSubTabName("");
            	holder.setFromModuleName("焦点图");
            }
            break;
            default:
                break;
        }
        holder.setData(mData.get(position));
    }
}
