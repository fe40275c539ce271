/*
 * The JSON body is parsed, and each row found at the reader's path becomes a new flat FieldsJson.
 * That row is set as the session's current row before the listener is called. An error status
 * fails the call unless the body carries code 3100, which ends it with no rows. The value at the
 * path may be a list, a single object or absent. Values named in the reader's params are added to
 * each row as JSON text.
 */
package EvbeTo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

// sends the request, reads the JSON answer and hands each row at the reader's path to its listener
public class ResponseProcessor {
	private final ServiceRequest request;
	private final JsonRowReader reader;

	public ResponseProcessor(ServiceRequest request, JsonRowReader reader) {
		this.request = request;
		this.reader = reader;
	}

	/**
	 * The owner is accepted and not kept.
	 */
	public void setOwner(Object owner) {
	}

	public void process() throws QueryException {
		Object json;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(this.request.url).openConnection();
			connection.setRequestMethod(this.reader.method.name());
			if (!SettingsUtil.isEmpty(this.request.token)) {
				connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + this.request.token);
			}
			int status = connection.getResponseCode();
			// Error statuses carry their body on the error stream; either stream may be null,
			// which gives an empty body.
			try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
				String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// An empty body gives null, and find then finds no rows.
				json = body.isEmpty() ? null : JsonDocument.parse(body);
				if (status >= 400) {
					// code 3100: no records
					if (json instanceof Map && "3100".equals(String.valueOf(((Map<?, ?>) json).get("code")))) {
						// Returning here skips the row loop, so the listener is never called.
						return;
					}
					throw new QueryException("HTTP " + status + ": " + body);
				}
			}
		} catch (IOException e) {
			throw new QueryException(e.toString());
		}
		// Makes the reader path relative to the parsed root: "/json/data" becomes "data".
		Object rows = find(json, this.reader.path.replaceFirst("^/?json/?", ""));
		// A list gives its items, a lone object counts as one row, and a missing path gives no
		// rows.
		for (Object row : rows instanceof List ? (List<?>) rows : rows == null ? List.of() : List.of(rows)) {
			FieldsJson fields = new FieldsJson();
			flatten("", row, fields);
			for (Map.Entry<String, String> aggregate : this.reader.params.entrySet()) {
				// Only params under the row path apply; the key "/json/data/meta/total" is looked
				// up as "meta/total" in the row.
				if (aggregate.getKey().startsWith(this.reader.path + "/")) {
					Object value = find(row, aggregate.getKey().substring(this.reader.path.length() + 1));
					// The value is stored as JsonDocument.toJson text, so nested objects keep
					// their structure; a missing value is stored as null.
					fields.put(aggregate.getValue(), value == null ? null : JsonDocument.toJson(value));
				}
			}
			// The listener reads the row through session.current, so current is set before each
			// call and replaced on the next row.
			this.reader.session.current = fields;
			try {
				this.reader.listener.onRow(this.reader.session);
			} catch (DataException e) {
				// A DataException from the listener becomes a QueryException with the same
				// message.
				throw ErrorWrapper.wrap(e);
			}
		}
	}

	/**
	 * Empty segments are skipped, so leading, trailing or doubled slashes change nothing; a step
	 * through anything but a map gives null.
	 */
	private static Object find(Object node, String path) {
		for (String part : path.split("/")) {
			if (!part.isEmpty()) {
				node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
			}
		}
		return node;
	}

	private static void flatten(String name, Object value, FieldsJson fields) {
		// Top-level members get no prefix, and nested names are joined with dots.
		String prefix = name.isEmpty() ? "" : name + ".";
		if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				flatten(prefix + e.getKey(), e.getValue(), fields);
			}
		} else if (value instanceof List) {
			List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++) {
				// Nested items carry their index in the name, as in "items.0.id"; scalar items
				// share the list's own name.
				if (list.get(i) instanceof Map || list.get(i) instanceof List) {
					flatten(prefix + i, list.get(i), fields);
				} else {
					// FieldsJson.add joins repeated names with commas, so [1,2] under "tags"
					// becomes "1,2".
					fields.add(name, String.valueOf(list.get(i)));
				}
			}
		} else {
			fields.add(name, value == null ? null : value.toString());
		}
	}
}
