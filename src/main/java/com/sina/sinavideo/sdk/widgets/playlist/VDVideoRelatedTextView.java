package com.sina.sinavideo.sdk.widgets.playlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.widgets.VDBaseWidget;
import com.sina.video_playersdkv2.R;

/**
 * "播放列表/相关视频"按钮，布局中用listContainer指向播放列表容器，点击显示或收起它
 */
public class VDVideoRelatedTextView extends TextView implements VDBaseWidget {

	private Context mContext;
	private int mListContainerId = 0;

	public VDVideoRelatedTextView(Context context) {
		super(context);
		init(context);
	}

	public VDVideoRelatedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VDVideoRelatedButton);
		mListContainerId = ta.getResourceId(R.styleable.VDVideoRelatedButton_listContainer, 0);
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View container = getListContainer();
				if (container == null) {
					return;
				}
				VDVideoViewController controller = VDVideoViewController.getInstance(mContext);
				if (container.getVisibility() == VISIBLE) {
					container.setVisibility(GONE);
					controller.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
				} else {
					container.setVisibility(VISIBLE);
					controller.notifyNotHideControllerBar();
				}
			}
		});
	}

	private View getListContainer() {
		if (mListContainerId == 0) {
			return null;
		}
		return getRootView().findViewById(mListContainerId);
	}

	@Override
	public void hide() {
		View container = getListContainer();
		if (container != null) {
			container.setVisibility(GONE);
		}
	}

	@Override
	public void reset() {
		hide();
	}
}
