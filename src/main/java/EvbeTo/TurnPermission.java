/*
 * Holds a TURN permission's peer host, refresh flag and start time, and computes the remaining
 * time from a lifetime that subclasses can override.
 */
package EvbeTo;

// a permission lasts 300 seconds (RFC 5766 section 8)
public class TurnPermission {
	private String remoteHost = "";
	private boolean autoRefresh = false;
	private long timestamp = 0L;

	public String getRemoteHost() {
		return this.remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public boolean isAutoRefresh() {
		return this.autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	int lifetime() {
		return 300;
	}

	public int getRemainingTime() {
		// The timestamp must be in epoch seconds. Set at 1000 and read at 1200, a permission has
		// 100 seconds left, and the result goes negative once it expires.
		return (int) (this.timestamp + this.lifetime() - System.currentTimeMillis() / 1000L);
	}
}
