package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.rangecoder.RangeEncoderToBuffer;

class CoreTest {
	@Test
	void rangeDecoderReadsWhatXzEncoded() throws Exception {
		short[] probs = new short[2];
		RangeEncoderToBuffer enc = new RangeEncoderToBuffer(64, ArrayCache.getDummyCache());
		RangeDecoder.initProbs(probs);
		int[] bits = {0, 1, 1, 0, 0, 0, 1, 0, 1, 1};
		for (int i = 0; i < bits.length; i++) {
			enc.encodeBit(probs, i % 2, bits[i]);
		}
		enc.encodeDirectBits(0x2A5, 10);
		enc.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		enc.write(out);

		RangeDecoder dec = new RangeDecoder();
		dec.setInput(new ByteArrayInputStream(out.toByteArray()));
		dec.init();
		RangeDecoder.initProbs(probs);
		for (int i = 0; i < bits.length; i++) {
			assertEquals(bits[i], dec.decodeBit(probs, i % 2));
		}
		assertNotEquals(1024, probs[0]);
		assertEquals(0x2A5, dec.decodeDirectBits(10));
	}

	@Test
	void jsonWriterPlacesCommasAndEscapes() {
		JsonWriter w = new JsonWriter();
		w.beginObject().pair("a", "1", false).name("b").beginArray().value("x\"\n").value("2", false)
				.appendRaw("{}").endArray().pair("c", null).endObject();
		assertEquals("{\"a\":1,\"b\":[\"x\\\"\\u000a\",2,{}],\"c\":null}", w.toString());
		assertEquals("\"\"", w.clear().value("").toString());
	}

	@Test
	void scriptCatalogLooksUpByNameIgnoringCase() throws Exception {
		ScriptCatalog zoho = ScriptCatalog.getZohoCreator();
		assertTrue(zoho.getScript("sys_connect.rsd").contains("Sys_Connect"));
		assertTrue(zoho.hasScript("Sys_Schemas.RSD"));
		assertNull(zoho.getScript(""));
		assertNull(zoho.getScript("nope"));
		assertTrue(zoho.getScriptNames().length > 5);
		assertNotNull(zoho.getExtras());
		assertTrue(ScriptCatalog.hasProvider("zohocreator"));
		assertFalse(ScriptCatalog.hasProvider("X"));
		assertEquals(0, ScriptCatalog.forProvider("X").getScriptNames().length);
	}
}
