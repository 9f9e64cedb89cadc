/*
 * Binds one composite recommendation module into a list row, using one of two layouts: a single
 * large image card when the data's UI type is "horizon", or up to three grids of videos split by
 * the row keys "head", "double" and "tri". Callers must call findView before setData. They should
 * set the tab and sub-tab names first, because setData copies them into the grid adapters and the
 * image click reads them. The module data is stored as the more button's tag, so one shared
 * listener can open the matching screen. Grid adapters are created once and reused on every later
 * bind.
 */
package com.sina.sinavideo.logic.picked.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.VideoData;
import com.sina.sinavideo.common.model.VideoListItem;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.operator.ChannelOperator;
import com.sina.sinavideo.logic.channel.ChannelItem;
import com.sina.sinavideo.logic.picked.adapter.PickedChanneGridAdapter;
import com.sina.sinavideo.util.DipUtil;
import com.sina.sinavideo.util.VideoUtil;

import java.util.List;

public class PickedChannelComplexHolder extends PickedChannelModuleHeadViewHolder {
    private Context mContext;
    private GridView mGridViewHead; // 第一行，大视频
    private GridView mGridViewDouble;
    private GridView mGridViewThree;
    
    /**
     * Each is created on the first non-empty bind of its section and reused afterwards; the three
     * get distinct type arguments 0, 1 and 2.
     */
    private PickedChanneGridAdapter mAdapterHead;
    private PickedChanneGridAdapter mAdapterDouble;
    private PickedChanneGridAdapter mAdapterThree;
    private ImageView mImageView;
    private TextView mActivityTitle;
    private View mActivityItem;
    /**
     * Fixed image height in pixels for activity cards, converted from 130 dp once here so every
     * bind reuses it.
     */
    private int mActivityViewHeight;

    private String mFromTabName;
    private String mFromModuleName;
    private String mFromSubTabName;

    

