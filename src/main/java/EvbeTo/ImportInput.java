package EvbeTo;

/**
 * Hands an import the Session that carries its JSON input.
 */
public class ImportInput {
	private final Session json;

	public ImportInput(Session json) {
		this.json = json;
	}

	public Session getJson() {
		return this.json;
	}
}
