package GarvaVio;

/**
 * The answer of a rewriter's access check: how far the server applies a condition.
 */
public class AccessResult {

	/** How far the server applies a condition. */
	public enum Level {
		/** The server narrows the rows; the condition is still checked on them. */
		Partial,
		/** The server applies the condition completely. */
		Ultimate;
	}

	private final Level level;
	private final int weight;

	public AccessResult(Level level, int weight) {
		this.level = level;
		this.weight = weight;
	}

	public Level getLevel() {
		return level;
	}

	public int getWeight() {
		return weight;
	}
}
