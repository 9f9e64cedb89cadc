/*
 * Sends queued service messages out through the push task manager on its own background thread,
 * started by the first insertMessage or by startHandle; messages taken while the service is shut
 * down are dropped.
 */
package com.sina.push.spns.service;

import com.sina.push.spns.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendHandler {

    private LinkedBlockingQueue<ServiceMsg> mMsgQueue = new LinkedBlockingQueue<ServiceMsg>();
    private SinaPushService mService = null;

    private volatile boolean mIsRunning = false;

    private Thread mThread = null;

    public MessageSendHandler(SinaPushService service) {
        mService = service;
    }

    public void startHandle() {
        mIsRunning = true;
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // handleMessages catches an interrupted take itself and returns, so only an
                // interrupted sleep lands in the silent catch; after stopHandle the loop exits on
                // mIsRunning, and finally clears the flag so insertMessage can restart it.
                try {
                    while (mIsRunning) {
                        handleMessages();
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("handleMessages ex:" + e.toString());
                } finally {
                    mIsRunning = false;
                }

            }
        });
        mThread.setName("Dispatch-message");
        mThread.start();
    }

    public void stopHandle() {
        mIsRunning = false;
        mThread.interrupt();
    }

    boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Null messages are ignored; otherwise the thread is started if needed before queuing, so the
     * blocked take picks the message up.
     */
    void insertMessage(ServiceMsg sm) {
        LogUtil.debug("--MessageSendHandler->insertMessage---");
        if (mMsgQueue == null || sm == null) {
            return;
        }
        if (!this.isRunning()) {
            this.startHandle();
        }
        mMsgQueue.add(sm);
    }

    private void handleMessages() {
        if (mMsgQueue == null) {
            return;
        }
        // Loops forever on the blocking take and returns only when interrupted.
        while (true) {
            LogUtil.debug("--MessageSendHandler(" + mMsgQueue.size() + ")--->handleMessages---waiting");
            ServiceMsg sm = null;
            try {
                sm = mMsgQueue.take();
            } catch (InterruptedException e) {
                LogUtil.debug("mMsgQueue take interrupt : " + e.getMessage());
                return;
            }

            // A message taken during shutdown is discarded, not put back.
            if (mService.isShutDown()) {
                LogUtil.debug("ignore message when ShutDown");
                continue;
            }
            if (sm != null) {
                LogUtil.debug("MessageSendHandler dispatch messages!");
                mService.getPushTaskManager().sendBusinessMessage(sm);
            }

        }
    }

}
