/*
 * Holds the date patterns FieldTypeGuesser tries; none by default.
 */
package EvbeTo;

public class DateParser {
	public String[] formats = new String[0];
}
