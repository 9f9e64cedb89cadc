package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度撑开显示全部条目（用于放在可滚动的容器里）
 */
public class NoneScrollGridView extends GridView {

    public NoneScrollGridView(Context context) {
        super(context);
    }

    public NoneScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
