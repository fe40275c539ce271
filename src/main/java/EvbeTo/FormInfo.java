/*
 * Keeps a table's settings as Properties, together with an ordered list of columns that callers
 * fill through getColumns.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Properties;

// one table: its report, its form and its columns
public class FormInfo extends Properties {
	private final ArrayList<ColumnInfo> columns = new ArrayList<>();

	public ArrayList<ColumnInfo> getColumns() {
		return this.columns;
	}

	/**
	 * Scans the columns in order with SettingsUtil.isEqual; if names repeat, the first match wins,
	 * and no match returns null.
	 */
	public ColumnInfo getColumn(String name) {
		for (ColumnInfo column : this.columns) {
			if (SettingsUtil.isEqual(column.getName(), name)) {
				return column;
			}
		}
		return null;
	}

	public String getColumnAttribute(String column, String attribute) {
		ColumnInfo info = getColumn(column);
		// A missing column gives null instead of an exception.
		return info == null ? null : info.getAttribute(attribute);
	}
}
