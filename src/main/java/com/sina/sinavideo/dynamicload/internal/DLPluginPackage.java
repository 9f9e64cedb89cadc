/*
 * Bundles what loadApk built for one plugin: its class loader, resources and package info, with
 * the package name copied out of the info.
 */
package com.sina.sinavideo.dynamicload.internal;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 已加载的插件apk：类加载器和资源
 */
public class DLPluginPackage {

	public String packageName;
	public ClassLoader classLoader;
	public AssetManager assetManager;
	public Resources resources;
	public PackageInfo packageInfo;

	public DLPluginPackage(ClassLoader loader, Resources resources,
			PackageInfo packageInfo) {
		this.packageName = packageInfo.packageName;
		this.classLoader = loader;
		// Null when the resources could not be built.
		this.assetManager = resources == null ? null : resources.getAssets();
		this.resources = resources;
		this.packageInfo = packageInfo;
	}
}
