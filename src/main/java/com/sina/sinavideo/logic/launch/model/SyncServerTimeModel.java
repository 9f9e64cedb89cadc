/*
 * Response model holding one long value for server time sync, read and written through its getter
 * and setter.
 */
package com.sina.sinavideo.logic.launch.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * Time Sync
 */
public class SyncServerTimeModel extends VDBaseResponseModel {

    long data;

    public long getData () {
        return this.data;
    }

    public void setData (long data) {
        this.data = data;
    }
}
