/*
 * Builds JSON text by hand in a StringBuffer. Callers write names, values, raw fragments and
 * container brackets in document order. The writer only places commas, using needComma, and does
 * not check nesting. For example beginObject, pair, pair, endObject gives a brace, two name:value
 * members with one comma between them, and a closing brace.
 */
package EvbeTo;

public class JsonWriter {
	/**
	 * True after a complete value or a closed container, so the next element written through
	 * separate() gets a leading comma; opening a container sets it false so its first member gets
	 * none.
	 */
	private boolean needComma = false;
	private StringBuffer buf = new StringBuffer();

	public JsonWriter() {
	}

	public JsonWriter(Object owner, Object source) {
	}

	public JsonWriter begin() {
		return beginObject();
	}

	// type 1 writes the value as raw JSON, any other type as a quoted string
	public JsonWriter write(String name, String value, int type) {
		return pair(name, value, type != 1);
	}

	public JsonWriter end() {
		return endObject();
	}

	public String getString() {
		return toString();
	}

	public JsonWriter beginObject() {
		separate();
		this.buf.append('{');
		this.needComma = false;
		return this;
	}

	public JsonWriter endObject() {
		this.buf.append('}');
		this.needComma = true;
		return this;
	}

	public JsonWriter beginArray() {
		separate();
		this.buf.append('[');
		this.needComma = false;
		return this;
	}

	public JsonWriter endArray() {
		this.buf.append(']');
		this.needComma = true;
		return this;
	}

	public JsonWriter value(String str) {
		return value(str, true);
	}

	public JsonWriter value(String str, boolean bool) {
		separate();
		return appendValue(str, bool);
	}

	public JsonWriter pair(String name, String value) {
		return pair(name, value, true);
	}

	/**
	 * name() already emits any needed comma, so appendValue must not call separate, or a comma
	 * would land between the name and its value.
	 */
	public JsonWriter pair(String name, String value, boolean bool) {
		return name(name).appendValue(value, bool);
	}

	public JsonWriter name(String name) {
		separate();
		this.buf.append(SettingsUtil.quote(name));
		this.buf.append(':');
		return this;
	}

	/**
	 * A null value becomes the bare literal null whatever isString says; isString false writes the
	 * text unquoted, as for numbers, booleans or nested JSON.
	 */
	public JsonWriter appendValue(String value, boolean isString) {
		if (value == null) {
			this.buf.append("null");
		} else {
			this.buf.append(isString ? quote(value) : value);
		} 
		this.needComma = true;
		return this;
	}

	public JsonWriter appendRaw(String value) {
		separate();
		this.buf.append(value);
		this.needComma = true;
		return this;
	}

	public JsonWriter separate() {
		if (this.needComma)
			this.buf.append(','); 
		this.needComma = false;
		return this;
	}

	public JsonWriter clear() {
		this.needComma = false;
		this.buf.setLength(0);
		return this;
	}

	@Override
	public String toString() {
		return this.buf.toString();
	}

	/**
	 * Empty strings become a pair of empty quotes here; other strings are quoted by
	 * SettingsUtil.quote.
	 */
	private static String quote(String s) {
		if (s == null)
			return "null"; 
		return (s.length() <= 0) ? "\"\"" : SettingsUtil.quote(s);
	}
}
