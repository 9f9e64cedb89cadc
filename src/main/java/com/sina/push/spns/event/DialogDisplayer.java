/*
 * Shows a push message as an alert dialog at system-alert window level, keeping at most one open
 * dialog per app ID. The static lists mKeys and mDialogs are parallel: index i of each refers to
 * the same app, so every add or remove must touch both. All instances share one static
 * AlertDialog.Builder. onSetup creates it when absent, and it is set back to null once no dialogs
 * are tracked, so onSetup must run before showMessage.
 */
package com.sina.push.spns.event;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.utils.LogUtil;

import java.util.ArrayList;

/**
 * 对话框显示
 */
public class DialogDisplayer extends BaseDisplayer
{
	private PushDataPacket mPacket = null;
	
	public final static String ACT_TYPE = "act_type";

	public final static String CONTENT = "content";

	public final static String TITLE = "title";

	public final static String PACKAGE = "package";

	public final static String DATA = "data";
	
	private static ArrayList<String> mKeys = new ArrayList<String>(4);
	
	private static ArrayList<AlertDialog> mDialogs = new ArrayList<AlertDialog>(4);
	
	/**
	 * 单个button 表示
	 */
	public final static int DIALOG_TYPE_ONE_BUTTON = 1;
	
	/**
	 * 双个button 状态
	 */
	public final static int DIALOF_TYPE_TWO_BUTTON = DIALOG_TYPE_ONE_BUTTON + 1;

	/**
	 * 查看
	 */
	private static final String VIEW = "查看";
	
	/**
	 * 关闭
	 */
	private static final String CLOSE = "关闭";
	
	private static AlertDialog.Builder builder = null;

	public DialogDisplayer(Context context)
	{
		super(context);
	}

	@Override
	protected void showMessage(Intent intent)
	{		
		final int type;

		String actButton = mPacket.getMPS().getActButton();

		final String button;

		// A null button text gives two buttons with 查看 as the positive label. Empty text gives a
		// single OK button. Any other text gives two buttons with that text as the positive label.
		if (actButton == null)
		{
			//两个按钮
			type = DIALOF_TYPE_TWO_BUTTON;
			button = VIEW;
		}
		else
		{
			//一个按钮
			if (actButton.equals(""))
			{
				type = DIALOG_TYPE_ONE_BUTTON;
				button = "OK";
			}

			else
			{
				type = DIALOF_TYPE_TWO_BUTTON;
				button = actButton;
			}
		}

		/*
		 * 这里可能出现两种情况, Intent与Dialog是一一对应的，即每个Dialog显示后，
		 * 如果紧跟着下一条消息从服务器获得，则把原来的Dialog关闭掉，显示最新的
		 */
		int appId = mPacket.getAppID();
		
		// A dialog already shown for the same app ID is dismissed and dropped from both lists
		// before the new one is shown, so the newest message for an app replaces the older one.
		for (int i = 0; i < mKeys.size(); i++)
		{
			if (mKeys.get(i).equals(String.valueOf(appId)))
			{
				//从key中删除该key
				mKeys.remove(i);

				//删除原来的Dialog
				AlertDialog preDialog = mDialogs.remove(i);
				if (preDialog != null)
				{
					preDialog.dismiss();
				}

				break;
			}
		}

		//建立一个新的dialog
		AlertDialog dialog = buildDialog(type, button, intent);
		
		//在全局生效
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		dialog.show();

		//缓存
		mDialogs.add(dialog);
		mKeys.add(String.valueOf(appId));

	}

	@SuppressWarnings("deprecation")
	private AlertDialog buildDialog(int type, final String button, final Intent intent)
	{
		if (DIALOF_TYPE_TWO_BUTTON == type)
		{
			builder.setTitle(mTitle).setMessage(mContent).setCancelable(false).setPositiveButton(button,
			        new AlertDialog.OnClickListener()
			        {

				        @Override
				        public void onClick(DialogInterface dialog, int which)
				        {
					        // 执行对应的动作
					        excuteAct(intent);
				        }
			        }).setNegativeButton(CLOSE, new AlertDialog.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					deleteDialog(dialog);
				}
			});
			if (mIconResId != 0)
			{
				builder.setIcon(mContext.getResources().getDrawable(mIconResId));
			}
		}
		else
		{
			// The positive button is cleared because the builder is shared and may still carry one
			// from an earlier two-button dialog.
			builder.setTitle(mTitle).setMessage(mContent).setCancelable(true).setPositiveButton((CharSequence) null, null).setNegativeButton(button, new AlertDialog.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					deleteDialog(dialog);
				}
			});
			if (mIconResId != 0)
			{
				builder.setIcon(mContext.getResources().getDrawable(mIconResId));
			}
		}
		return builder.create();
	}

	private void excuteAct(Intent intent)
	{
		if (intent != null)
		{
			try
			{
				// Starting an activity from a context that is not an activity, such as the
				// service, requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
			catch (ActivityNotFoundException e)
			{
				LogUtil.error(e.getMessage());
			}
		}
	}

	private void deleteDialog(DialogInterface dialog)
	{
		//清除对话框并且对应的消息
		int size = mDialogs.size();
		// Removes the most recently added entry from both lists, whichever dialog the click came
		// from.
		mDialogs.remove(size - 1);
		mKeys.remove(size - 1);
		
		dialog.dismiss();
		
		if (mDialogs.size() == 0)
		{
			builder = null;
		}
	}

	@Override
	protected void onSetup(PushDataPacket packet)
	{
		mPacket = packet;
		if (builder == null)
		{
			builder = new AlertDialog.Builder(mContext);
		}

	}

	@Override
	protected void onClear()
	{
		mPacket = null;
		if (mDialogs.size() == 0)
		{
			builder = null;
		}
	}

}
