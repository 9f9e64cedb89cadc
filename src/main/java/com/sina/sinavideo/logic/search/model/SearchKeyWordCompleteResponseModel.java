/*
 * Response model whose data is the suggestion list built by SearchKeyWordCompleteRequest.
 */
package com.sina.sinavideo.logic.search.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.util.List;

public class SearchKeyWordCompleteResponseModel extends VDBaseResponseModel
{
    private static final long serialVersionUID = -6582898648068009331L;

    /**
     * Stays null when the response has no "data" array.
     */
    private List<SearchKeyWordComplete> data;

    public List<SearchKeyWordComplete> getData()
    {
        return data;
    }

    public void setData(List<SearchKeyWordComplete> data)
    {
        this.data = data;
    }

}
