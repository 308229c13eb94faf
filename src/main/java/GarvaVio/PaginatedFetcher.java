package GarvaVio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Help with pagination to retrieve all the data by
 * implementing an algorithm that works with pagination
 * and how to handle data with pagination
 */
public class PaginatedFetcher implements ConnectorOperation, RowWriter {
	private String nextRowsToken;
	List<String> mirrorPairs;

	/**
	 * how to call next page or how to
	 * call the api with the pagination parameters
	 * @param session the input
	 * @param targetRequest the context
	 * @param reply the returned data
	 * @throws ServiceException if a problem occurs
	 */
	@Override
	public void execute(ConnectorSession session, ConnectorRequest targetRequest, ConnectorReply reply) throws ServiceException {
		// Falls back to 500 rows per page when PAGESIZE is missing.
		int pageSize = StringUtil.toInt(session.getProperty("PAGESIZE"), 500);
		PageState pageState = (PageState) reply.getPageState();
		pageState.setPageSize(pageSize);
		pageState.setOffset(Math.max(targetRequest.getRowRange().getOffset(), 0));

		ActivityFilter filter = ActivityFilter.fromRequest(session, targetRequest.getQuery());

		// Define pagination controls
		int page = 0;
		try {
			// Get the key that indicates the next page
			// return from the service
			nextRowsToken = reply.getOutput().getAttribute("rows@next");
			// For randomly retrieving a page,
			// need to compute the page number
			if (!StringUtil.isEmpty(nextRowsToken)) {
				int[] rel = new int[1];
				// Page comes from the service's next-rows token, if there is one.
				page = PageState.offsetOf(nextRowsToken, rel);
			}
		} catch (Exception e) {
			if (e instanceof ServiceException)
				throw ((ServiceException) e);
			else throw new RuntimeException(e);
		}

		// Add pagination controls to filter
		int offset = page == 0 ? Math.max(targetRequest.getRowRange().getOffset(), 0) : page;
		filter.getFilters().put("limit", new FilterValue("limit", pageSize + ""));
		filter.getFilters().put("offset", new FilterValue("offset", offset + ""));
		filter.build();

		// Build the request
		String url = filter.getRequestUrl();
		// With no URL, nothing is fetched, but the page size and offset set above stay on
		// pageState.
		if (StringUtil.isEmpty(url)) return;
		RestRequest httpRequest = TargetSupport.buildRequest(session, url, "GET");
		httpRequest.setMethod("GET");

		// Rebuilt on each execute. Names and values alternate, so writeTo reads them in pairs.
		mirrorPairs = new ArrayList<>();
		// Collect the parameters that are mirrored back into the output
		Hashtable params = filter.getFilters();
		Enumeration keys = params.keys();
		while(keys.hasMoreElements()) {
			FilterValue param = (FilterValue) params.get(keys.nextElement());
			// Check if it is from the output filter
			if (param.getColumn() != null) {
				// Does the field need to be mirrored/copied
				String copyFlag = param.getColumn().getOption("other:mirror");
				if (StringUtil.toBoolean(copyFlag, false)) {
					mirrorPairs.add(param.getName());
					mirrorPairs.add(param.getValue());
				}
			}
		}

		// Configure the JSON fetcher
		TableMetadata tableMetadata = TableMetadata.of(session, targetRequest.getQuery().getTableName());
		JsonFetcher jFetcher = new JsonFetcher(reply.getOutput());
		String rootPath = "/json";
		// The metadata repeat path is used only for a complete filter; otherwise rows repeat under
		// /json.
		if (filter.isComplete())
			rootPath = StringUtil.coalesce(tableMetadata.getInfo("other:repeatelementxpath"), "/json");

		jFetcher.setRepeatPath(rootPath);
		jFetcher.setNaming(ColumnNaming.DOTTED_PATH);
		jFetcher.setRowWriter(this);

		// XPath to wxr xpath for the record
		Hashtable xpaths = new Hashtable();
		TableMetadata mapping = TableMetadata.of(session, targetRequest.getQuery().getTableName());
		for (int row = 0; row < mapping.getColumnCount(); row++) {
			String proposedName = mapping.getColumnOption(row, "other:internalname");
			if (StringUtil.isEmpty(proposedName)) continue;
			// Keys depend on rootPath, so this loop must run after rootPath is settled.
			xpaths.put(rootPath + proposedName,  mapping.getColumnName(row));
		}

		jFetcher.setColumnPaths(xpaths);

		// XPath for extracting count
		jFetcher.setCountPath("/json/total");
		// Do not expect all data in one go
		jFetcher.setAllRows(false);

		// Arrays that are promoted to the top level
		Hashtable promotions = new Hashtable();
		if (StringUtil.equalsIgnoreCase("Metrics", filter.getResourceName())) {
			promotions.put("/json/metrics/mboxes", "mboxes");
			promotions.put("/json/metrics/action", "action");
		}
		else if (StringUtil.equalsIgnoreCase("Experiences", filter.getResourceName()))
			promotions.put("/json/experiences/audienceids", "audienceids");
		else if (StringUtil.equalsIgnoreCase("Locations", filter.getResourceName()))
			promotions.put("/json/locations/mboxes", "mboxes");
		else if (StringUtil.equalsIgnoreCase("Audiences", filter.getResourceName())) {
			promotions.put("/json/targetRule", "TargetRule");
		}
		jFetcher.setPromotions(promotions);

		// Setup middleware
		RestCall proxy = new RestCall(httpRequest, jFetcher);
		// Add JSON preprocessor
		proxy.setPreprocessor(new JsonRootPreprocessor());

		// Create the HTTP request
		try {
			proxy.send();
		} catch (ServiceException merr) {
			if (merr instanceof HttpException) {
				String rCodeString = ((HttpException) merr).getAttribute("http.status_code");
				// A 404 is treated as no data and falls through to the count step; other errors
				// propagate.
				if (!StringUtil.equalsIgnoreCase("404", rCodeString)) throw merr;
			} else throw merr;
		}

		// Set the count
		long count = StringUtil.toLong(jFetcher.getCount(), 0L);
		// Total and next token are set only when the count exceeds one page. A count of 0, or one
		// within pageSize, leaves a single page.
		if ((count != 0) && (count > pageSize)) {
			if (targetRequest.getRowRange().getLimit() > 0) {
				// Total is capped by a positive request limit, then narrowed to int.
				pageState.setTotal((int) Math.min(targetRequest.getRowRange().getLimit(), count));
			} else {
				pageState.setTotal((int) count);
			}

			if (page == 0) {
				pageState.setOffset(pageSize);
			}

			// Figure out the next page
			if (offset + pageSize < count) {
				pageState.setNextPageToken(String.valueOf(offset + pageSize));
			}
		}
	}

	/**
	 * writes the data to output stream, in this case it only
	 * writes the mirrorPairs
	 * @param output
	 * @throws ServiceException
	 */
	@Override
	public void writeTo(RowOutput output) throws ServiceException {
		// i advances twice per pass, so the list must hold an even number of entries. One row is
		// always written, even when the list is empty.
		for (int i = 0; i < mirrorPairs.size(); i = i+1) {
			output.setValue(mirrorPairs.get(i), mirrorPairs.get(i+1));
			i = i+1;
		}
		output.writeRow();
	}
}
