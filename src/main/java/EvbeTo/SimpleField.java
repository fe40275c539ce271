package EvbeTo;

/**
 * A named column tied to a table alias; it records its name again under "other:internalname".
 */
public class SimpleField extends ColumnInfo {
	public SimpleField(String name, String alias) {
		super(name, 12, 0);
		this.tableAlias = alias;
		this.properties.put("other:internalname", name);
	}
}
