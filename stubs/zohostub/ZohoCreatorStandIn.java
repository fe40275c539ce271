// A stand-in for the Zoho Creator REST API v2, for the tests and the example: an HTTPS server on 127.0.0.1 serving the
// applications, reports, forms, fields and records of creator-data.json, paging records and evaluating criteria itself (malformed criteria get an HTTP 400 error answer).
package zohostub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ZohoCreatorStandIn {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private final JsonArray applications;
	private final HttpsServer server;

	private ZohoCreatorStandIn(JsonArray applications, HttpsServer server) {
		this.applications = applications;
		this.server = server;
	}

	// its certificate is made once, into the trust store the JVM is given
	public static ZohoCreatorStandIn start() throws Exception {
		String keystore = System.getProperty("javax.net.ssl.trustStore");
		if (!new File(keystore).exists()) {
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "zoho", "-keyalg", "RSA",
					"-dname", "CN=creatorapp.zoho.com", "-ext", "SAN=dns:creatorapp.zoho.com", "-validity", "3650", "-storetype", "PKCS12",
					"-keystore", keystore, "-storepass", "changeit", "-keypass", "changeit").inheritIO().start().waitFor();
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		JsonArray applications;
		try (FileReader reader = new FileReader("stubs/zohostub/creator-data.json", StandardCharsets.UTF_8)) {
			applications = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("applications");
		}
		ZohoCreatorStandIn standIn = new ZohoCreatorStandIn(applications, server);
		server.createContext("/api/v2/", standIn::handle);
		server.start();
		return standIn;
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
	}

	/**
	 * Every request gets the same read-only answer whatever its HTTP method, and no Authorization
	 * header is checked. This differs from the real API, which rejects calls without a valid OAuth
	 * token and uses POST, PATCH and DELETE to add, change and remove records.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/api/v2/".length()).split("/");
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			String[] nv = pair.split("=", 2);
			query.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
		}
		JsonObject out = new JsonObject();
		JsonObject app = path.length > 2 ? find(this.applications, "workspace_name", path[0], "link_name", path[1]) : null;
		int status = 200;
		if (path[0].equals("applications")) {
			out.add("applications", without(this.applications, "reports", "forms"));
		} else if (app != null && path[2].equals("reports")) {
			out.add("reports", without(app.getAsJsonArray("reports"), "form"));
		} else if (app != null && path[2].equals("forms")) {
			out.add("forms", without(app.getAsJsonArray("forms"), "fields", "records"));
		} else if (app != null && path[2].equals("form") && find(app.getAsJsonArray("forms"), "link_name", path[3]) != null) {
			out.add("fields", find(app.getAsJsonArray("forms"), "link_name", path[3]).get("fields"));
		} else if (app != null && path[2].equals("report") && find(app.getAsJsonArray("reports"), "link_name", path[3]) != null) {
			String form = find(app.getAsJsonArray("reports"), "link_name", path[3]).get("form").getAsString();
			JsonArray records = find(app.getAsJsonArray("forms"), "link_name", form).getAsJsonArray("records");
			String dateFormat = app.get("date_format").getAsString();
			if (path.length > 4) {
				JsonObject record = find(records, "ID", path[4]);
				if (record != null) {
					out.add("data", record);
				}
			} else {
				JsonArray data = new JsonArray();
				int from = Integer.parseInt(query.getOrDefault("from", "0"));
				int limit = Integer.parseInt(query.getOrDefault("limit", "200"));
				int matched = 0;
				try {
					for (JsonElement record : records) {
						if ((!query.containsKey("criteria") || new Expression(query.get("criteria"), record.getAsJsonObject(), dateFormat).matches())
								&& matched++ >= from && data.size() < limit) {
							data.add(record);
						}
					}
				} catch (RuntimeException e) {
					out.addProperty("description", "Invalid criteria: " + query.get("criteria"));
				}
				if (data.size() > 0 && !out.has("description")) {
					out.add("data", data);
				}
			}
			status = out.has("data") ? 200 : 400;
		} else {
			status = 404;
		}
		out.addProperty("code", status == 200 ? 3000 : out.has("description") ? 3330 : status == 400 ? 3100 : 2930);
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JsonObject find(JsonArray list, String... namesAndValues) {
		for (JsonElement e : list) {
			boolean match = true;
			for (int i = 0; i < namesAndValues.length; i += 2) {
				match &= e.getAsJsonObject().has(namesAndValues[i]) && e.getAsJsonObject().get(namesAndValues[i]).getAsString().equals(namesAndValues[i + 1]);
			}
			if (match) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray without(JsonArray list, String... names) {
		JsonArray out = list.deepCopy();
		for (JsonElement e : out) {
			for (String name : names) {
				e.getAsJsonObject().remove(name);
			}
		}
		return out;
	}

	// a Deluge criteria expression over one record (\" and \\ escaped in text): ==, !=, <, <=, >, >=, &&, ||, (), .contains(), .startsWith(), .endsWith()
	static final class Expression {
		private static final Pattern TOKEN = Pattern.compile("\\s*(\\|\\||&&|==|!=|<=|>=|[<>().]|\"(?:[^\"\\\\]|\\\\.)*\"|'[^']*'|-?\\d+(?:\\.\\d+)?|\\w+)");
		private final List<String> tokens = new ArrayList<>();
		private final JsonObject record;
		private final String dateFormat;
		private int pos = 0;

		Expression(String text, JsonObject record, String dateFormat) {
			Matcher m = TOKEN.matcher(text);
			while (m.lookingAt()) {
				this.tokens.add(m.group(1));
				m.region(m.end(), text.length());
			}
			if (!text.substring(m.regionStart()).isBlank()) {
				throw new IllegalArgumentException("Invalid criteria: " + text);
			}
			this.record = record;
			this.dateFormat = dateFormat;
		}

		// the whole text is one expression, else it is refused
		boolean matches() {
			boolean value = or();
			if (this.pos != this.tokens.size()) {
				throw new IllegalArgumentException("Unexpected " + this.tokens.get(this.pos));
			}
			return value;
		}

		private void expect(String token) {
			if (!next(token)) {
				throw new IllegalArgumentException("Expected " + token);
			}
		}

		private boolean next(String token) {
			boolean found = this.pos < this.tokens.size() && this.tokens.get(this.pos).equals(token);
			this.pos += found ? 1 : 0;
			return found;
		}

		boolean or() {
			boolean value = and();
			while (next("||")) {
				value = and() | value;
			}
			return value;
		}

		private boolean and() {
			boolean value = term();
			while (next("&&")) {
				value = term() & value;
			}
			return value;
		}

		private boolean term() {
			if (next("(")) {
				boolean value = or();
				expect(")");
				return value;
			}
			JsonElement field = this.record.get(this.tokens.get(this.pos++));
			while (this.tokens.get(this.pos).equals(".") && !this.tokens.get(this.pos + 2).equals("(")) {
				field = field != null && field.isJsonObject() ? field.getAsJsonObject().get(this.tokens.get(this.pos + 1)) : null;
				this.pos += 2;
			}
			List<String> values = new ArrayList<>();
			for (JsonElement e : field == null ? new JsonArray() : field.isJsonArray() ? field.getAsJsonArray() : List.of(field)) {
				values.add(e.getAsString());
			}
			String op = this.tokens.get(this.pos++);
			boolean method = op.equals(".");
			if (method) {
				op = this.tokens.get(this.pos);
				this.pos += 2;
			}
			String token = this.tokens.get(this.pos++);
			String literal = token.matches("[\"'].*") ? token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1") : token;
			if (method) {
				expect(")");
			}
			for (String value : values) {
				int c = compare(value, literal);
				boolean match = op.equals("contains") ? value.contains(literal) : op.equals("startsWith") ? value.startsWith(literal)
						: op.equals("endsWith") ? value.endsWith(literal) : op.equals("==") ? c == 0 : op.equals("!=") ? c != 0
						: op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
				if (match) {
					return true;
				}
			}
			return false;
		}

		// numbers and dates by value, anything else as text
		private int compare(String a, String b) {
			try {
				return new BigDecimal(a).compareTo(new BigDecimal(b));
			} catch (NumberFormatException e) {
				Date x = date(a);
				Date y = date(b);
				return x != null && y != null ? x.compareTo(y) : a.compareTo(b);
			}
		}

		private Date date(String value) {
			for (String pattern : new String[] { this.dateFormat + " HH:mm:ss", this.dateFormat }) {
				SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
				f.setLenient(false);
				ParsePosition p = new ParsePosition(0);
				Date d = f.parse(value, p);
				if (d != null && p.getIndex() == value.length()) {
					return d;
				}
			}
			return null;
		}
	}
}
