/*
 * Keeps format settings as strings in a table and turns a Frame into one delimited record for the
 * sink's onCode. Nothing is set by default, so write needs Separator, RecordPrefix and LineEnd set
 * first.
 */
package EvbeTo;

import java.util.Hashtable;

public class CsvWriter {
	boolean configuring;
	private final CsvSink listener;
	/**
	 * String.valueOf turns a null argument into the text "null", so setters never store null,
	 * which a Hashtable would reject.
	 */
	private final Hashtable<String, String> settings = new Hashtable<>();

	public CsvWriter(CsvSink listener, Object owner) throws CodecException {
		this.listener = listener;
	}

	public void setHeaderEnabled(boolean value) {
		this.settings.put("HeaderEnabled", String.valueOf(value));
	}

	public void setQuoteChar(String value) {
		this.settings.put("QuoteChar", String.valueOf(value));
	}

	public void setEscapeChar(String value) {
		this.settings.put("EscapeChar", String.valueOf(value));
	}

	public void setSeparator(String value) {
		this.settings.put("Separator", String.valueOf(value));
	}

	public void setRecordPrefix(String value) {
		this.settings.put("RecordPrefix", String.valueOf(value));
	}

	public void setSkipLines(int value) {
		this.settings.put("SkipLines", String.valueOf(value));
	}

	public void setTrimValues(boolean value) {
		this.settings.put("TrimValues", String.valueOf(value));
	}

	public void setNullString(String value) {
		this.settings.put("NullString", String.valueOf(value));
	}

	public void setLineEnd(String value) {
		this.settings.put("LineEnd", String.valueOf(value));
	}

	public void setComment(String value) {
		this.settings.put("Comment", String.valueOf(value));
	}

	public void setDateFormat(String value) {
		this.settings.put("DateFormat", String.valueOf(value));
	}

	public void setTimeout(int value) {
		this.settings.put("Timeout", String.valueOf(value));
	}

	public void setLevel(int value) {
		this.settings.put("Level", String.valueOf(value));
	}

	public void setEncoding(String value) {
		this.settings.put("Encoding", String.valueOf(value));
	}

	public String lookup(String name) throws CodecException {
		String value = this.settings.get(name);
		if (value == null) {
			// Unset names fail instead of falling back to a default.
			throw new CodecException("Unknown setting: " + name);
		}
		return value;
	}

	// one record: prefix, the frame's fields joined by the separator, line end
	public void write(Frame frame) throws CodecException {
		// Separator is looked up first, so when several settings are missing the exception names
		// it.
		String sep = lookup("Separator");
		// With prefix *, separator , and line end \r\n, a frame with name a, value b and extra c
		// gives *a,b,c\r\n.
		this.listener.onCode(frame.type, lookup("RecordPrefix") + frame.name + sep + frame.value + sep + frame.extra + lookup("LineEnd"));
	}
}
