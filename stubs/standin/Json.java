package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's JSON library: reads request bodies (objects, arrays, strings; numbers and
 * booleans are kept as their text) and writes reply bodies from maps, lists, numbers and strings.
 */
final class Json {

	static Object parse(String s) {
		int[] p = {0};
		Object v = value(s, p);
		if (p[0] < s.length() && !s.substring(p[0]).trim().isEmpty()) {
			throw new IllegalArgumentException("trailing text");
		}
		return v;
	}

	private static char next(String s, int[] p) {
		while (Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
		return s.charAt(p[0]);
	}

	private static Object value(String s, int[] p) {
		char c = next(s, p);
		if (c == '{' || c == '[') {
			boolean obj = c == '{';
			char close = obj ? '}' : ']';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			p[0]++;
			if (next(s, p) == close) {
				p[0]++;
				return obj ? m : l;
			}
			do {
				if (obj) {
					String k = (String) value(s, p);
					if (next(s, p) != ':') {
						throw new IllegalArgumentException("':' expected");
					}
					p[0]++;
					m.put(k, value(s, p));
				} else {
					l.add(value(s, p));
				}
				c = next(s, p);
				p[0]++;
			} while (c == ',');
			if (c != close) {
				throw new IllegalArgumentException(close + " expected");
			}
			return obj ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			p[0]++;
			while ((c = s.charAt(p[0]++)) != '"') {
				if (c == '\\') {
					c = s.charAt(p[0]++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16);
						p[0] += 4;
					} else {
						int i = "bfnrt".indexOf(c);
						c = i < 0 ? c : "\b\f\n\r\t".charAt(i);
					}
				}
				b.append(c);
			}
			return b.toString();
		}
		int start = p[0];
		while (p[0] < s.length() && ",:}] \t\r\n".indexOf(s.charAt(p[0])) < 0) {
			p[0]++;
		}
		String t = s.substring(start, p[0]);
		if (t.isEmpty()) {
			throw new IllegalArgumentException("value expected at " + start);
		}
		return t.equals("null") ? null : t;
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			String sep = "[";
			for (Object v : (Collection<?>) o) {
				b.append(sep);
				write(b, v);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	/** A JSON object from key, value pairs, in order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
