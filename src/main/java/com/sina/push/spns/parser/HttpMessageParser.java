/*
 * Parses the JSON answer of the HTTP message fetch into an HttpPushMsgPacket: top-level counts,
 * ids and codes go to its fields, and each list entry becomes a PushMsgPacket whose data is that
 * entry's whole JSON text.
 */
package com.sina.push.spns.parser;

import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.response.HttpPushMsgPacket;
import com.sina.push.spns.response.PushMsgPacket;

import org.json.JSONArray;
import org.json.JSONObject;

/** the answer of sc_get_msgs, shaped as HttpPushMsgPacket says; each message of its list is kept as its json */
public class HttpMessageParser {

	public static HttpPushMsgPacket parse(String json) throws PushParseException {
		JSONObject obj = ResponseDataParser.toJson(json);
		HttpPushMsgPacket packet = new HttpPushMsgPacket();
		// Missing numbers read as 0 and missing strings as null, through the optInt and optString
		// defaults.
		packet.setResult(obj.optInt("result"));
		packet.setReconnectWait(obj.optInt("reconnect_wait"));
		packet.setMessageCount(obj.optInt("msg_count"));
		packet.setConnectType(obj.optInt("connect_type"));
		packet.setAid(obj.optString("aid", null));
		packet.setCode(obj.optInt("code"));
		packet.setMsg(obj.optString("msg", null));
		packet.setDext(obj.optString("dext", null));
		JSONArray list = obj.optJSONArray("list");
		// No list, or an empty one, leaves the packet with no messages.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			// One entry that is not an object fails the whole parse rather than being skipped.
			if (item == null) {
				throw new PushParseException("list[" + i + "] is no message");
			}
			PushMsgPacket msg = new PushMsgPacket();
			// A missing msgid gives an empty string, not null.
			msg.setMsgID(item.optString("msgid"));
			msg.setMsgData(item.toString());
			packet.addPushMsg(msg);
		}
		return packet;
	}
}
