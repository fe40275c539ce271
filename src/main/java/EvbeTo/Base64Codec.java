package EvbeTo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

// base64url without padding, as JWS uses
public final class Base64Codec {
	private Base64Codec() {
	}

	public static void encodeBytes(byte[] data, int off, int len, TextBuffer out) {
		out.append(Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOfRange(data, off, off + len)));
	}

	// a thumbprint given as hex, as its bytes (one char each, as TextBuffer.getBytes reads them)
	public static void encodeString(String value, TextBuffer out) {
		out.append(new String(HexFormat.of().parseHex(value), StandardCharsets.ISO_8859_1));
	}

	public static void decodeString(String value, TextBuffer out) {
		out.append(new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8));
	}
}
