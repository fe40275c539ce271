package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ForwardingWriterTest {
	private final List<Object[]> received = new ArrayList<>();
	private final CsvSink sink = (CsvSink) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CsvSink.class },
			(proxy, method, args) -> this.received.add(new Object[] { method.getName(), args }));

	@Test
	void writesRecordsToTheSink() {
		ForwardingWriter fw = new ForwardingWriter(this.sink);
		fw.writeLine("hello");
		fw.addRecord(9, "name", "value", "*");
		assertEquals("onCode", this.received.get(0)[0]);
		assertArrayEquals(new Object[] { 0, "./hello" }, (Object[]) this.received.get(0)[1]);
		assertArrayEquals(new Object[] { 9, "./namevalue*" }, (Object[]) this.received.get(1)[1]);
	}

	@Test
	void looksUpSettings() {
		ForwardingWriter fw = new ForwardingWriter();
		assertEquals("60", fw.lookupString("Timeout"));
		assertEquals("./", fw.lookupString("RecordPrefix"));
		CsvRuntimeException e = assertThrows(CsvRuntimeException.class, () -> fw.lookupString("Nope"));
		assertInstanceOf(CodecException.class, e.getCause());
		fw.writeLine("no sink");
	}

	@Test
	void forwardsEveryEventUnchanged() throws Exception {
		ForwardingWriter fw = new ForwardingWriter(this.sink);
		ForwardingWriter silent = new ForwardingWriter(null);
		for (Method m : CsvSink.class.getMethods()) {
			Object[] args = new Object[m.getParameterCount()];
			for (int i = 0; i < args.length; i++) {
				Class<?> t = m.getParameterTypes()[i];
				args[i] = t == int.class ? i : t == long.class ? (long) i : t == String.class ? "s" + i : Array.newInstance(t.getComponentType(), 1);
			}
			this.received.clear();
			m.invoke(fw, args);
			m.invoke(silent, args);
			assertEquals(1, this.received.size());
			assertEquals(m.getName(), this.received.get(0)[0]);
			assertArrayEquals(args, (Object[]) this.received.get(0)[1]);
		}
	}
}
