/*
 * One page of search results: page and total are public fields read directly, while the item list
 * goes through getList.
 */
package com.sina.sinavideo.logic.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果的一页
 */
public class SearchResultInfo implements Serializable {

    private static final long serialVersionUID = -2905717340958622045L;

    public int page;
    public int total; // 总页数
    private List<SearchItem> list;

    public List<SearchItem> getList() {
        return list;
    }

    public void setList(List<SearchItem> list) {
        this.list = list;
    }
}
