/*
 * One autocomplete suggestion: its key text and a count.
 */
package com.sina.sinavideo.logic.search.model;

import java.io.Serializable;

public class SearchKeyWordComplete implements Serializable
{
    private static final long serialVersionUID = 7248512862497373032L;
    
    public String            key;
    public int                times;
}
