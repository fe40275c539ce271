package EvbeTo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

// a JSON object flattened to names such as "a.b" and "a.0.b"; an array of values is one name holding "x,y"
public class FieldsJson extends LinkedHashMap<String, String> {
	private final HashMap<String, Integer> counts = new HashMap<>();

	void add(String name, String value) {
		put(name, this.counts.merge(name, 1, Integer::sum) > 1 ? get(name) + "," + value : value);
	}

	public Set<String> getKeys() {
		return keySet();
	}

	public int count(String name) {
		return this.counts.getOrDefault(name, 0);
	}

	public String getValue(String name) {
		return get(name);
	}

	public void setValue(String name, String value) {
		put(name, value);
	}

	public HashMap getFieldMap() {
		return this;
	}
}
