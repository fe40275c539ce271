package EvbeTo;

import java.util.Hashtable;

// the rows inserted into temporary tables, by source id and table name; taken once when removed
public final class RecordQuery {
	static final Hashtable<String, RecordGroup[]> tables = new Hashtable<>();

	private RecordQuery() {
	}

	public static RecordGroup[] fetch(String sourceId, String table, String column, String filter, boolean all, boolean remove) {
		RecordGroup[] rows = remove ? tables.remove(sourceId + "/" + table) : tables.get(sourceId + "/" + table);
		return rows == null ? new RecordGroup[0] : rows;
	}
}
