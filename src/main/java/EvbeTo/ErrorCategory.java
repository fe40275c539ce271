package EvbeTo;

/**
 * Error kinds passed to ErrorFactory; they do not appear in its message.
 */
public enum ErrorCategory {
	DATA_SOURCE, SQL
}
