/*
 * ResponseProcessor sets current before each listener call, and commitRow appends that same object
 * to rows, so every row must be a new object, as ResponseProcessor creates them. state holds named
 * string values. objects holds shared helpers and starts with an offset page provider.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Hashtable;

// one call: its connection, input values, current row and committed rows
public class Session {
	final ConnectionConfig config;
	final ArrayList<FieldsJson> rows = new ArrayList<>();
	FieldsJson current;
	private final Hashtable<String, String> state = new Hashtable<>();
	private final Hashtable<String, Object> objects = new Hashtable<>();

	public Session(ConnectionConfig config) {
		this.config = config;
		// Seeded so that getObject("PageProvider") returns a provider on a new session.
		this.objects.put("PageProvider", new OffsetPageProvider());
	}

	public Hashtable<String, String> getState() {
		return this.state;
	}

	public Object getObject(String name) {
		return this.objects.get(name);
	}

	public String getString(String name) {
		return this.state.get(name);
	}

	public FieldsJson getFields() {
		return this.current;
	}

	public void commitRow() {
		// Stores the reference, not a copy; a null current is added as a null entry.
		this.rows.add(this.current);
	}
}
