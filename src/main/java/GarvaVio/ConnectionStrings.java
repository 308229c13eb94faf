package GarvaVio;

import java.util.Hashtable;

/**
 * Reads connect strings: name=value pairs split by semicolons, such as
 * Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=file.accdb.
 */
public final class ConnectionStrings {

	private ConnectionStrings() {
	}

	/** Gets the values of a connect string by their names, as written. */
	public static Hashtable<String, String> parse(String connectString) {
		Hashtable<String, String> props = new Hashtable<String, String>();
		for (String pair : connectString.split(";")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				props.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
			}
		}
		return props;
	}
}
