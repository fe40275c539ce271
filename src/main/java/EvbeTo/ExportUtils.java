/*
 * Static helpers that map a file extension to a MIME type, turn a filter's criteria into a JSON
 * request body, build the service's API base URL, create GET row-reader requests, choose which
 * schema to load, and render a time zone as a UTC offset. toJsonPayload is the main path. For each
 * criterion, the column metadata decides what happens to the value: it is expanded from fetched
 * child rows, placed under criteria, checked against allowed values, split into an array, or
 * reformatted as a date, and then written into a JsonDocument. Attributes read from SchemaInfo
 * drive both the URL built by getServiceUrl and the date formatting, and getServiceUrl takes its
 * domain part from getRegion.
 */
package EvbeTo;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

@SuppressWarnings({
        "javadoc", "deprecation"
})
public class ExportUtils {

    // Returns the MIME type for the file's extension, or null when the extension is not in the
    // table. The extension is whatever SettingsUtil.getFileExtension returns with every dot
    // removed, and the Hashtable lookup compares keys exactly, so report.pdf gives pdf and then
    // application/pdf.
    public static String getMimeType(String fileName) {
        String mtype = null;
        String ext = SettingsUtil.getFileExtension(fileName).replaceAll("\\.", "");

        // The table is rebuilt on every call. Adding a type means adding one put here, and a
        // repeated key would replace the earlier value.
        Hashtable map = new Hashtable();
        map.put("class", "application/java-vm");
        map.put("crt", "application/x-x509-ca-cert");
        map.put("csh", "application/x-csh");
        map.put("css", "text/css");
        map.put("csv", "text/comma-separated-values");
        map.put("doc", "application/msword");
        map.put("dot", "application/msword");
        map.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        map.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        map.put("docm", "application/vnd.ms-word.document.macroEnabled.12");
        map.put("dotm", "application/vnd.ms-word.template.macroEnabled.12");
        map.put("dtd", "application/xml-dtd");
        map.put("gif", "image/gif");
        map.put("gtar", "application/x-gtar");
        map.put("gz", "application/gzip");
        map.put("gzip", "application/gzip");
        map.put("html", "text/html");
        map.put("htm", "text/html");
        map.put("jar", "application/java-archive");
        map.put("java", "text/plain");
        map.put("jpeg", "image/jpeg");
        map.put("jpe", "image/jpeg");
        map.put("jpg", "image/jpeg");
        map.put("js", "application/x-javascript");
        map.put("jsp", "text/plain");
        map.put("mesh", "model/mesh");
        map.put("mid", "audio/midi");
        map.put("midi", "audio/midi");
        map.put("mif", "application/vnd.mif");
        map.put("mol", "chemical/x-mdl-molfile");
        map.put("movie", "video/x-sgi-movie");
        map.put("mov", "video/quicktime");
        map.put("mp2", "audio/mpeg");
        map.put("mp3", "audio/mpeg");
        map.put("mpeg", "video/mpeg");
        map.put("mpe", "video/mpeg");
        map.put("mpga", "audio/mpeg");
        map.put("mpg", "video/mpeg");
        map.put("pbm", "image/x-portable-bitmap");
        map.put("pdb", "chemical/x-pdb");
        map.put("pdf", "application/pdf");
        map.put("pgm", "image/x-portable-graymap");
        map.put("png", "image/png");
        map.put("pnm", "image/x-portable-anymap");
        map.put("ppm", "image/x-portable-pixmap");
        map.put("ppt", "application/vnd.ms-powerpoint");
        map.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        map.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        map.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        map.put("ppam", "application/vnd.ms-powerpoint.addin.macroEnabled.12");
        map.put("pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        map.put("potm", "application/vnd.ms-powerpoint.template.macroEnabled.12");
        map.put("ppsm", "application/vnd.ms-powerpoint.slideshow.macroEnabled.12");
        map.put("ps", "application/postscript");
        map.put("qt", "video/quicktime");
        map.put("ram", "audio/x-pn-realaudio");
        map.put("rdf", "application/rdf+xml");
        map.put("rm", "audio/x-pn-realaudio");
        map.put("roff", "application/x-troff");
        map.put("rtf", "application/rtf");
        map.put("rtx", "text/richtext");
        map.put("sgml", "text/sgml");
        map.put("sgm", "text/sgml");
        map.put("sh", "application/x-sh");
        map.put("svg", "image/svg+xml");
        map.put("tar", "application/x-tar");
        map.put("tar.gz", "application/x-gtar");
        map.put("tcl", "application/x-tcl");
        map.put("tgz", "application/x-gtar");
        map.put("tiff", "image/tiff");
        map.put("tif", "image/tiff");
        map.put("tsv", "text/tab-separated-values");
        map.put("txt", "text/plain");
        map.put("vxml", "application/voicexml+xml");
        map.put("wav", "audio/x-wav");
        map.put("xbm", "image/x-xbitmap");
        map.put("xht", "application/xhtml+xml");
        map.put("xhtml", "application/xhtml+xml");
        map.put("xls", "application/vnd.ms-excel");
        map.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        map.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        map.put("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12");
        map.put("xltm", "application/vnd.ms-excel.template.macroEnabled.12");
        map.put("xlam", "application/vnd.ms-excel.addin.macroEnabled.12");
        map.put("xlsb", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
        map.put("xml", "application/xml");
        map.put("zip", "application/zip");

        // The containsKey guard leaves mtype null for an unknown extension instead of calling
        // toString on a missing entry.
        if (map.containsKey(ext)) {
            mtype = map.get(ext).toString();
        }
        return mtype;
    }

    // Builds the JSON body for a write request from the filter's criteria, using each criterion's
    // name as the value and its field as the column metadata. Values go to paths under
    // /json/data[0]/, named by the column's insertName attribute or, when that is empty, its
    // internalname. A value outside a column's allowed list raises error 393220, and any failure
    // while expanding child rows is rethrown through ErrorWrapper.wrap.
    public static String toJsonPayload(ConnectionConfig config, FilterCriteriaBuilder filter, ActionType actionType, SchemaInfo schema)
            throws QueryException {
        JsonDocument doc = new JsonDocument();
        DateTime dt = null;
        // The schema-level time zone and date format apply to every date or timestamp column
        // below.
        String timeZone = schema.getAttribute("other:timezone");
        String dateFormat = schema.getAttribute("other:date_format");
        int dataType = 0;
        Hashtable filterMap = filter.getCriteriaMap();

        Enumeration fEnum = filterMap.keys();
        while (fEnum.hasMoreElements()) {
            String fKey = (String) fEnum.nextElement();

            Criterion cEntry = (Criterion) filterMap.get(fKey);

            ColumnInfo fa = cEntry.getField();
            String value = cEntry.getName();
            dataType = fa.getDataType();
            String childTable = "";
            // A value containing #TEMP in any letter case refers to stored child rows. Those rows
            // are fetched and written as an array of objects under the column's table alias, not
            // as a single value.
            if (value.toUpperCase().contains("#TEMP")) {
                try {
                    childTable = cEntry.getField().getAttribute("other:childtable");
                    RecordGroup[] fkData = RecordQuery.fetch(config.getSourceId(), cEntry.getName(), cEntry.getLabel(), "", true, true);
                    // When no rows are fetched, the criterion adds nothing and the loop moves on
                    // to the next key.
                    if (fkData.length == 0) {
                        continue;
                    }
                    FormInfo tbl = ConfigLoader.loadForm(config, config.getCatalog(), config.getSchema(), childTable, true, false);
                    // ctr is the array index of each fetched record, so the first record becomes
                    // alias[0], the second alias[1], and so on. Each record's keys become fields
                    // named from the child form's column attributes.
                    int ctr = 0;
                    for (RecordGroup rec : fkData) {
                        for (String key : rec.getKeys()) {
                            String cInternalName = SettingsUtil.firstNonEmpty(tbl.getColumnAttribute(key, "other:insertName"),
                                    tbl.getColumnAttribute(key, "other:internalname"));
                            doc.addValue("/json/data[0]/" + fa.getTableAlias() + "[" + ctr + "]/" + cInternalName, rec.getValue(key),
                                    ConfigLoader.formatValue(tbl.getColumn(key), ValueFormat.STRING));
                        }
                        ++ctr;
                    }

                } catch (Exception e) {
                    throw ErrorWrapper.wrap(e);
                }
                // Skips the ordinary column handling below, which would otherwise also write the
                // raw #TEMP text.
                continue;
            } else if (SettingsUtil.isEqual(fa.getTableAlias(), "criteria")) {
                doc.addValue("json/criteria", value, ValueFormat.STRING);
                continue;
            }

            // System columns are left out of the payload entirely.
            if (!fa.isSystem()) {
                if (!SettingsUtil.isEmpty(fa.getAttribute("values"))) {
                    // When the column declares allowed values, the value must be one of them;
                    // otherwise the error reports the column label and the allowed list.
                    if (!SettingsUtil.containsValue(fa.getAttribute("values"), value, true)) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL,
                                "The column {0} expects one of the following as a value. The eligible values are : {1}",
                                cEntry.getLabel(), fa.getAttribute("values"));
                    }
                }
                String cInternalName = SettingsUtil.firstNonEmpty(fa.getAttribute("other:insertName"),
                        fa.getAttribute("other:internalname"));
                // An array column splits the value on commas and writes each non-empty part at its
                // position, so a,b gives name[0]=a and name[1]=b.
                if (SettingsUtil.toBoolean(fa.getAttribute("other:isArray"), false)) {
                    String[] vals = SettingsUtil.split(value, ",");
                    for (int i = 0; i < vals.length; i++) {
                        if (SettingsUtil.isEmpty(vals[i])) {
                            continue;
                        }
                        doc.addValue("/json/data[0]/" + cInternalName + "[" + i + "]", vals[i], ValueFormat.STRING);
                    }
                } else {

                    // Date and timestamp values are parsed in the schema time zone. They are
                    // rewritten in the schema date format, followed by a space and the column's
                    // time format when it has one.
                    if (dataType == Types.TIMESTAMP || dataType == Types.DATE) {
                        dt = DateTime.parse(value, timeZone);
                        if (!SettingsUtil.isEmpty(fa.getAttribute("other:timeformat"))) {
                            value = dt.format(dateFormat + " " + fa.getAttribute("other:timeformat"));
                        } else {
                            value = dt.format(dateFormat);
                        }

                    }

                    doc.addValue("/json/data[0]/" + cInternalName, value, ValueFormat.STRING);
                }

            }

        }
        // Delete requests also carry two boolean flags, result/message and result/tasks, both set
        // to true.
        if (actionType == ActionType.DELETE) {
            doc.addValue("/json/result/message", "true", ValueFormat.BOOLEAN);
            doc.addValue("/json/result/tasks", "true", ValueFormat.BOOLEAN);
        }

        return doc.toString();
    }

