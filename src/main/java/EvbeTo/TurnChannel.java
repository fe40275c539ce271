/*
 * A channel binding that adds a channel number, kept as text, and a remote port to a permission;
 * only its lifetime differs.
 */
package EvbeTo;

// a channel binding lasts 600 seconds (RFC 5766 section 11)
public class TurnChannel extends TurnPermission {
	private String number = "";
	private int remotePort = 0;

	public String getNumber() {
		return this.number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getRemotePort() {
		return this.remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	@Override
	int lifetime() {
		return 600;
	}
}
