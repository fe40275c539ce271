package EvbeTo;

public final class SqlErrors {
	private SqlErrors() {
	}

	public static ProviderException create(String source, String pattern, Object... args) {
		for (int i = 0; i < args.length; i++) {
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return new ProviderException(source + ": " + pattern);
	}
}
