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

		EvalContext cxt = new EvalContext();
		System.out.println("LOG(100, 10) = " + new LogFunction().evaluate(cxt, new Object[] { 100, 10 }));
		System.out.println("GREATEST(3, 7L, 2.5) = " + new GreatestFunction().evaluate(cxt, new Object[] { 3, 7L, 2.5 }));
		SimpleDate q = (SimpleDate) new FdQuarterFunction().evaluate(cxt, new Object[] { "2024-12-31", 1 });
		System.out.println("FDQUARTER('2024-12-31', 1) = " + q.getYear() + "-" + q.getMonth() + "-" + q.getDay());
		System.out.println("FILESIZE('pom.xml') = " + new FileSizeFunction().evaluate(cxt, new Object[] { "pom.xml" }));
		System.out.println("SPACE(3) = '" + new SpacePadding().pad(new String[] { "3" }) + "'");
		ThisYearRange year = new ThisYearRange(new FunctionContext());
		System.out.println("THIS_YEAR = " + year.getStart().value + " .. " + year.getEnd().value);
		DateRangeFunction week = new DateRangeFunction(new FunctionContext());
		System.out.println("next week = " + week.getStart().value + " .. " + week.getEnd().value);
	}
}
