/*
 * Turns a DateTime into a Timestamp from the millisecond time of its cal field.
 */
package EvbeTo;

import java.sql.Timestamp;

public class DateConverter {
	public Object convert(DateTime value) {
		return new Timestamp(value.cal.getTimeInMillis());
	}
}