    // Returns the API base URL built from the region domain, the schema's account owner name and
    // its app link name, in that order, ending with a slash. A null schema raises error 393220
    // before any attribute is read.
    public static String getServiceUrl(ConnectionConfig config, SchemaInfo schema) throws QueryException {

        if (schema == null)
            throw ErrorFactory.create(393220, ErrorCategory.DATA_SOURCE, "No Schema found.");

        String appLinkName = schema.getAttribute("other:app_link_name");
        String ownerName = schema.getAttribute("other:account_owner_name");

        return SettingsUtil.format("https://creatorapp.zoho.{0}/api/v2/{1}/{2}/", new String[]{getRegion(config), ownerName, appLinkName});
    }

    // Creates a GET row reader for path that reports rows to listener. params must not be null
    // because its size is read, and an empty table is not passed to the reader at all.
    public static JsonRowReader createRequest(Session serviceContext, RowListener listener, String path, Hashtable params)
            throws QueryException {

        JsonRowReader request = new JsonRowReader(serviceContext);
        request.setListener(listener);
        request.setMethod(RequestMethod.GET);
        if (params.size() > 0) {
            request.setParams(params);
        }
        request.setPath(path);
        return request;

    }

    // Takes the connection's schema when it is set and falls back to the query's schema reference
    // only when it is empty. The schema is then loaded from the connection's catalog, and error
    // 393220 is raised when both names are empty.
    public static SchemaInfo getSchema(ConnectionConfig schemaConfig, TableReference qConfig, Session serviceContext) throws QueryException {
        String schema = "";

        schema = SettingsUtil.isEmpty(schemaConfig.getSchema()) ? qConfig.getSchemaRef().getName() : schemaConfig.getSchema();

        if (SettingsUtil.isEmpty(schema))
            throw ErrorFactory.create(393220, ErrorCategory.DATA_SOURCE, "Schema is required either in connection or query.");

        return ConfigLoader.loadSchema(serviceContext, schemaConfig.getCatalog(), schema);

    }

