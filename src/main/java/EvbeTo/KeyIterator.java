package EvbeTo;

import java.util.Iterator;

/**
 * Adapts an Iterator of keys to hasNext and next; HashtableUtil.keys passes it a snapshot.
 */
public class KeyIterator {
	private final Iterator<Object> keys;

	public KeyIterator(Iterator<Object> keys) {
		this.keys = keys;
	}

	public boolean hasNext() {
		return this.keys.hasNext();
	}

	public Object next() {
		return this.keys.next();
	}
}
