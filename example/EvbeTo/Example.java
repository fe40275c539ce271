package EvbeTo;

import java.io.ByteArrayInputStream;

public class Example {
	public static void main(String[] args) throws Exception {
		RangeDecoder dec = new RangeDecoder();
		dec.setInput(new ByteArrayInputStream(new byte[] { 0, 0x12, 0x34, 0x56, 0x78, 0, 0 }));
		dec.init();
		System.out.println("RangeDecoder direct bits: " + Integer.toHexString(dec.decodeDirectBits(16)));
		System.out.println("JsonWriter: " + new JsonWriter().beginObject().pair("name", "a \"b\"")
				.name("list").beginArray().value("1", false).value("x").endArray().endObject());
		ScriptCatalog zoho = ScriptCatalog.getZohoCreator();
		System.out.println("ScriptCatalog: " + zoho.getScriptNames().length + " scripts, sys_connect.rsd "
				+ (zoho.hasScript("sys_connect.rsd") ? "found" : "missing"));
	}
}
