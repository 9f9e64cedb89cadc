/*
 * RecyclerView subclass that adds no behavior. Its three constructors pass straight to the
 * platform ones, so it can be built in code or inflated from layout XML.
 */
package com.sina.sinavideo.logic.channel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ChannelRecylerView extends RecyclerView {
    public ChannelRecylerView(Context context) {
        super(context);
    }

    public ChannelRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelRecylerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
