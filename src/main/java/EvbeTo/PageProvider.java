package EvbeTo;

/**
 * Holds the token for the next page, as set by the caller.
 */
public class PageProvider {
	String nextToken;

	public void setNextToken(String nextToken) {
		this.nextToken = nextToken;
	}
}
