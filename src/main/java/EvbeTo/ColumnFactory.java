/*
 * Writes name, table alias and the table property into the given column and returns that same
 * instance.
 */
package EvbeTo;

public final class ColumnFactory {
	private ColumnFactory() {
	}

	public static ColumnInfo create(int index, String table, String tableAlias, String name, String alias, ColumnInfo column) {
		column.name = name;
		column.tableAlias = tableAlias;
		column.properties.put("table", table);
		return column;
	}
}
