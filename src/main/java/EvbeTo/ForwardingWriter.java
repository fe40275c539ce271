/*
 * Turns text lines and typed records into Frame objects written through a CsvWriter, and relays
 * the CsvSink callbacks it implements to an optional listener. The constructor builds the writer
 * and fixes its settings once. writeLine, addRecord and lookupString then use that writer,
 * wrapping any CodecException in the unchecked CsvRuntimeException. Each callback does nothing
 * when no listener was given.
 */
package EvbeTo;

public class ForwardingWriter implements CsvSink {

    public ForwardingWriter() {
        this(null);
    }

    public ForwardingWriter(CsvSink listener) {
        this(listener, null);
    }

    public ForwardingWriter(CsvSink listener, Object writer) {
        m_listener = listener;
        try {
            // This object is passed as the first argument, and also as the second when writer is
            // null, as happens with the one- and zero-argument constructors.
            m_writer = new CsvWriter(this, (writer == null) ? this : writer);
            // The configuring flag is true only while the setters below run.
            m_writer.configuring = true;
            m_writer.setHeaderEnabled(false);
            m_writer.setQuoteChar("");
            m_writer.setEscapeChar("");
            m_writer.setSeparator("");
            m_writer.setRecordPrefix("./");
            m_writer.setSkipLines(0);
            m_writer.setTrimValues(false);
            m_writer.setNullString("");
            m_writer.setLineEnd("");
            m_writer.setComment("");
            m_writer.setDateFormat("");
            m_writer.setTimeout(60);
            m_writer.setLevel(3);
            m_writer.setEncoding("");
        } catch (CodecException e) {
            // shouldn't occcur
        }
        // This runs outside the try, so the flag is reset even when a setter throws a
        // CodecException that the catch swallows.
        m_writer.configuring = false;
    }

    /**
     * Wraps the text in a single-argument Frame and writes it. A CodecException comes out as
     * CsvRuntimeException, so callers need no checked handling.
     */
    public void writeLine(String text) {
        try {
            m_writer.write(new Frame(text));
        } catch (CodecException e) {
            throw new CsvRuntimeException(e);
        }
    }

    /**
     * Works like writeLine, but builds the Frame from a frame type and three strings.
     */
    public void addRecord(int frameType, String name, String value, String extra) {
        try {
            m_writer.write(new Frame(frameType, name, value, extra));
        } catch (CodecException e) {
            throw new CsvRuntimeException(e);
        }
    }

    /**
     * Returns whatever the writer's lookup gives for the string, with CodecException wrapped the
     * same way.
     */
    public String lookupString(String string) {
        try {
            return m_writer.lookup(string);
        } catch (CodecException e) {
            throw new CsvRuntimeException(e);
        }
    }

    /**
     * Each callback from here on passes its arguments unchanged to the listener. It is dropped
     * when the listener is null, as after the no-argument constructor.
     */
    @Override
    public void onSection(String location, String preambleComments, String lineEnd, String notice, boolean[] boolarray, String[] ssb,
            boolean[] boolarray2, int[] intArray, String[] ssb2) {
        if (m_listener != null) {
            m_listener.onSection(location, preambleComments, lineEnd, notice, boolarray, ssb, boolarray2, intArray, ssb2);
        }
    }

    @Override
    public void onCount(String comments, int count) {
        if (m_listener != null) {
            m_listener.onCount(comments, count);
        }
    }

    @Override
    public void onField(String location, String type, String vartype, String desc, String skipped, int rowskips, String fieldrange, String[] strArray,
            String comments, int index) {
        if (m_listener != null) {
            m_listener.onField(location, type, vartype, desc, skipped, rowskips, fieldrange, strArray, comments, index);
        }
    }

    @Override
    public void onRow(int flags, String keyspace, String filterspec, String sectionId, String lookup, String segments, int rows, String filter, long operators,
            String fields, boolean[] booleans) {
        if (m_listener != null) {
            m_listener.onRow(flags, keyspace, filterspec, sectionId, lookup, segments, rows, filter, operators, fields, booleans);
        }
    }

    @Override
    public void onCode(int index, String value) {
        if (m_listener != null) {
            m_listener.onCode(index, value);
        }
    }

    @Override
    public void onPair(int index, String value, String vartype) {
        if (m_listener != null) {
            m_listener.onPair(index, value, vartype);
        }
    }

    @Override
    public void onBinary(int index, byte[] bytes, int value, String vartype) {
        if (m_listener != null) {
            m_listener.onBinary(index, bytes, value, vartype);
        }
    }

    @Override
    public void onBytes(byte[] bytes, String summary, String detail, String reason, boolean[] booleans) {
        if (m_listener != null) {
            m_listener.onBytes(bytes, summary, detail, reason, booleans);
        }
    }

    @Override
    public void onTitle(String title) {
        if (m_listener != null) {
            m_listener.onTitle(title);
        }
    }

    @Override
    public void onGroup(int index, String[] strArray, String part1, String part2, String part3, String part4) {
        if (m_listener != null) {
            m_listener.onGroup(index, strArray, part1, part2, part3, part4);
        }
    }

    @Override
    public void onBlob(int index, String filename, String mimetype, String disposition, String failure, String unit, long bytes, byte[] data) {
        if (m_listener != null) {
            m_listener.onBlob(index, filename, mimetype, disposition, failure, unit, bytes, data);
        }
    }

    /**
     * Created once in the constructor and used by every write and lookup.
     */
    private CsvWriter m_writer = null;
    /**
     * May be null, and every callback checks it before forwarding.
     */
    private CsvSink m_listener = null;
}
