/*
 * Callback interface for writer output; every method returns void, so a dynamic proxy whose
 * handler returns null can implement it.
 */
package EvbeTo;

public interface CsvSink {
	void onSection(String location, String preambleComments, String lineEnd, String notice, boolean[] boolarray, String[] ssb,
			boolean[] boolarray2, int[] intArray, String[] ssb2);

	void onCount(String comments, int count);

	void onField(String location, String type, String vartype, String desc, String skipped, int rowskips, String fieldrange,
			String[] strArray, String comments, int index);

	void onRow(int flags, String keyspace, String filterspec, String sectionId, String lookup, String segments, int rows,
			String filter, long operators, String fields, boolean[] booleans);

	/**
	 * CsvWriter.write calls only this, with the frame type and the finished record line.
	 */
	void onCode(int index, String value);

	void onPair(int index, String value, String vartype);

	void onBinary(int index, byte[] bytes, int value, String vartype);

	void onBytes(byte[] bytes, String summary, String detail, String reason, boolean[] booleans);

	void onTitle(String title);

	void onGroup(int index, String[] strArray, String part1, String part2, String part3, String part4);

	void onBlob(int index, String filename, String mimetype, String disposition, String failure, String unit, long bytes,
			byte[] data);
}
