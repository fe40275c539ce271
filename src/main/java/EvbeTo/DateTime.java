/*
 * Wraps a Calendar so callers use one-based months and weekdays counted from Sunday as 0. An
 * instance starts at the current moment or at a given time in the default zone. parse builds one
 * in the zone that its input names. format prints in that same zone, so parsing and then
 * formatting keeps the written wall-clock fields.
 */
package EvbeTo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {
	Calendar cal = Calendar.getInstance();

	public DateTime() {
	}

	public DateTime(int year, int month, int day, int hour, int minute, int second) {
		// Clearing first zeroes the milliseconds, which set leaves alone, so two instances built
		// from the same fields are equal.
		this.cal.clear();
		// Calendar months start at 0, so month 1 is stored as 0 and getMonth adds the 1 back.
		this.cal.set(year, month - 1, day, hour, minute, second);
	}

	public int getYear() {
		return this.cal.get(Calendar.YEAR);
	}

	public int getMonth() {
		return this.cal.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return this.cal.get(Calendar.DAY_OF_MONTH);
	}

	// Sunday = 0 ... Saturday = 6
	public int getDayOfWeek() {
		return this.cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public void addYears(int years) {
		this.cal.add(Calendar.YEAR, years);
	}

	public void addDays(int days) {
		this.cal.add(Calendar.DAY_OF_MONTH, days);
	}

	// format is a time zone id, for ISO input, or a date pattern
	public static DateTime parse(String value, String format) {
		// A format counts as a zone id only if TimeZone gives back that same id; an unknown id
		// comes back as GMT, so a pattern such as "yyyy-MM-dd" takes the pattern branch.
		boolean zone = format == null || TimeZone.getTimeZone(format).getID().equals(format);
		TimeZone tz = zone ? getZone(format) : TimeZone.getDefault();
		// With a zone, the ISO forms are tried longest first, so a value with no time part fails
		// the first three and matches "yyyy-MM-dd".
		String[] patterns = zone ? new String[] { "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" } : new String[] { format };
		for (String pattern : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
			f.setTimeZone(tz);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = f.parse(value, pos);
			// The whole string must be consumed, so input with trailing text fails this pattern
			// instead of matching a prefix.
			if (date != null && pos.getIndex() == value.length()) {
				DateTime dt = new DateTime();
				// The calendar takes the parsing zone, so the getters report the fields as they
				// were written.
				dt.cal = Calendar.getInstance(tz);
				dt.cal.setTime(date);
				return dt;
			}
		}
		throw new IllegalArgumentException("The date '" + value + "' does not match '" + format + "'.");
	}

	public String format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
		f.setTimeZone(this.cal.getTimeZone());
		return f.format(this.cal.getTime());
	}

	public static TimeZone getZone(String id) {
		return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
	}
}
