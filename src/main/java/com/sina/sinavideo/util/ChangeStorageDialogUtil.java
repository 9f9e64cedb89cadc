/*
 * Shows a dialog that lists storage locations and lets the user choose where downloads are saved.
 * showStorageDialog asks the listener for the candidate paths and passes them to the adapter. It
 * registers the adapter for SD card state changes and sets the same listener as the click handler
 * for the list items. The listener and the adapter each hold their own reference to a path array:
 * a click index is looked up in the listener's array, while the rows are drawn from the adapter's.
 * When the dialog is dismissed, the adapter removes itself from the SD card monitor.
 */
package com.sina.sinavideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.receiver.SDCardBroadcastReceiver;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDSDCardMonitorUtil;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;

import java.io.File;

public class ChangeStorageDialogUtil {
	
	public static void showStorageDialog(final Activity activity, MyListAdapter adapter,
			MyDialogOnClickListener listener) {
		// initPaths must run before any click, because onClick indexes the listener's mPaths,
		// which is null until this call.
		adapter.setData(listener.initPaths(activity.getApplicationContext()));
		// The matching removeListener happens in the adapter's onDismiss, so every shown dialog
		// registers once and unregisters once.
		VDSDCardMonitorUtil.addListener(adapter);
		adapter.setListener(listener);
		final AlertDialog mTriggerDialog = new AlertDialog.Builder(activity)
				.setAdapter(adapter, listener).create();
		mTriggerDialog.show();
		mTriggerDialog.setOnDismissListener(adapter);
	}
	
	public static abstract class MyDialogOnClickListener implements DialogInterface.OnClickListener{
		public String[] initPaths(Context ctt) {
			// Each returned path ends in the app's own folder under a storage root; onClick strips
			// that suffix again before saving.
			mPaths = StoragePathUtil.getStoragePath(ctt, "Android/data/com.sina.sinavideo");
			return mPaths;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// load path is selected
			String p = mPaths[which];
			System.out.println(" p  == " + p);
			// Example: choosing /storage/sdcard1/Android/data/com.sina.sinavideo stores
			// /storage/sdcard1 as the download path.
			DownloadManager.getInstance().setDownloadPath(p.replace(File.separator + "Android/data/com.sina.sinavideo", ""));
			// The callback gets the path read back from VideoDownloadInfo, not the string that was
			// just set.
			afterUpdateDownloadPath(VideoDownloadInfo.getDownloadPath());
		}
		
		/**
		 * 更新下载路径后回调
		 * @param path 当前下载路径
		 */
		public abstract void afterUpdateDownloadPath(String path);
		private String[] mPaths;
	}
	
	public static class MyListAdapter extends BaseAdapter implements SDCardBroadcastReceiver.SDCardNotifyListener, DialogInterface.OnDismissListener{
		
		public MyListAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);

		}
		
		public void setListener(MyDialogOnClickListener listener) {
			mListener = listener;
			

		}
		
		public void setData(String[] paths){
			mPaths = paths;
			// The current download path is captured here and only refreshed when setData runs
			// again.
			mDefaultPath = VideoDownloadInfo.getDownloadPath();
		}

		@Override
		public int getCount() {
			return mPaths == null ? 0 : mPaths.length;
		}

		@Override
		public String getItem(int position) {
			return mPaths[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder localViewHolder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_storage_choose_item, null);
				localViewHolder = new ViewHolder();
				localViewHolder.path_choose = (CheckBox) convertView.findViewById(R.id.path_choose);
				localViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				localViewHolder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				convertView.setTag(localViewHolder);
			} else {
				localViewHolder = (ViewHolder)convertView.getTag();
			}
			String path = getItem(position);
			// A row is checked only when its string is exactly equal to mDefaultPath.
			if(path.equals(mDefaultPath)){
				localViewHolder.path_choose.setChecked(true);
			}else{
				localViewHolder.path_choose.setChecked(false);
			}
			localViewHolder.tv_title.setText(path);
			//getFileSystemAvailableSize是以K为单位返回的。 这里×1024转成byte以方便可视化格式化 
			long size = 1024L * VDFileUtil.getFileSystemAvailableSize(new File(path).getParentFile());
			localViewHolder.tv_summary.setText(mContext.getString(R.string.storage_space,(Formatter.formatFileSize(parent.getContext(), size))));
			return convertView;
		}

		
		private LayoutInflater mInflater;
		
		private Context mContext;
		
		private String[] mPaths;
		
		private String mDefaultPath;
		
		private MyDialogOnClickListener mListener;
		

		
		static class ViewHolder{
			public  TextView  tv_title;
			public  TextView  tv_summary;
			public  CheckBox  path_choose;
		}

		@Override
		public void onSDCardState(boolean state) {
			// The list is rebuilt through the listener so both path arrays agree again, whatever
			// the state value. This needs setListener to have been called.
			setData(mListener.initPaths(mContext));
			notifyDataSetChanged();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			VDSDCardMonitorUtil.removeListener(this);
		}

	}
}
