/*
 * Keeps a single instance that reads the stored connection type flag to decide whether socket
 * push, HTTP push or both are switched on.
 */
package com.sina.push.spns.connection;

import com.sina.push.spns.utils.PreferenceUtil;

public class SwitchTagManager {

    private PreferenceUtil mPref;

    private static SwitchTagManager obj;

    private SwitchTagManager(PreferenceUtil mPref) {
        this.mPref = mPref;
    }

    /**
     * Only the first call's PreferenceUtil is kept; later arguments are ignored.
     */
    public static synchronized SwitchTagManager getInstance(PreferenceUtil mPref) {
        if (obj == null)
            obj = new SwitchTagManager(mPref);
        return obj;
    }

    public void setConnectType(Integer flag) {
        mPref.setConnectionType(flag);
    }

    public int getConnectTypeFlag() {
        return mPref.getConnectionType();
    }

    /**
     * Flag 1 or 2 gives true; flag 0 or any unknown value gives false.
     */
    public boolean isSocketConnectionOpen() {
        int temp = getConnectTypeFlag();
        return temp == ConnectionType.SOCKETCONNECTION_OPEN
                || temp == ConnectionType.HTTP_AND_SOCKET_CONNECTION_OPEN;
    }

    public boolean isHttpConnectionOpen() {
        int temp = getConnectTypeFlag();
        // Flag 0 or 2 gives true, so flag 2 turns both channels on.
        return temp == ConnectionType.HTTPCONNECTION_OPEN
                || temp == ConnectionType.HTTP_AND_SOCKET_CONNECTION_OPEN;
    }

    public class ConnectionType {
        public static final int HTTPCONNECTION_OPEN = 0;
        public static final int SOCKETCONNECTION_OPEN = 1;
        public static final int HTTP_AND_SOCKET_CONNECTION_OPEN = 2;
    }

}
