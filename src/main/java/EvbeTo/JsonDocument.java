/*
 * Builds a JSON tree from path and value pairs, writes the tree as text, and parses JSON text into
 * objects of the same kinds. addValue walks a path segment by segment: it creates a map for each
 * plain name and a list for each name[index], then stores the leaf. toJson walks maps, lists and
 * scalars into a JsonWriter. parse is a recursive descent over a single shared position.
 */
package EvbeTo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// a JSON value built from paths such as "/json/data[0]/name"; strings, BigDecimal, Boolean, null, List and Map
public class JsonDocument {
	/**
	 * The greedy first group means only the last bracket pair is read as the index.
	 */
	private static final Pattern INDEXED = Pattern.compile("(.*)\\[(\\d+)\\]");
	private final Map<String, Object> root = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public void addValue(String path, String value, ValueFormat format) {
		// The optional leading "/json/" is removed, so "/json/data[0]/name" splits into "data[0]"
		// and "name".
		String[] parts = path.replaceFirst("^/?json/", "").split("/");
		// Only the BOOLEAN format changes the leaf's type; every other format keeps the text.
		Object leaf = format == ValueFormat.BOOLEAN ? (Object) Boolean.valueOf(value) : value;
		Map<String, Object> node = this.root;
		for (int i = 0; i < parts.length; i++) {
			boolean last = i == parts.length - 1;
			Matcher m = INDEXED.matcher(parts[i]);
			if (!m.matches()) {
				if (last) {
					node.put(parts[i], leaf);
				} else {
					node = (Map<String, Object>) node.computeIfAbsent(parts[i], k -> new LinkedHashMap<String, Object>());
				}
				continue;
			}
			List<Object> list = (List<Object>) node.computeIfAbsent(m.group(1), k -> new ArrayList<Object>());
			int index = Integer.parseInt(m.group(2));
			// Pads the list until the index exists, so data[2] on an empty list adds three slots;
			// inner slots get maps for later segments to descend into, and leaf slots get null.
			while (list.size() <= index) {
				list.add(last ? null : new LinkedHashMap<String, Object>());
			}
			if (last) {
				list.set(index, leaf);
			} else {
				node = (Map<String, Object>) list.get(index);
			}
		}
	}

	@Override
	public String toString() {
		return toJson(this.root);
	}

	static String toJson(Object value) {
		JsonWriter writer = new JsonWriter();
		write(writer, value);
		return writer.toString();
	}

	private static void write(JsonWriter writer, Object value) {
		if (value instanceof Map) {
			writer.beginObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				writer.name(e.getKey().toString());
				write(writer, e.getValue());
			}
			writer.endObject();
		} else if (value instanceof List) {
			writer.beginArray();
			for (Object item : (List<?>) value) {
				write(writer, item);
			}
			writer.endArray();
		} else {
			// Strings are flagged for quoting; numbers, booleans and null are written bare.
			writer.value(value == null ? null : value.toString(), value instanceof String);
		}
	}

	static Object parse(String text) {
		// The one-element array is the cursor that every recursive call advances.
		return parse(text, new int[1]);
	}

	private static Object parse(String s, int[] pos) {
		char c = skip(s, pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			pos[0]++;
			// Commas between members are stepped over, and the loop stops at the closing brace,
			// which the next step consumes.
			while ((c = skip(s, pos)) != '}') {
				if (c == ',') {
					pos[0]++;
					continue;
				}
				// A key is parsed as a string; skip and the increment then move past the colon.
				String key = (String) parse(s, pos);
				skip(s, pos);
				pos[0]++;
				map.put(key, parse(s, pos));
			}
			pos[0]++;
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			pos[0]++;
			while ((c = skip(s, pos)) != ']') {
				if (c == ',') {
					pos[0]++;
					continue;
				}
				list.add(parse(s, pos));
			}
			pos[0]++;
			return list;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			pos[0]++;
			// Each char is read with a post-increment, so the position ends just past the closing
			// quote.
			while ((c = s.charAt(pos[0]++)) != '"') {
				if (c == '\\') {
					c = s.charAt(pos[0]++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
						pos[0] += 4;
					} else {
						// The listed letters map to control chars; any other escaped char, such as
						// a quote or a slash, stands for itself.
						c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
				}
				sb.append(c);
			}
			return sb.toString();
		}
		int start = pos[0];
		// A bare literal runs to the next comma, bracket, brace or whitespace, or to the end of
		// the text.
		while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
			pos[0]++;
		}
		String literal = s.substring(start, pos[0]);
		// Anything else goes to BigDecimal, which keeps a number such as 0.1 exact and throws on
		// non-numeric words.
		return literal.equals("null") ? null : literal.equals("true") || literal.equals("false") ? Boolean.valueOf(literal) : new BigDecimal(literal);
	}

	private static char skip(String s, int[] pos) {
		// Reading past the end throws StringIndexOutOfBoundsException, so truncated input raises
		// an exception instead of returning a partial value.
		while (Character.isWhitespace(s.charAt(pos[0]))) {
			pos[0]++;
		}
		return s.charAt(pos[0]);
	}
}
