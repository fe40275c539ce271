package EvbeTo;

/**
 * Builds a ServiceRequest for a URL, using the config's OAuthAccessToken property as its token.
 */
public final class RequestFactory {
	private RequestFactory() {
	}

	public static ServiceRequest create(ConnectionConfig config, String url) {
		return new ServiceRequest(url, config.getProperty("OAuthAccessToken"));
	}
}
