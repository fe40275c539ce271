/*
 * Builds the column metadata for one table read from a remote form/report service and registers it
 * with ColumnRegistry. load resolves the schema, or tries every profile of the catalog when none
 * is given, and calls loadReport for each one. A form with a linked form name is described by its
 * field definitions, which arrive one per onRow call and are mapped to columns by type id.
 * Otherwise report data rows are sampled in pages, each scalar key feeds a FieldTypeGuesser and
 * indexed keys become aggregate columns, and buildColumns turns both into columns once paging
 * ends. The columns, aggregateNames and formLinked state persist across profiles within one load
 * call.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Hashtable;

public class ReportMetaLoader implements ImportMetadataLoader, RowListener
{
    /**
     * Output list. addColumnWithChoices replaces entries by header name, while buildColumns
     * appends directly without that replacement.
     */
    private ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    /**
     * Base names of indexed or repeated keys, kept in first-seen order with no duplicates; a name
     * here is never sampled as a scalar.
     */
    private ArrayList<String> aggregateNames = new ArrayList<String>();
    private ServiceImportContext context;
    private String tableName;
    private String schemaName;
    private Hashtable<String, FieldTypeGuesser> fieldMap;
    private DateParser dateFormatter;
    private RegexMatcher nestedFieldPattern;
    private RegexMatcher numberPattern;
    private String separator;
    /**
     * Row keys that onRow skips during type sampling.
     */
    private final String[] reservedKeys = new String[]{"_op", "operationName", "tableName", "rows@next"};
    /**
     * Chooses the onRow path: field-definition rows when true, data rows when false.
     */
    private boolean formLinked ;
    /**
     * Controls whether hidden subfields still get columns; load overrides this default with the
     * ShowHiddenColumns setting.
     */
    private boolean showHiddenColumns ;

    public ReportMetaLoader() {
        this.formLinked=false;
        this.showHiddenColumns=true;
    }


    @Override
    public void load(final ServiceImportContext context, final DataImportSession session, final ImportInput input) throws ImportException
    {
        final Session inputJson = input.getJson();
        this.context = context;
        this.tableName = inputJson.getString("TableName");
        this.separator = ".";
        // The separator sits inside character classes, so it is literal here; the pattern targets
        // keys with a numeric middle segment such as items.0.name.
        this.nestedFieldPattern = new RegexMatcher(".+[" + this.separator + "][0-9]+[" + this.separator + "].+", 2);
        // Pattern for index segments written as 0 or as a number with no leading zero, such as 12.
        this.numberPattern = new RegexMatcher("([1-9][0-9]*)|0", 2);
        // An explicit schemaname in the input wins over the context schema.
        this.schemaName = SettingsUtil.defaultIfEmpty(inputJson.getString("schemaname"), context.getSchema());
        this.showHiddenColumns = SettingsUtil.toBoolean(this.context.getSetting("ShowHiddenColumns"), true);
        try {
            // With no schema, every profile of the catalog is tried in turn and schemaName is
            // overwritten by each profile's name before its form is loaded.
            if (SettingsUtil.isEmpty(schemaName)) {
                for (SchemaInfo profile : this.context.getProfiles(this.context.getCatalog())) {
                    this.schemaName = profile.getName();
                    try {

                        FormInfo form = ConfigLoader.loadForm(context, context.getCatalog(), schemaName, tableName, true, false);
                        loadReport(context, inputJson, profile, form);
                    } catch (Exception e) {
                        // profiles whose form cannot be loaded are skipped
                    }

                }
            } else {
                // With a known schema, a failure to load the form or schema is not skipped and
                // ends the whole load.
                FormInfo form = ConfigLoader.loadForm(context,context.getCatalog(),schemaName,tableName, true ,false);
                SchemaInfo userProfile = ConfigLoader.loadSchema(inputJson, context.getCatalog(), schemaName);
                loadReport(context, inputJson, userProfile, form);
            }
        }catch (Exception e) {
            // Every failure, including an ImportException thrown by loadReport, is rethrown
            // carrying only its message.
            throw new ImportException(e.getMessage());
        }
    }
    private void loadReport(ServiceImportContext context, Session inputJson, SchemaInfo profile, FormInfo form) throws ImportException {
        // A linked form gets a fixed ID primary key first, and then its field list is fetched;
        // each field definition reaches onRow through the /json/fields path.
        if (!SettingsUtil.isEmpty(form.getProperty("other:formlinkname"))) {
            this.addColumn("ID", true, "long", true, true, "ID", new Hashtable(), "25", "8", false);
            this.formLinked = true;
            ServiceRequest request = RequestFactory.create(context, ExportUtils.getServiceUrl(context, profile) + "form/" + form.getProperty("other:formlinkname") + "/fields");
            ResponseProcessor processor = new ResponseProcessor(request, ExportUtils.createRequest(inputJson, this, "/json/fields", new Hashtable()));
            processor.setOwner(processor);
            processor.process();
        }
        else {
            this.dateFormatter = new DateParser();
            // The profile's date format is tried first with a 24-hour time suffix, then with a
            // 12-hour AM/PM suffix, then alone.
            String dtformat = SettingsUtil.defaultIfEmpty(profile.getProperty("other:date_format"), "yyyy-MM-dd'T'HH:mm:ss");
            dateFormatter.formats = new String[]{dtformat + " HH:mm:ss", dtformat + " hh:mm:ss a", dtformat};
            // fieldMap starts fresh for each report, while columns and aggregateNames keep their
            // contents from earlier profiles.
            this.fieldMap = new Hashtable<String, FieldTypeGuesser>();
            final int rowScanDepth = SettingsUtil.toInt(context.getSetting("RowScanDepth"), 200);
            // the report is scanned in pages of 200 rows up to the row scan depth
            int totalCalls = 1;
            // Pages are rounded up: a depth of 450 gives multiple 2 with remainder 50, so 3 calls;
            // 400 gives 2; any depth up to 200, including zero or negative, gives 1.
            if (rowScanDepth > 200) {
                final int multiple = rowScanDepth / 200;
                totalCalls = ((rowScanDepth % 200 == 0) ? multiple : (multiple + 1));
            }
            for (int i = 0; i < totalCalls; ++i) {
                final String url = ExportUtils.getServiceUrl(context, profile) + "report/" + form.getProperty("linkname");
                // Page i asks for rows starting at i*200, so the third page requests
                // from=400&limit=200.
                ServiceRequest request = RequestFactory.create(context, url + "?from=" + i * 200 + "&limit=" + 200);
                JsonRowReader reader = new JsonRowReader(inputJson);
                reader.setListener(this);
                reader.setPath("/json/data");
                reader.setStreaming(false);
                ResponseProcessor processor = new ResponseProcessor(request, reader);
                processor.setOwner(processor);
                try {
                    processor.process();
                }
                catch (Exception e) {
                    // a failed page is skipped
                }
            }
            // Columns are built only after every page, so each guesser has seen all sampled values
            // for its field.
            this.buildColumns();
            // When no scalar field was sampled, the ID column is still added, even if aggregate
            // columns exist.
            if (fieldMap.size() == 0) {
                this.addColumn("ID", true, "long", true, true, "ID", new Hashtable(), "25", "8", false);
            }
        }

        // Both paths register the accumulated list; in the profile loop this happens once per
        // profile with everything gathered so far.
        ColumnRegistry.register(columns, inputJson);
    }

    @Override
    public void onRow(final Session session) throws ImportException
    {
        final FieldsJson fields = session.getFields();
        // In linked mode each row is one field definition, not data.
        if (formLinked) {
            this.addFieldFromMeta(fields);
        } else {
            for (final String columnName : fields.getKeys()) {
                if (!SettingsUtil.contains(this.reservedKeys, columnName, true)) {
                    // A key counts as scalar only if it has no index segment and fields reports at
                    // most one occurrence; otherwise it is reduced to an aggregate base name.
                    if (!this.nestedFieldPattern.matches(columnName) && fields.count(columnName) <= 1) {
                        // A key already known as an aggregate is not resampled, so it never
                        // returns to fieldMap.
                        if (this.aggregateNames.contains(columnName)) {
                            continue;
                        }
                        this.addFieldValue(columnName, fields.get(columnName));
                    } else {
                        this.recordNestedName(columnName);
                    }
                }
            }
        }
    }

    /**
     * Keeps one guesser per field name, created on first sight with the shared dateFormatter. This
     * relies on loadReport's unlinked branch having set up fieldMap and dateFormatter first.
     */
    private void addFieldValue(final String name, final String value) {
        if (this.fieldMap.containsKey(name)) {
            this.fieldMap.get(name).addValue(value);
        }
        else {
            final FieldTypeGuesser guesser = new FieldTypeGuesser(name, this.dateFormatter);
            guesser.addValue(value);
            this.fieldMap.put(name, guesser);
        }
    }

    /**
     * Turns one field definition into zero or more columns according to its numeric type id;
     * typeName gives the data type and operatorsFor the filter operators.
     */
    private void addFieldFromMeta(final FieldsJson fields) throws ImportException
    {
        final String linkName = fields.get("link_name");
        final int typeId = SettingsUtil.toInt(fields.get("type"), 0);
        final String maxChar = fields.get("max_char");
        final String decimalPlace = fields.get("decimal_length");
        final boolean isRequired = SettingsUtil.toBoolean(fields.get("mandatory"), false);
        final String fieldType = this.typeName(typeId);
        final String supportedOperator = this.operatorsFor(typeId);
        // One properties table per definition; in the no-choices case below, the same instance is
        // passed to both columns.
        final Hashtable properties = new Hashtable<Object, String>();
        switch (typeId) {
            case 9:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
            case 28:
            case 32:
            case 33:
            case 35:
            case 36:
            case 37:
            case 38:
            // These type ids become display-only columns that are not insertable or mandatory and
            // carry no properties.
            case 39: {
                this.addColumn(linkName, false, fieldType, false, true, linkName, properties, maxChar, decimalPlace, false);
                break;
            }
            case 10:
            case 11:
            case 34: {
                String adjustedName = linkName;
                // From and To are renamed FromDate and ToDate in the header only, while the API
                // name keeps the original; buildColumns applies the same rule.
                if (SettingsUtil.isEqual(linkName, "From") || SettingsUtil.isEqual(linkName, "To")) {
                    adjustedName += "Date";
                }
                properties.put("other:supportedoperators", supportedOperator);
                properties.put("other:appendInInsert", "true");
                if (!SettingsUtil.isEmpty(fields.get("time_display_options"))) {
                    // Hour pattern hh is turned into HH, so hh:mm becomes HH:mm.
                    properties.put("other:timeformat", SettingsUtil.replace(fields.get("time_display_options"), "hh", "HH"));
                }
                this.addColumn(adjustedName, false, fieldType, true, false, linkName, properties, maxChar, decimalPlace, isRequired);
                break;
            }
            case 12: {
                final StringBuilder choices = new StringBuilder();
                // Keys are read from choices.0.key, choices.1.key and so on until the first empty
                // one; keys A and B build A,B, here.
                for (int i = 0; !SettingsUtil.isEmpty(fields.get("choices." + i + ".key")); ++i) {
                    choices.append(fields.get("choices." + i + ".key")).append(",");
                }
                // The trailing comma is dropped (A,B, becomes A,B), and the length check keeps an
                // empty builder untouched.
                if (choices.length() != 0 && choices.lastIndexOf(",") == choices.length() - 1) {
                    choices.setLength(choices.length() - 1);
                }
                properties.put("other:supportedoperators", supportedOperator);
                properties.put("other:appendInInsert", "true");
                // Without choices the field is split into an insertable long ID column and a
                // display-only display_value column, both inserted under the link name.
                if (SettingsUtil.isEmpty(choices.toString())) {
                    properties.put("other:insertName", linkName);
                    this.addColumn(linkName + "_ID", false, "long", true, false, linkName + ".ID", properties, maxChar, decimalPlace, isRequired);
                    this.addColumn(linkName + "_display_value", false, "string", false, true, linkName + ".display_value", properties, maxChar, decimalPlace, false);
                    break;
                }
                this.addColumnWithChoices(linkName, false, fieldType, true, false, linkName, properties, maxChar, decimalPlace, isRequired, choices.toString());
                break;
            }
            case 14: {
                properties.put("other:supportedoperators", supportedOperator);
                properties.put("other:appendInInsert", "true");
                properties.put("other:isArray", "true");
                // The aggregate path points at this field's array under /json/data.
                properties.put("other:aggregate", "/json/data/" + linkName);
                this.addColumn(linkName, false, fieldType, true, false, linkName, properties, maxChar, decimalPlace, isRequired);
                break;
            }
            case 15: {
                properties.put("other:supportedoperators", supportedOperator);
                properties.put("other:appendInInsert", "true");
                properties.put("other:isArray", "true");
                this.addColumn(linkName, false, fieldType, true, false, linkName, properties, maxChar, decimalPlace, isRequired);
                break;
            }
            case 17: {
                properties.put("other:appendInInsert", "true");
                // Header and API name combine the link name with its formatName form; the column
                // is neither insertable nor displayed.
                properties.put("other:insertName", linkName + "/" + SettingsUtil.formatName(fields.get("link_name")));
                this.addColumnWithChoices(linkName + "_" + SettingsUtil.formatName(fields.get("link_name")), false, fieldType, false, false, linkName + "." + SettingsUtil.formatName(fields.get("link_name")), properties, maxChar, decimalPlace, isRequired, null);
                break;
            }
            case 21: {
                properties.put("other:aggregate", "/json/data/" + linkName);
                // This column has an empty API name and is neither insertable nor displayed.
                this.addColumnWithChoices(linkName, false, fieldType, false, false, "", properties, maxChar, decimalPlace, isRequired, null);
                break;
            }
            case 29:
            case 30: {
                // Columns are added only when at least one subfield exists: a display_value column
                // and then one column per subfield.
                if (!SettingsUtil.isEmpty(fields.get("subfields.0.link_name"))) {
                    this.addColumn(linkName + "_display_value", false, "string", false, true, linkName + ".display_value", properties, maxChar, decimalPlace, false);
                    this.addSubfieldColumns(fields, supportedOperator, linkName, fieldType, maxChar, decimalPlace, isRequired);
                }
                break;
            }
            default: {
                // Types without an operator list get no supportedoperators entry, because
                // Hashtable rejects null values.
                if (!SettingsUtil.isEmpty(supportedOperator)) {
                    properties.put("other:supportedoperators", supportedOperator);
                }
                properties.put("other:appendInInsert", "true");
                this.addColumn(linkName, false, fieldType, true, false, linkName, properties, maxChar, decimalPlace, isRequired);
                break;
            }
        }
    }

    /**
     * Shorthand for a column with no choice list.
     */
    private void addColumn(final String header, final boolean isPK, final String dataType, final boolean isInsertColumn, final boolean isDisplayColumn, final String apiName, final Hashtable properties, final String maxLength, final String decimalDigit, final boolean isMandatory) throws ImportException {
        this.addColumnWithChoices(header, isPK, dataType, isInsertColumn, isDisplayColumn, apiName, properties, maxLength, decimalDigit, isMandatory, null);
    }

    /**
     * Adds or replaces the column with this header. A duplicate header is removed and the new
     * column goes to the end, so the ID column added first is replaced if a field header is also
     * ID.
     */
    private void addColumnWithChoices(final String header, final boolean isPK, final String dataType, final boolean isInsertColumn, final boolean isDisplayColumn, final String apiName, final Hashtable properties, final String maxLength, final String decimalDigit, final boolean isMandatory, final String choices) throws ImportException {
        ColumnInfo column = this.findColumn(header);
        if (column != null) {
            columns.remove(column);
        }

        // The context schema is preferred here and schemaName is only the fallback, whereas
        // buildColumns uses schemaName directly.
        ColumnInfo.Builder builder = new ColumnInfo.Builder().setCatalog(context.getCatalog()).setSchema(SettingsUtil.defaultIfEmpty(context.getSchema(), schemaName)).setTable(tableName).setName(header).setPrimaryKey(isPK).setDataType(dataType).setInsertable(isInsertColumn).setDisplay(isDisplayColumn).setApiName(apiName).setSourceName(apiName).setProperties(properties).setMandatory(isMandatory);

        if (!SettingsUtil.isEmpty(maxLength)) {
            // Numeric types take maxLength and decimalDigit as precision and scale (the ID column
            // gets 25 and 8); other types take maxLength as an integer length, defaulting to 0.
            // Nothing is set when maxLength is empty.
            if (SettingsUtil.isEqual(dataType, "integer") || SettingsUtil.isEqual(dataType, "decimal") || SettingsUtil.isEqual(dataType, "long")) {
                builder.setPrecision(maxLength);
                builder.setScale(decimalDigit);
            } else {
                builder.setLength(SettingsUtil.toInt(maxLength, 0));
            }
        }
        if (!SettingsUtil.isEmpty(choices)) {
            builder.setChoices(choices);
        }
        columns.add(builder.build());
    }

    /**
     * Maps a field type id to a column data type; ids without a case fall to String, which
     * addColumnWithChoices sizes by length.
     */
    public String typeName(final int type) {
        switch (type) {
            case 8: {
                return "decimal";
            }
            case 5: {
                return "integer";
            }
            case 6:
            case 7: {
                return "decimal";
            }
            case 9: {
                return "long";
            }
            case 10: {
                return "date";
            }
            case 11: {
                return "datetime";
            }
            case 34: {
                return "time";
            }
            default: {
                return "String";
            }
        }
    }

    /**
     * Adds one insertable column per subfield, reading subfields.0, subfields.1 and so on until
     * the first empty link_name. Field Name with column first and link first_name gives header
     * Name_first, API name Name.first_name and insertName Name/first_name.
     */
    private void addSubfieldColumns(final FieldsJson fields, final String supportedOperator, final String fieldName, final String fieldType, final String maxChar, final String decimalPlace, final boolean isRequired) throws ImportException
    {
        for (int i = 0; !SettingsUtil.isEmpty(fields.get("subfields." + i + ".link_name")); ++i) {
            // A subfield is kept when it is not hidden, or when hidden columns are shown.
            if (!SettingsUtil.toBoolean(fields.get("subfields." + i + ".is_hidden"), false) || this.showHiddenColumns) {
                // Each subfield gets its own properties table, so the insertName values stay
                // separate.
                final Hashtable properties = new Hashtable<Object, String>();
                properties.put("other:supportedoperators", supportedOperator);
                properties.put("other:appendInInsert", "true");
                final String columnName = fields.get("subfields." + i + ".column_name");
                final String subfieldAPIName = fields.get("subfields." + i + ".link_name");
                properties.put("other:insertName", fieldName + "/" + subfieldAPIName);
                this.addColumn(fieldName + "_" + columnName, false, fieldType, true, false, fieldName + "." + subfieldAPIName, properties, maxChar, decimalPlace, isRequired);
            }
        }
    }

    /**
     * Turns sampled fields into display columns typed by their guessers, then adds one string
     * column per aggregate name. Column order follows Hashtable iteration, not row order.
     */
    private void buildColumns()
    {
        for (final String name : this.fieldMap.keySet()) {
            String columnHeader = name;
            if (SettingsUtil.isEqual(name, "From") || SettingsUtil.isEqual(name, "To")) {
                columnHeader += "Date";
            }
            // Dots become underscores in the header only, so a.b becomes a_b while the API name
            // stays a.b.
            columnHeader = SettingsUtil.replace(columnHeader, ".", "_");
            final FieldTypeGuesser value = this.fieldMap.get(name);
            final ColumnInfo.Builder builder = new ColumnInfo.Builder().setCatalog(this.context.getCatalog()).setSchema(this.schemaName).setTable(this.tableName).setName(columnHeader).setDataType(value.getType()).setDisplay(true).setApiName(name);
            // A sampled field named id becomes the insertable primary key; other sampled fields
            // are display-only.
            if (SettingsUtil.isEqual(name, "id")) {
                builder.setPrimaryKey(true);
                builder.setDisplay(true);
                builder.setInsertable(true);
            }
            this.columns.add(builder.build());
        }
        for (final String aggField : this.aggregateNames) {
            final ColumnInfo.Builder builder = new ColumnInfo.Builder();
            builder.setCatalog(this.context.getCatalog());
            builder.setSchema(this.schemaName);
            builder.setTable(this.tableName);
            builder.setName(aggField);
            // Aggregate columns read the whole array under /json/data and are typed as plain
            // strings.
            builder.setProperty("other:aggregate", "/json/data/" + aggField);
            builder.setDataType("string");
            builder.setApiName(aggField);
            builder.setDisplay(true);
            this.columns.add(builder.build());
        }
    }

    /**
     * Reduces an indexed key to its base name by keeping segments up to the first numeric segment
     * that is followed by a non-numeric one. items.0.name gives items, x.0.1.y gives x.0.1, and a
     * key with no index, such as a.b, stays whole.
     */
    private void recordNestedName(final String nestedFieldName) {
        final String[] nestedNames = SettingsUtil.split(nestedFieldName, ".");
        final StringBuilder aggregationName = new StringBuilder();
        // The loop continues while a segment is non-numeric, is the last one, or is followed by
        // another numeric segment.
        for (int i = 0; i < nestedNames.length && (!this.numberPattern.matches(nestedNames[i]) || i + 1 == nestedNames.length || this.numberPattern.matches(nestedNames[i + 1])); ++i) {
            aggregationName.append((i > 0) ? this.separator : "").append(nestedNames[i]);
        }
        if (!this.aggregateNames.contains(aggregationName.toString())) {
            this.aggregateNames.add(aggregationName.toString());
        }
        // Any guesser already collected under the base name is dropped, so the name appears only
        // as an aggregate column.
        if (this.fieldMap.containsKey(aggregationName.toString())) {
            this.fieldMap.remove(aggregationName.toString());
        }
    }

    /**
     * Returns the filter operator list for a type id, or null for ids without one. Callers put the
     * result into a Hashtable only for ids that get a list, or after an emptiness check.
     */
    public String operatorsFor(final int type) {
        switch (type) {
            case 12:
            case 29:
            case 30:
            case 31: {
                return "CONTAINS, LIKE, !=, =";
            }
            case 14:
            case 15: {
                return "IN,=";
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 34: {
                return ">, <, >=, <=, =, !=";
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                return "CONTAINS, LIKE, !=, =";
            }
            case 13:
            case 16:
            case 26:
            case 27: {
                return "=,!=";
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Linear scan by name using SettingsUtil.isEqual; returns the first match, or null when there
     * is none.
     */
    private ColumnInfo findColumn(final String columnName) {
        for (final ColumnInfo column : this.columns) {
            if (SettingsUtil.isEqual(column.getName(), columnName)) {
                return column;
            }
        }
        return null;
    }
}
