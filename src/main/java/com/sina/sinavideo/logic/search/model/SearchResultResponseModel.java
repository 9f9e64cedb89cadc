/*
 * Response model wrapping one result page: page number, total and item list, as set by
 * SearchResultRequest.
 */
package com.sina.sinavideo.logic.search.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class SearchResultResponseModel extends VDBaseResponseModel
{
    private static final long serialVersionUID = 7828522418420061059L;

    /**
     * Set by the parser before it fills the list.
     */
    private SearchResultInfo       data;

    public SearchResultInfo getData()
    {
        return data;
    }

    public void setData(SearchResultInfo data)
    {
        this.data = data;
    }

}
