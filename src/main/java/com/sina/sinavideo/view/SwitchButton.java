package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 设置页的开关按钮
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
