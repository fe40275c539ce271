package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import zohostub.ZohoCreatorStandIn;

// against the Zoho Creator stand-in in stubs/, started here
class ZohoCreatorTest {
	static ZohoCreatorStandIn standIn;
	/**
	 * Shared by all tests; insertAndDeletePayloads adds SourceId, and pagesThroughEveryRecordOnce
	 * adds and removes PageSize.
	 */
	static ConnectionConfig config = new ConnectionConfig();

	@BeforeAll
	static void start() throws Exception {
		standIn = ZohoCreatorStandIn.start();
		// "com:<port>" keeps the .com host and adds the port, as getServiceUrl shows below.
		config.setProperty("region", "com:" + standIn.getPort());
		config.setProperty("Catalog", "ZohoCreator");
		config.setProperty("Schema", "App1");
		config.setProperty("OAuthAccessToken", "token");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static Criteria where(FormInfo form, String column, Operator op, String value) {
		// The left item carries the column's metadata; the right one is a bare literal.
		return new Criteria(new FieldItem(form.getColumn(column), column, null), op, new FieldItem(null, value, null));
	}

	static List<FieldsJson> read(String table, int limit, Criteria where, Session session) throws Exception {
		// Rows the reader produces are collected in session.rows.
		new PagedReportReader().execute(config, new QueryRequest(new TableReference(table, null, limit), where), new ExecutionScope(session));
		return session.rows;
	}

	@Test
	void exportHelpers() throws Exception {
		assertEquals("application/pdf", ExportUtils.getMimeType("a.pdf"));
		assertNull(ExportUtils.getMimeType("README"));
		assertEquals("+05:30", ExportUtils.getUtcOffset("Asia/Kolkata"));
		// The test expects -03:30 whenever it runs, so this is the standard offset, not one
		// shifted for daylight saving.
		assertEquals("-03:30", ExportUtils.getUtcOffset("America/St_Johns"));
		assertEquals("+00:00", ExportUtils.getUtcOffset("UTC"));
		Session session = new Session(config);
		SchemaInfo app = ExportUtils.getSchema(config, new TableReference("Orders", null, 0), session);
		assertEquals("https://creatorapp.zoho.com:" + standIn.getPort() + "/api/v2/owner/app1/", ExportUtils.getServiceUrl(config, app));
		ConnectionConfig eu = new ConnectionConfig();
		eu.setProperty("region", "EU");
		assertEquals("https://creatorapp.zoho.eu/api/v2/owner/app1/", ExportUtils.getServiceUrl(eu, app));
		assertEquals("[393220] No Schema found.", assertThrows(QueryException.class, () -> ExportUtils.getServiceUrl(config, null)).getMessage());
		// eu carries no port, so the schema lookup cannot reach the local server and fails.
		assertThrows(QueryException.class, () -> ExportUtils.getSchema(eu, new TableReference("Orders", null, 0), session));
	}

	@Test
	void insertAndDeletePayloads() throws Exception {
		FormInfo orders = ConfigLoader.loadForm(config, "ZohoCreator", "App1", "Orders", true, false);
		SchemaInfo app = ConfigLoader.loadSchema(new Session(config), "ZohoCreator", "App1");
		FilterCriteriaBuilder insert = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
		insert.addCriterion("Note", "Bob", false);
		insert.getCriteriaMap().put("Tags", new Criterion("Tags", "a,b", Operator.EQUAL, orders.getColumn("Tags")));
		insert.getCriteriaMap().put("Order_Date", new Criterion("Order_Date", "2024-01-05", Operator.EQUAL, orders.getColumn("Order_Date")));
		insert.getCriteriaMap().put("Created", new Criterion("Created", "2024-01-05T08:15:10Z", Operator.EQUAL, orders.getColumn("Created")));
		String json = ExportUtils.toJsonPayload(config, insert, ActionType.INSERT, app);
		// Worked example: 2024-01-05T08:15:10Z shifted by +05:30 gives 13:45:10 in the app's
		// dd-MMM-yyyy format. "a,b" becomes a JSON array.
		assertTrue(json.matches("\\{\"data\":\\[\\{.*}]}") && json.contains("\"Note\":\"Bob\"") && json.contains("\"Tags\":[\"a\",\"b\"]")
				&& json.contains("\"Order_Date\":\"05-Jan-2024\"") && json.contains("\"Created\":\"05-Jan-2024 13:45:10\""), json);
		insert.getCriteriaMap().put("Created", new Criterion("Created", "2024-01-05T13:45", Operator.EQUAL, orders.getColumn("Created")));
		// A datetime without seconds and zone is refused.
		assertThrows(IllegalArgumentException.class, () -> ExportUtils.toJsonPayload(config, insert, ActionType.INSERT, app));
		insert.getCriteriaMap().remove("Created");
		insert.getCriteriaMap().put("Status", new Criterion("Status", "Pending", Operator.EQUAL, orders.getColumn("Status")));
		// Status allows only its listed values (Open, Closed), so Pending fails.
		assertTrue(assertThrows(QueryException.class, () -> ExportUtils.toJsonPayload(config, insert, ActionType.INSERT, app))
				.getMessage().startsWith("[393220] The column Status expects"));

		FilterCriteriaBuilder delete = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
		delete.addCriterion("criteria", "ID==1007", false);
		assertEquals("{\"criteria\":\"ID==1007\",\"result\":{\"message\":true,\"tasks\":true}}",
				ExportUtils.toJsonPayload(config, delete, ActionType.DELETE, app));

		config.setProperty("SourceId", "src1");
		RecordGroup pen = new RecordGroup();
		pen.put("Product", "Pen");
		RecordGroup ink = new RecordGroup();
		ink.put("Product", "Ink");
		// Child rows are looked up under "<SourceId>/<value>", here src1/Items#TEMP.
		RecordQuery.tables.put("src1/Items#TEMP", new RecordGroup[] { pen, ink });
		FilterCriteriaBuilder child = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
		child.getCriteriaMap().put("Items", new Criterion("Items", "Items#TEMP", Operator.EQUAL, orders.getColumn("Items")));
		assertEquals("{\"data\":[{\"Items\":[{\"Product\":\"Pen\"},{\"Product\":\"Ink\"}]}]}",
				ExportUtils.toJsonPayload(config, child, ActionType.INSERT, app));
		// The second call has no Pen, so the temporary child rows are used up by the first
		// payload.
		assertFalse(ExportUtils.toJsonPayload(config, child, ActionType.INSERT, app).contains("Pen"));
	}

	@Test
	void criteriaBecomeTheQueryString() throws Exception {
		FormInfo orders = ConfigLoader.loadForm(config, "ZohoCreator", "App1", "Orders", true, false);
		FilterCriteriaBuilder filter = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
		filter.setInputFormat("Asia/Kolkata");
		filter.setOutputFormat("dd-MMM-yyyy");
		Criteria dates = where(orders, "Order_Date", Operator.BIGGER_EQUAL, "2024-03-10");
		Criteria unsent = where(orders, "Customer_display_value", Operator.EQUAL, "Ann Lee");
		Criteria either = new CompositeCriteria(where(orders, "Status", Operator.EQUAL, "Open"), LogicalOperator.Or, where(orders, "Qty", Operator.SMALLER, "5"));
		filter.setCriteria(new CompositeCriteria(new CompositeCriteria(either, LogicalOperator.And, dates), LogicalOperator.And, unsent));
		filter.prepare();
		// The Or group gets parentheses, and 2024-03-10 becomes '10-Mar-2024' in the output
		// format. Customer_display_value cannot be sent and stays pending.
		assertEquals("report/All_Orders?criteria=" + java.net.URLEncoder.encode("(Status==\"Open\" || Qty<5) && Order_Date>='10-Mar-2024'", "UTF-8"),
				filter.getQueryString());
		assertEquals(1, filter.pendingErrors.size());
		assertSame(unsent, filter.pendingErrors.get(0).criteria);

		FilterCriteriaBuilder lists = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
		lists.setCriteria(new CompositeCriteria(where(orders, "Note", Operator.LIKE, "rush%"), LogicalOperator.And,
				new Criteria(new FieldItem(orders.getColumn("Tags"), "Tags", null), Operator.IN, new FieldItem(null, null, new String[] { "a", "b" }))));
		lists.prepare();
		// LIKE "rush%" becomes startsWith, and IN becomes equalities joined by || in parentheses.
		assertEquals("report/All_Orders?criteria=" + java.net.URLEncoder.encode("Note.startsWith(\"rush\") && (Tags==\"a\" || Tags==\"b\")", "UTF-8"),
				lists.getQueryString());

		FilterCriteriaBuilder byKey = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
		byKey.setCriteria(where(orders, "ID", Operator.EQUAL, "1007"));
		byKey.prepare();
		assertTrue(byKey.hasEqualCriterion());
		// An equality on the key becomes a path segment, not a criteria parameter.
		assertEquals("report/All_Orders/1007", byKey.getQueryString());
	}

	static List<String> ids(Criteria where) throws Exception {
		return read("Orders", 50, where, new Session(config)).stream().map(r -> r.get("ID")).toList();
	}

	// what is sent returns exactly the matching rows; what is left pending returns every matching row for the caller
	@Test
	void criteriaKeepTheirMeaning() throws Exception {
		FormInfo orders = ConfigLoader.loadForm(config, "ZohoCreator", "App1", "Orders", true, false);
		Criteria open = where(orders, "Status", Operator.EQUAL, "Open");
		Criteria closed = where(orders, "Status", Operator.EQUAL, "Closed");
		Criteria unsent = where(orders, "Customer_display_value", Operator.EQUAL, "Di Lu");
		Criteria closedOrFew = new CompositeCriteria(closed, LogicalOperator.Or, where(orders, "Qty", Operator.SMALLER, "5"));
		assertEquals(List.of("1001", "1003"), ids(new CompositeCriteria(closedOrFew, LogicalOperator.And, where(orders, "Order_Date", Operator.SMALLER, "2024-03-01"))));
		// An Or with an unsendable side cannot be narrowed on the server, so all 7 records come
		// back.
		assertEquals(7, ids(new CompositeCriteria(closed, LogicalOperator.Or, unsent)).size());
		// Under And, the unsendable part is dropped and the rest is still sent.
		assertEquals(List.of("1002", "1005"), ids(new CompositeCriteria(new CompositeCriteria(open, LogicalOperator.And, unsent), LogicalOperator.And,
				where(orders, "Qty", Operator.BIGGER_EQUAL, "8"))));
		assertEquals(List.of("1002", "1005"), ids(where(orders, "Note", Operator.LIKE, "%rush%")));
		assertEquals(List.of("1004"), ids(new CompositeCriteria(where(orders, "Note", Operator.LIKE, "gift"), LogicalOperator.And, open)));
		assertEquals(List.of("1001", "1003", "1006"), ids(new CompositeCriteria(where(orders, "ID", Operator.EQUAL, "1001"), LogicalOperator.Or, closed)));
		// The key lookup still honours the other And part, giving no rows.
		assertEquals(List.of(), ids(new CompositeCriteria(where(orders, "ID", Operator.EQUAL, "1004"), LogicalOperator.And, closed)));
		assertEquals(List.of(), ids(where(orders, "Note", Operator.EQUAL, "say \"hi\"")));
		ColumnInfo status = new ColumnInfo("Status", 12, 0);
		// A hand-built filterable column whose only supported operator is NOT IN.
		status.properties.putAll(Map.of("other:filterable", "true", "other:supportedoperators", "NOT IN", "other:internalname", "Status"));
		assertEquals(List.of("1003", "1006"), ids(new Criteria(new FieldItem(status, "Status", null), Operator.NOT_IN, new FieldItem(null, null, new String[] { "Open", "say \"hi\"" }))));
	}

	@Test
	void singleRowCursor() throws Exception {
		assertTrue(SingleRowCursor.accepts(new OperationContext("testconnection")));
		assertFalse(SingleRowCursor.accepts(new OperationContext("query")));
		ResultCursor cursor = SingleRowCursor.createDefault();
		assertEquals("id", cursor.getColumns()[0].getName());
		assertTrue(cursor.next());
		assertEquals("1", cursor.getValue(0));
		assertEquals("1", cursor.getObject(0, 0));
		// A column index past the row's width gives null.
		assertNull(cursor.getObject(0, 5));
		assertFalse(cursor.next());
		// seek(-1) rewinds to before the only row, so next() succeeds again.
		assertTrue(cursor.seek(-1));
		assertTrue(cursor.next());
	}

	static ReportMetaLoader discover(String table) throws Exception {
		Session input = new Session(config);
		input.getState().put("TableName", table);
		ServiceImportContext context = new ServiceImportContext();
		context.putAll(config);
		context.setProperty("RowScanDepth", "400");
		ReportMetaLoader loader = new ReportMetaLoader();
		loader.load(context, new DataImportSession(), new ImportInput(input));
		return loader;
	}

	static String describe(String table) {
		StringBuilder out = new StringBuilder();
		for (ColumnInfo c : ColumnRegistry.get("App1", table)) {
			out.append(c.getName()).append(':').append(c.getDataType()).append(c.isKeyField() ? " key" : "")
					.append(c.getProperty("other:aggregate") != null ? " aggregate" : "").append(c.getProperty("values") != null ? " " + c.getProperty("values") : "")
					.append(c.getProperty("other:timeformat") != null ? " " + c.getProperty("other:timeformat") : "").append(", ");
		}
		return out.toString();
	}

	@Test
	void discoversColumnsFromTheForm() throws Exception {
		discover("Orders");
		assertEquals("Table not found: Nope", assertThrows(ImportException.class, () -> discover("Nope")).getMessage());
		// The data types are java.sql.Types codes: -5 BIGINT, 12 VARCHAR, 4 INTEGER, 91 DATE, 93
		// TIMESTAMP. The Customer field is split into three columns.
		assertEquals("ID:-5 key, Status:12 Open,Closed, Qty:4, Order_Date:91, Created:93 HH:mm:ss, Tags:12 aggregate, Items:12 aggregate, "
				+ "Customer_display_value:12, Customer_First:12, Customer_Last:12, Note:12, ", describe("Orders"));
		// Index 5 is Tags.
		assertEquals("IN,=", ColumnRegistry.get("App1", "Orders").get(5).getProperty("other:supportedoperators"));
	}

	@Test
	void discoversColumnsByScanningTheReport() throws Exception {
		discover("OrdersView");
		List<String> described = new ArrayList<>(List.of(describe("OrdersView").split(", ")));
		// Sorted so the check does not depend on scan order; scanning types ID as 4, not -5.
		described.sort(null);
		assertEquals("[Created:93, Customer_display_value:12, Customer_first_name:12, Customer_last_name:12, ID:4 key, Items:12 aggregate, "
				+ "Note:12, Order_Date:91, Qty:4, Status:12, Tags:12 aggregate]", described.toString());
	}

	@Test
	void readsAReportWithCriteriaAndLimit() throws Exception {
		// Clearing the registry makes loadForm rediscover the columns.
		ColumnRegistry.tables.clear();
		FormInfo orders = ConfigLoader.loadForm(config, "ZohoCreator", "App1", "Orders", true, false);
		Criteria where = new CompositeCriteria(where(orders, "Status", Operator.EQUAL, "Open"), LogicalOperator.And,
				where(orders, "Qty", Operator.BIGGER, "5"));
		List<FieldsJson> rows = read("Orders", 3, where, new Session(config));
		assertEquals(3, rows.size());
		assertEquals("1002", rows.get(0).get("ID"));
		assertEquals("2024-01-06", rows.get(0).get("Order_Date"));
		assertEquals("2024-01-06T12:30:00+05:30", rows.get(0).get("Created"));
		assertEquals("[\"b\"]", rows.get(0).get("tags"));
		for (FieldsJson row : rows) {
			assertTrue(row.get("Status").equals("Open") && Integer.parseInt(row.get("Qty")) > 5 && row.containsKey("Customer_display_value"), "" + row);
		}
		List<FieldsJson> one = read("Orders", 0, where(orders, "ID", Operator.EQUAL, "1001"), new Session(config));
		assertEquals(1, one.size());
		assertEquals("2024-01-05T13:45:10+05:30", one.get(0).get("Created"));
		List<FieldsJson> scanned = read("OrdersView", 250, null, new Session(config));
		assertEquals(7, scanned.size());
		// A report scanned without form metadata leaves Created without an offset.
		assertEquals("2024-01-05T13:45:10", scanned.get(0).get("Created"));
		assertTrue(scanned.stream().allMatch(row -> row.containsKey("Customer_display_value")), "" + scanned);

		ConnectionConfig nope = new ConnectionConfig();
		nope.putAll(config);
		nope.setProperty("Schema", "Nope");
		assertEquals("[393220] No Schema found.", assertThrows(QueryException.class, () -> new PagedReportReader()
				.execute(nope, new QueryRequest(new TableReference("Orders", null, 0), null), new ExecutionScope(new Session(nope)))).getMessage());
		// an error answer without a body
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", e -> e.sendResponseHeaders(503, -1));
		empty.start();
		ServiceRequest request = new ServiceRequest("http://127.0.0.1:" + empty.getAddress().getPort() + "/", null);
		// A 503 with no body still fails, with nothing after the colon.
		assertEquals("HTTP 503: ", assertThrows(QueryException.class, () -> new ResponseProcessor(request, new JsonRowReader(new Session(config))).process()).getMessage());
		empty.stop(0);
	}

	@Test
	void pagesThroughEveryRecordOnce() throws Exception {
		// Two per page gives 7 records over 4 calls. Calls stop at 10 in case a token never ends,
		// and the finally keeps the shared config clean.
		config.setProperty("PageSize", "2");
		try {
			List<String> ids = new ArrayList<>();
			String token = "";
			int calls = 0;
			do {
				Session session = new Session(config);
				// The first request uses an empty token; a null nextToken means the last page was
				// read.
				session.getState().put("", token);
				ids.addAll(read("Orders", 0, null, session).stream().map(r -> r.get("ID")).toList());
				token = ((PageProvider) session.getObject("PageProvider")).nextToken;
			} while (token != null && ++calls < 10);
			assertEquals(List.of("1001", "1002", "1003", "1004", "1005", "1006", "1007"), ids);
		} finally {
			config.remove("PageSize");
		}
	}
}
