/*
 * Singleton that hands VDPermanent tasks to the VDLocalService subclasses declared in the app's
 * manifest. addPermanent binds any services not yet bound, queues the task as pending and
 * dispatches it; each successful bind calls dispatchPending again, so a task waits until some
 * bound service accepts it. Accepted tasks move to a running map keyed by task, which remove and
 * updatePermanent use to reach the right client. Callbacks reaching onProcessTask are re-sent as
 * local broadcasts to the receivers passed to register.
 */
package com.sina.sinavideo.core.v2.struct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.sinavideo.core.v2.service.VDLocalService;
import com.sina.sinavideo.core.v2.service.VDLocalServiceClient;
import com.sina.sinavideo.core.v2.service.VDServiceException;
import com.sina.sinavideo.core.v2.service.VDTaskListener;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常驻任务管理：把VDPermanent交给应用中声明的本地Service（VDLocalService的子类）执行，
 * 任务发出的消息以广播送给register的接收器（Intent extra的key为任务的mKey）。
 */
public class VDPermanentManager implements VDTaskListener {

	private static final String TAG = "VDPermanentManager";

	/** 任务消息广播的action */
	private static final String ACTION_PERMANENT = "com.sina.sinavideo.core.v2.action.PERMANENT";

	/** Service拒绝任务（没有对应的Runnable）时的状态 */
	private static final int TASK_STATUS_REJECTED = 33;

	/**
	 * Service绑定结果的监听
	 */
	public interface VDPermanentManagerListener {
		public void onBindService(Class<?> serviceClass, boolean success);
	}

	private static class VDPermanentManagerInstance {
		private static VDPermanentManager instance = new VDPermanentManager();
	}

	public static VDPermanentManager getInstance() {
		return VDPermanentManagerInstance.instance;
	}

	/** Service类 -> 它的客户端 */
	private final Map<Class<?>, VDLocalServiceClient> mClients = new HashMap<Class<?>, VDLocalServiceClient>();
	/** 已被某个Service接受的任务 -> 那个Service的客户端 */
	private final Map<VDPermanent, VDLocalServiceClient> mRunning = new HashMap<VDPermanent, VDLocalServiceClient>();
	/** 还没有Service接受的任务 */
	private final List<VDPermanent> mPending = new ArrayList<VDPermanent>();
	/** 每个任务已经试过的Service */
	private final Map<VDPermanent, List<Class<?>>> mTried = new HashMap<VDPermanent, List<Class<?>>>();

	private final VDPermanentManagerListener mBindListener = new VDPermanentManagerListener() {

		@Override
		public void onBindService(Class<?> serviceClass, boolean success) {
			VDLog.d(TAG, "onBindService " + serviceClass + " " + success);
			// A failed bind does nothing; tasks stay pending for the other services.
			if (success) {
				dispatchPending();
			}
		}
	};

	private VDPermanentManager() {
	}

	/**
	 * 添加常驻任务
	 */
	public synchronized void addPermanent(VDPermanent permanent) throws VDServiceException {
		if (permanent == null) {
			throw new VDServiceException("VDPermanent is null");
		}
		// Clients that are not bound yet are skipped by dispatchPending; the task is offered to
		// them again when mBindListener reports a successful bind.
		bindServices();
		mPending.add(permanent);
		dispatchPending();
	}

	/**
	 * 删除mKey为key的全部任务
	 */
	public synchronized void remove(String key) throws VDServiceException {
		// Collects matches from both the running map and the pending list first, so neither is
		// changed while it is being iterated.
		for (VDPermanent permanent : getPermanent(key)) {
			VDLocalServiceClient client = mRunning.remove(permanent);
			if (client != null) {
				// Only running tasks are stopped in a service; pending ones are simply dropped
				// from the queues.
				client.stopTask(permanent, this);
			}
			mPending.remove(permanent);
			mTried.remove(permanent);
		}
	}

