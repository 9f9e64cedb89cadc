/*
 * Carries one app update answer: a force-update flag, a version, and lists of download addresses
 * and description lines, set through setters or the public fields.
 */
package com.sina.sinavideo.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应用更新信息<br/>
 */
public class AppUpdateInfo implements Serializable {

    private static final long serialVersionUID = -2386120398126380254L;

    public boolean is_forcs_update;
    public String version;
    private List<String> download;
    private List<String> desc;

    public void setDownload(List<String> download) {
        this.download = download;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }
}
