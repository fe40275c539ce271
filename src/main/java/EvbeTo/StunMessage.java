/*
 * Builds, encodes and parses STUN messages. toBytes writes a 20-byte header (type, body length,
 * magic cookie, transaction id) and then each attribute, in the order it was added, as type,
 * length, value and zero padding; parse reads that layout back. The type packs a method and a
 * class, which setMethod joins and getMethod and getMessageClass split.
 */
package EvbeTo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// one STUN message (RFC 5389): type, transaction id and attributes
public class StunMessage {
	static final int MAGIC_COOKIE = 0x2112A442;
	int type;
	byte[] transactionId = new byte[12];
	private Vector attributes = new Vector();

	public void addAttribute(int type, byte[] value) {
		this.attributes.add(new StunAttribute(type, value));
	}

	public void addFlagAttribute(int type) {
		addAttribute(type, new byte[0]);
	}

	public void setLifetime(int lifetime) {
		addAttribute(13, ByteBuffer.allocate(4).putInt(lifetime).array());
	}

	public void setChannelNumber(int channel) {
		// The channel number goes in the first two bytes, followed by two zero bytes, so 0x4001
		// gives 40 01 00 00.
		addAttribute(12, new byte[] { (byte) (channel >> 8), (byte) channel, 0, 0 });
	}

	// an XOR address attribute, IPv4 only
	public void addAddressAttribute(int type, String host, int port) {
		// Family 1 is IPv4. The port is XORed with the cookie's top 16 bits, so 3478 (0x0D96)
		// becomes 0x2C84.
		ByteBuffer v = ByteBuffer.allocate(8).putShort((short) 1).putShort((short) (port ^ MAGIC_COOKIE >>> 16));
		String[] parts = host.split("\\.");
		int address = 0;
		for (String part : parts) {
			address = address << 8 | Integer.parseInt(part);
		}
		addAttribute(type, v.putInt(address ^ MAGIC_COOKIE).array());
	}

	public Vector getAttributeList() {
		return this.attributes;
	}

	public void copyFrom(StunMessage other) {
		this.type = other.type;
		this.transactionId = other.transactionId.clone();
		this.attributes = new Vector(other.attributes);
	}

	public StunAttribute getAttribute(int type) {
		for (Object a : this.attributes) {
			if (((StunAttribute) a).type == type) {
				return (StunAttribute) a;
			}
		}
		return null;
	}

	public int getMethod() {
		// The two class bits (4 and 8) are dropped and the gaps closed, so type 0x0113 gives
		// method 3 and class 3.
		return this.type & 0xF | this.type >> 1 & 0x70 | this.type >> 2 & 0xF80;
	}

	public int getMessageClass() {
		return this.type >> 4 & 1 | this.type >> 7 & 2;
	}

	void setMethod(int method, int cls) {
		// This is the inverse of getMethod and getMessageClass: method 3 with class 1 gives
		// 0x0013.
		this.type = method & 0xF | (method & 0x70) << 1 | (method & 0xF80) << 2 | (cls & 1) << 4 | (cls & 2) << 7;
	}

	public int getLifetime() {
		StunAttribute a = getAttribute(13);
		return a == null ? 0 : ByteBuffer.wrap(a.getValue()).getInt();
	}

	public int getErrorCode() {
		byte[] v = getAttribute(9).getValue();
		// Expects attribute 9 to be present. The class is in the low three bits of byte 2 and the
		// number in byte 3, so 04 01 gives 401.
		return (v[2] & 7) * 100 + v[3];
	}

	public String getErrorReason() {
		byte[] v = getAttribute(9).getValue();
		return new String(v, 4, v.length - 4, StandardCharsets.UTF_8);
	}

	public String getSoftware() {
		StunAttribute a = getAttribute(0x8022);
		return a == null ? "" : new String(a.getValue(), StandardCharsets.UTF_8);
	}

	// with a key, MESSAGE-INTEGRITY (HMAC-SHA1) is appended
	byte[] toBytes(byte[] key) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object o : this.attributes) {
			StunAttribute a = (StunAttribute) o;
			int len = a.getValue().length;
			body.write(ByteBuffer.allocate(4).putShort((short) a.type).putShort((short) len).array());
			body.write(a.getValue());
			// Pads each value to a multiple of four: a 5-byte value gets 3 zeros and an 8-byte
			// value gets none.
			body.write(new byte[(4 - len % 4) % 4]);
		}
		// The header length already counts the 24-byte MESSAGE-INTEGRITY attribute, because the
		// HMAC covers a header that states the final length.
		int length = body.size() + (key != null ? 24 : 0);
		ByteBuffer msg = ByteBuffer.allocate(20 + length).putShort((short) this.type).putShort((short) length)
				.putInt(MAGIC_COOKIE).put(this.transactionId).put(body.toByteArray());
		if (key != null) {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			mac.update(msg.array(), 0, msg.position());
			msg.putShort((short) 8).putShort((short) 20).put(mac.doFinal());
		}
		return msg.array();
	}

	static StunMessage parse(byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data);
		if (data.length < 20 || in.getInt(4) != MAGIC_COOKIE) {
			return null;
		}
		StunMessage m = new StunMessage();
		m.type = in.getShort() & 0xFFFF;
		int end = 20 + (in.getShort() & 0xFFFF);
		in.position(8);
		in.get(m.transactionId);
		while (in.position() + 4 <= Math.min(end, data.length)) {
			int type = in.getShort() & 0xFFFF;
			byte[] value = new byte[in.getShort() & 0xFFFF];
			// A value longer than the bytes left rejects the whole message. The padding skip below
			// is clipped to the end of the data.
			if (value.length > in.remaining()) {
				return null;
			}
			in.get(value);
			in.position(Math.min(data.length, in.position() + (4 - value.length % 4) % 4));
			m.addAttribute(type, value);
		}
		return m;
	}
}
