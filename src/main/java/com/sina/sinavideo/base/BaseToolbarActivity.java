/*
 * Builds an activity screen from a shared base layout: the Toolbar is styled by three overridable
 * flags (hideTitleBar, isOldVersion, isSubPage), and the subclass content layout goes into the
 * layout_content FrameLayout. onCreate fixes the order of hooks: initToolbar, then toolbar styling
 * and menu inflation, then findView, updateMenuUI and initData on the inflated content. The login
 * menu item, found through getLoginmenuId, shows the Weibo account state. updateMenuUI, the
 * account broadcast receiver and loginOrLogout all read or change that item, and the avatar bitmap
 * and its URL are cached on the application object. Several helpers read private fields of the
 * support Toolbar by reflection; when that fails they print the exception and fall back.
 */
package com.sina.sinavideo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ActionMenuPresenter;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.mine.main.utils.EffectUtil;
import com.sina.sinavideo.util.DoubleClickUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 顶部为 Toolbar 的 Activity 基类
 */
public abstract class BaseToolbarActivity extends BaseFragmentActivity implements Toolbar.OnMenuItemClickListener {

    private static final String TAG = BaseToolbarActivity.class.getSimpleName();

    /**
     * Set only when the title bar is shown, so it stays null when hideTitleBar returns true or the
     * toolbar layout has no back layout.
     */
    protected View mBackLayout;
    protected Toolbar mToolbar;
    protected FrameLayout mLayoutContent;
    private RelativeLayout mLayoutMainBase;

    /**
     * Holds the application context from VDGlobal, not this activity, so it outlives the activity;
     * it is used for avatar cropping.
     */
    protected Context mContext;
    /**
     * Set by loginOrLogout and handed every activity result in onActivityResult so the SSO flow
     * can complete.
     */
    private SsoHandler mSsoHandler;
    /**
     * Starts as the avatar cached on the application and is replaced by the rounded bitmap after a
     * successful download.
     */
    private Bitmap mUserAvatarBitmap;


