/*
 * Parses JSON answers of the push HTTP API into small result objects, each through toJson, which
 * turns a null or malformed answer into a PushParseException.
 */
package com.sina.push.spns.parser;

import com.sina.push.spns.exception.PushApiException;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.response.AidReportResult;
import com.sina.push.spns.response.ErrMsg;
import com.sina.push.spns.response.LoggablePacket;
import com.sina.push.spns.response.Result;

import org.json.JSONException;
import org.json.JSONObject;

/** answers of the push HTTP API (register, unregister, conn_type, update.php, log_get, log_upload) */
public class ResponseDataParser {

	/** an answer holding "errno" is the API's error: thrown as PushApiException */
	public static void checkResponse(String json) throws PushApiException, PushParseException {
		JSONObject obj = toJson(json);
		// Only the presence of errno counts; its value is not checked, so any errno, 0 included,
		// is thrown.
		if (obj.has("errno")) {
			ErrMsg err = new ErrMsg();
			err.setErrno(obj.optString("errno"));
			err.setErrmsg(obj.optString("errmsg"));
			throw new PushApiException(err);
		}
	}

	public static Result parseResult(String json) throws PushParseException {
		JSONObject obj = toJson(json);
		Result result = new Result();
		// Absent fields stay null in the Result.
		result.setResult(obj.optString("result", null));
		result.setGdid(obj.optString("gdid", null));
		result.setConn_type(obj.optString("conn_type", null));
		return result;
	}

	public static AidReportResult parseAidReportResult(String json) throws PushParseException {
		AidReportResult result = new AidReportResult();
		// Here a missing result becomes an empty string, not null.
		result.setResult(toJson(json).optString("result", ""));
		return result;
	}

	public static LoggablePacket parseLoggablePacket(String json) throws PushParseException {
		LoggablePacket packet = new LoggablePacket();
		// A missing open reads as 0.
		packet.setOpen(toJson(json).optInt("open", 0));
		return packet;
	}

	static JSONObject toJson(String json) throws PushParseException {
		if (json == null) {
			throw new PushParseException("no answer");
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			// The message quotes the whole answer text.
			throw new PushParseException("not json: " + json, e);
		}
	}
}
