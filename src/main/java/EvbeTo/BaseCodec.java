/*
 * Buffers one tag-length-value element that may arrive over several decode calls, then keeps it
 * for encode. decode returns the offset just past the bytes it consumed. Once an element is
 * complete, further calls consume nothing until reset. encode writes the buffered element, or an
 * empty element of the tag when none was decoded.
 */
package EvbeTo;

import java.io.ByteArrayOutputStream;

public class BaseCodec {
	int tag;
	boolean complete;
	private boolean strict = true;
	private byte[] element;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public void encode(DerWriter output) throws CodecException {
		// With nothing decoded, the output is the tag byte followed by a zero length.
		output.add(this.element != null ? this.element : new byte[] { (byte) this.tag, 0 });
	}

	int decode(byte[] buffer, int offset) {
		// After one element completes, calls return offset unchanged until reset.
		return this.complete ? offset : decodeContent(buffer, offset);
	}

	// buffers one tag-length-value element, which may arrive in pieces
	protected int decodeContent(byte[] buffer, int offset) {
		while (offset < buffer.length) {
			// Only an element's first byte is checked against the tag, and only in strict mode;
			// later pieces arrive with pending non-empty and skip the check.
			if (this.pending.size() == 0 && this.strict && (buffer[offset] & 0xFF) != this.tag) {
				throw new ComponentException("Unexpected tag " + (buffer[offset] & 0xFF) + ".");
			}
			this.pending.write(buffer[offset++]);
			byte[] e = this.pending.toByteArray();
			// elementLength gives -1 until the header is complete, so the loop keeps buffering
			// byte by byte, across calls if the buffer ends first.
			if (e.length == elementLength(e)) {
				this.element = e;
				this.pending.reset();
				// offset now points just past the element; decodeRemaining lets a subclass go on
				// from there.
				return decodeRemaining(buffer, offset);
			}
		}
		return offset;
	}

	private static int elementLength(byte[] e) {
		if (e.length < 2) {
			return -1;
		}
		int len = e[1] & 0xFF;
		if (len < 0x80) {
			return 2 + len;
		}
		// Long form: 30 82 01 00 means two length bytes follow, giving 2 + 2 + 256 = 260 bytes;
		// short form 04 03 gives 5.
		int n = len - 0x80;
		if (e.length < 2 + n) {
			return -1;
		}
		len = 0;
		for (int i = 0; i < n; i++) {
			len = len << 8 | e[2 + i] & 0xFF;
		}
		return 2 + n + len;
	}

	int decodeRemaining(byte[] buffer, int offset) {
		this.complete = true;
		return offset;
	}

	void reset() {
		this.complete = false;
	}

	void setStrict(boolean strict) {
		this.strict = strict;
	}
}
