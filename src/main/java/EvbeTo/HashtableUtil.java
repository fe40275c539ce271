package EvbeTo;

import java.util.ArrayList;
import java.util.Hashtable;

public final class HashtableUtil {
	private HashtableUtil() {
	}

	// iterates a snapshot of the keys, so entries may be removed meanwhile
	public static KeyIterator keys(Hashtable table) {
		return new KeyIterator(new ArrayList<Object>(table.keySet()).iterator());
	}

	public static Object get(Hashtable table, Object key) {
		return key == null ? null : table.get(key);
	}

	public static void put(Hashtable table, String key, Object value) {
		table.put(key, value);
	}
}
