/*
 * Stands in for a template named at construction: load fetches it from the state's compiled store,
 * then render and getOutput delegate to it.
 */
package GarvaVio;

/**
 * A compiled template, found by its name among those the state stores.
 */
public class CompiledTemplate extends Template {
	private Template template;

	public CompiledTemplate(String name, String basePath) {
		super(name, basePath);
	}

	public boolean isLoaded() {
		return template != null;
	}

	public void load(ScriptContext ctx) throws ServiceException {
		template = (Template) ctx.getState().find(name, ScriptState.COMPILED);
		// If the name is absent, the load fails with notFound's exception and the template field
		// stays null.
		if (template == null) {
			throw notFound(name);
		}
	}

	@Override
	public void render(ScriptContext ctx) throws ServiceException {
		template.render(ctx);
	}

	@Override
	public OperationInfo getOutput() {
		return template.getOutput();
	}
}
