/*
 * Runs the long-lived data phase after a successful login. It stops HTTP push, schedules the
 * heartbeat alarm, then reads packets in a loop from the socket that LoginState stored on the
 * shared SocketPushTask, until a disconnect or an error. Heartbeat packets clear the heartbeat
 * timeout and may change the interval. Push messages go to the service and may be acknowledged,
 * click-feedback replies clear or resend pending entries, and disconnect packets wait and then end
 * or continue the loop. However the loop ends, the heartbeat alarm, the timeout timer and the
 * socket are torn down, and errors send the task back to ConnectionState.
 */
package com.sina.push.spns.connection.state;

import android.os.SystemClock;

import com.sina.push.spns.connection.SocketPushTask;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.message.PushFeedBackMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.response.ClickMsgPacket;
import com.sina.push.spns.response.DisconnectPacket;
import com.sina.push.spns.response.HeartBeatPacket;
import com.sina.push.spns.response.Packet;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.service.PushAlarmManager;
import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;

public class DataState implements IPushState {
    private SocketPushTask mSocketPushTask;

    public DataState(SocketPushTask pushTask) {
        mSocketPushTask = pushTask;
    }

    @Override
    public int request() {

        LogUtil.debug("PushTask.DataState");
        mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_STATUS_DATASTATE), NetworkState.netStatus.toString());
        // HTTP push is stopped as soon as the socket data phase begins, before any step here can
        // fail.
        mSocketPushTask.getSinaPushService().getPushTaskManager().stopHttpPush();
        int status = SocketPushTask.SWITCH_NORMAL;

        try {
            // register the first HBTask
            long startTime = SystemClock.elapsedRealtime() + mSocketPushTask.getHeartBeatActiveInteval();
            mSocketPushTask.getSinaPushService().getPushAlarmManager().registerAlarm(PushAlarmManager.ALARM_TYPE_HEARTBEAT, mSocketPushTask.getHeartBeatActiveInteval(), startTime);
            // The loop ends only by the break on SWITCH_DISCONNECT or by an exception; packet
            // types not listed below are read and ignored.
            while (true) {
                BinMessage dataStreamMsg = mSocketPushTask.getSocketMgr().readBinMessage();
                Packet packet =BinMessageParser.parse(dataStreamMsg);

                LogUtil.debug("recv: " + packet);
                if (packet instanceof HeartBeatPacket) {
                    dealHeartBeatPacket(packet);
                } else if (packet instanceof PushMsgPacket) {
                    dealPushMsgPacket(packet);
                    // Only push messages update the last socket active time; heartbeats and click
                    // replies do not.
                    mSocketPushTask.setLastSocketActiveTime(SystemClock.elapsedRealtime());
                } else if (packet instanceof DisconnectPacket) {
                    status = dealDisconnectPacket(packet);
                    // A disconnect packet whose reconnect wait is not -1 returns SWITCH_NORMAL, so
                    // the loop keeps reading.
                    if (SocketPushTask.SWITCH_DISCONNECT == status) {
                        break;
                    }
                } else if (packet instanceof ClickMsgPacket) {
                    dealClickMsgPacket(packet);
                }
            }
        } catch (InterruptedException e) {
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR),DataState.class.getName(),"request",e.getMessage());
            // An interrupt, for example during a disconnect wait, yields SWITCH_BREAK rather than
            // a network code.
            status = SocketPushTask.SWITCH_BREAK;
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
        } catch (PushParseException e) {
            LogUtil.error("DataState: msg purse Error");
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR),DataState.class.getName(),"request",e.getMessage());
            status = SocketPushTask.SWITCH_NETWORK;
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
        }catch (IOException e) {
            mSocketPushTask.getLogMgr().writeIOExLog(e,"DataState");
            status = SocketPushTask.SWITCH_NETWORK;
            LogUtil.error("DataState IOExcption : " + e.getMessage());
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
        } finally {
            // Runs on every exit, including the disconnect break, so no heartbeat alarm or timeout
            // timer outlives the data phase; the socket is closed even if a disconnect packet
            // already closed it.
            mSocketPushTask.getSinaPushService().getPushAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_HEARTBEAT);
            mSocketPushTask.cancleHBTimeOutTimer();
            if (null != mSocketPushTask.getSocketMgr()) {
                mSocketPushTask.getSocketMgr().shutDownConnection();
            }
        }
        return status;
    }


    /**
     * Any heartbeat first cancels the pending timeout timer. The server sends the period in
     * seconds, which is converted to milliseconds, so 270 becomes 270000. Only when that differs
     * from the current interval is the alarm cancelled and registered again, one new interval from
     * now.
     */
    private  void dealHeartBeatPacket(Packet packet) {
        mSocketPushTask.cancleHBTimeOutTimer();
        boolean currentHearBeatSetFlag = true;
        if (currentHearBeatSetFlag) {
            long serverSetMillSec = ((HeartBeatPacket) packet).getHeartBeatTime() * 1000;
            if (mSocketPushTask.getHeartBeatActiveInteval() != serverSetMillSec) {
                LogUtil.debug("previous=" + mSocketPushTask.getHeartBeatActiveInteval() + ",server set HB inteval= " + serverSetMillSec);
                mSocketPushTask.setHeartBeatActiveInteval(serverSetMillSec);
                mSocketPushTask.getSinaPushService().getPushAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_HEARTBEAT);
                long startTime = SystemClock.elapsedRealtime()
                        + mSocketPushTask.getHeartBeatActiveInteval();
                mSocketPushTask.getSinaPushService().getPushAlarmManager().registerAlarm(PushAlarmManager.ALARM_TYPE_HEARTBEAT, mSocketPushTask.getHeartBeatActiveInteval(), startTime);
            }
        }
    }

    /**
     * Hands the packet to the service and logs its message id. When the feedback flag is 1 it
     * writes a PushFeedBackMessage with the message id and aid on the same socket, without waiting
     * for a reply. A send failure is rethrown, so request shuts the socket and returns to
     * ConnectionState.
     */
    private  void dealPushMsgPacket(Packet packet) throws IOException {
        PushMsgPacket pushPacket = (PushMsgPacket) packet;
        mSocketPushTask.getSinaPushService().onPush(pushPacket);
        if(pushPacket != null){
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_RECV_PUSH),pushPacket.getMsgID());
        }
        // push feedback ?
        if (1 == pushPacket.getFeedBack()) {
            PushFeedBackMessage feedbackMsg = new PushFeedBackMessage(String.valueOf(pushPacket.getMsgID()),mSocketPushTask.getPrefUtil().getAid());
            LogUtil.debug("send: " + feedbackMsg);
            try {
                mSocketPushTask.getSocketMgr().sendMessageOnly(feedbackMsg.getBinMessage());
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Waits closeWait seconds (3 gives 3000 ms), then closes the socket, cancels the heartbeat
     * alarm and logs the packet. A reconnectWait of -1 returns SWITCH_DISCONNECT, which ends the
     * read loop. Any other value sleeps that many seconds and returns SWITCH_NORMAL. Both paths
     * set ConnectionState as the next state, and an interrupt during either sleep is rethrown to
     * request.
     */
    private int dealDisconnectPacket(Packet packet) throws InterruptedException {
        try {
            int status = SocketPushTask.SWITCH_NORMAL;
            DisconnectPacket disPacket = (DisconnectPacket) packet;
            int waitTimeOnCloseSocket = disPacket.getCloseWait();
            int waitTimeOnReconnect = disPacket.getReconnectWait();
            Thread.sleep(waitTimeOnCloseSocket * 1000);
            mSocketPushTask.getSocketMgr().shutDownConnection();
            mSocketPushTask.getSinaPushService().getPushAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_HEARTBEAT);
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_DISCONNECT_PACKET),String.valueOf(disPacket.getReason()),String.valueOf(disPacket.getCloseWait()),String.valueOf(disPacket.getReconnectWait()));
            if (-1 == waitTimeOnReconnect) {
                mSocketPushTask.setState(mSocketPushTask.getConnectionState());
                status = SocketPushTask.SWITCH_DISCONNECT;
            } else {
                Thread.sleep(waitTimeOnReconnect * 1000);
                mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            }
            return status;
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Click feedback messages waiting for confirmation are kept on the task by message id. Result
     * 0 confirms and drops the entry; result 1 drops it and sends it again through
     * sendClickFeedBack. Other results and unknown ids are ignored.
     */
    private  void dealClickMsgPacket(Packet packet) {
        ClickMsgPacket clickmsgPacket = (ClickMsgPacket) packet;
        LogUtil.debug("ClickFeedBack received result : " + clickmsgPacket.getResult());
        if (clickmsgPacket.getResult() == 0) {
            if (mSocketPushTask.getClickFeedBackMessageHashMaps().containsKey(clickmsgPacket.getMsgID())) {
                mSocketPushTask.getClickFeedBackMessageHashMaps().remove(clickmsgPacket.getMsgID());
                LogUtil.debug("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
            }
        } else if (clickmsgPacket.getResult() == 1) {
            if (mSocketPushTask.getClickFeedBackMessageHashMaps().containsKey(clickmsgPacket.getMsgID())) {
                ClickFeedBackMessage clickmsg = mSocketPushTask.getClickFeedBackMessageHashMaps().get(clickmsgPacket.getMsgID());
                mSocketPushTask.getClickFeedBackMessageHashMaps().remove(clickmsgPacket.getMsgID());
                // resend
                mSocketPushTask.sendClickFeedBack(clickmsg);
            }
        }
    }

    /**
     * Only stores the interval; unlike a heartbeat packet, it does not cancel or re-register the
     * running alarm.
     */
    public void updateHeartBeatInterval(long interval){
        mSocketPushTask.setHeartBeatActiveInteval(interval);
    }
}
