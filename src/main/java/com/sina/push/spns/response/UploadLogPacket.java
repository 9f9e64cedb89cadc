/*
 * Plain public-field holder for a log upload reply's result, remark, message and data.
 */
package com.sina.push.spns.response;

public class UploadLogPacket {
    public int result;
    public String remark;
    public String message;
    public String data;
}
