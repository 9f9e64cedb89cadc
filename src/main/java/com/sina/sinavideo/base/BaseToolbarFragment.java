/*
 * Fragment counterpart of the toolbar activity base. onCreateView inflates the base layout and
 * puts the subclass content layout in layout_content. onViewCreated then runs initToolbar, styles
 * the title area by hideTitleBar, isOldVersion and isSubPage, and inflates the menu with this
 * fragment as item listener. Unlike the activity, the whole toolbar layout is the back target,
 * main pages are the default, and there is no login menu handling or content hooks.
 */
package com.sina.sinavideo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;

import java.lang.reflect.Method;

public abstract class BaseToolbarFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    protected Toolbar mToolbar;
    private FrameLayout mLayoutContent;

    private String TAG = BaseToolbarFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getBaseLayoutId(), container, false);
        mLayoutContent = (FrameLayout) view.findViewById(R.id.layout_content);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Inflated without a parent, so the content root's layout_ attributes are dropped and
            // the FrameLayout's defaults apply; a layout id of 0 leaves the content area empty.
            View inflate = inflater.inflate(layoutId, null);
            mLayoutContent.addView(inflate);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up only here, so mToolbar is null until onViewCreated, and
        // initToolbar sees it before any styling copies its title.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbar(mToolbar);

        if (hideTitleBar()) {
            mToolbar.setVisibility(View.GONE);
        } else {
            View toolbarLayout = mToolbar.findViewById(R.id.toolbar_layout);
            View backLayout = toolbarLayout.findViewById(R.id.toolbar_back_layout);
            if (backLayout != null) {
                ImageView toolbar_back = (ImageView) backLayout.findViewById(R.id.toolbar_back);
                View toolbar_divide = toolbarLayout.findViewById(R.id.toolbar_divide);

                TextView toolbar_title = (TextView) toolbarLayout.findViewById(R.id.toolbar_title);
                TextView toolbar_title2 = (TextView) mToolbar.findViewById(R.id.toolbar_title2);
                // isOldVersion wins over isSubPage; in both back-enabled cases, a tap anywhere on
                // toolbar_layout calls the host activity's onBackPressed.
                if (isOldVersion()) {
                    toolbarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
                    toolbar_back.setImageResource(R.drawable.icon_toolbar_back2);
                    View toolbar_logo = backLayout.findViewById(R.id.toolbar_logo);
                    toolbar_logo.setVisibility(View.GONE);

                    // 老版本操作
                    toolbar_divide.setVisibility(View.GONE);
                    toolbar_title2.setVisibility(View.GONE);
                    toolbar_title.setTextColor(getResources().getColor(R.color.c_ffffff));
                    toolbar_title.setText(mToolbar.getTitle());
                } else if (isSubPage()) {
                    toolbarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
                    toolbar_title2.setVisibility(View.GONE);
                    toolbar_title.setText(mToolbar.getTitle());
                } else {
                    toolbar_divide.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE, so the back icon still takes up its layout
                    // space.
                    toolbar_back.setVisibility(View.INVISIBLE);
                    toolbar_title.setVisibility(View.GONE);
                    toolbar_title2.setText(mToolbar.getTitle());
                }
            }

            int menuId = getMenuId();
            // Only a positive menu id inflates a menu and sets this fragment as the item listener.
            if (menuId > 0) {
                mToolbar.inflateMenu(menuId);
                setOverflowIconVisible(mToolbar.getMenu());
                mToolbar.setOnMenuItemClickListener(this);
            }
        }
    }

    protected boolean hideTitleBar() {
        return false;
    }

    /**
     * Same reflective MenuBuilder helper as the activity's: it shows overflow item icons, ignores
     * other Menu classes and prints reflection errors.
     */
    public static void setOverflowIconVisible(Menu menu) {
        if (menu == null)
            return;

        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The default is false here, so fragments are styled as main pages unless they override it.
     */
    public boolean isSubPage() {
        return false; // Toolbar菜单切换 【区分：主页面、子页面】
    }

    public boolean isOldVersion() {
        return false; // Toolbar菜单切换 【区分：看吧、看点】
    }

    /**
     * 用于初始化Toolbar
     *
     * @param toolbar Toolbar
     */
    protected abstract void initToolbar(Toolbar toolbar);

    /**
     * @return menu 资源
     */
    protected abstract int getMenuId();

    protected int getBaseLayoutId() {
        return R.layout.activity_layout_base;
    }

    protected abstract int getLayoutId();
}
