/*
 * A page provider that holds a page size and a row offset.
 */
package EvbeTo;

public class OffsetPageProvider extends PageProvider {
	int pageSize;
	int offset;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public static int decodeOffset(String token, int[] offset) {
		// Parses the token with a default of 0; the result is both stored in offset[0] and
		// returned.
		offset[0] = SettingsUtil.parseInt(token, 0);
		return offset[0];
	}
}
