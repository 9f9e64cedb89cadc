// Stand-in for com.github.ksoichiro.android.observablescrollview.ScrollState (Android-ObservableScrollView): which way the last drag scrolled.
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
