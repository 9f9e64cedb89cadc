package com.sina.sinavideo.core.v2.service;

import com.sina.sinavideo.core.v2.struct.VDPermanent;

/**
 * <strong>Description :
 * IPCService和LocalService对外的统一接口</strong> <br>
 */
public interface IVDBaseService {


    /**
     * 发送处理中消息
     *
     * @param struct
     */
    public void sendProcessingMessage(VDPermanent struct);

    /**
     * 设置线程池的大小
     *
     * @param max
     * @param min
     */
    public void setThreadPoolNum(int max, int min);


    /**
     * 获取执行Runnable
     *
     * @param struct
     * @return
     */
    public VDRunnable getTaskRunnable(VDPermanent struct);

}
