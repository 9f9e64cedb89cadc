/*
 * One search result, with one field for each key that SearchResultRequest reads from a result
 * object.
 */
package com.sina.sinavideo.logic.search.model;

import java.io.Serializable;

public class SearchItem implements Serializable
{
    private static final long serialVersionUID = -5150437577889724243L;
    public String             searchid;
    public int                type;
    public String             url;
    /**
     * May contain HTML, which SearchResultAdapter renders.
     */
    public String             videoname;
    public String             videoinfo;
    /**
     * Image address passed to the image loader for the row thumbnail.
     */
    public String             thumburl;
    public long               sid;
    public String             videoid;
    public long               hdvid;
    public String             showtime;
    public long               videolength;

    public String             tags;
    /**
     * Bound to a row but hidden by SearchResultAdapter.
     */
    public int                playtimes;

    public String             channelname;
    public String             channellink;
    public String             channelid;
    public String             tvname;
    public String             tvlink;

    public int                userid;

    public String             guest;
    public String             director;
    public String             actor;
    public String             area;
    public int                year;
    public int                videonum;
    public int                filtertype;
    /**
     * SearchResultRequest does not fill this field.
     */
    public String             title;
    public int                source;

    public String             appvideoinfo;

}
