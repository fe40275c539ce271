package EvbeTo;

/**
 * Builds a QueryException whose message is the code in brackets followed by the formatted pattern.
 */
public final class ErrorFactory {
	private ErrorFactory() {
	}

	public static QueryException create(int code, ErrorCategory category, String pattern, Object... args) {
		return new QueryException("[" + code + "] " + SettingsUtil.format(pattern, args));
	}
}
