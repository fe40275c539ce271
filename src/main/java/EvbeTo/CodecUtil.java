/*
 * Small byte and string helpers built on HexFormat, String.split and Arrays.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;

public final class CodecUtil {
	private CodecUtil() {
	}

	public static byte[] fromHex(String hex) {
		// Throws IllegalArgumentException for an odd length or a non-hex character.
		return HexFormat.of().parseHex(hex);
	}

	public static String toHex(byte[] data) {
		return HexFormat.of().formatHex(data);
	}

	// the parts of s between separators, without empty ones
	public static String[] split(String s, String sep, boolean trim) {
		ArrayList<String> parts = new ArrayList<>();
		// The separator is quoted, so characters such as . or | split literally; with trim, " a,
		// ,b" on "," gives a and b.
		for (String part : s.split(java.util.regex.Pattern.quote(sep))) {
			part = trim ? part.trim() : part;
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		return parts.toArray(new String[0]);
	}

	public static byte[] slice(byte[] data, int offset, int length) {
		// A range running past the end is padded with zero bytes; a negative or too large offset
		// throws.
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
