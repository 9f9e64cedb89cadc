/*
 * Holds a reply's result code plus an optional gdid or connection type, and turns them into a
 * success flag and a single data value for callers.
 */
package com.sina.push.spns.response;

import android.text.TextUtils;

public class Result {

    private String result;
    private String gdid;
    private String conn_type;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGdid() {
        return gdid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getConn_type() {
        return conn_type;
    }

    public void setConn_type(String conn_type) {
        this.conn_type = conn_type;
    }

    /**
     * Success only when result is exactly the string "1"; null or any other code, such as "0",
     * counts as failure.
     */
    public boolean isSuccessed() {
        return "1".equals(result);
    }

    /**
     * Prefers gdid and falls back to conn_type, returning null when both are null or empty, since
     * TextUtils.isEmpty treats those two alike.
     */
    public String getData() {
        if (!TextUtils.isEmpty(gdid)) {
            return gdid;
        } else if (!TextUtils.isEmpty(conn_type)) {
            return conn_type;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Result = ").append("Result:").append(result).append(" ");
        sb.append("gdid:").append(gdid).append(" ");
        sb.append("conn_type:").append(conn_type);
        return sb.toString();
    }
}
