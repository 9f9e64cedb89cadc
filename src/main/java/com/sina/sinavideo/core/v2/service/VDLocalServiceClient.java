/*
 * Client side for the in-process VDLocalService: binds to a given service class through the
 * application context, then calls the service object directly. The service reference is set only
 * when the system delivers onServiceConnected, so between bindService returning and that callback
 * isBindService is false and every task call throws VDServiceException. Listeners are registered
 * on the service in startTask and taken off in stopTask.
 */
package com.sina.sinavideo.core.v2.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.struct.VDPermanentManager;
import com.sina.sinavideo.core.v2.util.VDGlobal;

/**
 * <strong>Description : 本地Service调用的实现 </strong> <br>
 */
public class VDLocalServiceClient implements IVDBaseServiceClient {
    private static final String TAG = "VDLocalServiceClient";
    private VDLocalService mService = null;
    private Class<?> mServiceClassName;
    private VDPermanentManager.VDPermanentManagerListener mPMListener;

    /**
     * Holder class: the shared instance is created when getInstance first loads it; the public
     * constructor still allows separate instances.
     */
    private static class VDLocalServiceClientINSTANCE {
        private static VDLocalServiceClient instance = new VDLocalServiceClient();
    }

    public static VDLocalServiceClient getInstance() {
        return VDLocalServiceClientINSTANCE.instance;
    }


    public VDLocalServiceClient() {

    }

    /**
     * The same object must be passed to unbindService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the binder is not a VDLocalService.LocalBinder the cast throws, the exception
                // is swallowed, mService keeps its old value and the manager listener is not told.
                mService = ((VDLocalService.LocalBinder) service).getService();
                if (mPMListener != null) {
                    mPMListener.onBindService(mServiceClassName, true);
                }
            } catch (ClassCastException e) {
                // 失败
            }
        }
    };

    @Override
    public boolean isBindService() {
        return mService != null;
    }


    @Override
    public boolean bindService(Class<?> classname, VDPermanentManager.VDPermanentManagerListener l) throws VDServiceException {
        Context appContext = VDGlobal.getInstance().mAppContext;
        if (classname == null) {
            throw new VDServiceException("Class<?> serviceClass is null");
        } else if (appContext == null) {
            throw new VDServiceException(
                    "VDGlobal.getInstance().sApplicationContext is null");
        } else {
            mServiceClassName = classname;
            mPMListener = l;
            Intent intent = new Intent(appContext, mServiceClassName);
            // Returns whether the bind request was accepted, not that the service is connected.
            return appContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public boolean startService(Class<?> classname) throws VDServiceException {
        // Does nothing; the local service is brought up by binding.
        return true;
    }

    @Override
    public void startTask(VDPermanent struct, VDTaskListener listener) throws VDServiceException {
        if (isBindService()) {
            if (mService != null) {
                // The service notifies its existing listeners before this one is added, so the
                // direct call below gives a new listener its start notice; one already registered
                // hears it twice.
                mService.startTask(struct);
                mService.addListener(listener);
                listener.onStartTask(struct);
            } else {
                throw new VDServiceException("service has not connection,or connection fail");
            }
        } else {
            throw new VDServiceException("VDLocalServiceClient:startTask:isBindService is false");
        }
    }

    @Override
    public void stopTask(VDPermanent struct, VDTaskListener listener) throws VDServiceException {
        if (isBindService()) {
            if (mService != null) {
                // Removed before stopTask so the service's own onStopTask broadcast skips it and
                // it is told once, by the direct call below.
                mService.removeListener(listener);
                mService.stopTask(struct);
                listener.onStopTask(struct);
            } else {
                throw new VDServiceException("service has not connection,or connection fail");
            }
        } else {
            throw new VDServiceException("VDLocalServiceClient:startTask:isBindService is false");
        }
    }

    @Override
    public void updatePermanent(VDPermanent struct, VDTaskListener listener) throws VDServiceException {
        if (isBindService()) {
            if (mService != null) {
                // The listener argument is not used.
                mService.updateTask(struct);
            } else {
                throw new VDServiceException("service has not connection,or connection fail");
            }
        } else {
            throw new VDServiceException("VDLocalServiceClient:startTask:isBindService is false");
        }
    }


    @Override
    public void stopService() {
        // Does nothing while mService is null; Android also keeps a service alive while clients
        // are still bound to it.
        Intent intent = new Intent(VDGlobal.getInstance().mAppContext, mServiceClassName);
        if (mService != null) {
            mService.stopService(intent);
        }
    }

    @Override
    public void removeListener(VDTaskListener listener) {
    }

    @Override
    public void unbindService() {
        // the connection was bound on the application context, so it must be unbound there
        VDGlobal.getInstance().mAppContext.unbindService(mConnection);
        // Android does not call onServiceDisconnected for an explicit unbind, so the reference is
        // cleared here to make isBindService false.
        mService = null;
    }
}
