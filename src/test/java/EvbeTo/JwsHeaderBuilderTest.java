package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class JwsHeaderBuilderTest {
	static class Es256Header extends JwsHeaderBuilder {
		@Override
		protected void appendHeaders(Vector params) {
			addParam(params, "alg", "ES256", 2);
		}
	}

	@Test
	void writesTheHeaderAsJson() {
		StringList chain = new StringList();
		chain.add("-----BEGIN CERTIFICATE-----\r\nMIIBxTCCAW\r\n-----END CERTIFICATE-----");
		chain.add("MIIC");
		TextBuffer x5c = new TextBuffer();
		JwsHeaderBuilder.encodeCertChain(chain, x5c);

		Es256Header header = new Es256Header();
		header.setKid("key \"1\"");
		header.setX5c(x5c.asString());
		header.setX5t("6dff1d1df1d271a58d8a548ac6477150fca8f0a9");
		header.setX5tS256("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855");
		header.addRawHeader("\"b64\":false");
		// The hex thumbprints come out as unpadded base64url of their bytes (20 bytes give 27
		// characters, 32 give 43), and the PEM armour and line breaks are stripped from each x5c
		// entry.
		assertEquals("{\"alg\":\"ES256\",\"kid\":\"key \\\"1\\\"\",\"x5t\":\"bf8dHfHScaWNilSKxkdxUPyo8Kk\","
				+ "\"x5t#S256\":\"47DEQpj8HBSa-_TImW-5JCeuQeRkm5NMpJWZG3hSuFU\","
				+ "\"x5c\":[\"MIIBxTCCAW\",\"MIIC\"],\"b64\":false}", header.toString());
		// clearAll drops the set fields and raw headers but keeps what appendHeaders adds.
		header.clearAll();
		assertEquals("{\"alg\":\"ES256\"}", header.toString());

		TextBuffer empty = new TextBuffer();
		JwsHeaderBuilder.encodeCertChain(new StringList(), empty);
		assertEquals(0, empty.length());
	}
}
