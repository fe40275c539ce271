package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// needs coturn's turnserver; started here on 127.0.0.1
class TurnClientTest {
	/**
	 * Fixed so every client and the server agree; relays use ports 50000 to 50100.
	 */
	static final int PORT = 34780;
	static Process coturn;
	final List<String> events = new ArrayList<>();

	@BeforeAll
	static void startCoturn() throws Exception {
		File log = File.createTempFile("coturn", ".log");
		coturn = new ProcessBuilder("turnserver", "-n", "-a", "-u", "user:pass", "-r", "example.org", "--allow-loopback-peers",
				"-L", "127.0.0.1", "-E", "127.0.0.1", "--listening-port", "" + PORT, "--min-port", "50000", "--max-port", "50100",
				"--no-tls", "--no-dtls", "--no-cli", "--log-file", "stdout", "--simple-log").redirectErrorStream(true)
				.redirectOutput(log).start();
		// Waits at most 50 x 100 ms = 5 s for the startup line, then goes on even if it never
		// shows.
		for (int i = 0; i < 50 && !Files.readString(log.toPath()).contains("General servers"); i++) {
			Thread.sleep(100);
		}
	}

	@AfterAll
	static void stopCoturn() {
		coturn.destroy();
	}

	TurnClient client(String password) {
		TurnClient t = new TurnClient(new TurnListener() {
			public void onDataIn(String host, int port, String channel, byte[] data) {
				events.add("data " + host + ":" + port + " [" + channel + "] " + new String(data));
			}

			public void onResourceRemoved(int kind, String channel, String host, int port) {
				events.add("removed " + kind);
			}

			public void onLog(int level, String message, String type) {
				events.add(message);
			}

			public void deliver(int type, byte[] data, boolean compact, boolean[] headers) {
			}

			public void reportData(String[] a, String[] b, String[] c, long[] d, byte[] e) {
			}
		}, null);
		t.config("RemoteHost=127.0.0.1");
		t.config("RemotePort=" + PORT);
		t.config("User=user");
		t.config("Password=" + password);
		return t;
	}

