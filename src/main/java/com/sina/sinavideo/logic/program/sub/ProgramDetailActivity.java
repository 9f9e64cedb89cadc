/*
 * Shows one program's video list under a collapsing header image, with a title and subtitle that
 * shrink and slide toward the toolbar as the list scrolls. onCreate reads the program id, image,
 * name and live flag from the intent and builds an adapter whose row type, PDLive or PDPlay,
 * follows that flag. It places the header views in posted runnables once their sizes are known,
 * then starts the first load. loadData sends paged requests keyed by last_id, and onRequestSuccess
 * and onRequestFail update the header text, replace or append list data and decide whether more
 * pages exist. onScrollChanged recomputes every header translation, scale and alpha from the
 * scroll offset alone.
 */
package com.sina.sinavideo.logic.program.sub;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseLoadDataActivity;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.program.sub.model.PDDataInfo;
import com.sina.sinavideo.logic.program.sub.model.PDDataModel;
import com.sina.sinavideo.logic.program.sub.model.PDDetail;
import com.sina.sinavideo.logic.program.sub.model.PDLive;
import com.sina.sinavideo.logic.program.sub.model.PDPlay;
import com.sina.sinavideo.request.VDRequestCenter;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ProgramDetailActivity extends BaseLoadDataActivity implements
        ObservableScrollViewCallbacks, BaseViewHolder.IViewHolderListener {

    private static final String TAG = ProgramDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; callers must put the program id, image, name and live
     * flag under these names.
     */
    public static final String EXTRA_PROGRAM_ID = "program_id";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ISLIVE = "islive";

    /**
     * The title and subtitle start at 1.3x size with the header fully open and shrink toward 1x as
     * it collapses; onScrollChanged clamps the extra scale to 0..0.3.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;

    // 控制ToolBar是否悬浮，true是悬浮，false是不悬浮
    private static final boolean TOOLBAR_IS_STICKY = true;
    /**
     * Page size sent with each request; a response holding fewer items than this ends paging.
     */
    private static final int mDefaultPageSize = 20;

    private String program_id;
    private String image_url;
    private String name;
    /**
     * Subtitle shown in mNameView, while name goes to mTitleView; it is only set from a successful
     * response's program detail.
     */
    private String title;

    /**
     * Fixed in onCreate; it picks the adapter's item type and the cast used when a row is clicked,
     * so it must not change afterwards.
     */
    private boolean isLive = false;

    /**
     * Pixel height of the header image area; the header spacer, the list background and the
     * overlay all start this far down.
     */
    private int mFlexibleSpaceImageHeight;
    private int mActionBarSize;
    private int mToolbarColor;

    private ImageView mImageView;
    private View mOverlayView;
    private ObservableRecyclerView mRecyclerView;
    private TextView mTitleView;
    private View mRecyclerViewBackground;
    private TextView mNameView;


    /**
     * Sum of the subtitle's top and bottom margins, subtracted when placing the title and subtitle
     * above the bottom of the header.
     */
    private int mTopMargin;

    private View offlineHintLayoutParent;
    private PtrFrameLayout mFrame;
    private int mRefreshRequestId;
    /**
     * Holds the id of the latest request from loadData, refresh or page load alike, so that a
     * refresh can cancel an outstanding page load.
     */
    private int mLoadMoreRequestId;
    /**
     * Paging cursor from the last response; 0 means the first page, and a value of 0 or less
     * blocks page loads.
     */
    private long last_id;
    /**
     * True only while a page-load request is outstanding; the response handlers use it to choose
     * between appending and replacing.
     */
    private boolean loading;
    private ProgramDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(
                R.dimen.progarm_detail_image_height);

        // Extras absent from the intent leave these fields null and isLive false until a response
        // supplies the name, image and subtitle.
        Intent it = getIntent();
        if (it != null) {
            program_id = it.getStringExtra(EXTRA_PROGRAM_ID);
            image_url = it.getStringExtra(EXTRA_IMAGE_URL);
            name = it.getStringExtra(EXTRA_NAME);
            isLive = it.getBooleanExtra(EXTRA_ISLIVE, false);
        }

        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.toolbar_color_old);

        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setScrollViewCallbacks(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(false);

        final View headerView = LayoutInflater.from(this).inflate(
                R.layout.layout_program_detail_header, null);
        // The header is inflated without a parent, so it has no layout params until the adapter
        // attaches it; posting defers setting its height to the image height, which keeps the
        // first row just below the image.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerView.getLayoutParams().height = mFlexibleSpaceImageHeight;
            }
        });

        // The two anonymous adapters differ only in row layout, holder class and binding, and both
        // ask for the next page when the last row becomes visible.
        if (isLive) {
            mAdapter = new ProgramDetailAdapter<PDLive>(this, headerView) {

                @Override
                public BaseViewHolder obtainViewHolder(ViewGroup parent, LayoutInflater inflater) {
                    View view = inflater.inflate(
                            R.layout.layout_program_detail_adapter_live_item, parent, false);
                    return new PDLiveHolder(view, ProgramDetailActivity.this);
                }

                @Override
                public void bindViewHolder(PDLive data, RecyclerView.ViewHolder viewHolder) {
                    PDLiveHolder holder = (PDLiveHolder) viewHolder;
                    VDImageLoader.getInstance().displayImage(holder.video_item_bg,
                            data.getImage_url(),
                            R.drawable.picked_item_default);
                    VDImageLoader.getInstance()
                            .displayImage(holder.team1_logo,
                                    data.getRed_logo(),
                                    R.drawable.live_details_team_logo);
                    VDImageLoader.getInstance()
                            .displayImage(holder.team2_logo,
                                    data.getBlue_logo(),
                                    R.drawable.live_details_team_logo);
                    holder.team1_name.setText(data.getRed_name());
                    holder.team2_name.setText(data.getBlue_name());
                    // Appending "" turns the numeric scores into text; passing an int straight to
                    // setText would be read as a string resource id.
                    holder.team1_score.setText(data.getRed_score() + "");
                    holder.team2_score.setText(data.getBlue_score() + "");
                    holder.video_name.setText(data.getTitle());
                }

                @Override
                public void onLastItemVisible() {
                    // loadData(false) returns early while a page load is running, after a failed
                    // attempt, or while last_id is not positive.
                    loadData(false);
                }
            };
        } else {
            mAdapter = new ProgramDetailAdapter<PDPlay>(this, headerView) {

                @Override
                public BaseViewHolder obtainViewHolder(ViewGroup parent, LayoutInflater inflater) {
                    View view = inflater.inflate(
                            R.layout.layout_program_detail_adapter_play_item, parent, false);
                    return new PDPlayHolder(view, ProgramDetailActivity.this);
                }

                @Override
                public void bindViewHolder(PDPlay data, RecyclerView.ViewHolder viewHolder) {
                    PDPlayHolder holder = (PDPlayHolder) viewHolder;
                    VDImageLoader.getInstance().displayImage(holder.program_main_detail_img_video,
                            data.getImage_url(),
                            R.drawable.picked_item_default_large);
                    holder.program_main_detail_text_videoname.setText(data.getTitle());
                    holder.program_main_detail_text_playcount.setText(data.getPlay_count() + "");
                }

                @Override
                public void onLastItemVisible() {
                    loadData(false);
                }
            };
        }
        mRecyclerView.setAdapter(mAdapter);
        // Removed again in onDestroy.
        mRecyclerView.addOnScrollListener(mAdapter.getScrollListener());

        mFrame = (PtrFrameLayout) findViewById(R.id.refresh_ptr_frame);

        // 顶部的渐变背景
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mImageView = (ImageView) findViewById(R.id.program_detail_image);
        mOverlayView = findViewById(R.id.overlay);
        mTitleView = (TextView) findViewById(R.id.title);
        mNameView = (TextView) findViewById(R.id.name);
        // Clears the toolbar's own title, because mTitleView draws the program name instead.
        setTitle(null);
        // Shows the intent's name and image right away; the subtitle is still null at this point.
        updateUi();

        mRecyclerViewBackground = findViewById(R.id.list_background);
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The content height is only known after layout, so the list background is sized to fill
        // it in a posted runnable.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewBackground.getLayoutParams().height = contentView.getHeight();
            }
        });
        // mRecyclerView is the first view on the root container.
        // So when the Toolbar is sliding up, the ListView body must be
        // translated at the same time.
        mRecyclerViewBackground.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTranslationY(mRecyclerViewBackground,
                        mFlexibleSpaceImageHeight);
            }
        });
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mNameView
                .getLayoutParams();
        mTopMargin = (lp.topMargin + lp.bottomMargin);
        // mOverlayView is the second view on the root container.
        // It must be translated as same as mRecyclerViewBackground
        // to hide the cached ListView item.
        ViewHelper.setTranslationY(mOverlayView,
                mFlexibleSpaceImageHeight);
        // Sets the state for scrollY 0: the title is scaled 1.3x about its top-left corner and
        // placed so that its scaled bottom sits mTopMargin above the header bottom. With a 600px
        // header, a 40px title and 20px of margins, the translation is 600 - 52 - 20 = 528.
        mTitleView
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHelper.setTranslationY(mTitleView,
                                (int) (mFlexibleSpaceImageHeight - mTitleView
                                        .getHeight() * (1f + MAX_TEXT_SCALE_DELTA))
                                        - mTopMargin);
                        ViewHelper.setPivotX(mTitleView, 0);
                        ViewHelper.setPivotY(mTitleView, 0);
                        ViewHelper.setScaleX(mTitleView, 1f + MAX_TEXT_SCALE_DELTA);
                        ViewHelper.setScaleY(mTitleView, 1f + MAX_TEXT_SCALE_DELTA);
                    }
                });
        // The subtitle sits directly above the title, so its scaled height and the unscaled title
        // height are both subtracted; with the numbers above and a 30px subtitle this gives 600 -
        // 40 - 39 - 20 = 501.
        mNameView
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHelper.setTranslationY(mNameView,
                                (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight()
                                        - mNameView.getHeight()
                                        * (1f + MAX_TEXT_SCALE_DELTA) - mTopMargin));
                        ViewHelper.setPivotX(mNameView, 0);
                        ViewHelper.setPivotY(mNameView, 0);
                        ViewHelper.setScaleX(mNameView, 1f + MAX_TEXT_SCALE_DELTA);
                        ViewHelper.setScaleY(mNameView, 1f + MAX_TEXT_SCALE_DELTA);
                    }
                });

        offlineHintLayoutParent = findViewById(R.id.offlineHintLayoutParent);
        // The back button inside the offline hint leaves the screen like the system back key.
        findViewById(R.id.offlineHintLayoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findView(mRoot);
        // The first load is a refresh with the all flag set; page loads always clear that flag.
        loadData(true, true);
    }

    /**
     * Called on every scroll of the list with its vertical offset; each effect depends only on
     * scrollY, so earlier calls do not affect the result.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        final float tileScale;
        final float textScale;

        // The distance the list scrolls before the header has collapsed to toolbar height, for
        // example 600 - 112 = 488px.
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        // The overlay moves up with the content and stops once only action-bar height of it
        // remains; ScrollUtils.getFloat clamps -scrollY to the range from minOverlayTransitionY to
        // 0.
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(
                -scrollY,
                minOverlayTransitionY,
                0));
        // The image moves at half speed for a parallax effect within the same limits; -scrollY / 2
        // uses integer division.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(
                -scrollY / 2,
                minOverlayTransitionY,
                0));
        // The list background follows the header bottom and stops at 0. In the next statement the
        // overlay alpha grows linearly, from 0 at the top to 1 once scrollY reaches flexibleRange;
        // scrollY 244 of 488 gives 0.5.
        ViewHelper.setTranslationY(mRecyclerViewBackground, Math.max(0,
                -scrollY + mFlexibleSpaceImageHeight));
        // Change alpha of overlay
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY
                / flexibleRange, 0, 1));
        // Scale title text
        float scale = 1
                + ScrollUtils.getFloat(((flexibleRange - scrollY)
                        / flexibleRange / 3), 0, MAX_TEXT_SCALE_DELTA);
        // The scale above is 1 + (flexibleRange - scrollY) / flexibleRange / 3, clamped to 0..0.3.
        // At scrollY 0 that is 1 + 0.33, clamped to 1.3, and with a range of 488 at scrollY 244 it
        // is about 1.17. The pivot is set before scaling so the text shrinks toward its leading
        // edge.
        setPivotXToTitle();
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);
        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight
                - mTitleView.getHeight() * scale - mTopMargin);
        // The title rises one pixel for each pixel scrolled from its resting place and stops at 0.
        // At scrollY 244 with a 40px title, 600 - 46.7 - 20 gives 533, so the translation is 289.
        int titleTranslationY = maxTitleTranslationY - scrollY;

        titleTranslationY = Math.max(0, titleTranslationY);
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);
        // Translate name text
        ViewHelper.setPivotY(mNameView, 0);
        // The subtitle moves 1.2 times as fast as the scroll, so it runs out of room before the
        // title reaches the toolbar.
        int minNameText = (int) (-mNameView.getHeight() * scale);
        titleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() + minNameText - mTopMargin - scrollY * 1.2);
        // While the subtitle still has room, it fades by the ratio of scrolled distance times 1.2
        // to its remaining offset. At scrollY 100 with a 30px subtitle the offset is 383, giving
        // an alpha near 0.69, and its position is floored at minus its scaled height.
        if (titleTranslationY > 0) {
            textScale = scrollY * 1.2f / titleTranslationY;
            ViewHelper.setAlpha(mNameView, 1 - textScale);
            ViewHelper.setTranslationX(mTitleView, scale);
            titleTranslationY = Math.max(minNameText, titleTranslationY);
            ViewHelper.setTranslationY(mNameView, titleTranslationY);
        } else {
            // Once the subtitle has no room left it is hidden, and the title shifts right by the
            // back-button width times a factor that reaches 1 at toolbar height.
            ViewHelper.setAlpha(mNameView, 0);
            titleTranslationY = -scrollY + mFlexibleSpaceImageHeight;
            // At scrollY 450 the header bottom is at 150, so the factor is 112 / 150, about 0.75.
            if (titleTranslationY > mActionBarSize) {
                tileScale = 1f * mActionBarSize / titleTranslationY;
            } else {
                tileScale = 1;
            }
            ViewHelper.setTranslationX(mTitleView, (mBackLayout.getWidth()) * tileScale);
        }

        // The toolbar turns fully opaque once the header bottom reaches toolbar height and stays
        // transparent before that, with no partial fade.
        if (-scrollY + mFlexibleSpaceImageHeight <= mActionBarSize) {
            mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1f, mToolbarColor));
        } else {
            mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0f, mToolbarColor));
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks, which this class implements; touch down and
     * release need no handling here.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * The height of the content view, which is 0 before the first layout pass.
     */
    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * On API 17 and later with a right-to-left layout, the pivot is the content width so the title
     * shrinks toward the right edge; on other devices the pivot is always 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setPivotXToTitle() {
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ViewHelper.setPivotX(mTitleView,
                    findViewById(android.R.id.content).getWidth());
        } else {
            ViewHelper.setPivotX(mTitleView, 0);
        }
    }

    /**
     * Opens the player for the clicked row and logs the click. If getItem returns null, nothing
     * starts, but the event is still logged with an empty unit name and id.
     */
    @Override
    public void holderOnClickListener(BaseViewHolder holder, int position) {
        Object obj = mAdapter.getItem(position);
        String module, unitName = "", unitId = "";
        if (obj != null) {
            Intent it;
            if (isLive) {
                // This cast matches the item type the adapter was built with in onCreate.
                PDLive live = (PDLive) obj;
                unitName = live.getTitle();
                unitId = live.getLive_id();
                // Live rows pass a fixed label as the last argument and also mark the intent as a
                // recorded video.
                it = IntentBuilder.getPlayVideoIntent(this, unitId, "column", name,
                        "\u76f4\u64ad");
                it.putExtra("video_info_is_record_video", true);
            } else {
                PDPlay play = (PDPlay) obj;
                unitName = play.getTitle();
                unitId = play.getDetail_id();
                it = IntentBuilder.getPlayVideoIntent(this, unitId, "column", name, null);
            }
            startActivity(it);
        }
        module = "column";
        // The module is always "column", and the event type is "live" or "video" depending on
        // isLive.
        LogEventsManager.logDetailClickedEvent(module, name, "", isLive ? "live"
                : "video", unitName, unitId);
    }

    @Override
    public void holderOnLongClickListener(BaseViewHolder holder, int position) {

    }

    /**
     * Handles only responses whose model class directly extends PDDataModel and ignores other
     * requests that share this callback. A failed page load clears loading and reports failure on
     * the load-more row. A failed completed refresh stops the pull-to-refresh, shows the error and
     * updates the offline view when the list is empty.
     */
    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        if (respStruct.mModelClass.getSuperclass() == PDDataModel.class) {
            if (loading) {
                loading = false;
                resultUpdate(false);
            } else if (respStruct.mRequestCompleted) {
                RefreshUtil.finishRefresh(mFrame);
                RefreshUtil.refreshFail(respStruct.mErrorMsg);
                updateOffLineView(mAdapter.isEmpty());
            }
        }
    }

    /**
     * Uses the same model filter as onRequestFail.
     */
    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        if (respStruct.mModelClass.getSuperclass() == PDDataModel.class) {
            PDDataModel dataModel = (PDDataModel) respStruct.mData;
            PDDataInfo data = dataModel.getData();
            if (data != null) {
                PDDetail detail = data.getProgram_detail();
                // The program detail overwrites the name, subtitle and header image that came from
                // the intent.
                if (detail != null) {
                    detail.getProgram_id();
                    name = detail.getName();
                    title = detail.getDetailed_title();
                    image_url = detail.getDetailed_image();
                    updateUi();
                }
                last_id = data.getLast_id();
                boolean hasMoreData = false;
                int size = 0;
                if (data.getProgram_video_list() != null) {
                    size = data.getProgram_video_list().size();
                }
                // Another page is assumed only when this page is full and the cursor is positive:
                // 20 items with last_id 981 allow more, while 12 items or last_id 0 stop paging.
                if (size >= mDefaultPageSize && last_id > 0) {
                    hasMoreData = true;
                }
                mAdapter.setCanLoadMore(hasMoreData);
                // A page load appends its items; a first load or a refresh replaces the list.
                if (loading) {
                    loading = false;
                    mAdapter.addData(data.getProgram_video_list());
                    resultUpdate(true);
                } else {
                    mAdapter.setData(data.getProgram_video_list());
                }
                mAdapter.notifyDataSetChanged();
            }
            // Runs even when data is null, so the refresh always finishes and the offline view
            // matches whether the list is empty.
            RefreshUtil.finishRefresh(mFrame);
            updateOffLineView(mAdapter.isEmpty());
        }
    }

    /**
     * Called with the intent's values in onCreate and again after each response that carries a
     * program detail.
     */
    private void updateUi() {
        mTitleView.setText(name);
        mNameView.setText(title);
        VDImageLoader.getInstance().displayImage(mImageView, image_url, R.drawable.picked_item_default_large);
    }

    @Override
    protected ViewGroup obtainRootView() {
        return (FrameLayout) findViewById(R.id.root);
    }

    @Override
    public boolean isOldVersion() {
        return true;
    }

    @Override
    protected View obtainDataView() {
        return null;
    }

    /**
     * The base-class reload entry point is always a refresh, without the all flag.
     */
    @Override
    protected void loadData() {
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLoginmenuId() {
        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
    }

    /**
     * The views that onCreate finds by id are expected to be in this layout.
     */
    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_layout_program_detail;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Both reloads and page loads through this path keep the all flag false.
     */
    private void loadData(boolean refresh) {
        loadData(refresh, false);
    }

    /**
     * A refresh cancels an outstanding page load and restarts from last_id 0. Otherwise the next
     * page after last_id is requested, but only when the load-more holder's updateLoadIsFailed
     * returns false, no page load is running and the cursor is positive. A page load cancels the
     * refresh request and always sends all as false.
     */
    private void loadData(boolean refresh, boolean all) {
        if (refresh) {
            if (loading) {
                VDRequestManager.getInstance().cancelRequest(this, mLoadMoreRequestId);
            }
            loading = false;
            last_id = 0;
        } else {
            if (mAdapter.getMoreViewHolder() != null && mAdapter.getMoreViewHolder().updateLoadIsFailed()) {
                return;
            } else if (loading || last_id <= 0) {
                return;
            }
            VDRequestManager.getInstance().cancelRequest(this, mRefreshRequestId);
            loading = true;
            all = false;
        }
        // last_id is the cursor and mDefaultPageSize the page size; the returned id is kept so
        // that a later refresh can cancel this request.
        mLoadMoreRequestId = VDRequestCenter.getInstance().getPDPlayList(this, program_id,
                last_id, mDefaultPageSize, isLive, all, true);
    }

    /**
     * Detaches the adapter's scroll listener before base teardown; mAdapter is null if onCreate
     * stopped before creating it.
     */
    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            mRecyclerView.removeOnScrollListener(mAdapter.getScrollListener());
        }
        super.onDestroy();
    }

    /**
     * Updates the load-more row's text after a page load and is skipped when that row does not
     * exist yet.
     */
    private void resultUpdate(boolean succ) {
        if (mAdapter != null && mAdapter.getMoreViewHolder() != null) {
            mAdapter.getMoreViewHolder().updateLoadMoreText(succ);
        }
    }

    /**
     * Returns the offline hint layout found in onCreate, which is null before onCreate assigns it.
     */
    @Override
    protected View targetVisibleView() {
        return offlineHintLayoutParent;
    }
}
