/*
 * Collects the conditions of a Criteria and builds a report request path from Criterion entries.
 * prepare hands the where given to setCriteria to collectCriteria, which asks the subclass through
 * tryAddFilter whether it can send the condition, and then calls the subclass's buildQuery;
 * getQueryString returns whatever parsedCriteria holds after that.
 */
package EvbeTo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

public abstract class AbstractCriteriaBuilder {
	protected QueryType queryType = QueryType.SELECT;
	protected FormInfo properties;
	protected Hashtable<String, Criterion> criteria = new Hashtable<>();
	protected Hashtable<String, Criterion> selectCriteria = new Hashtable<>();
	protected String parsedCriteria;
	protected ArrayList<PendingError> pendingErrors = new ArrayList<>();
	private final TableReference context;
	private Criteria where;

	protected AbstractCriteriaBuilder(TableReference context, FormInfo view) {
		this.context = context;
		this.properties = view;
	}

	protected abstract void buildQuery() throws CriteriaException;

	public abstract boolean tryAddFilter(Operator operator, FieldItem field, FieldItem value, boolean selectOnly) throws CriteriaException;

	// a condition that cannot be sent is left to the caller as pending
	public boolean collectCriteria(Criteria criteria, ArrayList<Criterion> orderedCriteria, boolean selectOnly) throws CriteriaException {
		// No where clause counts as fully added.
		if (criteria == null) {
			return true;
		}
		// A false result keeps the condition as a PendingError tagged Where rather than failing.
		boolean added = tryAddFilter(criteria.operator, criteria.field, criteria.value, selectOnly);
		if (!added) {
			this.pendingErrors.add(new PendingError(criteria, ClauseType.Where));
		}
		return added;
	}

	// report/{link}[/{id}][?name=value&...], the names limited to the allowed ones when there are any
	String parseCriteria(Hashtable<String, Criterion> criteria, String[] allowed, boolean encode, boolean selectOnly) {
		StringBuilder path = new StringBuilder("report/").append(SettingsUtil.defaultIfEmpty(this.properties.getProperty("linkname"), this.context.getName()));
		StringBuilder query = new StringBuilder();
		// Names are visited in sorted order: with ID (key field, EQUAL, 7) and Status (Open now),
		// no allowed names and encode on, the result is report/<link>/7?Status=Open+now, since
		// getName gives the criterion's value.
		for (String name : new TreeSet<>(criteria.keySet())) {
			Criterion c = criteria.get(name);
			// An EQUAL on a key field becomes a path segment holding the value as given; any other
			// criterion becomes a query parameter.
			if (c.getField() != null && c.getField().isKeyField() && c.getOperator() == Operator.EQUAL) {
				path.append('/').append(c.getName());
			} else if (allowed.length == 0 || SettingsUtil.contains(allowed, name, true)) {
				query.append(query.length() == 0 ? '?' : '&').append(name).append('=')
						.append(encode ? URLEncoder.encode(c.getName(), StandardCharsets.UTF_8) : c.getName());
			}
		}
		return path.append(query).toString();
	}

	public void setView(FormInfo view) {
		this.properties = view;
	}

	public void setCriteria(Criteria where) {
		this.where = where;
	}

	public void prepare() throws CriteriaException {
		// selectOnly is true only while queryType is SELECT, its initial value.
		collectCriteria(this.where, new ArrayList<>(), this.queryType == QueryType.SELECT);
		buildQuery();
	}

	public String getQueryString() {
		return this.parsedCriteria;
	}

	/**
	 * Returns the map itself, so callers can add criteria to it directly.
	 */
	public Hashtable getCriteriaMap() {
		return this.criteria;
	}
}
