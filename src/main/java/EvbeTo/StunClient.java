/*
 * A STUN client driven by polling: the caller sets it up through config, connects, sends a
 * request, then calls doEvents repeatedly. doEvents reads datagrams and, once whole seconds have
 * passed, runs onTimer. onTimer resends the pending request until a matching response arrives or
 * the Timeout limit is reached. Requests are signed with the long-term key once an earlier
 * response has supplied a realm and nonce. Indications are never signed. Answers are matched by
 * transaction id, and data indications are decoded and passed to receiveData.
 */
package EvbeTo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;

// STUN over UDP (RFC 5389) with the long-term credential mechanism
public class StunClient {
	static final byte[] EMPTY_BYTES = new byte[0];
	Object lock = new Object();
	/**
	 * Set by onDataReceived for a response whose id matches the last request; sendRequest clears
	 * it.
	 */
	StunMessage response = null;
	boolean responseReceived = false;
	/**
	 * True from sendRequest until Timeout; together with responseReceived it decides whether
	 * onTimer resends.
	 */
	boolean active = false;
	/**
	 * Attributes copied into every request and indication that encode builds; callers fill the
	 * returned vector before sending.
	 */
	private Vector requestAttributes = new Vector();
	private SecureRandom random = new SecureRandom();
	private DatagramSocket socket = null;
	private String remoteHost = "";
	private int remotePort = 3478;
	private String user = "";
	private String password = "";
	private String software = "";
	private String realm = "";
	private String nonce = "";
	/**
	 * When true, the next request goes out without credentials; sendRequest clears it after
	 * encoding, so it affects one request only.
	 */
	private boolean unsigned = false;
	private int logLevel = 1;
	/**
	 * The number of seconds of retransmission before a request fails with error 301.
	 */
	private int timeout = 60;
	/**
	 * The id of the last request, not of indications; a response with any other id is not treated
	 * as the answer.
	 */
	private byte[] transactionId = EMPTY_BYTES;
	private byte[] pendingRequest = EMPTY_BYTES;
	/**
	 * Seconds counted since the last sendRequest and compared against timeout.
	 */
	private int waited = 0;
	/**
	 * Whole seconds since this mark drive onTimer; doEvents advances it only by the seconds it
	 * counted, so fractions carry over.
	 */
	private long lastTick = System.currentTimeMillis();

	public StunClient(Object listener, Object owner) {
	}

	// retransmits the pending request once a second until Timeout
	void onTimer(int secondsElapsed) throws ComponentException {
		if (this.active && !this.responseReceived) {
			this.waited += secondsElapsed;
			if (this.waited >= this.timeout) {
				this.active = false;
				throw new ComponentException(301, "Timeout");
			}
			this.sendData(this.pendingRequest);
		}
	}

	boolean isConnected() {
		return this.socket != null;
	}

	void setConnected(boolean connected) throws ComponentException {
		try {
			if (connected) {
				this.socket = new DatagramSocket();
				// A receive blocks for at most 100 ms, so doEvents returns soon enough to run the
				// timer.
				this.socket.setSoTimeout(100);
				// Connecting fixes the peer, so sends need no address and datagrams from other
				// sources are not received.
				this.socket.connect(InetAddress.getByName(this.remoteHost), this.remotePort);
			} else if (this.socket != null) {
				this.socket.close();
				// Null marks the disconnected state that isConnected and doEvents check.
				this.socket = null;
			}
		} catch (IOException e) {
			throw new ComponentException(e.getMessage());
		}
	}

	void logInfo(String msg, String type) {
		this.log(1, msg, type);
	}

	protected void log(int level, String msg, String type) {
	}

	int getLogLevel() {
		return this.logLevel;
	}

	Vector getRequestAttributes() {
		return this.requestAttributes;
	}

	// a new allocation starts unsigned, as the server's 401 brings realm and nonce; the others keep them
	void resetTransaction() {
		// Affects only the next sendRequest, which sends unsigned and then clears the flag.
		this.unsigned = true;
	}

