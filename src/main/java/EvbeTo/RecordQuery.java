package EvbeTo;

import java.util.Hashtable;

// the rows inserted into temporary tables, by source id and table name
public final class RecordQuery {
	static final Hashtable<String, RecordGroup[]> tables = new Hashtable<>();

	private RecordQuery() {
	}

	public static RecordGroup[] fetch(String sourceId, String table, String column, String filter, boolean all, boolean remove) {
		return tables.getOrDefault(sourceId + "/" + table, new RecordGroup[0]);
	}
}
