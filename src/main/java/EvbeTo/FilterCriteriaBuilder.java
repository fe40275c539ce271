/*
 * Turns a tree of filter criteria into a text filter expression that joins conditions with && and
 * || and writes string tests as .contains, .startsWith and .endsWith calls. collectCriteria walks
 * AND and OR nodes recursively, records unsupported parts as pending errors and hands other leaves
 * to the base class. tryAddFilter checks a field's filterable and supported-operator properties,
 * then appendCondition writes the condition into whereClause or, for some operators, stores it as
 * a criterion. buildQuery runs after collection: it may clear a lone key equality, then stores the
 * built expression as one criterion before parsing all criteria.
 */
package EvbeTo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;

public class FilterCriteriaBuilder extends AbstractCriteriaBuilder {
    /**
     * Shared by every condition written during collection; a composite node notes its length on
     * entry so it can trim, wrap or roll back what its children appended.
     */
    private StringBuilder whereClause;
    private String inputFormat;
    private String outputFormat;
    /**
     * Counts key-field equalities written so far; buildQuery treats exactly one as a possible read
     * by key.
     */
    private int equalCount;
    /**
     * Lower-cased name of the latest key-field equality, which is why buildQuery compares with
     * equalsIgnoreCase against the unlowered text in whereClause.
     */
    private String lastFieldName;

    public FilterCriteriaBuilder(final TableReference context, final FormInfo view) {
        super(context, view);
        this.whereClause = new StringBuilder();
        this.equalCount = 0;
        this.lastFieldName = null;
    }

    @Override
    protected void buildQuery() throws CriteriaException {
        // The operator list comes from the property named by the escaped query-type key and is
        // split on ';' before being passed to parseCriteria.
        final String dbField = "other:" + SettingsUtil.escape(ConfigLoader.keyFor(this.queryType));
        final String operatorsString = this.properties.getProperty(dbField);
        final String[] operators = SettingsUtil.split(operatorsString, ';');
        final boolean selectOnly = this.queryType == QueryType.SELECT;
        // the read by key is for a WHERE clause that is the key equality alone
        final Criterion key = this.equalCount == 1 ? this.criteria.get(this.lastFieldName) : null;
        // Example: if the only condition written was the key field equal to 5, the clause is
        // exactly that text and is cleared, leaving only the key criterion stored by
        // appendCondition.
        if (key != null && this.whereClause.toString().equalsIgnoreCase(this.lastFieldName + SqlOperators.symbolFor(Operator.EQUAL) + key.getName())) {
            this.whereClause.setLength(0);
        } else if (this.equalCount > 0 && !SettingsUtil.isBlank(this.lastFieldName)) {
            // Otherwise the stored key criterion is removed, since every key equality is already
            // in the expression text.
            this.criteria.remove(this.lastFieldName);
        }
        if (this.whereClause.length() > 0) {
            // For a SELECT the expression goes into criteria, otherwise into selectCriteria, under
            // the name criteria.
            this.addCriterion("criteria", this.whereClause.toString(), !selectOnly);
        }
        this.parsedCriteria = this.parseCriteria(this.criteria, operators, true, selectOnly);
    }

