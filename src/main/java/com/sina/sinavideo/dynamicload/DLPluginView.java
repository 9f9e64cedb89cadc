/*
 * Contract for plugin views, which attach ties to a host container and to the loaded plugin
 * package.
 */
package com.sina.sinavideo.dynamicload;

import android.view.ViewGroup;

import com.sina.sinavideo.dynamicload.internal.DLPluginPackage;

/**
 * 插件View接口，插件中的View通过attach与容器View关联
 */
public interface DLPluginView {

	public void attach(ViewGroup proxyView, DLPluginPackage pluginPackage);
}