	/**
	 * mKey为key的全部任务
	 */
	public synchronized VDPermanent[] getPermanent(String key) {
		List<VDPermanent> result = new ArrayList<VDPermanent>();
		for (VDPermanent permanent : mRunning.keySet()) {
			if (permanent.mKey != null && permanent.mKey.equals(key)) {
				result.add(permanent);
			}
		}
		for (VDPermanent permanent : mPending) {
			if (permanent.mKey != null && permanent.mKey.equals(key)) {
				result.add(permanent);
			}
		}
		// Running tasks come first, then pending ones; a task with a null mKey never matches, and
		// neither does a null key.
		return result.toArray(new VDPermanent[result.size()]);
	}

	/**
	 * 任务参数（如间隔）修改后通知Service
	 */
	public synchronized void updatePermanent(VDPermanent permanent) throws VDServiceException {
		VDLocalServiceClient client = mRunning.get(permanent);
		// A task that is still pending, or was never added, is silently ignored.
		if (client != null) {
			client.updatePermanent(permanent, this);
		}
	}

	/**
	 * 注册任务消息的接收器
	 */
	public void register(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).registerReceiver(receiver,
				new IntentFilter(ACTION_PERMANENT));
	}

	public void unregister(BroadcastReceiver receiver) {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).unregisterReceiver(receiver);
		}
	}

	// ----------------------------- VDTaskListener -----------------------------

	@Override
	public void onStartTask(VDPermanent struct) {
		VDLog.d(TAG, "onStartTask " + struct.mKey + " status " + struct.mTaskStatus);
	}

	@Override
	public void onStopTask(VDPermanent struct) {
		VDLog.d(TAG, "onStopTask " + struct.mKey);
	}

	@Override
	public void onProcessTask(VDPermanent struct) {
		Intent intent = new Intent(ACTION_PERMANENT);
		// Receivers find the task under its own mKey as the extra name, so they must know the key
		// to read it.
		intent.putExtra(struct.mKey, struct);
		LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).sendBroadcast(intent);
	}

	// ---------------------------------------------------------------------------

	/**
	 * 绑定应用中声明的全部本地Service
	 */
	private void bindServices() throws VDServiceException {
		Context context = VDGlobal.getInstance().mAppContext;
		if (context == null) {
			throw new VDServiceException("VDGlobal.getInstance().mAppContext is null");
		}
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			throw new VDServiceException(e.getMessage());
		}
		if (info.services == null) {
			return;
		}
		for (ServiceInfo si : info.services) {
			Class<?> cls;
			try {
				// Classes that cannot be loaded are skipped rather than failing the call.
				cls = Class.forName(si.name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			// Only VDLocalService subclasses are bound, and each class gets at most one client for
			// the life of this singleton.
			if (!VDLocalService.class.isAssignableFrom(cls) || mClients.containsKey(cls)) {
				continue;
			}
			VDLocalServiceClient client = new VDLocalServiceClient();
			mClients.put(cls, client);
			client.bindService(cls, mBindListener);
		}
	}

	/**
	 * 把待执行的任务交给已绑定的Service，直到有一个接受
	 */
	private synchronized void dispatchPending() {
		// Iterates over a copy because accepted tasks are removed from mPending inside the loop.
		List<VDPermanent> pending = new ArrayList<VDPermanent>(mPending);
		for (VDPermanent permanent : pending) {
			List<Class<?>> tried = mTried.get(permanent);
			if (tried == null) {
				tried = new ArrayList<Class<?>>();
				mTried.put(permanent, tried);
			}
			for (Map.Entry<Class<?>, VDLocalServiceClient> entry : mClients.entrySet()) {
				VDLocalServiceClient client = entry.getValue();
				// Example: with services A and B bound and A already tried, the task is offered to
				// B only; if B rejects it, the task stays pending with both marked as tried.
				if (!client.isBindService() || tried.contains(entry.getKey())) {
					continue;
				}
				tried.add(entry.getKey());
				try {
					client.startTask(permanent, this);
				} catch (VDServiceException e) {
					VDLog.e(TAG, "startTask " + permanent.mKey, e);
					continue;
				}
				// Accepted: the first accepting client owns the task, and no further services are
				// offered it.
				if (permanent.mTaskStatus != TASK_STATUS_REJECTED) {
					mPending.remove(permanent);
					mTried.remove(permanent);
					mRunning.put(permanent, client);
					break;
				}
				// On rejection, this manager is detached from that client and the loop moves on to
				// the next one.
				client.removeListener(this);
			}
		}
	}
}
