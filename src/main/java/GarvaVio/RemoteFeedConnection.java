/*
 * Fetches a remote feed over java.net. The address is url plus method, and per-feed settings are
 * looked up by FeedUtil.toCacheKey of that address. A POST or PUT in the settings sends the
 * request data as the body. The response is read line by line as UTF-8 into a new FeedResponse,
 * and its error code, if any, becomes a ServiceException.
 */
package GarvaVio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class RemoteFeedConnection implements FeedConnection
{
	private String method = "";
	private FeedResponse response = null;
	private String url = "";
	private URLConnection connection = null;
	
	public RemoteFeedConnection(String url)
	{
		this.url = url;
	}
	
	private void writeBody(RequestData requestData)
	throws Exception
	{
		// Output must be enabled before getOutputStream is called; the writer uses the platform
		// default charset.
		this.connection.setDoOutput(true);
		OutputStreamWriter writer = new OutputStreamWriter(this.connection.getOutputStream());
		writer.write(FeedUtil.toRequestBody(requestData));	
		writer.close();		
	}

	@Override
	public void fetchFeed(ScriptContext feedRequestContext, boolean content)
	throws ServiceException
	{
		String queryString = this.url + this.method;
		{
			try
			{
				// look up the request settings for this feed
				FeedSettings settings =
				(FeedSettings)feedRequestContext.feedSettings.get(FeedUtil.toCacheKey(queryString));
				
				URL url = new URL(queryString);
				this.connection = url.openConnection();
				this.response = new FeedResponse(feedRequestContext);
				RequestData requestData = feedRequestContext.getRequestData();
				
				if(settings != null &&
				   settings.method != null)
				{
					// Other methods keep the connection's default, which is GET for HTTP. The cast
					// assumes an HTTP URL; a non-HTTP one fails and lands in the generic catch.
					if("POST".equals(settings.method) || "PUT".equals(settings.method))
					{
						((HttpURLConnection)this.connection).setRequestMethod(settings.method);
						this.writeBody(requestData);
					}
				}
				
				try (BufferedReader in = 
				new BufferedReader(
				new InputStreamReader(this.connection.getInputStream(), "UTF-8")))
				{
				String line = "";
				while((line = in.readLine()) != null)
				this.response.addLine(line);
				}
				
				if(this.response.getErrorCode() != null)
					throw new ServiceException( this.response.getErrorCode(), this.response.getErrorMessage());
				
			}
			catch(ServiceException se)
			{
				// ServiceExceptions, including the one built from the response error, pass through
				// unchanged; every other exception is wrapped with the feed address.
				throw se;
			}
			catch(RemoteFeedException rfe)
			{
				throw new ServiceException("rsb:remote_feed_call",
				    "Failed to get the feed '" + queryString + "' because of the following error. " + rfe.getMessage());
			}
			catch(Exception e)
			{
				throw new ServiceException("rsb:remote_feed_call",
				    "Failed to get the feed '" + queryString + "' because of the following error. " + e.getMessage());
			}
		}
	}
}