	/**
	 * doEvents runs on this thread only, so replies and indications are handled only while this
	 * loop spins, until the deadline or done().
	 */
	void pump(TurnClient t, long millis, BooleanSupplier done) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
			t.doEvents();
		}
	}

	static DatagramPacket echo(DatagramSocket peer) throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[100], 100);
		peer.receive(p);
		String text = new String(p.getData(), 0, p.getLength());
		// The length counts characters, which equals bytes only for ASCII text like these
		// messages.
		peer.send(new DatagramPacket((text + " back").getBytes(), text.length() + 5, p.getSocketAddress()));
		return p;
	}

	@Test
	void allocatesRefreshesAndDeletes() {
		TurnClient t = client("pass");
		t.setLifetime(1200);
		t.setSoftware("EvbeTo-test");
		t.config("AllocateAddressFamily=1");
		t.allocate();
		assertEquals(1200, t.getLifetime());
		assertTrue(t.remainingLifetime() > 1190);
		assertTrue(t.getRemoteSoftware().startsWith("Coturn"));
		t.refreshAllocation(600);
		assertEquals(600, t.getLifetime());
		// A lifetime of 0 deletes the allocation; remainingLifetime then reports -1.
		t.refreshAllocation(0);
		assertEquals(-1, t.remainingLifetime());
		// TURN code 437 is Allocation Mismatch, asserted here right after the delete.
		assertEquals(437, assertThrows(ComponentException.class, t::allocate).getCode());
		pump(t, 1500, () -> false);
		assertEquals(List.of("removed 0"), this.events);
		assertEquals(401, assertThrows(ComponentException.class, client("wrong")::allocate).getCode());
	}

	@Test
	void sendsThroughAPermission() throws Exception {
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(5000);
			TurnClient t = client("pass");
			// Sending fails with 2500 before any allocation, and with 2502 once allocated but
			// without a permission for the peer.
			assertEquals(2500, assertThrows(ComponentException.class, () -> t.send("127.0.0.1", 1, new byte[1])).getCode());
			t.allocate();
			assertEquals(437, assertThrows(ComponentException.class, t::allocate).getCode());
			assertEquals(2502, assertThrows(ComponentException.class, () -> t.send("127.0.0.1", 1, new byte[1])).getCode());
			assertEquals("PeerHost is invalid.", assertThrows(ComponentException.class, () -> t.createPermission("")).getMessage());
			t.createPermission("127.0.0.1");
			t.send("127.0.0.1", peer.getLocalPort(), "hello".getBytes());
			echo(peer);
			pump(t, 3000, () -> !this.events.isEmpty());
			// a Data indication whose attribute runs past the datagram is dropped
			t.onDataReceived(ByteBuffer.allocate(24).putInt(0x00170004).putInt(0x2112A442).put(new byte[12]).putInt(0x00130008).array());
			// The crafted message is 24 bytes: a 20-byte header whose length field says 4, then a
			// DATA attribute (0x0013) declaring 8 bytes of value with none present. Only the echo
			// shows up.
			assertEquals(List.of("data 127.0.0.1:" + peer.getLocalPort() + " [] hello back"), this.events);
			t.refreshAllocation(600);
			assertTrue(t.remainingLifetime() > 590);
		}
	}

	@Test
	void sendsThroughAChannelAndRefreshesIt() throws Exception {
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(5000);
			TurnClient t = client("pass");
			// With retention at 598 s, the refreshes asserted below come due within the 3.5 s
			// pump.
			t.config("AllocationRetentionTime=598");
			t.config("PeerRetentionTime=598");
			assertEquals("598", t.config("PeerRetentionTime"));
			t.allocate();
			String ch = t.requestChannel("127.0.0.1", peer.getLocalPort());
			// Channel numbers lie in 0x4000 to 0x4FFF, i.e. 16384 to 20479.
			assertTrue(Integer.parseInt(ch) >= 16384 && Integer.parseInt(ch) <= 20479);
			// A second request for the same peer gives back the bound channel rather than a new
			// one.
			assertEquals(ch, t.requestChannel("127.0.0.1", peer.getLocalPort()));
			// 2504 for a channel number that was never bound.
			assertEquals(2504, assertThrows(ComponentException.class, () -> t.sendToChannel("1", new byte[1])).getCode());
			// At this level onLog carries messages starting with the hex message type that the
			// checks below match.
			t.config("LogLevel=3");
			this.events.clear();
			// the permission, which lasts 300 s, is refreshed first (0x0108); the server's ChannelBind success (0x0109) comes after the allocation's refresh
			pump(t, 3500, () -> this.events.stream().anyMatch(e -> e.startsWith("0109")));
			assertTrue(t.remainingLifetime() > 598 && this.events.stream().anyMatch(e -> e.startsWith("0109")), t.remainingLifetime() + " " + this.events);
			assertTrue(this.events.stream().anyMatch(e -> e.startsWith("0108")), "" + this.events);
			this.events.clear();
			t.sendToChannel(ch, "abc".getBytes());
			echo(peer);
			pump(t, 3000, () -> this.events.stream().anyMatch(e -> e.startsWith("data")));
			assertTrue(this.events.contains("data 127.0.0.1:" + peer.getLocalPort() + " [" + ch + "] abc back"), "" + this.events);
		}
	}

	@Test
	void timesOutWhenTheServerIsSilentOrAbsent() throws Exception {
		int closed;
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The socket is closed again, so nothing answers on this port.
			closed = s.getLocalPort();
		}
		TurnClient absent = client("pass");
		absent.config("RemotePort=" + closed);
		absent.config("Timeout=2");
		// If Timeout counted from construction, this 1.5 s would leave about 0.5 s of wait; the
		// 1900 ms check below catches that.
		Thread.sleep(1500);
		long start = System.currentTimeMillis();
		assertEquals(301, assertThrows(ComponentException.class, absent::allocate).getCode());
		// the Timeout runs from the request, not from the last doEvents
		assertTrue(System.currentTimeMillis() - start >= 1900);
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			TurnClient t = client("pass");
			t.config("RemotePort=" + silent.getLocalPort());
			t.config("Timeout=1");
			// This socket receives but never replies, so the 1 s Timeout gives 301 as well.
			assertEquals(301, assertThrows(ComponentException.class, t::allocate).getCode());
		}
	}
}
