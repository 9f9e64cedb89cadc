// Stand-in for android.support.v7.widget.Toolbar (appcompat-v7): the app bar, built on the framework's android.widget.Toolbar (title, custom views); like appcompat's it keeps its menu in its own ActionMenuView, mMenuView, at its end.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

public class Toolbar extends android.widget.Toolbar {

    private ActionMenuView mMenuView;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureMenuView() {
        if (mMenuView == null) {
            // Unlike appcompat, which also sets a popup theme and menu callbacks on the menu view
            // and adds it as a system view, this stub only wires the click listener and adds the
            // view as an ordinary child.
            mMenuView = new ActionMenuView(getContext());
            mMenuView.setOnMenuItemClickListener(new android.widget.ActionMenuView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(item);
                }
            });
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(mMenuView, lp);
        }
    }

    @Override
    public Menu getMenu() {
        ensureMenuView();
        return mMenuView.getMenu();
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }
}
