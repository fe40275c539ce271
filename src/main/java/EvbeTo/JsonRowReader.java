/*
 * Configures how ResponseProcessor reads a response: the JSON path of the rows, the HTTP method,
 * the listener called for each row, and params that map extra paths to output field names.
 */
package EvbeTo;

import java.util.Hashtable;

// where the rows are in a response, and who gets them
public class JsonRowReader {
	final Session session;
	RowListener listener;
	/**
	 * The leading "/json" is stripped before lookup, so by default the rows are read from the
	 * top-level data member.
	 */
	String path = "/json/data";
	RequestMethod method = RequestMethod.GET;
	boolean streaming = true;
	/**
	 * Keys that start with the row path and a slash are looked up inside each row; each value
	 * names the field that receives that key's JSON.
	 */
	Hashtable<String, String> params = new Hashtable<>();

	public JsonRowReader(Session session) {
		this.session = session;
	}

	public void setListener(RowListener listener) {
		this.listener = listener;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	public void setParams(Hashtable params) {
		this.params = params;
	}
}
