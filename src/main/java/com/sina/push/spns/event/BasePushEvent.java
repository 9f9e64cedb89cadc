/*
 * Turns a push packet into something shown on screen, through a displayer that both share. setup
 * hands the packet to the displayer, then runs content setup, then the subclass hook onSetup.
 * getAction maps the packet's action code to an Intent.
 */
package com.sina.push.spns.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;

/**
 * 一条推送消息的主体
 */
public abstract class BasePushEvent
{
	// 包体
	protected PushDataPacket mPacket = null;

	// 负责显示.
	protected BaseDisplayer mDisplayer = null;

	public BasePushEvent(PushDataPacket packet, BaseDisplayer displayer)
	{
		mPacket = packet;
		mDisplayer = displayer;
	}

	/**
	 * 设定
	 */
	public void setup()
	{
		mDisplayer.setup(mPacket);
		setupContent();
		onSetup();
	}

	/**
	 * 内存释放
	 */
	public void clear()
	{
		// clear must be the last call, because later calls that use mDisplayer would dereference
		// null.
		mPacket = null;
		mDisplayer.clear();
		mDisplayer = null;
	}

	/**
	 * 展示
	 */
	public abstract void display();

	/**
	 * 初化化内容
	 */
	protected void setupContent()
	{
		MPS mps = mPacket.getMPS();
		int contentType = mps.getType();
		switch (contentType)
		{
			// 富媒体
			case MPS.TYPE_HTML:
				break;
			// 文本
			case MPS.TYPE_NORMAL:
				break;
		}
	}

	/**
	 * 设定
	 */
	protected abstract void onSetup();

	/**
	 * 清理
	 */
	protected abstract void onClear();

	/**
	 * 获取ACT 构建Intent
	 * 
	 * @param act
	 * @return
	 */
	protected Intent getAction(ACTS act, Bundle extra)
	{
		Intent intent = null;
		if (act != null)
		{
			try
			{
				String fun = act.getFunName();
				// Code "2" targets an explicit component: args[0] is the package name and args[1]
				// is the class name.
				if ("2".equals(fun))
				{

					String packageName = (String) act.getArgs().get(0);

					String className = (String) act.getArgs().get(1);

					intent = new Intent();
					intent.setClassName(packageName, className);

					if (extra != null)
					{
						intent.putExtras(extra);
					}
				}
				else if ("3".equals(fun))
				{
					String pkg = (String) act.getArgs().get(0);

					//如果访问应用，发送消息没带包就默认访问当前应用
					if (pkg == null || pkg.length() == 0)
					{
						pkg = mDisplayer.getContext().getPackageName();
					}
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));

				}
				else if ("4".equals(fun))
				{
					// Code "4" views args[0] as a URI.
					String url = (String) act.getArgs().get(0);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}

			}
			catch (Exception e)
			{
				// Missing or non-String args end up here, and the method returns null, as it also
				// does for a null act or an unknown code.
				e.printStackTrace();
			}
		}
		return intent;
	}
}
