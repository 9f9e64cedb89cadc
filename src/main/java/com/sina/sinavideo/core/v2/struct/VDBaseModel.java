package com.sina.sinavideo.core.v2.struct;

import java.io.Serializable;

/**
 * 所有数据Model的基类，请求解析的结果，可序列化以便缓存
 */
public class VDBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
