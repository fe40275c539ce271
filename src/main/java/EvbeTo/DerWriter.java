/*
 * Builds DER-encoded ASN.1 bytes. Each startSequence or startContext pushes a fresh buffer and its
 * tag. endSequence pops that buffer and writes it, tagged and length-prefixed, into the enclosing
 * buffer. Primitives go into whichever buffer is innermost, and toByteArray closes any
 * construction still open before returning the bottom buffer that the constructor pushed.
 */
package EvbeTo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayDeque;

public class DerWriter {
	/**
	 * While starts and ends are paired, open holds one more buffer than tags holds tags.
	 */
	private final ArrayDeque<ByteArrayOutputStream> open = new ArrayDeque<>();
	private final ArrayDeque<Integer> tags = new ArrayDeque<>();

	public DerWriter() {
		this.open.push(new ByteArrayOutputStream());
	}

	public void startSequence() {
		startContext(0x30);
	}

	public void startContext(int tag) {
		this.tags.push(tag);
		this.open.push(new ByteArrayOutputStream());
	}

	public void endSequence() {
		byte[] content = this.open.pop().toByteArray();
		writePrimitive(content, this.tags.pop());
	}

	public void writeOid(String oid) {
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 1; i < parts.length; i++) {
			// The first two arcs merge into one value, 40 × first + second, so "1.2.840" writes 42
			// and then 840.
			long v = i == 1 ? 40 * Long.parseLong(parts[0]) + Long.parseLong(parts[1]) : Long.parseLong(parts[i]);
			// Starts at the highest 7-bit group that holds a set bit, and v | 1 keeps zero at one
			// group; 840 has 10 bits, so s starts at 7.
			for (int s = (63 - Long.numberOfLeadingZeros(v | 1)) / 7 * 7; s > 0; s -= 7) {
				// Every group but the last carries the continuation bit 0x80, so 840 becomes 0x86
				// and then 0x48.
				o.write((int) (v >> s & 0x7F | 0x80));
			}
			o.write((int) (v & 0x7F));
		}
		writePrimitive(o.toByteArray(), 6);
	}

	public void writeInteger(int value) {
		// BigInteger gives the minimal two's complement bytes, so 128 becomes 00 80 and -1 becomes
		// FF.
		writePrimitive(BigInteger.valueOf(value).toByteArray(), 2);
	}

	public void writePrimitive(byte[] value, int tag) {
		ByteArrayOutputStream o = this.open.peek();
		o.write(tag);
		int len = value.length;
		if (len < 0x80) {
			o.write(len);
		} else {
			// The long form uses one to three big-endian length bytes after a count byte, so 300
			// is written as 82 01 2C.
			int n = len < 0x100 ? 1 : len < 0x10000 ? 2 : 3;
			o.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				// ByteArrayOutputStream.write keeps only the low eight bits of each shifted value.
				o.write(len >> (8 * i));
			}
		}
		o.writeBytes(value);
	}

	public void writeBitString(byte[] value, int tag) {
		// The leading zero byte is the count of unused bits, so the bit string always covers whole
		// bytes.
		byte[] v = new byte[value.length + 1];
		System.arraycopy(value, 0, v, 1, value.length);
		writePrimitive(v, tag);
	}

	public void add(byte[] bytes) {
		this.open.peek().writeBytes(bytes);
	}

	public void add(DerWriter writer) {
		add(writer.toByteArray());
	}

	public byte[] toByteArray() {
		// Closing the open constructions here means a caller may leave off the final endSequence
		// calls.
		while (!this.tags.isEmpty()) {
			endSequence();
		}
		return this.open.peek().toByteArray();
	}
}
