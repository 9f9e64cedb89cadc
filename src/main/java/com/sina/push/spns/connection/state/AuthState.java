/*
 * Performs the authentication step of the push connection. It opens a short-lived socket to the
 * auth server and port that ConnectionState stored on the shared SocketPushTask, sends one
 * AuthMessage and parses the single reply. SocketPushTask.dealAuthResult decides what happens
 * next, and its code is returned unchanged. A parse or I/O failure sends the task back to
 * ConnectionState with SWITCH_NETWORK.
 */
package com.sina.push.spns.connection.state;

import com.sina.push.spns.connection.SocketPushTask;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.message.AuthMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;

public class AuthState implements IPushState {
    private SocketPushTask mSocketPushTask;

    public AuthState(SocketPushTask pushTask) {
        mSocketPushTask = pushTask;
    }
    @Override
    public int request() {
        LogUtil.debug("PushTask.AuthState");
        mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_AUTH), mSocketPushTask.getPrefUtil().getGdid(),mSocketPushTask.getPrefUtil().getAid(), NetworkState.netStatus.toString());
        SocketManager socketManager = null;
        try {
            socketManager = new SocketManager(mSocketPushTask.getAuthServer(), mSocketPushTask.getAuthPort(),mSocketPushTask.getSinaPushService());
            // The app id from preferences is parsed as an integer and sent as the message's
            // sdkversion field; a value that is not a number throws NumberFormatException, which
            // is not caught here.
            int sdkversion = Integer.parseInt(mSocketPushTask.getPrefUtil().getAppId());
            AuthMessage authMsg = new AuthMessage(mSocketPushTask.getPrefUtil().getAid(),mSocketPushTask.getPrefUtil().getGdid(),mSocketPushTask.getPrefUtil().getClient_ua(),"",sdkversion,"", 1,0);
            LogUtil.debug("send: " + authMsg);
            BinMessage authResultMsg = socketManager.sendMessageWithResponse(authMsg.getBinMessage());
            // The connection is closed as soon as the reply has arrived, before parsing; the
            // finally block closes it again so the exception paths also release the socket.
            socketManager.shutDownConnection();
            AuthPacket authPacket = (AuthPacket) BinMessageParser.parse(authResultMsg);
            LogUtil.debug("recv: " + authPacket);
            // The reply is treated as an AuthPacket, and dealAuthResult picks both the returned
            // switch code and the task's next state.
            return  mSocketPushTask.dealAuthResult(authPacket);
        } catch (PushParseException e){
            LogUtil.error("AuthState: msg purse Error");
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR),AuthState.class.getName(),"request",e.getMessage());
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            return SocketPushTask.SWITCH_NETWORK;
        }catch (IOException e) {
            mSocketPushTask.getLogMgr().writeIOExLog(e,"AuthState");
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            return SocketPushTask.SWITCH_NETWORK;
        } finally {
            if (null != socketManager) {
                socketManager.shutDownConnection();
            }
        }
    }

}
