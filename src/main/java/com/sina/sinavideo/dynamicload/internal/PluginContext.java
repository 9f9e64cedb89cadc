/*
 * Provides one shared Context wrapper whose getResources returns a fixed plugin package's
 * resources instead of the base context's, while every other call goes to the wrapped context.
 */
package com.sina.sinavideo.dynamicload.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * ContextWrapper for PluginContext
 */
public class PluginContext extends ContextWrapper {
    /**
     * Created lazily without synchronization; the context passed on the first call is kept and
     * later arguments are ignored.
     */
    private static PluginContext sInstance = null;
    public Context mContext;

    public static PluginContext getPluginContext(Context appCtx) {
        if (sInstance == null) {
            sInstance = new PluginContext(appCtx);
        }
        return sInstance;
    }

    PluginContext(Context base) {
        super(base);
        mContext = base;
    }

    public Context getAppContext() {
        return mContext;
    }

    @Override
    public Resources getResources() {
        // Looked up on each call, so the result follows whatever the manager currently holds for
        // that package.
        return DLPluginManager.getInstance(mContext).getPackageResource(
                "com.sina.sinavideo.coreplayer");
    }
}
