/*
 * Reads metadata through fetch, which runs one request and collects the field map of each row
 * found at a JSON path. loadForm finds the application through loadSchema and
 * ConnectionConfig.getProfiles, then matches the table's display name in the reports and forms
 * lists. It runs ReportMetaLoader only when ColumnRegistry has no columns for the table or a
 * refresh is asked. The static loading set keeps a discovery for a given key from starting again
 * while one is in progress.
 */
package EvbeTo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

// loads schemas, tables and their columns from the Zoho Creator service
public final class ConfigLoader {
	/**
	 * Keys are schema/table exactly as given, unlike the lowercase keys of ColumnRegistry.
	 */
	private static final HashSet<String> loading = new HashSet<>();

	private ConfigLoader() {
	}

	static ArrayList<FieldsJson> fetch(ConnectionConfig config, String url, String path) throws QueryException {
		ArrayList<FieldsJson> rows = new ArrayList<>();
		JsonRowReader reader = new JsonRowReader(new Session(config));
		reader.setPath(path);
		reader.setListener(session -> rows.add(session.getFields()));
		new ResponseProcessor(RequestFactory.create(config, url), reader).process();
		return rows;
	}

	public static SchemaInfo loadSchema(Session session, String catalog, String schema) throws QueryException {
		// Each call fetches the application list again; null means no application name matched.
		for (SchemaInfo info : session.config.getProfiles(catalog)) {
			if (SettingsUtil.isEqual(info.getName(), schema)) {
				return info;
			}
		}
		return null;
	}

	// a table is a report, with the form of the same name where there is one; its columns are discovered once
	public static FormInfo loadForm(ConnectionConfig config, String catalog, String schema, String table, boolean required,
			boolean refresh) throws QueryException {
		Session session = new Session(config);
		String url = ExportUtils.getServiceUrl(config, loadSchema(session, catalog, schema));
		FormInfo form = new FormInfo();
		for (FieldsJson report : fetch(config, url + "reports", "/json/reports")) {
			// If several reports share the display name, the last one's link name wins.
			if (SettingsUtil.isEqual(report.get("display_name"), table)) {
				form.setProperty("linkname", report.get("link_name"));
			}
		}
		for (FieldsJson f : fetch(config, url + "forms", "/json/forms")) {
			if (SettingsUtil.isEqual(f.get("display_name"), table)) {
				form.setProperty("other:formlinkname", f.get("link_name"));
			}
		}
		// Without a matching report the table counts as unknown, whatever the forms list held.
		if (form.getProperty("linkname") == null) {
			if (required) {
				throw new QueryException("Table not found: " + table);
			}
			return null;
		}
		String key = schema + "/" + table;
		// add returns false while the same key is loading, so a nested call for it skips discovery
		// instead of starting it again.
		if ((refresh || ColumnRegistry.get(schema, table) == null) && loading.add(key)) {
			try {
				ServiceImportContext context = new ServiceImportContext();
				context.putAll(config);
				context.setProperty("Schema", schema);
				// The table reaches ReportMetaLoader through the session state, the schema through
				// the copied settings.
				session.getState().put("TableName", table);
				new ReportMetaLoader().load(context, new DataImportSession(), new ImportInput(session));
			} catch (ImportException e) {
				throw ErrorWrapper.wrap(e);
			} finally {
				// The key is released even on failure, so a later call can retry.
				loading.remove(key);
			}
		}
		if (ColumnRegistry.get(schema, table) != null) {
			// The form shares the registered ColumnInfo objects; if discovery registered none, it
			// has no columns.
			form.getColumns().addAll(ColumnRegistry.get(schema, table));
		}
		return form;
	}

	// renames each field named after a column's attribute to the column's name
	public static void mapFieldNames(HashMap fields, FormInfo form, String attribute) {
		for (ColumnInfo column : form.getColumns()) {
			String name = column.getProperty(attribute);
			// A column Order Date whose attribute holds Order_Date turns {Order_Date=x} into
			// {Order Date=x}; equal names and absent fields are left alone.
			if (name != null && !name.equals(column.getName()) && fields.containsKey(name)) {
				fields.put(column.getName(), fields.remove(name));
			}
		}
	}

	public static String keyFor(QueryType type) {
		// SELECT gives selectoperators.
		return type.name().toLowerCase() + "operators";
	}

	public static boolean supports(String operators, Operator operator) {
		// A null list supports nothing.
		return operators != null && SettingsUtil.contains(operators.split(","), operator.symbol, true);
	}

	public static ValueFormat formatValue(ColumnInfo column, ValueFormat format) {
		// Boolean columns always use ValueFormat.BOOLEAN; a null column keeps the given format.
		return column != null && column.getDataType() == Types.BOOLEAN ? ValueFormat.BOOLEAN : format;
	}
}
