/*
 * Response model whose data is the hot keyword list filled by SearchHotKeyWordRequest.
 */
package com.sina.sinavideo.logic.search.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.util.List;

public class SearchHotKeyWordResponseModel extends VDBaseResponseModel
{
    private static final long        serialVersionUID = 334043532627453612L;

    /**
     * Null until the parser sets it.
     */
    private List<SearchHotKeyWord> data;

    public List<SearchHotKeyWord> getData()
    {
        return data;
    }

    public void setData(List<SearchHotKeyWord> data)
    {
        this.data = data;
    }

}
