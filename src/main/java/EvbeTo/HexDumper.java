package EvbeTo;

/**
 * Accumulates the CodecUtil hex text of every appended byte array until reset empties it.
 */
public class HexDumper {
	private final StringBuilder text = new StringBuilder();

	public void reset() {
		this.text.setLength(0);
	}

	public void append(byte[] data) {
		this.text.append(CodecUtil.toHex(data));
	}

	public String getText() {
		return this.text.toString();
	}
}
