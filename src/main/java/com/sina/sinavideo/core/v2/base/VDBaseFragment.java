package com.sina.sinavideo.core.v2.base;

import android.support.v4.app.Fragment;

/**
 * 框架Fragment基类
 */
public abstract class VDBaseFragment extends Fragment {
}