    /**
     * toolbar_title serves sub pages and toolbar_title2 main pages; both stay null when the title
     * bar is hidden or the back layout is missing, which changeTitle guards against.
     */
    private TextView toolbar_title;
    private TextView toolbar_title2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, because toolbar, layout_content
        // and layout_base are looked up in it.
        setContentView(getBaseLayoutId());
        mContext = VDGlobal.getInstance().mAppContext;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toolbarClick runs only when DoubleClickUtil.isFastDoubleClick() reports true and
                // the network is connected; otherwise the tap is ignored.
                if (DoubleClickUtil.isFastDoubleClick()) {
                    if (!VDNetworkUtil.isNetworkConnected(BaseToolbarActivity.this)) {
                        return;
                    }
                    toolbarClick(v);
                }
            }
        });
        // initToolbar runs before the styling, so the title it sets on mToolbar is the one copied
        // into the title views below.
        initToolbar(mToolbar);

        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
        mLayoutMainBase = (RelativeLayout) findViewById(R.id.layout_base);

        if (hideTitleBar()) {
            mToolbar.setVisibility(View.GONE);
        } else {
            // Assumes the toolbar contains toolbar_layout; only the back layout found inside it is
            // null-checked.
            View toolbarLayout = mToolbar.findViewById(R.id.toolbar_layout);
            View backLayout = toolbarLayout.findViewById(R.id.toolbar_back_layout);
            mBackLayout = backLayout;
            if (mBackLayout != null) {
                ImageView toolbar_back = (ImageView) backLayout.findViewById(R.id.toolbar_back);
                ImageView toolbar_divide = (ImageView) toolbarLayout.findViewById(R.id.toolbar_divide);

                toolbar_title = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);
                toolbar_title2 = (TextView) mToolbar.findViewById(R.id.toolbar_title2);

                // isOldVersion is checked before isSubPage, so an old-version page gets the white
                // title and the alternate back icon whatever isSubPage returns.
                if (isOldVersion()) {
                    backLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                    toolbar_back.setImageResource(R.drawable.icon_toolbar_back2);
                    toolbar_back.setVisibility(View.VISIBLE);
                    View toolbar_logo = backLayout.findViewById(R.id.toolbar_logo);
                    toolbar_logo.setVisibility(View.GONE);

                    // 老版本操作
                    toolbar_divide.setImageResource(R.drawable.icon_toolbar_divide_old);
                    toolbar_divide.setVisibility(View.VISIBLE);

                    toolbar_title2.setVisibility(View.GONE);
                    toolbar_title.setTextColor(getResources().getColor(R.color.c_ffffff));
                    toolbar_title.setText(mToolbar.getTitle());

                } else if (isSubPage()) {
                    backLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                    View toolbar_logo = backLayout.findViewById(R.id.toolbar_logo);
                    toolbar_logo.setVisibility(View.GONE);
                    // 子页面基本操作
                    toolbar_back.setVisibility(View.VISIBLE);

                    toolbar_title2.setVisibility(View.GONE);
                    toolbar_title.setText(mToolbar.getTitle());

                } else {
                    // On a main page the back area is disabled but still clickable, so taps on it
                    // are consumed rather than reaching the toolbar's own click listener.
                    backLayout.setEnabled(false);
                    backLayout.setClickable(true);

                    // 主页面基本操作
                    toolbar_divide.setVisibility(View.GONE);
                    toolbar_back.setVisibility(View.GONE);

                    toolbar_title.setVisibility(View.GONE);
                    toolbar_title2.setText(mToolbar.getTitle());
                }
            }
            // The menu is inflated only for a positive resource id; 0 leaves the toolbar without a
            // menu and without this activity as its item listener.
            int menuId = getMenuId();
            if (menuId > 0) {
                mToolbar.inflateMenu(menuId);
                setOverflowIconVisible(mToolbar.getMenu());
                mToolbar.setOnMenuItemClickListener(this);
            }
        }


        // A layout id of 0 skips content inflation and, with it, findView, updateMenuUI, initData
        // and the title padding.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // The view is inflated with no parent, so its root's layout_ attributes are dropped
            // and the FrameLayout's defaults apply.
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            mLayoutContent.addView(view);
            findView(view);
            // updateMenuUI depends on the menu inflated above, since it looks up the login item
            // there.
            updateMenuUI();
            initData();

            // On main pages, toolbar_title2 sits beside the menu, and its width is unknown until
            // layout. After 100 ms the measured menu width becomes its left padding, so a 144 px
            // menu gives 144 px of padding. A width of 0 (not yet measured, or the lookup failed)
            // leaves the padding unchanged.
            if (!isSubPage()) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(final Message message) {
                        int w = getToolbarMenuWidth();
                        if (w > 0) {
                            toolbar_title2.setPadding(w, 0, 0, 0);
                        }
                    }
                };
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The content containers are released before the superclass teardown.
        mLayoutContent = null;
        mLayoutMainBase = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login started by loginOrLogout sets the handler; other results go only to the
        // superclass.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Returning true hides the toolbar and skips all title styling and menu inflation.
     */
    protected boolean hideTitleBar() {
        return false;
    }

    /**
     * 显示OverFlow Toolbar的icon
     *
     * @param menu
     */
    public static void setOverflowIconVisible(Menu menu) {
        if (menu == null) {
            return;
        }

        // Only menus whose class simple name is MenuBuilder get the hidden
        // setOptionalIconsVisible(true) call, which shows icons on overflow items; other Menu
        // classes are left alone, and reflection errors are printed and ignored.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getToolbarMenuWidth() {
        // Reads the Toolbar's private mMenuView. getDeclaredField looks only at the runtime class,
        // so a Toolbar subclass, a null menu view (caught NullPointerException) or any other
        // failure yields 0.
        int actionMenuViewWidth = 0;
        try {
            // 先获得名为mMenuView的成员变量
            Field mMenuView = mToolbar.getClass().getDeclaredField("mMenuView");

            // 对改成员变量解除Java的安全机制
            mMenuView.setAccessible(true);

            // 现在可以取得其值了
            ActionMenuView actionMenuView = (ActionMenuView) mMenuView.get(mToolbar);
            actionMenuViewWidth = actionMenuView.getWidth();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionMenuViewWidth;
    }

    /**
     * Empty hook for toolbar taps that pass the double-click and network check in onCreate.
     */
    public void toolbarClick(View v) {

    }

    /**
     * Resolves the theme's actionBarSize attribute in pixels and returns -1 when it has no
     * dimension; the TypedArray is recycled before returning.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    /**
     * The default is true here, unlike the fragment base; it selects which title view onCreate
     * shows and changeTitle writes to.
     */
    public boolean isSubPage() {
        return true; // Toolbar菜单切换 【区分：主页面、子页面】
    }

    public boolean isOldVersion() {
        return false; // Toolbar菜单切换 【区分：看吧、看点】
    }

    /**
     * Content layout placed in layout_content; 0 means no content and skips the content hooks.
     */
    protected abstract int getLayoutId();

    protected int getBaseLayoutId() {
        return R.layout.activity_layout_base;
    }

    /**
     * 用于初始化Toolbar
     *
     * @param toolbar Toolbar
     */
    protected abstract void initToolbar(Toolbar toolbar);

    /**
     * 初始化参数
     */
    protected abstract void initData();

    /**
     * 用于获取控件
     *
     * @param view
     */
    protected abstract void findView(View view);

    protected abstract int getMenuId();

    /**
     * Id of the login/avatar menu item; an id missing from the menu turns every login-item update
     * into a no-op.
     */
    protected abstract int getLoginmenuId();

    protected void changeTitle(int resId) {
        changeTitle(getResources().getString(resId));
    }

    /**
     * Writes to the view that onCreate left visible for the page kind: toolbar_title for sub
     * pages, toolbar_title2 for main pages.
     */
    protected void changeTitle(String title) {
        if (isSubPage()) {
            if (toolbar_title != null) {
                toolbar_title.setText(title);
            }
        } else {
            if (toolbar_title2 != null) {
                toolbar_title2.setText(title);
            }
        }
    }

    // 获得menu的item
    protected MenuItem getMenuItem(int menuIndex) {
        // menuIndex must be below the menu size; only an empty menu is turned into null.
        if (mToolbar.getMenu().size() > 0) {
            return mToolbar.getMenu().getItem(menuIndex);
        }
        return null;
    }

    // 获得menu的item
    protected MenuItem findMenuItem(int itemid) {
        // Returns null for an empty menu or for an id that is not in it.
        if (mToolbar.getMenu().size() > 0) {
            return mToolbar.getMenu().findItem(itemid);
        }
        return null;
    }

    /**
     * Walks three private fields in turn, Toolbar.mMenuView, ActionMenuView.mPresenter and
     * ActionMenuPresenter.mOverflowButton, to replace the overflow button image. Nothing changes
     * if any link is null or the button is not an ImageView, and reflection errors are printed.
     */
    protected void changeOuterActionMenuIcon(int iconResid) {
        try {
            // 先获得名为mMenuView的成员变量
            Field mMenuView = mToolbar.getClass().getDeclaredField("mMenuView");

            // 对改成员变量解除Java的安全机制
            mMenuView.setAccessible(true);

            // 现在可以取得其值了
            ActionMenuView actionMenuView = (ActionMenuView) mMenuView.get(mToolbar);
            if (actionMenuView != null) {
                Field mPresenterTemp = actionMenuView.getClass().getDeclaredField("mPresenter");
                mPresenterTemp.setAccessible(true);
                ActionMenuPresenter actionMenuPresenter = (ActionMenuPresenter) mPresenterTemp.get(actionMenuView);
                if (actionMenuPresenter != null) {
                    mPresenterTemp = actionMenuPresenter.getClass().getDeclaredField("mOverflowButton");
                    mPresenterTemp.setAccessible(true);
                    View overflowButton = (View) mPresenterTemp.get(actionMenuPresenter);
                    if (overflowButton != null && overflowButton instanceof ImageView) {
                        ImageView imageView = (ImageView) overflowButton;
                        imageView.setImageResource(iconResid);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ////////////////////////////// 登录、注册相关 //////////////////////////////
    protected void loginOrLogout() {
        // Toggles the account. When logged out, it starts Weibo SSO, keeping the handler for
        // onActivityResult, and logs the login events; when logged in, it logs out.
        boolean isLogin = AccountManager.getInstance().isLoginWeibo();
        if (!isLogin) {
            mSsoHandler = AccountManager.getInstance().loginWithSSO(this);
            LogEventsManager.logUserEvent("login", null);
            LogEventsManager.logLoginEvent("other");
        } else {
            AccountManager.getInstance().logout();
        }
    }

    protected void updateMenuUI() {
        // Null user info means logged out, and the item gets the login icon and login title.
        UserInfoModel userInfoModel = AccountManager.getInstance().getUserInfo();

        final MenuItem iconItem = findMenuItem(getLoginmenuId());
        if (userInfoModel != null) {
            final String largeUrl = userInfoModel.getAvatar_large();
            final String curUserAvatarUrl = VideoApplication.getInstance().mUserAvatarUrl;
            mUserAvatarBitmap = VideoApplication.getInstance().mUserAvatarBitmap;
            VDLog.e(TAG, "updateMenuUI Avatar_large " + userInfoModel.getAvatar_large() + " | curUserAvatarUrl " + curUserAvatarUrl + " | mUserAvatarBitmap " + mUserAvatarBitmap);
            // Downloads when there is no usable cached bitmap, or when the user's large avatar URL
            // is non-empty and differs from the cached URL. Example: the cache holds URL A with a
            // valid bitmap and the user now has URL B, so B is loaded; with an empty URL and a
            // valid bitmap, the cache is reused.
            if (mUserAvatarBitmap == null || mUserAvatarBitmap.isRecycled() ||
                    (!TextUtils.isEmpty(largeUrl) && !largeUrl.equals(curUserAvatarUrl))) {

                VDLog.e(TAG, "updateMenuUI download bitmap");

                VDImageLoader.getInstance().loadImage(largeUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        VDLog.e(TAG, "updateMenuUI onLoadingStarted ");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load shows the default login icon, while the title set below
                        // still reads log out.
                        VDLog.e(TAG, "updateMenuUI onLoadingFailed s failReason " + s + " | " + failReason.getCause() + " | " + failReason.getType());
                        if (iconItem != null) {
                            iconItem.setIcon(R.drawable.tool_bar_login);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        VDLog.e(TAG, "updateMenuUI onLoadingComplete bitmap " + bitmap);
                        // A successful load is cropped round and stored with its URL on the
                        // application, so later screens can skip the download.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mUserAvatarBitmap = EffectUtil.croppedRoundBitmap(mContext, bitmap, R.drawable.tool_bar_login);

                            VDLog.e(TAG, "updateMenuUI mUserAvatarBitmap " + mUserAvatarBitmap);

                            VideoApplication.getInstance().mUserAvatarUrl = largeUrl;
                            VideoApplication.getInstance().mUserAvatarBitmap = mUserAvatarBitmap;

                            if (iconItem != null) {
                                iconItem.setIcon(new BitmapDrawable(getResources(), mUserAvatarBitmap));
                            }
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        VDLog.e(TAG, "updateMenuUI onLoadingCancelled s " + s);
                    }
                });

            } else {
                if (iconItem != null) {
                    iconItem.setIcon(new BitmapDrawable(getResources(), mUserAvatarBitmap));
                }
            }
            // The title switches to log out as soon as user info exists, before any download
            // finishes.
            if (iconItem != null) {
                iconItem.setTitle(R.string.text_log_out);
            }
        } else {
            if (iconItem != null) {
                iconItem.setIcon(R.drawable.tool_bar_login);
                iconItem.setTitle(R.string.menu_item_login);
            }

        }
    }

    /**
     * Handles the LOGIN and LOGOUT actions added in registerAccountReceiver. updateAccountUI runs
     * first for every received action, then the login item is updated.
     */
    protected BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAccountUI();
            String action = intent.getAction();
            MenuItem iconItem = findMenuItem(getLoginmenuId());
            if (iconItem != null) {
                if ("com.sina.sinavideo.receiver.action.LOGIN".equals(action)) {
                    iconItem.setTitle(R.string.text_log_out);

                    // An "image" extra equal to 1 means the login came with an avatar; a missing
                    // extra or any other value means none.
                    boolean loginIcon = intent.getIntExtra("image", 0) == 1 ? true : false;
                    VDLog.e(TAG, BaseToolbarActivity.this.getClass().getSimpleName() + " 登录成功，有头像？ " + loginIcon);
                    VDLog.e(TAG, BaseToolbarActivity.this.getClass().getSimpleName() + " mUserAvatarBitmap " + VideoApplication.getInstance().mUserAvatarBitmap);
                    if (loginIcon) {
                        // 换上头像
                        if (VideoApplication.getInstance().mUserAvatarBitmap == null) {
                            updateMenuUI();
                            iconItem.setIcon(R.drawable.tool_bar_login);
                        } else {
                            iconItem.setIcon(new BitmapDrawable(getResources(), VideoApplication.getInstance().mUserAvatarBitmap));
                        }
                    } else {
                        iconItem.setIcon(R.drawable.tool_bar_login);
                    }

                } else if ("com.sina.sinavideo.receiver.action.LOGOUT".equals(action)) {
                    iconItem.setIcon(R.drawable.tool_bar_login);
                    iconItem.setTitle(R.string.menu_item_login);
                }
            }
        }
    };

    /**
     * Uses the application-wide LocalBroadcastManager. Neither this method nor
     * unregisterAccountReceiver is called in this class, so subclasses pair them themselves.
     */
    protected void registerAccountReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sina.sinavideo.receiver.action.LOGIN");
        filter.addAction("com.sina.sinavideo.receiver.action.LOGOUT");
        LocalBroadcastManager.getInstance(VideoApplication.getInstance()).registerReceiver(accountReceiver, filter);
    }

    protected void unregisterAccountReceiver() {
        LocalBroadcastManager.getInstance(VideoApplication.getInstance()).unregisterReceiver(accountReceiver);
    }

    /**
     * Empty hook run at the start of each account broadcast.
     */
    protected void updateAccountUI() {

    }

}
