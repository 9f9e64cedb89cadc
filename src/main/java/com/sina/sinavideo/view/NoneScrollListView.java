/*
 * Declares a ListView subclass whose three constructors pass their arguments unchanged to the
 * matching ListView constructors.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoneScrollListView extends ListView {

	public NoneScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoneScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoneScrollListView(Context context) {
		super(context);
	}

}
