/*
 * Runs a series of demonstrations from main and prints each result. Several encoders, decoders and
 * expression functions are called directly. An EC private key is wrapped by EcKeyInfoEncoder and
 * checked by the platform KeyFactory, and a JWS header and a proxied CSV sink are built and
 * printed. turn then starts a local TURN server process and passes datagrams between a TurnClient
 * and a local peer socket. zoho starts the local service from the zohostub package and runs
 * schema, column, payload and paged-query calls against it through ConnectionConfig, and each
 * process or service is stopped in a finally block.
 */
package EvbeTo;

import java.io.ByteArrayInputStream;

public class Example {
	public static void main(String[] args) throws Exception {
		RangeDecoder dec = new RangeDecoder();
		dec.setInput(new ByteArrayInputStream(new byte[] { 0, 0x12, 0x34, 0x56, 0x78, 0, 0 }));
		dec.init();
		System.out.println("RangeDecoder direct bits: " + Integer.toHexString(dec.decodeDirectBits(16)));
		System.out.println("JsonWriter: " + new JsonWriter().beginObject().pair("name", "a \"b\"")
				.name("list").beginArray().value("1", false).value("x").endArray().endObject());
		ScriptCatalog zoho = ScriptCatalog.getZohoCreator();
		System.out.println("ScriptCatalog: " + zoho.getScriptNames().length + " scripts, sys_connect.rsd "
				+ (zoho.hasScript("sys_connect.rsd") ? "found" : "missing"));

		EvalContext cxt = new EvalContext();
		System.out.println("LOG(100, 10) = " + new LogFunction().evaluate(cxt, new Object[] { 100, 10 }));
		// The arguments travel as an Object array, so 3, 7L and 2.5 reach the function boxed as
		// Integer, Long and Double.
		System.out.println("GREATEST(3, 7L, 2.5) = " + new GreatestFunction().evaluate(cxt, new Object[] { 3, 7L, 2.5 }));
		SimpleDate q = (SimpleDate) new FdQuarterFunction().evaluate(cxt, new Object[] { "2024-12-31", 1 });
		System.out.println("FDQUARTER('2024-12-31', 1) = " + q.getYear() + "-" + q.getMonth() + "-" + q.getDay());
		System.out.println("FILESIZE('pom.xml') = " + new FileSizeFunction().evaluate(cxt, new Object[] { "pom.xml" }));
		System.out.println("SPACE(3) = '" + new SpacePadding().pad(new String[] { "3" }) + "'");
		ThisYearRange year = new ThisYearRange(new FunctionContext());
		System.out.println("THIS_YEAR = " + year.getStart().value + " .. " + year.getEnd().value);
		DateRangeFunction week = new DateRangeFunction(new FunctionContext());
		System.out.println("next week = " + week.getStart().value + " .. " + week.getEnd().value);

		java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("EC");
		gen.initialize(256);
		java.security.interfaces.ECPrivateKey ec = (java.security.interfaces.ECPrivateKey) gen.generateKeyPair().getPrivate();
		EcKeyInfoEncoder ecEncoder = new EcKeyInfoEncoder();
		ecEncoder.key = new EcPrivateKey();
		ecEncoder.key.curveOid = "1.2.840.10045.3.1.7";
		// %064x pads the scalar to 64 hex digits, so the array is always 32 bytes; a scalar whose
		// top byte is zero would give 62 digits and 31 bytes without the padding.
		ecEncoder.key.privateKey = java.util.HexFormat.of().parseHex(String.format("%064x", ec.getS()));
		DerWriter der = new DerWriter();
		ecEncoder.encode(der);
		// generatePrivate throws InvalidKeySpecException when it cannot parse the DER, so a
		// printed algorithm name means the encoding was accepted.
		System.out.println("PKCS#8 EC key accepted by KeyFactory: " + java.security.KeyFactory.getInstance("EC")
				.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der.toByteArray())).getAlgorithm());
		TurnDataMessage spki = new TurnDataMessage();
		spki.label = "1.3.101.112";
		spki.payload = new byte[32];
		der = new DerWriter();
		spki.encode(der);
		System.out.println("Ed25519 SubjectPublicKeyInfo: " + java.util.HexFormat.of().formatHex(der.toByteArray()));
		CompositeCodec codec = new CompositeCodec();
		System.out.println("CompositeCodec decoded up to " + codec.decode(new byte[] { 0, 1, 7, 0x30, 2, 4, 0, 9 }, 0));

		JwsHeaderBuilder jws = new JwsHeaderBuilder() {
			@Override
			protected void appendHeaders(java.util.Vector params) {
				addParam(params, "alg", "ES256", 2);
			}
		};
		StringList chain = new StringList();
		chain.add("-----BEGIN CERTIFICATE-----\r\nMIIBxTCCAW\r\n-----END CERTIFICATE-----");
		TextBuffer x5c = new TextBuffer();
		// The chain must be encoded into x5c before setX5c reads it back as a string.
		JwsHeaderBuilder.encodeCertChain(chain, x5c);
		jws.setKid("key \"1\"");
		jws.setX5c(x5c.asString());
		System.out.println("JWS header: " + jws);

		// The proxy implements CsvSink by printing each call's method name and arguments;
		// returning null is valid because every CsvSink method is void.
		ForwardingWriter fw = new ForwardingWriter((CsvSink) java.lang.reflect.Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class<?>[] { CsvSink.class }, (proxy, method, a) -> {
					System.out.println("CSV sink got " + method.getName() + java.util.Arrays.toString(a));
					return null;
				}));
		fw.writeLine("hello");
		fw.addRecord(9, "name", "value", "*");
		System.out.println("CSV setting Timeout = " + fw.lookupString("Timeout"));

		turn();
		zoho();
	}

	// TURN through coturn, started here on 127.0.0.1
	static void turn() throws Exception {
		// Starts the server on the loopback port 34790 that the RemotePort setting below repeats,
		// without TLS or DTLS, relaying through ports 50200 to 50300 and allowing loopback peers
		// so the local socket can be a relay target; its combined output goes to a log file under
		// target.
		Process coturn = new ProcessBuilder("turnserver", "-n", "-a", "-u", "user:pass", "-r", "example.org", "--allow-loopback-peers",
				"-L", "127.0.0.1", "-E", "127.0.0.1", "--listening-port", "34790", "--min-port", "50200", "--max-port", "50300",
				"--no-tls", "--no-dtls", "--no-cli").redirectErrorStream(true).redirectOutput(new java.io.File("target/coturn.log")).start();
		// The peer socket binds an ephemeral loopback port and plays the remote end of the relay;
		// try-with-resources closes it, and finally ends the server process even when a step
		// throws.
		try (java.net.DatagramSocket peer = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
			// Gives the server process time to bind its port before the first request.
			Thread.sleep(1500);
			TurnClient t = new TurnClient(new TurnListener() {
				public void onDataIn(String host, int port, String channel, byte[] data) {
					System.out.println("TURN data in from " + host + ":" + port + " channel '" + channel + "': " + new String(data));
				}

				public void onResourceRemoved(int kind, String channel, String host, int port) {
					System.out.println("TURN resource removed: " + kind);
				}

				public void onLog(int level, String message, String type) {
				}

				public void deliver(int type, byte[] data, boolean compact, boolean[] headers) {
				}

				public void reportData(String[] a, String[] b, String[] c, long[] d, byte[] e) {
				}
			}, null);
			// Each setting is a Name=value string; RemotePort, User and Password repeat the port
			// and credentials the server was started with.
			for (String setting : new String[] { "RemoteHost=127.0.0.1", "RemotePort=34790", "User=user", "Password=pass" }) {
				t.config(setting);
			}
			t.allocate();
			System.out.println("TURN allocated for " + t.getLifetime() + " s by " + t.getRemoteSoftware());
			// TURN relays data to a peer only after a permission for that peer's address exists,
			// so this comes before send.
			t.createPermission("127.0.0.1");
			t.send("127.0.0.1", peer.getLocalPort(), "hello".getBytes());
			echo(peer, t);
			// A channel bound to the same peer lets the second message go through sendToChannel.
			String channel = t.requestChannel("127.0.0.1", peer.getLocalPort());
			t.sendToChannel(channel, "abc".getBytes());
			echo(peer, t);
			// 0 is the lifetime with which a TURN refresh releases an allocation.
			t.refreshAllocation(0);
		} finally {
			coturn.destroy();
		}
	}

	static void echo(java.net.DatagramSocket peer, TurnClient t) throws Exception {
		// Datagrams longer than 100 bytes are cut to the buffer size.
		java.net.DatagramPacket p = new java.net.DatagramPacket(new byte[100], 100);
		// Blocks with no timeout until the relayed message arrives.
		peer.receive(p);
		System.out.println("TURN peer got: " + new String(p.getData(), 0, p.getLength()));
		// The reply goes to the datagram's source, the relay address, so it comes back to the
		// client through the server.
		peer.send(new java.net.DatagramPacket("reply".getBytes(), 5, p.getSocketAddress()));
		// doEvents runs repeatedly for about one second, giving the client time to take in the
		// reply.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
			t.doEvents();
		}
	}

	// Zoho Creator through the stand-in in stubs/, started here
	static void zoho() throws Exception {
		zohostub.ZohoCreatorStandIn standIn = zohostub.ZohoCreatorStandIn.start();
		try {
			ConnectionConfig config = new ConnectionConfig();
			config.setProperty("region", "com:" + standIn.getPort());
			config.setProperty("Catalog", "ZohoCreator");
			config.setProperty("Schema", "App1");
			System.out.println("Zoho: a.pdf is " + ExportUtils.getMimeType("a.pdf") + ", Asia/Kolkata is UTC" + ExportUtils.getUtcOffset("Asia/Kolkata"));
			SchemaInfo app = ExportUtils.getSchema(config, new TableReference("Orders", null, 0), new Session(config));
			System.out.println("Zoho service URL: " + ExportUtils.getServiceUrl(config, app));
			for (String table : new String[] { "Orders", "OrdersView" }) {
				StringBuilder columns = new StringBuilder();
				// required is true, so a table with no matching report throws QueryException
				// instead of returning null.
				for (ColumnInfo column : ConfigLoader.loadForm(config, "ZohoCreator", "App1", table, true, false).getColumns()) {
					columns.append(column.getName()).append(' ');
				}
				System.out.println("Zoho columns of " + table + ": " + columns);
			}
			FormInfo orders = ConfigLoader.loadForm(config, "ZohoCreator", "App1", "Orders", true, false);
			FilterCriteriaBuilder insert = new FilterCriteriaBuilder(new TableReference("Orders", null, 0), orders);
			// Criteria are keyed by column name; the Criterion's second argument is the value
			// sent.
			insert.getCriteriaMap().put("Tags", new Criterion("Tags", "a,b", Operator.EQUAL, orders.getColumn("Tags")));
			insert.getCriteriaMap().put("Order_Date", new Criterion("Order_Date", "2024-01-05", Operator.EQUAL, orders.getColumn("Order_Date")));
			System.out.println("Zoho insert payload: " + ExportUtils.toJsonPayload(config, insert, ActionType.INSERT, app));
			Criteria where = new CompositeCriteria(
					new Criteria(new FieldItem(orders.getColumn("Status"), "Status", null), Operator.EQUAL, new FieldItem(null, "Open", null)),
					LogicalOperator.And, new Criteria(new FieldItem(orders.getColumn("Qty"), "Qty", null), Operator.BIGGER, new FieldItem(null, "5", null)));
			Session session = new Session(config);
			// Each query gets a new Session, and the printed rows are read from that session
			// afterwards.
			new PagedReportReader().execute(config, new QueryRequest(new TableReference("Orders", null, 3), where), new ExecutionScope(session));
			System.out.println("Zoho rows where Status = 'Open' and Qty > 5, limit 3: " + session.rows);
			config.setProperty("PageSize", "3");
			// Paging starts with an empty token put in the session state and goes on until the
			// PageProvider reports no next token; each page uses a new Session.
			for (String token = ""; token != null;) {
				session = new Session(config);
				session.getState().put("", token);
				new PagedReportReader().execute(config, new QueryRequest(new TableReference("Orders", null, 0), null), new ExecutionScope(session));
				System.out.println("Zoho page for token '" + token + "': " + session.rows.size() + " rows");
				token = ((PageProvider) session.getObject("PageProvider")).nextToken;
			}
			ResultCursor cursor = SingleRowCursor.createDefault();
			System.out.println("SingleRowCursor: " + cursor.next() + " " + cursor.getValue(0) + " " + cursor.next());
		} finally {
			// Stopped in finally so the service ends even if a call throws.
			standIn.stop();
		}
	}
}
