/*
 * Binds the info's media list type to PDPlay for PDPlayRequest.
 */
package com.sina.sinavideo.logic.program.sub.model;

public class PDPlayInfo extends PDDataInfo<PDPlay> {

}
