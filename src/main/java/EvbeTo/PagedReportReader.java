/*
 * Reads a report view from a web service as rows. execute loads the schema and form and builds the
 * filter query. It then either sets up paging in the session and returns without fetching, or
 * sends one request whose rows come back through onRow. onRow renames fields to internal names,
 * rewrites date and timestamp columns as ISO-style text, commits each row and, after a full page,
 * stores the next offset token in the page provider. Paging is used only when there is no limit
 * clause and no equality criterion.
 */
package EvbeTo;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class PagedReportReader implements QueryExecutor, RowListener {
	/**
	 * Field map of the first row received; after the fetch it is mapped to internal names once
	 * more.
	 */
	private HashMap fieldMap = null;
	private boolean autoFetch = true;

	private PageProvider pageProvider;
	/**
	 * Offset of the current page as decimal text, taken from the session token in initPaging.
	 */
	private String nextPage;
	/**
	 * Rows seen by this reader; compared with pageSize to decide whether another page follows.
	 */
	private int pageCount = 0;
	private String utcOffset;
	private String dateFormat;
	private TableReference reportSource;
	private FormInfo columns;
	private FilterCriteriaBuilder filter;
	private Hashtable<String, ColumnInfo> dateColumns;
	private int rowLimit = 0;
	private int pageSize = 1;

	public PagedReportReader() {
	}

	@Override
	public void execute(ConnectionConfig ctx, QueryRequest request, ExecutionScope scope)
			throws DataException {
		Session session = scope.getSession();
		reportSource = request.getTable();
		String reportName = request.getTable().getName();
		SchemaInfo schema = ExportUtils.getSchema(ctx, request.getTable(), session);
		String baseUrl = ExportUtils.getServiceUrl(ctx, schema);
		FormInfo viewInfo = ConfigLoader.loadForm(ctx, ctx.getCatalog(), schema.getName(), reportName, true, false);
		columns = viewInfo;
		filter = new FilterCriteriaBuilder(request.getTable(), columns);
		dateFormat = schema.getProperty("other:date_format");
		// A LIMIT becomes a limit criterion and also turns paging off, because rowLimit is then
		// non-zero below.
		if (reportSource.getLimitClause() != null) {
			rowLimit = reportSource.getLimitValue();
			filter.addCriterion("limit", SettingsUtil.valueOf(rowLimit), false);
		} 
		// PageSize defaults to 200 when the property does not parse; larger values are rejected,
		// not capped.
		pageSize = SettingsUtil.parseInt(ctx.getProperty("PageSize"), 200);
		if (pageSize > 200) {
			throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "Maximum page size supported is 200.");
		} 
		filter.setView(viewInfo);
		filter.setCriteria(request.getCriteria());
		filter.setInputFormat(schema.getProperty("other:timezone"));
		filter.setOutputFormat(dateFormat);
		filter.prepare();
		String relativePath = SettingsUtil.defaultIfEmpty(viewInfo.getProperty("other:relativexPath"), "/json/data");
		boolean hasEqual = filter.hasEqualCriterion();
		// initPaging runs only with no limit and no equality criterion. When it returns true, no
		// request is sent in this call. When it returns false, the filter already holds this
		// page's from and limit criteria.
		if (rowLimit != 0 || hasEqual || !initPaging(session)) {
			String url = baseUrl + filter.getQueryString();
			utcOffset = ExportUtils.getUtcOffset(schema.getProperty("other:timezone"));
			dateColumns = new Hashtable<>();
			// Only TIMESTAMP and DATE columns are collected, and onRow reformats exactly these.
			for (ColumnInfo column : this.columns.getColumns()) {
				if (column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE) {
					dateColumns.put(column.getName(), column);
				} 
			} 
			ServiceRequest dataReader = RequestFactory.create(ctx, url);
			// This reader is passed as the row listener, so each parsed row arrives through onRow.
			ResponseProcessor dataHandler = new ResponseProcessor(dataReader, ExportUtils.createRequest(session, this, relativePath, getAggregates()));
			dataHandler.setOwner(dataHandler);
			if (autoFetch) {
				dataHandler.process();
			} 
			if (fieldMap != null) {
				ConfigLoader.mapFieldNames(fieldMap, columns, "other:internalname");
			} 
		} 
	}

	@Override
	public void onRow(Session ctx) throws DataException {
		pageCount++;
		FieldsJson fetchedRow = ctx.getFields();
		if (fieldMap == null) {
			fieldMap = fetchedRow.getFieldMap();
		} 
		ConfigLoader.mapFieldNames(fetchedRow.getFieldMap(), columns, "other:internalname");
		Enumeration<String> names = dateColumns.keys();
		while (names.hasMoreElements()) {
			String colName = names.nextElement();
			String colValue = fetchedRow.getValue(colName);
			if (!SettingsUtil.isEmpty(colValue)) {
				String timeFormat = dateColumns.get(colName).getProperty("other:timeformat");
				int dateType = dateColumns.get(colName).getDataType();
				// AM or PM anywhere in the value, in either case, switches parsing to a 12-hour
				// clock.
				boolean twelveHour = SettingsUtil.contains(colValue, "AM", true) || SettingsUtil.contains(colValue, "PM", true);
				if (!SettingsUtil.isEmpty(timeFormat)) {
					String pattern = timeFormat;
					if (twelveHour) {
						// For example a time format of HH:mm becomes hh:mm a, so a value ending in
						// PM parses to an afternoon hour.
						pattern = SettingsUtil.replace(timeFormat, "HH", "hh") + " a";
					} 
					// With an explicit time format the result is yyyy-MM-dd'T'HH:mm:ss plus the
					// schema's UTC offset. The fallback branch adds no offset and gives DATE
					// columns only yyyy-MM-dd.
					String t = DateTime.parse(colValue, dateFormat + " " + pattern).format("yyyy-MM-dd'T'HH:mm:ss");
					colValue = t + utcOffset;
				} else {
					DateTime dt = DateTime.parse(colValue, dateType == Types.DATE ? dateFormat : dateFormat + (twelveHour ? " hh:mm:ss a" : " HH:mm:ss"));
					colValue = (dateType == Types.DATE) ? dt.format("yyyy-MM-dd") : dt.format("yyyy-MM-dd'T'HH:mm:ss");
				} 
			} 
			// Empty values are written back unchanged.
			fetchedRow.setValue(colName, colValue);
		} 
		ctx.commitRow();
		// Only the row that makes the count equal pageSize sets the next token: offset 200 with
		// page size 200 gives 400, and a short page sets none.
		if (pageProvider != null && pageCount == pageSize) {
			pageProvider.setNextToken(SettingsUtil.valueOf(Integer.parseInt(nextPage) + pageSize));
		} 
	}

	private boolean initPaging(Session session) throws DataException {
		// With no stored page token this is the first call: the provider is configured, a
		// placeholder next token is set and execute skips the fetch.
		String pageInfoToken = session.getState().get("");
		pageProvider = (PageProvider) session.getObject("PageProvider");
		if (SettingsUtil.isEmpty(pageInfoToken)) {
			((OffsetPageProvider)pageProvider).setPageSize(pageSize);
			((OffsetPageProvider)pageProvider).setOffset(SettingsUtil.parseInt(nextPage, 0));
			pageProvider.setNextToken("foo");
			autoFetch = false;
			return true;
		} 
		// decodeOffset is given its own scratch array; only the returned offset is kept.
		nextPage = SettingsUtil.valueOf(OffsetPageProvider.decodeOffset(pageInfoToken, new int[1]));
		if (SettingsUtil.parseInt(nextPage, 0) != 0) {
			nextPage = SettingsUtil.valueOf(SettingsUtil.parseInt(nextPage, 0));
		} 
		filter.addCriterion("from", nextPage, false);
		filter.addCriterion("limit", SettingsUtil.valueOf(pageSize), false);
		filter.buildQuery();
		return false;
	}

	/**
	 * Maps each non-empty aggregate property to the lowercase column name; when two columns share
	 * an aggregate, the later one in getColumns order wins.
	 */
	private Hashtable getAggregates() {
		Hashtable<String, String> aggregates = new Hashtable<>();
		for (ColumnInfo column : columns.getColumns()) {
			if (!SettingsUtil.isEmpty(column.getProperty("other:aggregate")))
				aggregates.put(column.getProperty("other:aggregate"), column.getName().toLowerCase()); 
		} 
		return aggregates;
	}
}