    public PickedChannelComplexHolder(Context ctt) {
        mContext = ctt;
        mActivityViewHeight = DipUtil.dip2px(mContext, 130);
    }
    @Override
    public void findView(View parent) {
        // The base class binds the shared header views (title, more button, module layout) that
        // setData below relies on.
        super.findView(parent);
        mGridViewHead = (GridView) parent.findViewById(R.id.type_head_gridview);
        mGridViewDouble = (GridView) parent.findViewById(R.id.type_double_gridview);
        mGridViewThree = (GridView) parent.findViewById(R.id.type_three_gridview);
        mImageView = (ImageView) parent.findViewById(R.id.ui_type_horizon_img);
        mActivityTitle = (TextView) parent.findViewById(R.id.activity_title);
        mActivityItem = parent.findViewById(R.id.video_activity_item);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        // Data of any other type leaves every view untouched.
        if (data instanceof ComplexData) {
            final ComplexData complexData = (ComplexData) data;
            // The whole module is hidden when it has no videos, so a reused row never shows an
            // empty module from an earlier bind.
            if (complexData.getVideo_list() != null && complexData.getVideo_list().size() > 0) {
                mModuleLayout.setVisibility(View.VISIBLE);
            }
            else {
                mModuleLayout.setVisibility(View.GONE);
            }
            // The more button shows only when there is an action with a non-empty type for
            // arrowIconClick to route.
            if (complexData.getMore_action() != null
                    && !TextUtils.isEmpty(complexData.getMore_action().getType())) {
                mBtnMore.setVisibility(View.VISIBLE);
            }else{
            	mBtnMore.setVisibility(View.GONE);
            }
            if ("horizon".equals(complexData.getUi_type())) {
                // Horizon cards show no module header; the base class looks up this view and
                // mModuleLayout by the same id, so this also hides the layout toggled above.
                mPickedMuduleHead.setVisibility(View.GONE);
                final VideoData vd = complexData.getVideo_data();
                final String moduleName = complexData.getModule_name(); 
                // The placeholder drawable shows until the image loads.
                VDImageLoader.getInstance().displayImage(mImageView, vd.getImage_url(), R.drawable.picked_item_default_large);
                mActivityTitle.setText(vd.getTitle());
                mActivityTitle.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mActivityItem.setVisibility(View.VISIBLE);            
                RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams(); 
                // Activity cards (activity id > 0) get the fixed 130 dp height; all others fill
                // the parent.
                if (vd.getActivity_id() > 0) { // 活动
                    lp.height = mActivityViewHeight;
                }
                else {
                    lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                // A new listener is set on each bind, capturing this bind's video and module name,
                // so a reused view opens the item it now shows.
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vd != null) {
                            String videoId = vd.getVideo_id();
                            boolean isH5Play = vd.is_h5_play();
                            String detailId = "";
                            String detailType = "";
                           
                            // Picks the logged detail type and id. H5 items log their H5 URL;
                            // items with an empty video id or id "0" log as webplay with the
                            // activity id if positive, else an empty id; all others log as video
                            // with the video id. Example: video id "0" and activity id 12 give
                            // webplay / "12".
                            if (isH5Play) {
                                detailType = "webplay";
                                detailId = vd.getH5_url();
                            }
                            else if (TextUtils.isEmpty(videoId) || videoId.equals("0")) {
                                detailType = "webplay";
                                if (vd.getActivity_id() > 0) {
                                    detailId = String.valueOf(vd.getActivity_id());
                                }
                            }
                            else {
                                detailType = "video";
                                detailId = videoId;
                            }
                            String fromSubTab = mFromSubTabName;
                            String fromModule = moduleName;
                            // Clicks from the "choice" tab log and play with an empty sub-tab and
                            // the fixed module label "推广" in place of the module name.
                            if ("choice".equals(mFromTabName)) {
                                fromSubTab = "";
                                fromModule = "推广";
                            }                   
                            String fromTab = mFromTabName;
                            String detailTitle = vd.getTitle();
                            // Logging runs before playback; playVideo gets the raw video id,
                            // activity id and H5 flag, not the derived detail id.
                            LogEventsManager.logDetailClickedEvent(fromTab,fromSubTab,fromModule,detailType,detailTitle,detailId);                
                            VideoUtil.playVideo(mContext, videoId, vd.getActivity_id(), vd.getH5_url(),
                                    vd.getTitle(), vd.getImage_url(), isH5Play,fromTab,fromSubTab,fromModule);
                        }
                    }
                });
                // All grids are detached and hidden so a holder last bound to a grid module shows
                // none of its old items.
                mGridViewHead.setAdapter(null);
                mGridViewDouble.setAdapter(null);
                mGridViewThree.setAdapter(null);
                mGridViewHead.setVisibility(View.GONE);
                mGridViewDouble.setVisibility(View.GONE);
                mGridViewThree.setVisibility(View.GONE);                
            }
            else {
                // No module name means no header.
                if (TextUtils.isEmpty(complexData.getModule_name())) {
                    mPickedMuduleHead.setVisibility(View.GONE);
                }
                else {
                    mPickedMuduleHead.setVisibility(View.VISIBLE);
                    mModuleTitle.setText(complexData.getModule_name());                
                }
                // Resource 0 clears any image left from an earlier horizon bind, and the activity
                // card is hidden.
                mImageView.setImageResource(0);
                mActivityItem.setVisibility(View.GONE);
                // When the video list is null, the grids are not touched here and keep the
                // adapters and visibility they had.
                if (complexData.getVideo_list() != null) {
                    // Each of the three sections follows the same steps: fetch its sub-list by
                    // key; if it is non-empty, reuse or create its adapter, push the current
                    // source names and data, then attach and show the grid; otherwise detach and
                    // hide it.
                    List<VideoListItem> list1 = complexData
                            .getVideo_list1("head");
                    if (list1 != null && list1.size() > 0) {
                        if (mAdapterHead == null) {
                            // Type 0 is for the head grid; the double and tri grids use 1 and 2.
                            mAdapterHead = new PickedChanneGridAdapter(mContext, 0);
                        }
                        mAdapterHead.setFromTabName(mFromTabName);
                        mAdapterHead.setFromSubTabName(mFromSubTabName);
                        mAdapterHead.setFromModuleName(complexData.getModule_name());
                        mAdapterHead.setData(list1);
                        // The adapter is set again after setData so a grid detached by a horizon
                        // bind is bound once more.
                        mGridViewHead.setAdapter(mAdapterHead);
                        mGridViewHead.setVisibility(View.VISIBLE);
                    }
                    else {
                        mGridViewHead.setAdapter(null);
                        mGridViewHead.setVisibility(View.GONE);
                    }
                    List<VideoListItem> list2 = complexData
                            .getVideo_list1("double");
                    if (list2 != null && list2.size() > 0) {
                        if (mAdapterDouble == null) {
                            mAdapterDouble = new PickedChanneGridAdapter(mContext, 1);
                        }
                        mAdapterDouble.setFromTabName(mFromTabName);
                        mAdapterDouble.setFromSubTabName(mFromSubTabName);
                        mAdapterDouble.setFromModuleName(complexData.getModule_name());
                        mAdapterDouble.setData(list2);
                        mGridViewDouble.setAdapter(mAdapterDouble);
                        mGridViewDouble.setVisibility(View.VISIBLE);
                    }
                    else {
                        mGridViewDouble.setAdapter(null);
                        mGridViewDouble.setVisibility(View.GONE);
                    }

                    List<VideoListItem> list3 = complexData
                            .getVideo_list1("tri");
                    if (list3 != null && list3.size() > 0) {
                        if (mAdapterThree == null) {
                            mAdapterThree = new PickedChanneGridAdapter(mContext, 2);
                        }
                        mAdapterThree.setFromTabName(mFromTabName);
                        mAdapterThree.setFromSubTabName(mFromSubTabName);
                        mAdapterThree.setFromModuleName(complexData.getModule_name());
                        mAdapterThree.setData(list3);
                        mGridViewThree.setAdapter(mAdapterThree);
                        mGridViewThree.setVisibility(View.VISIBLE);
                    }
                    else {
                        mGridViewThree.setAdapter(null);
                        mGridViewThree.setVisibility(View.GONE);
                    }
                }
                
            }

            // The button is tagged with this bind's data so the single shared listener reads the
            // right module when clicked.
            mBtnMore.setTag(complexData);
            mBtnMore.setOnClickListener(arrowIconClick);

        }

    }

    @Override
    public void setFromTabName(String fromTabName) {
        mFromTabName = fromTabName;
    }

    @Override
    public void setFromModuleName(String fromModuleName) {
        mFromModuleName = fromModuleName;
    }
    
    @Override
    public void setFromSubTabName(String fromSubTabName) {
        mFromSubTabName = fromSubTabName;
    }
    
    /**
     * Shared by every bind. It reads the ComplexData back from the clicked view's tag, builds an
     * intent from the more action's type and data, and starts it only when one was built.
     */
    private View.OnClickListener arrowIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ComplexData complexData = (ComplexData) v.getTag();
            Intent intent = null;
            VideoData.MoreAction moreAction = complexData.getMore_action();
            String type = moreAction.getType();
            VDLog.i("PickedChannelComplexHolder", "点击箭头的Type " + type);
            if (!TextUtils.isEmpty(type)) {
                // For "channel", the channel is looked up in the local channel store by the action
                // data, turned into a String by concatenation; its name is used, falling back to
                // the module name when no row is found.
                if (type.equals("channel")) {
                    ChannelOperator channelOperator = new ChannelOperator(mContext);
                    ChannelItem mChannelItem = channelOperator.getChannelItemById(""
                            + moreAction.getData());
                    String subchannelName = complexData.getModule_name();
                    if (mChannelItem != null) {
                        subchannelName = mChannelItem.getName();
                    }
                    intent = IntentBuilder.getSubChannelIntent(mContext, moreAction.getData(),
                            subchannelName);

                }
                else if (type.equals("subchannel")) {
                    // "subchannel" and "sublist" both open the subject list and differ only in the
                    // boolean passed: true here, false for "sublist".
                    intent = IntentBuilder.getSubjectVideoListIntent(mContext, moreAction.getData(),
                            true,mFromSubTabName,complexData.getModule_name());
                }
                else if (type.equals("sublist")) {
                    intent = IntentBuilder.getSubjectVideoListIntent(mContext, moreAction.getData(),
                            false,mFromSubTabName,complexData.getModule_name());
                }
            }
            else {
                // An empty type opens the same screen as "sublist"; any other non-empty type
                // leaves the intent null, so nothing starts.
                intent = IntentBuilder.getSubjectVideoListIntent(mContext, moreAction.getData(),
                        false,mFromSubTabName,complexData.getModule_name());
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }

        }
    };
}
