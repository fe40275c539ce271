package EvbeTo;

import java.util.Calendar;

public class DateTime {
	Calendar cal = Calendar.getInstance();

	public DateTime() {
	}

	public DateTime(int year, int month, int day, int hour, int minute, int second) {
		this.cal.clear();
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
}
