/*
 * A placeholder view that switches between two states in the same spot: a hint made of an image
 * and text over a click area, and a loading animation. init inflates the layout into this view and
 * looks up its parts, so every constructor runs it before any other method. startLoadingAnim and
 * stopLoadingAnim toggle between the two states. showLoadFailView and showNoDataView only change
 * the hint's image and text, not which state is visible.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sinavideo.R;

/**
 * this is view while the net is error and so on;
 * 
 * **/
public class OfflineHintLayout extends RelativeLayout {
	private ImageView mOfflineHintImg;
	private TextView mOfflineHintText;
	private LinearLayout mOfflineHintLayout;

	private ImageView mOfflineLoadingImg;
	private AnimationDrawable mOfflineLoadingAnim;

	/**
	 * Tracks which state is showing so that repeated start or stop calls neither restart nor
	 * re-stop the animation.
	 */
	private boolean mAminShowing = false;

	public OfflineHintLayout(Context context) {
		super(context);
		init(context);
	}

	public OfflineHintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public OfflineHintLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnHintViewClickerListener(View.OnClickListener listener) {
		// The listener is set on the hint container, which is hidden while loading, so it fires
		// only in the hint state.
		if (mOfflineHintLayout != null) {
			mOfflineHintLayout.setOnClickListener(listener);
		}
	}

	public void showLoadFailView(){
		mOfflineHintImg.setImageResource(R.drawable.offline_hint_img);
		mOfflineHintText.setText(R.string.load_fail_try_again);
	}
	
	public void showNoDataView(){
		mOfflineHintImg.setImageResource(R.drawable.no_data_hint);
		mOfflineHintText.setText(R.string.no_data_try_again);
	}
	
	
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.offline_hint_layout, this);
		mOfflineHintLayout = (LinearLayout) findViewById(R.id.offline_hint_layout);
		mOfflineHintImg = (ImageView) findViewById(R.id.offline_hint_img);
		mOfflineHintText = (TextView) findViewById(R.id.offline_hint_text);

		mOfflineLoadingImg = (ImageView) findViewById(R.id.offline_loading_anim);
		// The loading image's drawable must be an AnimationDrawable in the inflated layout, or
		// this cast throws.
		mOfflineLoadingAnim = (AnimationDrawable) mOfflineLoadingImg.getDrawable();
	}

	/**
	 * Hides the hint and shows the loading animation.
	 * */
	public void startLoadingAnim() {
		if (!mAminShowing) {
			mOfflineHintLayout.setVisibility(View.GONE);
			mOfflineLoadingImg.setVisibility(View.VISIBLE);
			mOfflineLoadingAnim.start();
		}
		mAminShowing = true;
	}


	public void stopLoadingAnim() {
		if (mAminShowing) {
			mOfflineHintLayout.setVisibility(View.VISIBLE);
			mOfflineLoadingImg.setVisibility(View.GONE);
			mOfflineLoadingAnim.stop();
		}
		mAminShowing = false;
	}

}
