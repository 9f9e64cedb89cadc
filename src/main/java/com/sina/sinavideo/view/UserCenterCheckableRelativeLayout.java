/*
 * A checkable user-centre row that, on each setChecked, mirrors its checked and enabled state onto
 * a title child found after inflation.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sina.sinavideo.R;

public class UserCenterCheckableRelativeLayout extends CheckableRelativeLayout {
	private View user_center_adapter_item_title;

    public UserCenterCheckableRelativeLayout(Context context) {
        super(context);
    }

    public UserCenterCheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterCheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Sets the inherited mBgView to the item layout child, and keeps a reference to the title
        // child if the layout has one.
        mBgView = findViewById(R.id.user_center_adapter_item_layout);
        user_center_adapter_item_title = findViewById(R.id.user_center_adapter_item_title);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Rows without a title child get only the parent's behaviour.
        if (user_center_adapter_item_title != null) {
        	boolean enabled = isEnabled();
    		// A disabled row keeps the title's earlier selected state, but the enabled flag is
    		// copied in both cases.
    		if (enabled) {
    			user_center_adapter_item_title.setSelected(isChecked());
    		}
			user_center_adapter_item_title.setEnabled(isEnabled());
        }
    }
}
