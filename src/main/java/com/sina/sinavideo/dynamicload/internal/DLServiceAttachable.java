/*
 * Lets a host service link its plugin implementation to itself and to the plugin manager through
 * attach.
 */
package com.sina.sinavideo.dynamicload.internal;

import com.sina.sinavideo.dynamicload.DLServicePlugin;

/**
 * 插件Service接口，容器Service实现此接口之后，其在插件中的实现类就可以通过attach方法，
 * 将容器Service与自己进行关联，类似android运行机制中，Activity和ActivityThread的关系。
 */
public interface DLServiceAttachable {
	public void attach(DLServicePlugin proxyService, DLPluginManager pluginManager);
}
