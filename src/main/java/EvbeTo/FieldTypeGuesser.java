/*
 * Infers one column type from sample values that are fed to addValue one by one. guess classifies
 * each value on its own, and the result is merged with the type so far. Equal types stay, numeric
 * types widen to the larger one, date widens to datetime, and any other mix falls to string. Empty
 * values are skipped, and a column that never got a value reports string.
 */
package EvbeTo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

// the type that fits every value seen: integer, long, decimal, boolean, date, datetime or string
public class FieldTypeGuesser {
	/**
	 * The order matters: the first three entries widen among themselves and the last two among
	 * themselves. boolean is not listed, so it survives only while every value is boolean.
	 */
	private static final List<String> WIDENING = List.of("integer", "long", "decimal", "date", "datetime");
	private final String name;
	private final DateParser parser;
	private String type = null;

	public FieldTypeGuesser(String name, DateParser parser) {
		this.name = name;
		this.parser = parser;
	}

	public void addValue(String value) {
		if (SettingsUtil.isEmpty(value)) {
			return;
		}
		String guess = guess(value);
		if (this.type == null || this.type.equals(guess)) {
			this.type = guess;
			return;
		}
		int a = WIDENING.indexOf(this.type);
		int b = WIDENING.indexOf(guess);
		// Integer then decimal gives indexes 0 and 2, both below 3, so the type becomes decimal;
		// decimal then date gives 2 and 3, which are in different groups, so it becomes string.
		this.type = a >= 0 && b >= 0 && (a < 3) == (b < 3) ? WIDENING.get(Math.max(a, b)) : "string";
	}

	private String guess(String value) {
		// Eighteen digits always fit in a long, so parseLong cannot overflow; longer digit runs
		// are not treated as integers here.
		if (value.matches("-?\\d{1,18}")) {
			// A value equal to its int cast fits in 32 bits; 3000000000 casts to a negative int,
			// so it is long.
			return Long.parseLong(value) == (int) Long.parseLong(value) ? "integer" : "long";
		}
		if (value.matches("-?\\d*\\.\\d+")) {
			return "decimal";
		}
		if (value.equals("true") || value.equals("false")) {
			return "boolean";
		}
		for (String format : this.parser.formats) {
			SimpleDateFormat f = new SimpleDateFormat(format, Locale.ENGLISH);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			// The first pattern that consumes the whole value decides, so the order of the
			// parser's patterns matters.
			if (f.parse(value, pos) != null && pos.getIndex() == value.length()) {
				return format.contains("H") || format.contains("h") ? "datetime" : "date";
			}
		}
		return "string";
	}

	public String getType() {
		return this.type == null ? "string" : this.type;
	}
}
