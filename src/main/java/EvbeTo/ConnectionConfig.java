/*
 * Connection settings held as Properties, with getters for the common names. getProfiles asks the
 * service for the account's applications and copies selected fields of each into a SchemaInfo,
 * sending a request on every call.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Properties;

public class ConnectionConfig extends Properties {
	/**
	 * Pairs of response field and SchemaInfo property; absent fields are skipped.
	 */
	private static final String[][] APPLICATION_FIELDS = { { "application_name", "name" }, { "link_name", "other:app_link_name" },
			{ "workspace_name", "other:account_owner_name" }, { "date_format", "other:date_format" }, { "time_zone", "other:timezone" } };

	public String getSetting(String name) {
		return getProperty(name);
	}

	public String getSchema() {
		return getProperty("Schema");
	}

	public String getCatalog() {
		return getProperty("Catalog");
	}

	public String getSourceId() {
		return getProperty("SourceId");
	}

	// the applications of the account, one schema each
	public Iterable<SchemaInfo> getProfiles(String catalog) throws QueryException {
		ArrayList<SchemaInfo> profiles = new ArrayList<>();
		String url = "https://creatorapp.zoho." + RegionUtil.toDomain(getProperty("region")) + "/api/v2/applications";
		for (FieldsJson application : ConfigLoader.fetch(this, url, "/json/applications")) {
			SchemaInfo schema = new SchemaInfo();
			for (String[] field : APPLICATION_FIELDS) {
				if (application.get(field[0]) != null) {
					schema.setProperty(field[1], application.get(field[0]));
				}
			}
			profiles.add(schema);
		}
		return profiles;
	}
}
