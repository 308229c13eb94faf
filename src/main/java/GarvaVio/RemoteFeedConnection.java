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
	
	private void writeBody(RequestData feedRequestContext)
	throws Exception
	{
		this.connection.setDoOutput(true);
		OutputStreamWriter sbw = new OutputStreamWriter(this.connection.getOutputStream());
		sbw.write(FeedUtil.toRequestBody(feedRequestContext));	
		sbw.close();		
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
				FeedSettings cd =
				(FeedSettings)feedRequestContext.feedSettings.get(FeedUtil.toCacheKey(queryString));
				
				URL url = new URL(queryString);
				this.connection = url.openConnection();
				this.response = new FeedResponse(feedRequestContext);
				RequestData cc = feedRequestContext.getRequestData();
				
				if(cd != null &&
				   cd.method != null)
				{
					if("POST".equals(cd.method) || "PUT".equals(cd.method))
					{
						((HttpURLConnection)this.connection).setRequestMethod(cd.method);
						this.writeBody(cc);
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
