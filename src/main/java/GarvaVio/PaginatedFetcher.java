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
public class PaginatedFetcher implements qdf, zif {
	private String nextRowsToken;
	List<String> mirrorPairs;

	/**
	 * how to call next page or how to
	 * call the api with the pagination parameters
	 * @param request the input
	 * @param targetRequest the context
	 * @param reply the returned data
	 * @throws kse if a problem occurs
	 */
	@Override
	public void execute(swb request, mtb targetRequest, udf reply) throws kse {
		int pageSize = kgf.a(request.a("PAGESIZE"), 500);
		wnd dr = (wnd) reply.e();
		dr.a(pageSize);
		dr.b(Math.max(targetRequest.g().l(), 0));

		ActivityFilter filter = ActivityFilter.fromRequest(request, targetRequest.b());

		// Define pagination controls
		int page = 0;
		try {
			// Get the key that indicates the next page
			// return from the service
			nextRowsToken = reply.a().c("rows@next");
			// For randomly retrieving a page,
			// need to compute the page number
			if (!kgf.G(nextRowsToken)) {
				int[] rel = new int[1];
				page = wnd.a(nextRowsToken, rel);
			}
		} catch (Exception e) {
			if (e instanceof kse)
				throw ((kse) e);
			else throw new RuntimeException(e);
		}

		// Add pagination controls to filter
		filter.i().put("limit", new jdf("limit", pageSize + ""));
		filter.i().put("offset", new jdf("offset", (page == 0 ? Math.max(targetRequest.g().l(), 0) : page) + ""));
		filter.d();

		// Build the request
		String url = filter.h();
		if (kgf.G(url)) return;
		ghf booRequest = TargetSupport.buildRequest(request, url, "GET");
		booRequest.o("GET");

		mirrorPairs = new ArrayList<>();
		// Collect the parameters that are mirrored back into the output
		Hashtable params = filter.i();
		Enumeration keys = params.keys();
		while(keys.hasMoreElements()) {
			jdf param = (jdf) params.get(keys.nextElement());
			// Check if it is from the output filter
			if (param.a() != null) {
				// Does the field need to be mirrored/copied
				String copyFlag = param.a().a("other:mirror");
				if (kgf.c(copyFlag, false)) {
					mirrorPairs.add(param.b());
					mirrorPairs.add(param.d());
				}
			}
		}

		// Configure the JSON fetcher
		xub dr2 = pvb.a(request, targetRequest.b().F(), true);
		ijf jFetcher = new ijf(reply.a());
		String rootPath = "/json";
		if (filter.isComplete())
			rootPath = kgf.j(dr2.a("other:repeatelementxpath"), "/json");

		jFetcher.f(rootPath);
		jFetcher.a(hjf.b);
		jFetcher.a(this);

		// XPath to wxr xpath for the record
		Hashtable xpaths = new Hashtable();
		ofd mapping = pvb.a((ynb) request, targetRequest.b().F());
		for (int row = 0; row < mapping.b(); row++) {
			String proposedName = mapping.a(row, "other:internalname");
			if (kgf.G(proposedName)) continue;
			xpaths.put(rootPath + proposedName,  mapping.f(row));
		}

		jFetcher.a(xpaths);

		// XPath for extracting count
		jFetcher.g("/json/total");
		// Do not expect all data in one go
		jFetcher.a(false);

		// Arrays that are promoted to the top level
		Hashtable promotions = new Hashtable();
		if (kgf.m("Metrics", filter.getResourceName())) {
			promotions.put("/json/metrics/mboxes", "mboxes");
			promotions.put("/json/metrics/action", "action");
		}
		else if (kgf.m("Experiences", filter.getResourceName()))
			promotions.put("/json/experiences/audienceids", "audienceids");
		else if (kgf.m("Locations", filter.getResourceName()))
			promotions.put("/json/locations/mboxes", "mboxes");
		else if (kgf.m("Audiences", filter.getResourceName())) {
			promotions.put("/json/targetRule", "TargetRule");
		}
		jFetcher.b(promotions);

		// Setup middleware
		mdf proxy = new mdf(booRequest, jFetcher);
		// Add JSON preprocessor
		proxy.a(new bte());

		// Create the HTTP request
		try {
			proxy.a();
		} catch (kse merr) {
			if (merr instanceof hnb) {
				String rCodeString = ((hnb) merr).a("http.status_code");
				if (!kgf.m("404", rCodeString)) throw merr;
			} else throw merr;
		}

		// Set the count
		long count = kgf.a(jFetcher.a(), 0L);
		if ((count != 0) && (count > pageSize)) {
			if (targetRequest.g().m() > 0) {
				dr.c((int) Math.min(targetRequest.g().m(), count));
			} else {
				dr.c((int) count);
			}

			if (page == 0) {
				dr.b(pageSize);
			}

			// Figure out the next page
			if (page + pageSize < count) {
				dr.a("foo");
			}
		}
	}

	/**
	 * writes the data to output stream, in this case it only
	 * writes the mirrorPairs
	 * @param output
	 * @throws kse
	 */
	@Override
	public void writeTo(jse output) throws kse {
		for (int i = 0; i < mirrorPairs.size(); i = i+1) {
			output.b(mirrorPairs.get(i), mirrorPairs.get(i+1));
			i = i+1;
		}
		output.f();
	}
}
