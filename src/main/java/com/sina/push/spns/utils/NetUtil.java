/*
 * Keeps running upload and download byte totals by adding each reported length to the value stored
 * through PreferenceUtil and writing the sum back. One lazily created instance holds the Context
 * used to reach that store.
 */
package com.sina.push.spns.utils;

import android.content.Context;

public class NetUtil {

	public static final long TRAFFIC_MAX = 1073741824;
	private Context	mContext;
	private static NetUtil	obj;

	private NetUtil(Context context)
	{
		mContext= context;
	}
	
	/**
	 * The Context passed on the first call is kept for the life of the process, and later contexts
	 * are ignored.
	 */
	public static synchronized NetUtil getInstance(Context context)
	{
		if(obj == null)
		{
			obj = new NetUtil(context);
		}
		return obj;
	}
	
	public void addNetTrafficUpload(long trafficLength)
	{
		LogUtil.debug("新增上行流量："+trafficLength);

		long traffic = PreferenceUtil.getInstance(mContext).getNetTrafficUpload();
		long trafficnew = traffic + trafficLength;
		// TRAFFIC_MAX is 2^30 bytes. When the sum passes it, the total restarts at the incoming
		// length. For example, a stored 1073741000 plus 1000 gives 1073742000, which is over the
		// cap, so 1000 is saved.
		if(trafficnew > TRAFFIC_MAX)
		{
			trafficnew = trafficLength;
		}
		
		LogUtil.debug("总上行流量："+trafficnew);
		PreferenceUtil.getInstance(mContext).setNetTrafficUpload(trafficnew);
	}
	
	public void addNetTrafficDownload(long trafficLength)
	{
		LogUtil.debug("新增下行流量："+trafficLength);
		
		long traffic = PreferenceUtil.getInstance(mContext).getNetTrafficDownload();
		long trafficnew = traffic + trafficLength;
		if(trafficnew > TRAFFIC_MAX)
		{
			trafficnew = trafficLength;
		}
		
		LogUtil.debug("总下行流量："+trafficnew);
		PreferenceUtil.getInstance(mContext).setNetTrafficDownload(trafficnew);
	}
}
