/*
 * Plain data holder for a parsed HTTP push response that mirrors the JSON shape documented on the
 * class. It carries a result value, reconnect wait, declared message count, connection type, aid,
 * status code, message text and dext, plus the list of PushMsgPacket entries. Nothing here parses
 * JSON; a caller fills it through the setters and addPushMsg.
 */
package com.sina.push.spns.response;

import java.util.ArrayList;

/** json:{
 *  	  result:1; reconnect_wait:1000; msg_count:5;
 *  	  list:[{msgid:0; mps:{}; acts:[]},{msgid:0; mps:{}; acts:[]},{...}]; 
 *  	  code:0;msg:"success";dext:"detail []";aid:"af3xc3xc"; connect_type:1
 *  	  }
 */
public class HttpPushMsgPacket {

	/**
	 * Created empty and returned directly by getPushMsgList, so callers share and can change this
	 * same list.
	 */
	private ArrayList<PushMsgPacket> mPushMsgList = new ArrayList<PushMsgPacket>();

	private int result;	

	private int reconnectWait;	

	/**
	 * Stored as given and not checked against the size of mPushMsgList, so the two can differ.
	 */
	private int messageCount;

	private int connectType;
	

	private String aid;	

	private int code; 

	private String msg;	

	private String dext;	
	
	public void addPushMsg(PushMsgPacket msg){
		mPushMsgList.add(msg);
	}

	public ArrayList<PushMsgPacket> getPushMsgList() {
		return mPushMsgList;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return this.result;
	}

	public void setReconnectWait(int milliSeconds) {
		this.reconnectWait = milliSeconds;
	}

	public int getReconnectWait() {
		return this.reconnectWait;
	}

	public void setMessageCount(int msgCount) {
		this.messageCount = msgCount;
	}

	public int getMessageCount() {
		return this.messageCount;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDext() {
		return dext;
	}

	public void setDext(String dext) {
		this.dext = dext;
	}
	
	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("HttpPushMsgPacket = result:").append(this.getResult())
			.append(" code:").append(this.getCode())
			.append(" msg:").append(this.getMsg())
			.append(" dext:").append(this.getDext())
			.append(" reconnectWait:").append(this.getReconnectWait())
			.append(" aid:").append(this.getAid())
			.append(" connectType:").append(this.getConnectType())
			.append(" messageCount:").append(this.getMessageCount());
		// Each list entry appends its id and data after the header fields; an empty list leaves
		// only the header.
		for(int i = 0; i < mPushMsgList.size(); i ++){
			PushMsgPacket mPushMsgPacket = mPushMsgList.get(i);
			strb.append(" msg:(msgid:").append(mPushMsgPacket.getMsgID()).append(" msgData:").append(mPushMsgPacket.getMsgData()).append(")");
		}
		return strb.toString();
	}
	
}
