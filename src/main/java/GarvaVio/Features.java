package GarvaVio;

import java.util.Hashtable;

/**
 * The feature flags, kept by number.
 */
public final class Features {
	private static final Hashtable<Integer, FeatureFlag> flags = new Hashtable<Integer, FeatureFlag>();

	private Features() {
	}

	/** Gets the flag of a feature, created disabled the first time it is asked for. */
	public static FeatureFlag get(int feature) {
		synchronized (flags) {
			FeatureFlag flag = flags.get(feature);
			if (flag == null) {
				flag = new FeatureFlag();
				flags.put(feature, flag);
			}
			return flag;
		}
	}

	public static boolean isEnabled(int feature) {
		return get(feature).enabled;
	}
}