    // Formats the zone's standard offset as a sign, a two-digit hour and minutes, for example
    // +05:30 or -03:30. It uses getRawOffset, so daylight saving time is not included. Hours come
    // from truncating division and minutes from the remainder of the total minutes. For -3:30 the
    // raw offset is -12600000 ms, which gives hours -3, minutes -210 and remainder 30, hence
    // -03:30.
    public static String getUtcOffset(String timezone) throws QueryException {
        TimeZone tz = DateTime.getZone(timezone);
        String utcOffset = "";
        String strminute = "";
        String strhour = "";
        int minute = 0;
        int nMins = 0;
        int hours = 0;
        hours = tz.getRawOffset() / 1000 / 60 / 60;
        minute = tz.getRawOffset() / 1000 / 60;
        nMins = Math.abs(minute % 60);
        strminute = nMins == 0 ? "00" : nMins + "";
        // Hours from -9 to 9 get a leading zero. The sign is written separately, so a negative
        // hour prints as -0N rather than 0-N.
        if (hours <= -10)
            utcOffset = "-" + (-hours) + ":" + strminute;
        else if (hours < 0)
            utcOffset = "-0" + (-hours) + ":" + strminute;
        else if (hours >= 0 && hours < 10)
            utcOffset = "+0" + hours + ":" + strminute;
        else if (hours >= 10)
            utcOffset = "+" + hours + ":" + strminute;
        else
            utcOffset = "";

        return utcOffset;
    }

    // Maps the connection's region property to the domain part used by getServiceUrl.
    public static String getRegion(ConnectionConfig config) throws QueryException {
        return RegionUtil.toDomain(config.getProperty("region"));
    }
}