	void sendRequest(int method) throws ComponentException {
		// Each request drops the previous answer and restarts the Timeout count.
		this.response = null;
		this.responseReceived = false;
		this.active = true;
		this.waited = 0;
		this.lastTick = System.currentTimeMillis();
		// Kept so onTimer resends the identical bytes, whose id still matches transactionId;
		// encoding again would pick a new id.
		this.pendingRequest = this.encode(method, 0);
		// Cleared after encoding, so a resetTransaction applies to this one request.
		this.unsigned = false;
		this.sendData(this.pendingRequest);
	}

	void postIndication(int method) throws ComponentException {
		// Class 1 encodes an indication: it gets a fresh id, leaves transactionId alone, and is
		// sent once, with no retransmission and no credentials.
		this.sendData(this.encode(method, 1));
	}

	private byte[] encode(int method, int cls) throws ComponentException {
		StunMessage m = new StunMessage();
		m.setMethod(method, cls);
		this.random.nextBytes(m.transactionId);
		// Only requests record their id, since only requests wait for a matching response.
		if (cls == 0) {
			this.transactionId = m.transactionId;
		}
		// Shared attributes come first, then software, then the credential attributes.
		m.getAttributeList().addAll(this.requestAttributes);
		if (!this.software.isEmpty()) {
			m.addAttribute(0x8022, this.software.getBytes(StandardCharsets.UTF_8));
		}
		try {
			// Goes unsigned for an indication, before any response has supplied a nonce, or when
			// the flag is set, so the first request after a fresh start is always bare.
			if (cls != 0 || this.nonce.isEmpty() || this.unsigned) {
				return m.toBytes(null);
			}
			m.addAttribute(6, this.user.getBytes(StandardCharsets.UTF_8));
			m.addAttribute(0x14, this.realm.getBytes(StandardCharsets.UTF_8));
			m.addAttribute(0x15, this.nonce.getBytes(StandardCharsets.UTF_8));
			String credentials = this.user + ":" + this.realm + ":" + this.password;
			// The key is MD5 of "user:realm:password" in UTF-8, which toBytes receives in place of
			// null.
			return m.toBytes(MessageDigest.getInstance("MD5").digest(credentials.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Any failure, including a missing MD5 provider, becomes a ComponentException with the
			// same message.
			throw new ComponentException(e.getMessage());
		}
	}

	void sendData(byte[] data) throws ComponentException {
		try {
			// Needs a connected socket; the packet carries no address, so it goes to the socket's
			// connected peer.
			this.socket.send(new DatagramPacket(data, data.length));
		} catch (IOException e) {
			throw new ComponentException(e.getMessage());
		}
	}

	// reads what arrives for up to 100 ms, then runs the timer once a second has passed
	public void doEvents() throws ComponentException {
		if (this.socket != null) {
			// A 64 KiB buffer holds any UDP payload, and the copy trims it to the length actually
			// received.
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			try {
				this.socket.receive(packet);
				this.onDataReceived(Arrays.copyOf(packet.getData(), packet.getLength()));
			} catch (SocketTimeoutException | PortUnreachableException e) {
				// no answer yet, or none from a closed port: the Timeout decides
			} catch (IOException e) {
				throw new ComponentException(e.getMessage());
			}
		}
		// Only whole seconds count: after 2.5 s, seconds is 2 and lastTick moves 2000 ms, which
		// leaves 0.5 s for the next call.
		int seconds = (int) ((System.currentTimeMillis() - this.lastTick) / 1000L);
		if (seconds > 0) {
			this.lastTick += seconds * 1000L;
			this.onTimer(seconds);
		}
	}

	boolean isSuccessResponse(int cls) {
		return cls == 2;
	}

	boolean isErrorResponse(int cls) {
		return cls == 3;
	}

	boolean isChannelData(byte[] data) {
		// Checks for 01 in the top two bits of the first byte, with at least a 4-byte header.
		return data.length >= 4 && (data[0] & 0xC0) == 0x40;
	}

	protected void onDataReceived(byte[] data) {
		// Data that does not parse is dropped without an error.
		StunMessage m = StunMessage.parse(data);
		if (m == null) {
			return;
		}
		// Success and error responses (classes 2 and 3) count only if their id matches the last
		// request; any other message falls through to the indication check.
		if (m.getMessageClass() >= 2 && Arrays.equals(m.transactionId, this.transactionId)) {
			StunAttribute realm = m.getAttribute(0x14);
			StunAttribute nonce = m.getAttribute(0x15);
			// Realm and nonce are updated only when both are present, from success and error
			// responses alike, and later requests are signed with them.
			if (realm != null && nonce != null) {
				this.realm = new String(realm.getValue(), StandardCharsets.UTF_8);
				this.nonce = new String(nonce.getValue(), StandardCharsets.UTF_8);
			}
			this.response = m;
			this.responseReceived = true;
		} else if (m.getMethod() == 7 && m.getMessageClass() == 1 && m.getAttribute(18) != null && m.getAttribute(19) != null) {
			byte[] v = m.getAttribute(18).getValue();
			// Bytes 4 to 7 are read as an IPv4 address, each XORed with 0x21, 0x12, 0xA4 or 0x42;
			// a stored 0xE1 in byte 4 gives 0xC0, which is 192.
			String host = ((v[4] ^ 0x21) & 0xFF) + "." + ((v[5] ^ 0x12) & 0xFF) + "." + ((v[6] ^ 0xA4) & 0xFF) + "." + ((v[7] ^ 0x42) & 0xFF);
			// The port in bytes 2 and 3 is XORed with 0x2112, so a stored 0x3213 gives 0x1301,
			// port 4865.
			int port = ((v[2] & 0xFF) << 8 | v[3] & 0xFF) ^ 0x2112;
			this.receiveData(host, port, m.getAttribute(19).getValue());
		}
	}

	public String config(String setting) throws ComponentException {
		// Wraps the text in a ConfigEntry; setting a value and naming an unknown setting both
		// return "".
		return this.config(new ConfigEntry(setting));
	}

	protected String config(ConfigEntry e) throws ComponentException {
		if (e.nameIs("RemoteHost")) {
			if (e.isGet()) {
				return this.remoteHost;
			}
			// A new RemoteHost or RemotePort takes effect at the next setConnected(true), which is
			// when the socket connects.
			this.remoteHost = e.stringValue();
		} else if (e.nameIs("RemotePort")) {
			if (e.isGet()) {
				return this.remotePort + "";
			}
			this.remotePort = e.intValue();
		} else if (e.nameIs("User")) {
			if (e.isGet()) {
				return this.user;
			}
			// User and Password feed the MD5 key in encode, together with the realm the server
			// returned.
			this.user = e.stringValue();
		} else if (e.nameIs("Password")) {
			if (e.isGet()) {
				return this.password;
			}
			this.password = e.stringValue();
		} else if (e.nameIs("LogLevel")) {
			if (e.isGet()) {
				return this.logLevel + "";
			}
			this.logLevel = e.intValue();
		} else if (e.nameIs("Timeout")) {
			if (e.isGet()) {
				return this.timeout + "";
			}
			// Timeout is in seconds and is compared against the waited count in onTimer.
			this.timeout = e.intValue();
		}
		return "";
	}

	void applySoftware(String software) {
		this.software = software;
	}

	public void deliver(int deliveryType, byte[] data, boolean compact, boolean[] metaHeaders) {
	}

	public void receiveData(String peerHost, int peerPort, byte[] data) {
	}

	public void reportData(String[] categoryNames, String[] categoryValues, String[] dataNodeNames, long[] dataNodeValues, byte[] output) {
	}
}
