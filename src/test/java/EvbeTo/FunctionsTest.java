package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FunctionsTest {
	private final EvalContext cxt = new EvalContext();

	private Object eval(FunctionBase f, Object... args) throws Exception {
		return f.evaluate(this.cxt, args);
	}

	@Test
	void log() throws Exception {
		assertEquals(2.0, (Double) eval(new LogFunction(), 100, 10), 1e-12);
		assertEquals(3.0, (Double) eval(new LogFunction(), "8", "2"), 1e-12);
		assertEquals(1.0, (Double) eval(new LogFunction(), Math.E), 1e-12);
		assertNull(eval(new LogFunction(), (Object) null));
		Exception e = assertThrows(ProviderException.class, () -> eval(new LogFunction(), 1, 2, 3));
		assertTrue(e.getMessage().contains("Wrong number of arguments"));
	}

	@Test
	void greatestComparesAcrossTypes() throws Exception {
		assertEquals(7L, eval(new GreatestFunction(), 3, 7L, 5.5, 7));
		assertEquals(2.5, eval(new GreatestFunction(), 1, 2.5));
		assertEquals(10L, eval(new GreatestFunction(), 10L, 9));
		assertEquals("pear", eval(new GreatestFunction(), "apple", "pear", "fig"));
		assertEquals(java.sql.Date.valueOf("2024-02-01"),
				eval(new GreatestFunction(), java.sql.Date.valueOf("2024-02-01"), java.sql.Date.valueOf("2023-12-31")));
		assertNull(eval(new GreatestFunction(), 1, null));
		assertNull(eval(new GreatestFunction(), null, 1));
	}

	private static String ymd(Object d) {
		SimpleDate s = (SimpleDate) d;
		return LocalDate.of(s.getYear(), s.getMonth(), s.getDay()).toString();
	}

	@Test
	void fdQuarter() throws Exception {
		assertEquals("2024-04-01", ymd(eval(new FdQuarterFunction(), "2024-05-31")));
		assertEquals("2025-01-01", ymd(eval(new FdQuarterFunction(), "2024-12-31", 1)));
		assertEquals("2024-04-01", ymd(eval(new FdQuarterFunction(), "2024-03-31", 1)));
		assertEquals("2023-10-01", ymd(eval(new FdQuarterFunction(), java.sql.Date.valueOf("2024-01-31"), -1)));
		for (int m = 1; m <= 12; m++) {
			String expected = LocalDate.of(2023, (m - 1) / 3 * 3 + 1, 1).toString();
			assertEquals(expected, ymd(eval(new FdQuarterFunction(), LocalDate.of(2023, m, 15).toString())));
		}
	}

	@Test
	void fileSize(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("f.txt"), "12345".getBytes());
		assertEquals(5L, eval(new FileSizeFunction(), file.toString()));
		assertEquals(5L, eval(new FileSizeFunction(), file.toUri().toString()));
		assertTrue(assertThrows(ProviderException.class, () -> eval(new FileSizeFunction(), ""))
				.getMessage().endsWith("The URI is invalid ''."));
		String missing = dir.resolve("nope").toString();
		assertTrue(assertThrows(ProviderException.class, () -> eval(new FileSizeFunction(), missing))
				.getMessage().endsWith("The URI is invalid '" + missing + "'."));
		assertThrows(ProviderException.class, () -> eval(new FileSizeFunction(), dir.toString()));
	}

	@Test
	void spacePadding() throws Exception {
		SpacePadding p = new SpacePadding();
		assertEquals("   ", p.pad(new String[] { "3" }));
		assertEquals("", p.pad(new String[] { null }));
		assertEquals("", p.pad(new String[] { "abc" }));
		assertEquals("SpacePadding: You must set one parameter.",
				assertThrows(ProviderException.class, () -> p.pad(new String[0])).getMessage());
	}

	@Test
	void dateRanges() {
		ThisYearRange year = new ThisYearRange(new FunctionContext());
		int y = LocalDate.now().getYear();
		assertEquals("THIS_YEAR", year.getName());
		assertEquals(ValueType.DATETIME, year.getStart().type);
		assertEquals(Timestamp.valueOf(y + "-01-01 00:00:00"), year.getStart().value);
		assertEquals(Timestamp.valueOf((y + 1) + "-01-01 00:00:00"), year.getEnd().value);

		DateRangeFunction week = new DateRangeFunction(new FunctionContext());
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
		assertEquals(Timestamp.valueOf(sunday.atStartOfDay()), week.getStart().value);
		assertEquals(Timestamp.valueOf(sunday.plusDays(7).atStartOfDay()), week.getEnd().value);
	}
}
