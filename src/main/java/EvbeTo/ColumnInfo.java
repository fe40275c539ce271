/*
 * Describes one column: name, a java.sql.Types code, size, key flag, table alias and a table of
 * string properties. Builder starts from a VARCHAR column of size 0 and fills fields or properties
 * through chained setters. ColumnRegistry and AbstractCriteriaBuilder read the key flag and
 * properties such as other:supportedoperators.
 */
package EvbeTo;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Map;

public class ColumnInfo {
	private static final Map<String, Integer> TYPES = Map.of("integer", Types.INTEGER, "long", Types.BIGINT, "decimal", Types.DECIMAL,
			"date", Types.DATE, "datetime", Types.TIMESTAMP, "time", Types.TIME, "boolean", Types.BOOLEAN);
	String name;
	int dataType;
	int size;
	boolean keyField;
	String tableAlias;
	/**
	 * A Hashtable, so null keys or values are rejected.
	 */
	final Hashtable<String, String> properties = new Hashtable<>();

	public ColumnInfo(String name, int dataType, int size) {
		this.name = name;
		this.dataType = dataType;
		this.size = size;
	}

	public String getName() {
		return this.name;
	}

	public int getDataType() {
		return this.dataType;
	}

	public String getProperty(String name) {
		return this.properties.get(name);
	}

	public String getAttribute(String name) {
		return getProperty(name);
	}

	public boolean isKeyField() {
		return this.keyField;
	}

	public boolean isSystem() {
		return SettingsUtil.toBoolean(getProperty("other:system"), false);
	}

	public String getTableAlias() {
		return SettingsUtil.defaultIfEmpty(this.tableAlias, this.name);
	}

	public static class Builder {
		/**
		 * Every setter changes this one instance.
		 */
		private final ColumnInfo column = new ColumnInfo(null, Types.VARCHAR, 0);

		private Builder set(String name, Object value) {
			// Null values are skipped, so an unset property stays absent; others are stored as
			// text, booleans as true or false.
			if (value != null) {
				this.column.properties.put(name, value.toString());
			}
			return this;
		}

		public Builder setCatalog(String catalog) {
			return set("catalog", catalog);
		}

		public Builder setSchema(String schema) {
			return set("schema", schema);
		}

		public Builder setTable(String table) {
			return set("table", table);
		}

		public Builder setName(String name) {
			// The name is a field rather than a property, as are the data type, key flag and
			// length.
			this.column.name = name;
			return this;
		}

		public Builder setApiName(String apiName) {
			return set("other:internalname", apiName);
		}

		public Builder setSourceName(String sourceName) {
			return set("sourcename", sourceName);
		}

		public Builder setPrecision(String precision) {
			return set("precision", precision);
		}

		public Builder setScale(String scale) {
			return set("scale", scale);
		}

		public Builder setChoices(String choices) {
			return set("values", choices);
		}

		// integer, long, decimal, date, datetime, time, boolean; anything else is a string
		public Builder setDataType(String dataType) {
			// Lowercasing means DateTime finds TIMESTAMP; a null type name throws
			// NullPointerException before the lookup.
			this.column.dataType = TYPES.getOrDefault(dataType.toLowerCase(), Types.VARCHAR);
			return this;
		}

		public Builder setPrimaryKey(boolean primaryKey) {
			// ColumnRegistry and AbstractCriteriaBuilder.parseCriteria test this flag to treat the
			// column as a key.
			this.column.keyField = primaryKey;
			return this;
		}

		public Builder setDisplay(boolean display) {
			return set("display", display);
		}

		public Builder setMandatory(boolean mandatory) {
			return set("mandatory", mandatory);
		}

		public Builder setInsertable(boolean insertable) {
			return set("insertable", insertable);
		}

		public Builder setLength(int length) {
			this.column.size = length;
			return this;
		}

		public Builder setProperties(Hashtable properties) {
			this.column.properties.putAll(properties);
			return this;
		}

		public Builder setProperty(String name, String value) {
			return set(name, value);
		}

		public ColumnInfo build() {
			// Returns the same object on every call, so setters used after build still change the
			// returned column.
			return this.column;
		}
	}
}
