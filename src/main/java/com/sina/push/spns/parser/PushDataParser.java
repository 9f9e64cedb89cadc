/*
 * Turns the JSON data of one push message into a PushDataPacket. The raw text and message id are
 * kept, the mps object fills an MPS with a default per key, each acts entry becomes an ACTS with
 * its function name and string args, and every extra key is copied as a string.
 */
package com.sina.push.spns.parser;

import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A push message's data:
 * {"appid":6004, "mps":{"t":0, "display":"1", "data":"..", "desc":"..", "title_args":[".."], ...},
 *  "acts":[{"t":"4", "x":["http://.."]}], "extra":{"handle_by_app":"1", ...}}
 */
public class PushDataParser {

	public static PushDataPacket parser(String msgId, String msgData) throws PushParseException {
		JSONObject obj = ResponseDataParser.toJson(msgData);
		PushDataPacket packet = new PushDataPacket();
		packet.setSrcJson(msgData);
		packet.setMsgID(msgId);
		packet.setAppID(obj.optInt("appid"));

		// Without mps the packet gets no MPS, and PushPacketProcessManager then drops it.
		JSONObject m = obj.optJSONObject("mps");
		if (m != null) {
			MPS mps = new MPS();
			mps.setType(m.optInt("t"));
			// A missing display defaults to "1".
			mps.setDisplay(m.optString("display", "1"));
			mps.setData(m.optString("data", null));
			mps.setDesc(m.optString("desc", null));
			// A missing title_format falls back to MPS.TITLEFORMAT_TYPE_NORMAL.
			mps.setTitleFormat(m.optString("title_format", MPS.TITLEFORMAT_TYPE_NORMAL));
			mps.setContentFormat(m.optString("content_format", null));
			mps.setTts(m.optString("tts", null));
			mps.setBadge(m.optString("badge", null));
			mps.setSound(m.optString("sound", null));
			mps.setIcon(m.optString("icon", null));
			mps.setVibrate(m.optInt("vibrate"));
			mps.setLaunchImage(m.optString("launch_image", null));
			// has() keeps an absent act_button null, where optString alone would give an empty
			// string.
			mps.setActButton(m.has("act_button") ? m.optString("act_button") : null);
			JSONArray args = m.optJSONArray("title_args");
			// Args keep the array's order; a number entry is stored in its string form.
			for (int i = 0; args != null && i < args.length(); i++) {
				mps.addTitleArg(args.optString(i));
			}
			args = m.optJSONArray("content_args");
			for (int i = 0; args != null && i < args.length(); i++) {
				mps.addContentArg(args.optString(i));
			}
			packet.setMPS(mps);
		}

		JSONArray acts = obj.optJSONArray("acts");
		for (int i = 0; acts != null && i < acts.length(); i++) {
			JSONObject a = acts.optJSONObject(i);
			// An acts entry that is not an object fails the whole parse.
			if (a == null) {
				throw new PushParseException("acts[" + i + "] is no act");
			}
			ACTS act = new ACTS();
			act.setFunName(a.optString("t"));
			JSONArray x = a.optJSONArray("x");
			for (int j = 0; x != null && j < x.length(); j++) {
				act.addArg(x.optString(j));
			}
			packet.addActs(act);
		}

		JSONObject extra = obj.optJSONObject("extra");
		if (extra != null) {
			Iterator<?> keys = extra.keys();
			while (keys.hasNext()) {
				// Values are read with optString, so numbers and nested objects are stored as
				// text.
				String key = (String) keys.next();
				packet.putExtra(key, extra.optString(key));
			}
		}
		return packet;
	}
}
