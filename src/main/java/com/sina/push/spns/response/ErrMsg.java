/*
 * Holds the two string fields of an error answer, filled through the setters and printed by
 * toString; neither field is checked or given a default, so both stay null until set.
 */
package com.sina.push.spns.response;

/** an error answer of the push HTTP API: {"errno":"..","errmsg":".."} */
public class ErrMsg {

	private String errno;
	private String errmsg;

	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	@Override
	public String toString() {
		return "ErrMsg [errno=" + errno + ", errmsg=" + errmsg + "]";
	}
}
