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
		header.setX5t("abc");
		header.setX5tS256("abc");
		assertEquals("{\"alg\":\"ES256\",\"kid\":\"key \\\"1\\\"\",\"x5t\":\"WVdKag\",\"x5t#S256\":\"WVdKag\","
				+ "\"x5c\":[\"MIIBxTCCAW\",\"MIIC\"]}", header.toString());
		header.clearAll();
		assertEquals("{\"alg\":\"ES256\"}", header.toString());

		TextBuffer empty = new TextBuffer();
		JwsHeaderBuilder.encodeCertChain(new StringList(), empty);
		assertEquals(0, empty.length());
	}
}
