package GarvaVio;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Prepares the JSON of a reply for a {@link JsonFetcher}: parses it and puts it under the root
 * {@code json}, so that paths into it start with {@code /json}.
 */
public class JsonRootPreprocessor {

	public JSONObject process(String body) {
		return new JSONObject().put("json", new JSONTokener(body).nextValue());
	}
}
