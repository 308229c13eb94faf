package GarvaVio;

/**
 * A template that renders into a context: a script, a file, or a compiled template.
 */
public abstract class Template {
	protected String name;
	/** The folder relative paths of the template are resolved against. */
	public String basePath;

	protected Template(String name, String basePath) {
		this.name = name;
		this.basePath = basePath;
	}

	public String getName() {
		return name;
	}

	public abstract void render(ScriptContext ctx) throws ServiceException;

	/** Runs the template as a source of the blocks it pushes: it renders itself. */
	public void process(ScriptContext ctx) throws ServiceException {
		render(ctx);
	}

	/** Gets the description of the template's output, or null when it gives none. */
	public OperationInfo getOutput() {
		return null;
	}

	static ServiceException notFound(String name) {
		return new ServiceException("rsb:parse", "The file '" + name + "' does not exist.");
	}
}
