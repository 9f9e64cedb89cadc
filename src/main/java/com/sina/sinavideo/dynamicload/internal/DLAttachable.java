package com.sina.sinavideo.dynamicload.internal;

import com.sina.sinavideo.dynamicload.DLPlugin;

/**
 * 插件Activity接口，容器Activity实现此接口之后，其在插件中的实现类就可以通过attach方法，
 * 将容器Activity与自己进行关联，类似android运行机制中，Activity和ActivityThread的关系。
 */
public interface DLAttachable {
	/**
	 * 将插件Activity与容器Activity进行关联
	 */
	public void attach(DLPlugin proxyActivity, DLPluginManager pluginManager);
}
