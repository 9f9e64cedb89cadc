/*
 * Lets a host view link its plugin implementation and the plugin manager through attach, and
 * expose the Resources the view should use.
 */
package com.sina.sinavideo.dynamicload.internal;

import android.content.res.Resources;

import com.sina.sinavideo.dynamicload.DLPluginView;

/**
 * 插件View接口，容器View实现此接口之后，其在插件中的实现类就可以通过attach方法，
 * 将容器View与自己进行关联。
 */
public interface DLAttachableView {

	/**
	 * 将插件View与容器View进行关联
	 * 
	 * @param proxyView
	 * @param pluginManager
	 */
	public void attach(DLPluginView proxyView, DLPluginManager pluginManager);

	public Resources getResource();

}
