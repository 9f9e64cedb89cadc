/*
 * Runs the first step of the push connection. It reaches the push center, sends a ConnectMessage
 * built from stored identity fields and reads one reply that names the next server. A
 * ConnectPacket with result 0 stores that server on the shared SocketPushTask, either as the auth
 * endpoint so that AuthState runs next, or as the gateway so that LoginState runs next. A non-zero
 * result or an unexpected packet keeps the task in this state, and an AuthPacket reply goes
 * straight to dealAuthResult. Any socket opened here is closed before returning.
 */
package com.sina.push.spns.connection.state;

import com.sina.push.spns.connection.SocketPushTask;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.message.ConnectMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.response.ConnectPacket;
import com.sina.push.spns.response.Packet;
import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;

public class ConnectionState implements IPushState {
    private SocketPushTask mSocketPushTask;
    /**
     * Number of attempts to open the center socket; with the value 1 the loop below tries once and
     * gives up on the first IOException.
     */
    private int mRetryNum = 1;

    public ConnectionState(SocketPushTask pushTask) {
        mSocketPushTask = pushTask;
    }

    @Override
    public int request() {
        LogUtil.debug("PushTask.ConnectionState");
        mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_CONN), mSocketPushTask.getPrefUtil().getGdid(),mSocketPushTask.getPrefUtil().getAid(), mSocketPushTask.getPrefUtil().getGsid(), String.valueOf(mSocketPushTask.getPrefUtil().getUid()), NetworkState.netStatus.toString());
        SocketManager socketManager = null;
        // index counts failed connect attempts. resultCode starts as SWITCH_NETWORK, so an I/O
        // failure during the exchange, which only logs, still reports a network problem.
        int index = 0;
        int resultCode = SocketPushTask.SWITCH_NETWORK;

        while (index < mRetryNum) {
            try {
                // the push center is a fixed address: the setting sinapush.gateway (host:port) points at this machine
                String[] center = System.getProperty("sinapush.gateway", "127.0.0.1:16000").split(":");
                socketManager = new SocketManager(center[0], Integer.parseInt(center[1]),mSocketPushTask.getSinaPushService());
                break;
            } catch (IOException ioException) {
                LogUtil.error("Conn IOException:" + ioException.getMessage());
                mSocketPushTask.getLogMgr().writeIOExLog(ioException,"ConnectionState");
                // With mRetryNum 1 the test is 0 < 0, which is false, so the first failure returns
                // SWITCH_NETWORK at once and leaves the task state unchanged.
                if (index < mRetryNum - 1) {
                    index++;
                    continue;
                } else {
                    return SocketPushTask.SWITCH_NETWORK;
                }
            }
        }

        try {
            // Sends the same preference fields as the auth step plus the gsid; the app id again
            // has to parse as an integer.
            ConnectMessage connectMsg = new ConnectMessage(mSocketPushTask.getPrefUtil().getAid(),mSocketPushTask.getPrefUtil().getGdid(),mSocketPushTask.getPrefUtil().getClient_ua(),Integer.parseInt(mSocketPushTask.getPrefUtil().getAppId()), mSocketPushTask.getPrefUtil().getGsid(),123456, "", 0);
            LogUtil.debug("Connection -> send: " + connectMsg);
            BinMessage connectMsgTemp = socketManager.sendMessageWithResponse(connectMsg.getBinMessage());
            // The socket is closed right after the reply, before parsing; the finally block
            // repeats the close for the error paths.
            socketManager.shutDownConnection();

            Packet packetTemp = BinMessageParser.parse(connectMsgTemp);

            LogUtil.debug("Connection -> recv: " + packetTemp);
            //form the next connection target server ip address
            if (packetTemp instanceof ConnectPacket) {
                ConnectPacket connectPacket = (ConnectPacket) packetTemp;
                int connrst = connectPacket.getResult();
                // Result 0 means the center accepted the request, and needAuth then selects the
                // next step.
                if (connrst == 0) {
                    int needAuth = connectPacket.getNeedAuth();
                    // needAuth 1 routes the task through AuthState, using the returned address as
                    // the auth server; needAuth 0 skips authentication and stores the address as
                    // the gateway for LoginState.
                    if (1 == needAuth) {
                        mSocketPushTask.setAuthServer(connectPacket.getServerIp());
                        mSocketPushTask.setAuthPort(connectPacket.getServerPort());
                        mSocketPushTask.setState(mSocketPushTask.getAuthState());
                    } else if (0 == needAuth) {
                        mSocketPushTask.setGateway(connectPacket.getServerIp());
                        mSocketPushTask.setGatewayPort(connectPacket.getServerPort());
                        mSocketPushTask.setState(mSocketPushTask.getLoginState());
                    }
                    // SWITCH_NORMAL is reported whenever the result is 0, even for a needAuth
                    // other than 0 or 1, which leaves the state unchanged.
                    resultCode = SocketPushTask.SWITCH_NORMAL;
                } else {
                    resultCode = SocketPushTask.SWITCH_APIERR;
                    mSocketPushTask.setState(mSocketPushTask.getConnectionState());
                }
            } else if (packetTemp instanceof AuthPacket) {              //receive AUTH_PACKET
                AuthPacket authPacket = (AuthPacket) packetTemp;
                // Here dealAuthResult chooses both the return code and the next state, in the same
                // way AuthState uses it.
                resultCode =  mSocketPushTask.dealAuthResult(authPacket);
            } else {
                resultCode = SocketPushTask.SWITCH_LOCALERR;
                mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            }
        } catch (PushParseException e){
            LogUtil.error("CoonnetionState: msg purse Error");
            mSocketPushTask.getLogMgr().writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR),ConnectionState.class.getName(),"request",e.getMessage());
            mSocketPushTask.setState(mSocketPushTask.getConnectionState());
            return SocketPushTask.SWITCH_NETWORK;
        } catch (IOException e) {
            mSocketPushTask.getLogMgr().writeIOExLog(e,"ConnectionState");
            // Unlike the parse failure above, an I/O error here does not reset the state; it only
            // records SWITCH_NETWORK as the result.
            resultCode = SocketPushTask.SWITCH_NETWORK;
            LogUtil.debug("Conn IOExcption : " + e.getMessage());
        } finally {
            if (null != socketManager) {
                socketManager.shutDownConnection();
            }
        }
        return resultCode;
    }
}