    /**
     * Returns true for the first entry whose field is a key field with the EQUAL operator; entries
     * with a null criterion or field are skipped.
     */
    public boolean hasEqualCriterion() {
        final Enumeration keys = this.criteria.keys();
        while (keys.hasMoreElements()) {
            final Object key = keys.nextElement();
            final Criterion criterion = this.criteria.get(key.toString());
            if (criterion != null && criterion.getField() != null && criterion.getField().isKeyField() && criterion.getOperator() == Operator.EQUAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the value as an EQUAL criterion on a field whose two names are both the given name and
     * stores it under that name; leftSide picks selectCriteria over criteria.
     */
    public void addCriterion(final String field, final String value, final boolean leftSide) {
        if (leftSide) {
            this.selectCriteria.put(field, new Criterion(field, value, Operator.EQUAL, new SimpleField(field, field)));
        } else {
            this.criteria.put(field, new Criterion(field, value, Operator.EQUAL, new SimpleField(field, field)));
        }
    }

    @Override
    public boolean collectCriteria(final Criteria criteria, final ArrayList<Criterion> orderedCriteria, final boolean selectOnly) throws CriteriaException {
        if (criteria instanceof CompositeCriteria) {
            final CompositeCriteria compositeCriteria = (CompositeCriteria) criteria;
            final LogicalOperator operator = compositeCriteria.getOperator();
            final ArrayList<Criterion> leftCriteria = new ArrayList<Criterion>();
            boolean leftCollected = false;
            boolean rightCollected = false;
            if (operator == LogicalOperator.And || operator == LogicalOperator.Or) {
                String operatorStr = null;
                // start and pending mark where this node's text and errors begin, so an OR that
                // cannot be sent whole can be rolled back to them.
                final int start = this.whereClause.length();
                final int pending = this.pendingErrors.size();
                // The left side collects into a local list, while the right side collects into the
                // caller's orderedCriteria.
                leftCollected = this.collectCriteria(compositeCriteria.getLeft(), leftCriteria, selectOnly);
                // The operator is written only when the left side appended text, so a left side
                // that wrote nothing leaves no leading && or ||.
                if (this.whereClause.length() > start) {
                    operatorStr = ((operator == LogicalOperator.And) ? "&&" : "||");
                    this.whereClause.append((operator == LogicalOperator.And) ? " && " : " || ");
                }
                final int rightStart = this.whereClause.length();
                rightCollected = this.collectCriteria(compositeCriteria.getRight(), orderedCriteria, selectOnly);
                // Example: the left side wrote a=1 and then " && "; if the right side writes
                // nothing the length drops by 2 + 2 = 4, restoring a=1.
                if (operatorStr != null && this.whereClause.length() == rightStart) {
                    // drop the dangling operator together with its surrounding spaces
                    this.whereClause.setLength(this.whereClause.length() - (operatorStr.length() + 2));
                }
                // an OR is sent whole and in parentheses, or left pending whole
                if (operator == LogicalOperator.Or && leftCollected && rightCollected) {
                    // Parentheses go around the text from start, so an OR nested inside an AND
                    // keeps its grouping.
                    this.whereClause.insert(start, "(").append(")");
                } else if (operator == LogicalOperator.Or) {
                    this.whereClause.setLength(start);
                    // After the node's text is truncated away, errors raised inside this OR are
                    // cleared and replaced by one error for the whole node.
                    this.pendingErrors.subList(pending, this.pendingErrors.size()).clear();
                    this.pendingErrors.add(new PendingError(criteria, ClauseType.Where));
                }
            }
            // A node counts as collected only when both sides are; for an AND the text of a side
            // that succeeded stays in the clause even when the other side fails.
            return rightCollected && leftCollected;
        }
        if (criteria instanceof UnsupportedCriteria) {
            // Unsupported leaves add nothing to the clause and are reported as a pending WHERE
            // error.
            this.pendingErrors.add(new PendingError(criteria, ClauseType.Where));
            return false;
        }
        return super.collectCriteria(criteria, orderedCriteria, selectOnly);
    }

    @Override
    public boolean tryAddFilter(final Operator operator, final FieldItem filterField, final FieldItem filterValue, final boolean selectOnly) throws CriteriaException {
        // A condition is written only when the field is marked filterable (default false), its
        // supported-operators property allows the operator, and the value has nonblank text or a
        // value list.
        if (SettingsUtil.toBoolean(filterField.field.getProperty("other:filterable"), false) && ConfigLoader.supports(filterField.field.getProperty("other:supportedoperators"), operator)) {
            if (!SettingsUtil.isBlank(filterValue.text) || filterValue.values != null) {
                this.appendCondition(operator, filterField, filterValue);
                return true;
            }
        }
        return false;
    }

    private void appendCondition(final Operator operator, final FieldItem field, final FieldItem value) throws CriteriaException {
        String fieldItemName = field.field.getProperty("other:internalname");
        // The escaped text is used for date parsing, for stored criteria and inside quoted text.
        String strValue = escape(value.text);
        if (field.field.getDataType() == Types.DATE || field.field.getDataType() == Types.TIMESTAMP) {
            // Dates are written only when both formats are set: the value is parsed with the input
            // format and written in single quotes with the output format, plus the field's time
            // format after a space when it has one.
            if (this.inputFormat != null && this.outputFormat != null) {
                final DateTime df = DateTime.parse(strValue, this.inputFormat);
                final String timeFormat = field.field.getProperty("other:timeformat");
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(operator)).append("'");
                if (!SettingsUtil.isBlank(timeFormat)) {
                    this.whereClause.append(df.format(this.outputFormat + " " + timeFormat)).append("'");
                } else {
                    this.whereClause.append(df.format(this.outputFormat)).append("'");
                }
            }
        } else if (operator == Operator.EQUAL) {
            if (field.field.isKeyField()) {
                this.lastFieldName = fieldItemName.toLowerCase();
                // Every key equality is appended to the text, but only the first is also stored in
                // criteria, under the lower-cased name.
                if (this.equalCount == 0) {
                    this.criteria.put(fieldItemName.toLowerCase(), new Criterion(field.text, strValue, operator, field.field));
                }
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(operator)).append(strValue);
                ++this.equalCount;
            } else if (SettingsUtil.startsWith(strValue, "%", true) && SettingsUtil.endsWith(strValue, "%", true)) {
                this.whereClause.append(fieldItemName).append(".contains(\"").append(strValue.substring(1, strValue.length() - 1)).append("\")");
            } else if (field.field.getDataType() == Types.VARCHAR) {
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(operator)).append("\"").append(strValue).append("\"");
            } else {
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(operator)).append(strValue);
            }
        } else if (operator == Operator.NOT_EQUAL || operator == Operator.SMALLER_EQUAL || operator == Operator.SMALLER || operator == Operator.BIGGER || operator == Operator.BIGGER_EQUAL) {
            if (field.field.getDataType() == Types.VARCHAR) {
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(operator)).append("\"").append(strValue).append("\"");
            } else {
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(operator)).append(strValue);
            }
        } else if (operator == Operator.LIKE) {
            // Example: %ab% gives .contains("ab"), ab% gives .startsWith("ab"), %ab gives
            // .endsWith("ab"), and ab alone becomes a quoted equality. The both-ends test must
            // come first, since such a value also passes each single-end test.
            if (SettingsUtil.startsWith(strValue, "%", true) && SettingsUtil.endsWith(strValue, "%", true)) {
                this.whereClause.append(fieldItemName).append(".contains(\"").append(strValue.substring(1, strValue.length() - 1)).append("\")");
            } else if (SettingsUtil.endsWith(strValue, "%", true)) {
                this.whereClause.append(fieldItemName).append(".startsWith(\"").append(strValue.substring(0, strValue.length() - 1)).append("\")");
            } else if (SettingsUtil.startsWith(strValue, "%", true)) {
                this.whereClause.append(fieldItemName).append(".endsWith(\"").append(strValue.substring(1)).append("\")");
            } else {
                this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor(Operator.EQUAL)).append("\"").append(strValue).append("\"");
            }
        } else if (operator == Operator.CONTAINS) {
            this.whereClause.append(fieldItemName).append(".contains(\"").append(strValue).append("\")");
        } else if (operator != Operator.IN && operator != Operator.NOT_IN) {
            // Operators not handled above are kept as criteria by lower-cased name instead of
            // being written into the clause.
            this.criteria.put(fieldItemName.toLowerCase(), new Criterion(field.text, strValue, operator, field.field));
        } else {
            int count = 0;
            // Example: IN on a VARCHAR field f with values a and b gives two quoted equality tests
            // on f joined by ||, all in parentheses; NOT_IN uses not-equal tests joined by &&.
            this.whereClause.append("(");
            for (final String curValue : value.values) {
                if (count != 0) {
                    this.whereClause.append((operator == Operator.IN) ? " || " : " && ");
                }
                // Only VARCHAR list values are escaped and quoted; others are appended as given.
                if (field.field.getDataType() == Types.VARCHAR) {
                    this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor((operator == Operator.IN) ? Operator.EQUAL : Operator.NOT_EQUAL)).append("\"").append(escape(curValue)).append("\"");
                } else {
                    this.whereClause.append(fieldItemName).append(SqlOperators.symbolFor((operator == Operator.IN) ? Operator.EQUAL : Operator.NOT_EQUAL)).append(curValue);
                }
                ++count;
            }
            this.whereClause.append(")");
        }
    }

    // a text value goes inside double quotes, so its quotes and backslashes are escaped
    private static String escape(final String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before each
        // quote is not doubled again; the text a"b becomes a\"b.
        return text == null ? null : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Read when each date or timestamp condition is appended, so both formats must be set before
     * collection for dates to be written.
     */
    public void setInputFormat(final String inputFormat) {
        this.inputFormat = inputFormat;
    }

    /**
     * Used to format parsed date values, with the field's time format appended after a space when
     * it has one.
     */
    public void setOutputFormat(final String outputFormat) {
        this.outputFormat = outputFormat;
    }
}
