package EvbeTo;

import java.util.regex.Pattern;

/**
 * Compiles the pattern once; matches requires the whole value to match, not just a part of it.
 */
public class RegexMatcher {
	private final Pattern pattern;

	public RegexMatcher(String regex, int flags) {
		this.pattern = Pattern.compile(regex, flags);
	}

	public boolean matches(String value) {
		return this.pattern.matcher(value).matches();
	}
}
