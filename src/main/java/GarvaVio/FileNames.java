package GarvaVio;

/**
 * The parts of a file name.
 */
public final class FileNames {

	private FileNames() {
	}

	/** Gets a file name without its extension. */
	public static String baseName(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** Gets the extension of a file name, or "". */
	public static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
