/*
 * Describes where and how to upload a voice file: the target url, file type, extension name,
 * length and HTTP method, all as strings. Only url has a getter, and toString prints all five
 * fields on one line.
 */
package com.sina.sinavideo.logic.live.model;

import java.io.Serializable;

/**
 * 语音文件的上传地址
 */
public class LiveUploadMsg implements Serializable {

    private static final long serialVersionUID = 2650983519637590771L;

    private String url;
    private String file_type;
    private String exe_name;
    private String file_length;
    private String method;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setExe_name(String exe_name) {
        this.exe_name = exe_name;
    }

    public void setFile_length(String file_length) {
        this.file_length = file_length;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, e.g. url='null'.
        return "LiveUploadMsg{url='" + url + "', file_type='" + file_type + "', exe_name='" + exe_name
                + "', file_length='" + file_length + "', method='" + method + "'}";
    }
}
