package EvbeTo;

// a column (field) or a value (text, or the values of an IN list)
public class FieldItem {
	public ColumnInfo field;
	public String text;
	public String[] values;

	public FieldItem(ColumnInfo field, String text, String[] values) {
		this.field = field;
		this.text = text;
		this.values = values;
	}
}
