/*
 * Binds the info's media list type to PDLive for PDLiveRequest.
 */
package com.sina.sinavideo.logic.program.sub.model;

public class PDLiveInfo extends PDDataInfo<PDLive> {

}
