package com.sina.sinavideo.core.v2.service;

import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.struct.VDPermanentManager;

/**
 * <strong>Description : IPCServiceClient和LocalServiceClient对外的统一接口</strong> <br>
 */
public interface IVDBaseServiceClient {

    /**
     * 服务是否已经绑定
     *
     * @return
     */
    public boolean isBindService();

    /**
     * 绑定Service服务
     *
     * @param classname
     * @return
     */
    public boolean bindService(Class<?> classname, VDPermanentManager.VDPermanentManagerListener l) throws VDServiceException;

    /**
     * 启动Service服务
     *
     * @param classname
     * @return
     */
    public boolean startService(Class<?> classname) throws VDServiceException;

    /**
     * <strong>启动服务中需要进行的任务</strong> <br>
     *
     * @param struct
     */
    public void startTask(VDPermanent struct, VDTaskListener listener) throws VDServiceException;

    /**
     * <strong>停止服务中需要进行的任务</strong> <br>
     *
     * @param struct
     */
    public void stopTask(VDPermanent struct, VDTaskListener listener) throws VDServiceException;

    /**
     * <strong>修改VDPermanent</strong> <br>
     *
     * @param struct
     */
    public void updatePermanent(VDPermanent struct, VDTaskListener listener) throws VDServiceException;


    /**
     * 停止Service服务
     */
    public void stopService();

    /**
     * 解除绑定服务
     */
    public void unbindService();

    /**
     * 移除Task的监听器
     */
    public void removeListener(VDTaskListener listener);
}
