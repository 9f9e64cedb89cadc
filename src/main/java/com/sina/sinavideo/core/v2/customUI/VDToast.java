/*
 * Static shortcut that shows msg as a short toast through VDToastUtil.
 */
package com.sina.sinavideo.core.v2.customUI;

import com.sina.sinavideo.core.v2.util.VDToastUtil;

/**
 * 简单的短时提示
 */
public class VDToast {

	public static void shortTimeShow(String msg) {
		VDToastUtil.showShortToast(msg);
	}
}
