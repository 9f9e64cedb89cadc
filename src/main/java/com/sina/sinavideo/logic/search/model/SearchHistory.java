/*
 * One past search: the key typed and when it was searched.
 */
package com.sina.sinavideo.logic.search.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class SearchHistory extends VDBaseResponseModel
{

    private static final long serialVersionUID = -8815848474485029877L;

    /**
     * The history adapter matches this against hot keywords without regard to case.
     */
    public String             searchKey;
    public long               searchTime;

    public SearchHistory()
    {
    }

    public SearchHistory(String key, long time)
    {
        searchKey = key;
        searchTime = time;
    }
}
