/*
 * Mutable holder for one public on/off flag, false by default.
 */
package GarvaVio;

public final class FeatureFlag {
	public boolean enabled;
}
