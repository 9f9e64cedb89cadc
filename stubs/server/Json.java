// Stand-in for the Sina video API's JSON handling (part of the API server replacement): reads and writes JSON with JDK types only.
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON objects are LinkedHashMap<String, Object>, arrays ArrayList<Object>, numbers Long or Double. */
final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		p.ws();
		Object v = p.value();
		p.ws();
		if (p.i != p.s.length()) {
			throw p.error("trailing text");
		}
		return v;
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private Object value() {
		if (i >= s.length()) {
			throw error("unexpected end");
		}
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				ws();
				if (s.charAt(i) != '"') {
					throw error("key expected");
				}
				String k = string();
				ws();
				if (s.charAt(i++) != ':') {
					throw error("':' expected");
				}
				ws();
				m.put(k, value());
				ws();
				char d = s.charAt(i++);
				if (d == '}') {
					return m;
				}
				if (d != ',') {
					throw error("',' expected");
				}
			}
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<Object>();
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				ws();
				l.add(value());
				ws();
				char d = s.charAt(i++);
				if (d == ']') {
					return l;
				}
				if (d != ',') {
					throw error("',' expected");
				}
			}
		}
		if (c == '"') {
			return string();
		}
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String num = s.substring(start, i);
		if (num.length() == 0) {
			throw error("value expected");
		}
		if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0) {
			return Double.valueOf(num);
		}
		return Long.valueOf(num);
	}

	private String string() {
		i++;
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == '"') {
				return b.toString();
			}
			if (c == '\\') {
				char e = s.charAt(i++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u':
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
					break;
				default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof String) {
			quote(b, (String) v);
		} else if (v instanceof Map) {
			b.append('{');
			Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = it.next();
				quote(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext()) {
					b.append(',');
				}
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			List<Object> l = (List<Object>) v;
			for (int k = 0; k < l.size(); k++) {
				if (k > 0) {
					b.append(',');
				}
				write(b, l.get(k));
			}
			b.append(']');
		} else {
			b.append(String.valueOf(v));
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		b.append('"');
	}
}
