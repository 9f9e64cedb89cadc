/*
 * Holds one hot keyword's title, parsed from the response.
 */
package com.sina.sinavideo.logic.search.model;

import java.io.Serializable;

public class SearchHotKeyWord implements Serializable
{

    private static final long serialVersionUID = -1013093374481753831L;

    public String             title;
}
