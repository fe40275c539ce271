/*
 * Accepts only the testconnection call name, ignoring case.
 */
package EvbeTo;

public final class ApiNames {
	private ApiNames() {
	}

	public static boolean isSupported(String apiName) {
		return "testconnection".equalsIgnoreCase(apiName);
	}
}
