/*
 * Base for objects that turn a push packet into something shown on screen. setup fills the title,
 * body text and icon resource ID from the packet, then calls the subclass hook onSetup. Later,
 * showMessage presents them, and clear releases them through onClear. Only setup fills these
 * fields, so it must run before showMessage.
 */
package com.sina.push.spns.event;

import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;

/**
 * 用于负责显示消息的.
 * 所有不包括内容在内的针对推送的操作都在这里
 */
public abstract class BaseDisplayer
{	 
	//系统感知, 新闻，blogs，天气通，微博，微邮,imark,看点
	private final static int[] appids=new int[]{1000, 1001, 1002, 1003, 1004,1006,1009,1010};
	/**
	 * Parallel to appids: the icon name at index i belongs to the app ID at index i, so both
	 * arrays must keep the same length and order.
	 */
	private final static String[] icons=new String[]{
		"sinapush_sys_icon", "sinapush_news_icon", "sinapush_blogs_icon",
		"sinapush_tqt_icon", "sinapush_weibo_icon", "sinapush_weiyou_icon","sinapush_imark_icon","sinapush_kandian_icon"};
	
	private final static String thirdIcon="sinapush_3rd_icon";

	/**
	 * Context
	 */
	protected Context mContext=null;
	
	/**
	 * 标题
	 */
	protected String mTitle="";
	
	/**
	 * 展示的内容
	 */
	protected String mContent="";
		
	/**
	 * 图标资源ID
	 */
	protected int mIconResId = 0;
	
	public BaseDisplayer(Context context){
		mContext=context;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	/**
	 * 设定配置参数等
	 * @param packet
	 */
	protected void setup(PushDataPacket packet)
	{
		MPS mps=packet.getMPS();
		final int contentType=mps.getType();
		
		final Object[] argsArray = mps.getTitleArgs().toArray();
		
		// Only the first title argument is used; extra arguments are ignored, and an empty list
		// makes String.format throw.
		mTitle = String.format("%" + 1 + "$s", argsArray);
		
		if(MPS.TYPE_NORMAL == contentType){
			mContent=mps.getData();
		}
		else{
			mContent=mps.getDesc();
		}
		
		final int app=packet.getAppID();
		String icon=icons[0];
		int i=0;
		
		//loop our system
		for(i=0; i<appids.length; i++)
		{
			if(app==appids[i])
			{
				icon=icons[i];
				break;
			}
		}
		
		final String packageName=mContext.getPackageName();
		
		// i equals the array length only when the loop ended without a match; for example, app ID
		// 1005 gets the third-party icon.
		if(i==appids.length)
		{
			//loop 3rd apps
			mIconResId=mContext.getResources().getIdentifier(packageName+":drawable/"+thirdIcon, null, null);

		}
		else
		{
			mIconResId=mContext.getResources().getIdentifier(packageName+":drawable/"+icon, null, null);
		}
		
		//如果找不到将显示一个默认图标
		if(mIconResId == 0){
			mIconResId = mContext.getResources().getIdentifier(packageName + ":drawable/" + icons[0], null, null);
		}

		onSetup(packet);
	}
	
	/**
	 * 清除资料
	 */
	void clear(){
		onClear();
	}

	/**
	 * 显示的动作
	 */
	protected abstract void showMessage(Intent intent);
	
	/**
	 * 设定参数
	 * @param packet
	 */
	protected abstract void onSetup(final PushDataPacket packet);

	/**
	 * 清理
	 */
	protected abstract void onClear();
}
