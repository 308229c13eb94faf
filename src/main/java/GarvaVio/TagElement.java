package GarvaVio;

import java.util.Vector;

/**
 * An element of a parsed script: a tag with its parameters, or a text, and its handler.
 */
public class TagElement {
	public final ScriptTemplate script;
	public final String name;
	public final String position;
	public final Vector<TagParameter> parameters;
	public ScriptElement handler;
	private final TagElement parent;
	private final Vector<TagElement> children = new Vector<TagElement>();

	public TagElement(ScriptTemplate script, TagElement parent, String name, Vector<TagParameter> parameters) {
		this.script = script;
		this.parent = parent;
		this.name = name;
		this.parameters = parameters;
		this.position = script.getName() + ": " + name;
	}

	public TagElement getParent() {
		return parent;
	}

	public Vector<TagElement> getChildren() {
		return children;
	}

	/** Gets the value of a parameter, case aside, or null. */
	public String getParameter(String name) {
		for (TagParameter parameter : parameters) {
			if (parameter.getName().equalsIgnoreCase(name)) {
				return parameter.getValue();
			}
		}
		return null;
	}

	/** Takes a child to run as part of this element's body. */
	public void adopt(TagElement child) {
		children.add(child);
	}

	/** Runs the children; an rsb:last child runs only when this is the last time. */
	public void executeChildren(ScriptContext ctx, boolean last) throws ServiceException {
		for (TagElement child : children) {
			if (last || !(child.handler instanceof LastElement)) {
				child.handler.execute(ctx);
			}
		}
	}
}
