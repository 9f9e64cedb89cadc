/*
 * A RelativeLayout that carries a checked flag and paints a target view to match it. setChecked
 * and toggle both end in updateBackground, which styles mBgView if a subclass has set it and
 * otherwise styles the layout itself. While the layout is disabled the flag is forced to false and
 * the disabled color is shown.
 */
package com.sina.sinavideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.sina.sinavideo.R;

/**
 * An easy or quick click selected 
 * 
 * */
public class CheckableRelativeLayout extends RelativeLayout  implements Checkable {
	private static final String TAG = CheckableRelativeLayout.class.getSimpleName();
	private boolean isCheck;//是否选中
	/**
	 * Read by setChecked and updateBackground; changing it through setEnabled does not repaint, so
	 * the new look appears on the next setChecked or toggle.
	 */
	private boolean mEnabled = true;//是否可用（效果未知）
	protected View mBgView;
	
	public CheckableRelativeLayout(Context context) {
		super(context);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean isCheck) {
		// A disabled layout can never be checked, so isChecked then returns false whatever value
		// was passed in.
		if(mEnabled) {
			this.isCheck = isCheck;
		}else {
			this.isCheck = false;
		}
		updateBackground((mBgView == null ? this : mBgView)); // 容器发生改变
	}

	@Override
	public boolean isChecked() {		
		return isCheck;
	}


	@Override
	public void toggle() {
		setChecked(!isChecked()); // 取反选中状态
	}
	

	@Override
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		super.setEnabled(enabled);
	}
	
	/**
	 * update the color
	 */
	@SuppressLint("ResourceAsColor") 
	private void updateBackground(View view) {
		if(mEnabled) {
			// Setting the selected state lets a selector background react, besides the explicit
			// background set below.
			view.setSelected(isCheck); // 一个是通知选择器，选择样式由外部提供
			if(isCheck) {
				view.setBackgroundColor(this.getResources().getColor(getCheckColor())); 
			}else {
				view.setBackgroundResource(R.drawable.video_list_item_choose_selector);
			}
		}else {
			view.setBackgroundColor(this.getResources().getColor(R.color.item_choose_unenable));
		}
		view.setEnabled(mEnabled); 
	}
	
	
	
	/**
	 * Subclasses can override this to change the solid checked color; it must return a color
	 * resource id.
	 */
	protected int getCheckColor() {
		return R.color.item_choose_selected;
	}

}
