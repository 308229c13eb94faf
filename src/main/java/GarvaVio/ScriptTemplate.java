/*
 * Parses a script's text into a tree of TagElements and runs it. compile reads the file named by
 * name and hands its text to load. load wraps the text in one script element, builds a
 * handler-less root and walks the DOM: script tags add no element of their own, other elements get
 * a handler chosen by tag name, and text nodes become Expressions. render runs the root's children
 * with the input and path set up first, and pops the path even when a child throws.
 */
package GarvaVio;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A script: text with the tags of rsb:script (prefixes rsb:, api: and arc:), parsed into
 * TagElements whose handlers run it.
 */
public class ScriptTemplate extends Template {
	static final TagName SCRIPT = new TagName("script", "rsb:script", "api:script", "arc:script");
	/** Whether the script takes the caller's input; a script of a jar starts with an empty one. */
	public boolean input = true;
	private TagElement root;
	private OperationInfo output;

	public ScriptTemplate(String path) {
		// A null path gives a null base path too.
		this(path, path == null ? null : ScriptUtil.getDirectory(path));
	}

	public ScriptTemplate(String path, String basePath) {
		super(path, basePath);
	}

	public boolean exists() {
		return name != null && new File(name).exists();
	}

	/** Loads the script file. */
	public void compile() throws ServiceException {
		if (!exists()) {
			throw notFound(name);
		}
		try {
			load(basePath, name, Files.readString(Path.of(name)), null, null);
		} catch (IOException e) {
			throw new ServiceException("rsb:parse", ExceptionUtil.getMessage(e), e);
		}
	}

	/**
	 * Loads a script from its text; a text of null is a script that does not exist. The last
	 * two are not used by this engine.
	 */
	public void load(String basePath, String name, String text, Object options, Object owner) throws ServiceException {
		if (text == null) {
			throw notFound(name);
		}
		this.basePath = basePath;
		this.name = name;
		// Each load replaces the output, so blocks are merged into the run's item by a new
		// ResultMerger.
		this.output = new OperationInfo(new ResultMerger(), name);
		try {
			Element document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<script>" + text + "</script>"))).getDocumentElement();
			// The root has no handler, so the top-level elements reach it through adopt.
			root = new TagElement(this, null, "script", new Vector<TagParameter>());
			parse(document, root);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new ServiceException("rsb:parse", ExceptionUtil.getMessage(e), e);
		}
	}

	private void parse(Node node, TagElement parent) throws TagException {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			TagElement element;
			// A nested script tag's children join the current parent, so its body runs in place.
			if (child instanceof Element && SCRIPT.matches(child.getNodeName())) {
				parse(child, parent);
				continue;
			}
			if (child instanceof Element) {
				Vector<TagParameter> parameters = new Vector<TagParameter>();
				NamedNodeMap attributes = child.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					parameters.add(new TagParameter(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
				}
				element = new TagElement(this, parent, child.getNodeName(), parameters);
				// The handler is set before the recursion so that the check below can hand this
				// element's own children to a TagHandler.
				element.handler = createHandler(element);
				parse(child, element);
			} else if (child instanceof Text) {
				element = new TagElement(this, parent, "#text", new Vector<TagParameter>());
				// Whitespace between tags is kept by the parser and also becomes a text element;
				// CDATA sections are Text nodes and take this branch.
				element.handler = new Expression(child.getNodeValue(), element);
			} else {
				// Comments and processing instructions add nothing to the tree.
				continue;
			}
			if (parent.handler instanceof TagHandler) {
				((TagHandler) parent.handler).addChild(element);
			} else {
				parent.adopt(element);
			}
		}
	}

	private static ScriptElement createHandler(TagElement element) throws TagException {
		String name = element.name;
		if (RenderTag.tag.matches(name)) {
			return new RenderTag(element);
		} else if (LastElement.TAG_LAST.matches(name)) {
			return new LastElement(element);
		} else if (CatchBlock.TAG.matches(name)) {
			return new CatchBlock(element);
		} else if (FinallyBlock.TAG.matches(name)) {
			return new FinallyBlock(element);
		} else if (EnumElement.TAG.matches(name)) {
			return new EnumElement(element);
		} else if (CallElement.TAG.matches(name)) {
			return new CallElement(element);
		} else if (PushElement.TAG.matches(name)) {
			return new PushElement();
		}
		// An unknown tag stops the whole load; nothing of the script is kept runnable.
		throw new TagException(name, "Unknown tag " + name + ".", element);
	}

	@Override
	public void render(ScriptContext ctx) throws ServiceException {
		if (!input) {
			// getLocalItem replaces any _input the caller gave with an empty one, so the script
			// sees no caller input.
			ctx.setCurrentItem(ctx.getLocalItem("_input"));
		}
		ctx.pathStack.push(name);
		try {
			// true makes rsb:last children run on this single pass.
			root.executeChildren(ctx, true);
		} finally {
			ctx.pathStack.pop();
		}
	}

	@Override
	public OperationInfo getOutput() {
		return output;
	}
}
