/*
 * Holds discovered columns per table in one static map, adding filter defaults as columns are
 * registered; ConfigLoader.loadForm reads them back through get.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Hashtable;

// the columns ReportMetaLoader found, by schema and table
public final class ColumnRegistry {
	/**
	 * Keys are lowercase schema/table, so App1/Orders and app1/orders share one entry.
	 */
	static final Hashtable<String, ArrayList<ColumnInfo>> tables = new Hashtable<>();

	private ColumnRegistry() {
	}

	public static void register(ArrayList<ColumnInfo> columns, Session input) {
		for (ColumnInfo column : columns) {
			// A key column with no operator list gets "=", and any column with a list is then
			// marked filterable.
			if (column.isKeyField() && column.getProperty("other:supportedoperators") == null) {
				column.properties.put("other:supportedoperators", "=");
			}
			if (column.getProperty("other:supportedoperators") != null) {
				column.properties.put("other:filterable", "true");
			}
			// a subform's rows go to the table of the same name
			if (column.getProperty("other:aggregate") != null && SettingsUtil.isEmpty(column.getProperty("other:internalname"))) {
				column.properties.put("other:childtable", column.getName());
			}
		}
		// The entry is keyed by the first column's schema and table; an empty list registers
		// nothing, a repeat replaces the list, and its ColumnInfo objects stay shared with the
		// caller.
		if (!columns.isEmpty()) {
			tables.put(key(columns.get(0).getProperty("schema"), columns.get(0).getProperty("table")), new ArrayList<>(columns));
		}
	}

	static ArrayList<ColumnInfo> get(String schema, String table) {
		return tables.get(key(schema, table));
	}

	private static String key(String schema, String table) {
		return (schema + "/" + table).toLowerCase();
	}
}
