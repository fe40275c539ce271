package EvbeTo;

import java.util.Properties;

/**
 * A Properties-backed schema record whose name is read from the "name" key.
 */
public class SchemaInfo extends Properties {
	public String getAttribute(String name) {
		return getProperty(name);
	}

	public String getName() {
		return getProperty("name");
	}
}
