/*
 * Builds a view object from a class inside a plugin package by reflection, using that package's
 * class loader and resources from the shared DLPluginManager. onCreate must run first: it records
 * the class and package names, fetches the loaded package with its assets and resources, then
 * instantiates the video view. getRemoteVideoView hands back that instance afterwards, and the
 * getters expose the package's loader and resources to code that has to resolve plugin classes or
 * resources.
 */
package com.sina.sinavideo.dynamicload.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.dynamicload.DLPluginView;

import java.lang.reflect.Constructor;

public class DLProxyViewImpl {
    private static final String TAG = "DLProxyImpl";

    private String mPackageName;
    private DLPluginPackage mPluginPackage;
    private AssetManager mAssetManager;
    private Resources mResources;
    private Resources.Theme mTheme;
    private String mClass;
    private DLPluginManager mPluginManager;
    private ActivityInfo mActivityInfo;
    private Context mContext;
    public ClassLoader mPluginClassLoader;

    protected DLPluginView mPluginView;
    private ViewGroup mProxyView;
    private ISinaVideoView mVideoView;

    public DLProxyViewImpl(Context ctx) {
        mContext = ctx;
    }

    /**
     * The package must already be loaded into the manager under pakg_name, since its assetManager
     * and resources are read directly from the returned package.
     */
    public void onCreate(String plugin_class, String pakg_name) {
        mPackageName = pakg_name;
        mClass = plugin_class;
        Log.d(TAG, "mClass=" + mClass + " mPackageName=" + mPackageName);
        mPluginManager = DLPluginManager.getInstance(mContext);
        mPluginPackage = mPluginManager.getPackage(mPackageName);
        mAssetManager = mPluginPackage.assetManager;
        mResources = mPluginPackage.resources;
        loadTargetVideoView();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void launchTargetView() {
        try {
            // Loading through the plugin package's class loader is what lets a class that exists
            // only inside the plugin resolve at all.
            Class<?> localClass = getClassLoader().loadClass(mClass);
            @SuppressWarnings("rawtypes")
            Constructor localConstructor = localClass.getConstructor(new Class[] {});
            Object instance = localConstructor.newInstance(new Object[] {});
            // The class needs a public no-argument constructor and must implement DLPluginView;
            // any failure is caught below and only printed.
            mPluginView = (DLPluginView) instance;

            ((DLAttachableView) mProxyView).attach(mPluginView, mPluginManager);
            Log.d(TAG, "instance = " + instance);

            mPluginView.attach(mProxyView, mPluginPackage);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void loadTargetVideoView() {
        try {
            // Unlike launchTargetView, this path calls the class's public constructor that takes a
            // Context and passes the host context.
            Class<?> localClass = getClassLoader().loadClass(mClass);
            @SuppressWarnings("rawtypes")
            Constructor localConstructor = localClass.getConstructor(new Class[] { Context.class });
            Object instance = localConstructor.newInstance(new Object[] { mContext });
            mVideoView = (ISinaVideoView) instance;

            Log.d(TAG, "instance = " + instance);
        } catch (Exception exception) {
            // Failures are swallowed, so mVideoView stays null and getRemoteVideoView returns null
            // when the class is missing, has no Context constructor or is not an ISinaVideoView.
            exception.printStackTrace();
        }
    }

    public ISinaVideoView getRemoteVideoView() {
        return mVideoView;
    }

    public ClassLoader getClassLoader() {
        // Valid only after onCreate has set mPluginPackage.
        return mPluginPackage.classLoader;
    }

    public AssetManager getAssets() {
        return mAssetManager;
    }

    public Resources getResources() {
        return mResources;
    }

    public Resources.Theme getTheme() {
        return mTheme;
    }

}
