/*
 * CompoundButton whose label follows its checked state: checked shows the off string, unchecked
 * shows the on string.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.sina.sinavideo.R;

/**
 * 设置页的开关按钮：选中表示关闭（SettingActivity 以选中为“不允许”），未选中显示“开”，选中显示“关”
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        // Defaults to the platform button style, so without a theme override it looks like a plain
        // Button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // The label is set after super.setChecked so it reflects the state just applied;
        // CompoundButton.toggle also goes through this override.
        super.setChecked(checked);
        setText(checked ? R.string.setting_switch_off : R.string.setting_switch_on);
    }
}
