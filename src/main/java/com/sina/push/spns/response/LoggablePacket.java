/*
 * Holds a single integer open value with a getter and setter.
 */
package com.sina.push.spns.response;

public class LoggablePacket {
	private int open;

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

}
