/*
 * A DateTime at midnight of a day in the default zone, with month arithmetic added; today drops
 * the current time of day.
 */
package EvbeTo;

import java.util.Calendar;

public class SimpleDate extends DateTime {
	public SimpleDate(int year, int month, int day) {
		super(year, month, day, 0, 0, 0);
	}

	public static SimpleDate today() {
		DateTime now = new DateTime();
		return new SimpleDate(now.getYear(), now.getMonth(), now.getDay());
	}

	public void addMonths(int months) {
		// Calendar clamps to the end of the month, so day 31 moved into a shorter month becomes
		// that month's last day.
		this.cal.add(Calendar.MONTH, months);
	}
}
