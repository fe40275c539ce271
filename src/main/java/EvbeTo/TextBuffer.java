/*
 * A reusable text buffer over a StringBuilder. set, replace and trim rebuild the whole content
 * through clear and append.
 */
package EvbeTo;

import java.nio.charset.StandardCharsets;

public class TextBuffer {
	private final StringBuilder buf = new StringBuilder();

	public void set(String value) {
		clear();
		this.buf.append(value);
	}

	public void clear() {
		this.buf.setLength(0);
	}

	public int length() {
		return this.buf.length();
	}

	public String asString() {
		return this.buf.toString();
	}

	public byte[] getBytes() {
		// Encodes one byte per char, and any char above 255 becomes '?'.
		return asString().getBytes(StandardCharsets.ISO_8859_1);
	}

	public void append(char c) {
		this.buf.append(c);
	}

	public void append(String s) {
		this.buf.append(s);
	}

	public void replace(String from, String to) {
		set(asString().replace(from, to));
	}

	public void trim() {
		set(asString().trim());
	}
}
