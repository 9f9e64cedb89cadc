/*
 * A RelativeLayout that implements Checkable by storing a flag and mirroring it into the selected
 * state, so selector drawables on it and its children follow the checked state.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class VDCheckableRelativeLayout extends RelativeLayout implements
		Checkable {

	private boolean isCheck;
	@SuppressWarnings("unused")
	private static final String TAG = "VDCheckableRelativeLayout";

	public VDCheckableRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public VDCheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VDCheckableRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public void setChecked(boolean checked) {
		isCheck = checked;
		// ViewGroup.setSelected also passes the state down to the children.
		setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		return isCheck;
	}

	@Override
	public void toggle() {
		// Going through setChecked keeps the stored flag and the selected state in step.
		setChecked(!isChecked());
	}

}
