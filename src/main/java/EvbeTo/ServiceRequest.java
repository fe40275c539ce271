package EvbeTo;

/**
 * Immutable URL and access token for one HTTP call; with a null or empty token, no Authorization
 * header is sent.
 */
public class ServiceRequest {
	final String url;
	final String token;

	public ServiceRequest(String url, String token) {
		this.url = url;
		this.token = token;
	}
}
