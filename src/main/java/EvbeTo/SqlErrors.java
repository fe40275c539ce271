package EvbeTo;

/**
 * Builds a ProviderException whose message is the source, a colon, then the formatted pattern.
 */
public final class SqlErrors {
	private SqlErrors() {
	}

	public static ProviderException create(String source, String pattern, Object... args) {
		return new ProviderException(source + ": " + SettingsUtil.format(pattern, args));
	}
}
