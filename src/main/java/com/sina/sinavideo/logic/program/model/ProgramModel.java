/*
 * Wraps the program-list reply, whose data is the list of ProgramInfo entries; data is null until
 * setData is called.
 */
package com.sina.sinavideo.logic.program.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.util.List;

/**
 * 栏目列表
 */
public class ProgramModel extends VDBaseResponseModel {

    private static final long serialVersionUID = 2813373101650981370L;

    private List<ProgramInfo> data;

    public List<ProgramInfo> getData() {
        return data;
    }

    public void setData(List<ProgramInfo> data) {
        this.data = data;
    }
}
