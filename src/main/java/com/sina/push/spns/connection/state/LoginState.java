/*
 * Logs in to the gateway address that ConnectionState stored. It opens a socket, keeps it on the
 * shared SocketPushTask, sends a LoginMessage and reads one reply. Result 0 moves the task to
 * DataState, which reads from that same socket, so the socket is left open here. Any other result
 * or error sends the task back to ConnectionState.
 */
package com.sina.push.spns.connection.state;

import com.sina.push.spns.connection.SocketPushTask;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.message.LoginMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.response.LoginPacket;
import com.sina.push.spns.response.Packet;
import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;
import java.net.UnknownHostException;

public class LoginState implements IPushState {
    private SocketPushTask mSocketPushTask;

    public LoginState(SocketPushTask pushTask) {
        mSocketPushTask = pushTask;
    }

    @Override
    public int request() {
        LogUtil.debug("PushTask.LoginState");
        mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOGIN),mSocketPushTask.getPrefUtil().getGdid(),mSocketPushTask.getPrefUtil().getAid(), NetworkState.netStatus.toString());
        int status = SocketPushTask.SWITCH_NETWORK;
        try {
            // The socket is stored on the task before use so that DataState can keep reading from
            // it after login.
            mSocketPushTask.setSocketMgr(new SocketManager(mSocketPushTask.getGateway(), mSocketPushTask.getGatewayPort(),mSocketPushTask.getSinaPushService()));
            LoginMessage loginMsg = new LoginMessage(mSocketPushTask.getPrefUtil().getGdid(), Integer.parseInt(mSocketPushTask.getPrefUtil().getAppId()),mSocketPushTask.getPrefUtil().getAid(),0);
            LogUtil.debug("send: " + loginMsg);
            BinMessage loginPacketTemp = mSocketPushTask.getSocketMgr().sendMessageWithResponse(loginMsg.getBinMessage());
            Packet loginMsgTemp =  BinMessageParser.parse(loginPacketTemp);
            LogUtil.debug("recv: " + loginMsgTemp);
            LoginPacket loginMsgObject = (LoginPacket) loginMsgTemp;
            int loginrst = loginMsgObject.getResult();
            // Result 0 gives SWITCH_NORMAL and moves on to the data phase; any non-zero result
            // gives SWITCH_APIERR and restarts from the connection step.
            if (loginrst == 0) {
                mSocketPushTask.setState(mSocketPushTask.getDataState());
                status = SocketPushTask.SWITCH_NORMAL;
            } else {
                status = SocketPushTask.SWITCH_APIERR;
                mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            }
        } catch (UnknownHostException uex) {
            mSocketPushTask.getLogMgr().writeIOExLog(uex,"LoginState");
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            status = SocketPushTask.SWITCH_LOCALERR;
        } catch (PushParseException e) {
            LogUtil.error("LoginState: msg purse Error");
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR),LoginState.class.getName(), "request", e.getMessage());
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            return  SocketPushTask.SWITCH_NETWORK;
        } catch (IOException e) {
            mSocketPushTask.getLogMgr().writeIOExLog(e,"LoginState");
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            status = SocketPushTask.SWITCH_NETWORK;
        }
        return status;
    }

}
