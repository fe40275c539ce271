package EvbeTo;

/**
 * HTTP methods; GET is the only one, and ResponseProcessor passes its name to the connection.
 */
public enum RequestMethod {
	GET
}
