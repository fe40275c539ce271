/*
 * Splits one setting string into a name and an optional value.
 */
package EvbeTo;

// one setting: "Name" reads it, "Name=value" sets it
public class ConfigEntry {
	private final String name;
	private final String value;

	public ConfigEntry(String setting) {
		// Splits at the first '=': " Timeout = 30" gives name Timeout and value " 30", which
		// intValue trims to 30; "a=b=c" keeps b=c; "Host=" has an empty value and is not a get.
		int eq = setting.indexOf('=');
		this.name = eq < 0 ? setting.trim() : setting.substring(0, eq).trim();
		this.value = eq < 0 ? null : setting.substring(eq + 1);
	}

	public boolean nameIs(String name) {
		return this.name.equalsIgnoreCase(name);
	}

	public boolean isGet() {
		return this.value == null;
	}

	public int intValue() {
		return Integer.parseInt(this.value.trim());
	}

	public boolean boolValue() {
		return Boolean.parseBoolean(this.value.trim());
	}

	public String stringValue() {
		return this.value;
	}
}
