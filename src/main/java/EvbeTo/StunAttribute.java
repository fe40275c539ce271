package EvbeTo;

/**
 * One STUN attribute, made of a type code and raw value bytes stored as given.
 */
public class StunAttribute {
	final int type;
	private final byte[] value;

	public StunAttribute(int type, byte[] value) {
		this.type = type;
		this.value = value;
	}

	public byte[] getValue() {
		return this.value;
	}
}
