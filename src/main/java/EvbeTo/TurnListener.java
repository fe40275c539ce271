/*
 * Callbacks for incoming peer data, removed resources, log messages, data delivery and reports of
 * named categories and data nodes.
 */
package EvbeTo;

public interface TurnListener {
	void onDataIn(String peerHost, int peerPort, String channel, byte[] data);

	void onResourceRemoved(int kind, String channel, String peerHost, int peerPort);

	void onLog(int level, String message, String type);

	void deliver(int deliveryType, byte[] data, boolean compact, boolean[] metaHeaders);

	void reportData(String[] categoryNames, String[] categoryValues, String[] dataNodeNames, long[] dataNodeValues, byte[] output);
}
