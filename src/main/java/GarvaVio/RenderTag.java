/*
 * Render tag that loads a template and renders it in a child script context. Constructor keywords
 * choose the template source and where output goes. addChild collects catch and finally blocks.
 * execute tracks tag position and delegates to renderTo. renderTo builds the child context, copies
 * shared and input items in, and sends output to the parent stream, a file, a buffer or an item
 * attribute. Errors go through the catch blocks, the finally block always runs, and any unhandled
 * error is rethrown after it.
 */
package GarvaVio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class RenderTag implements BlockProcessor, ScriptElement, TagHandler {
	/**
	 * Tag spellings this handler accepts; resolve picks the one the element used.
	 */
	final static TagName tag = new TagName("render","rsb:render","api:render","arc:render");
	private String templateName = null;
	private TagElement element;
	private Expression templateSource = null;
	private Expression templateDataSource = null;
	private Expression inputSource;
	private Expression outputSource;
	private Expression toSource;
	private Expression saveAsSource = null;
	FinallyBlock finallyBlock = null;
	private Vector catchHandlers = new Vector();
	
	private String errorMessage = null;
	
	/**
	 * Error waiting to be rethrown once the finally block has run; it is cleared before the throw
	 * so a later render starts clean.
	 */
	private ServiceException pendingError = null;

	/**
	 * Filled from inputs parsed off the template path in loadTemplate and merged first into the
	 * child's _input item.
	 */
	private DataItem inputItem = new DataItem("rsb:render input item");

	private String onError = null;
	
    private String basePath = null;
    private boolean runLocal = true; 

	public RenderTag(TagElement element) throws TagException {
		this.element = element;

		templateName = tag.resolve(this.element);

        this.basePath = this.element.script.basePath;
		catchHandlers = new Vector();

		Enumeration enumeration = element.parameters.elements();
		
		while (enumeration.hasMoreElements()) {
			TagParameter templateParam = (TagParameter) enumeration.nextElement();

			String name = templateParam.getName();
			String value = templateParam.getValue();

			// templatedata is tested before the generic "template" prefix; in the other order it
			// would be taken as a template path.
			if(name.equalsIgnoreCase("templatedata")) {
				templateDataSource = new Expression(value, this.element);
			} else if (name.equalsIgnoreCase("in") || name.equalsIgnoreCase("input")) {
				inputSource = new Expression(value, this.element);
			} else if (name.equalsIgnoreCase("out") || name.equalsIgnoreCase("output")) {
				outputSource = new Expression(value, this.element);
			} else if (name.equalsIgnoreCase("to")) {
				toSource = new Expression(value, this.element);
			} else if (name.equalsIgnoreCase("saveas")) {
				saveAsSource = new Expression(value, this.element);
			} else if (name.toLowerCase().startsWith("runlocal")) {
				// Only "true" or "1", in any case, enable runlocal; any other value turns it off.
				this.runLocal = value.toLowerCase().equals("true") || value.toLowerCase().equals("1");				
			} else if (name.equalsIgnoreCase("onerror")) {
				onError = value;
			} else if (name.toLowerCase().startsWith("template")) {
				templateSource = new Expression(value, this.element);
			} else {
				// Any keyword not matched above is rejected at construction.
				throw new TagException(getTemplateName(), "Unknown keyword parameter " + name + ".", this.element);
			}
		}

		// At least one of template or templatedata is required.
		if (templateSource == null && templateDataSource == null) {
			throw new TagException(getTemplateName(), "The parameter template must be specified.", this.element);
		}

		if(errorMessage != null) {
			throw new TagException(getTemplateName(), errorMessage, this.element);
		}
	}

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		// The tag is pushed for the whole render and popped in finally; errors are reported to the
		// context and then rethrown.
		ctx.setPosition(this.element.position);
		
		ctx.pushTag(this);
		
		try {
			renderTo(this, ctx);
		} catch (ServiceException e) {
			ctx.reportError(this, e);
			
			throw e;
		} finally {
			ctx.popTag(this);
		}
	}
	
	public static void renderTo(RenderTag renderTag, ScriptContext ctx) throws ServiceException {
		ScriptContext renderContext = null;
		
		ScriptContext origContext = ctx;
		
		Template template = null;
		
		OutputStream out = null;
		
		try {
			template = renderTag.loadTemplate(ctx);

			// Stops nesting once the call stack holds more than 200 templates, treating deeper
			// nesting as a circular reference.
			if (ctx.state.callStack.size() > 200) {
				throw new TagException(
					renderTag.getTemplateName(),
					"Unable to render template because scripts circular references.", renderTag.element);
			}

			// Output routing: saveas writes to a file; to, or onerror="clear", renders into a
			// memory buffer; otherwise the child writes straight into the parent's stream.
			if (renderTag.saveAsSource != null) {
				String path = ScriptUtil.resolvePath(ctx, renderTag.basePath, renderTag.saveAsSource.evaluate(origContext));

				try {
					out = new FileOutputStream(path);
				} catch (FileNotFoundException fex) {
					throw new TagException(
							renderTag.getTemplateName(),
						"Unable to render template because: "
								+ fex.getMessage() + ".", 
								renderTag.element);
				}

				renderContext = origContext.createChild(renderTag, null, out);
			} else { 
				if (renderTag.toSource != null || (renderTag.onError != null && StringUtil.isEqual(renderTag.onError, "clear"))) { 
					out = new ByteArrayOutputStream();
					
					renderContext = origContext.createChild(renderTag, null, out);
				} else {			
					renderContext = origContext.createChild(renderTag, null, origContext.getOutputStream());
				}
			}
			
			// The child shares the parent's state and session; shared items are copied only when
			// the parent actually has them.
			renderContext.state = origContext.state;
			renderContext.session = origContext.session;

			for (int i = 0; i < renderContext.state.sharedItemNames.size(); i++) {
				String name = (String) origContext.state.sharedItemNames.get(i);

				if (origContext.items.get(name) != null) {
					renderContext.items.put(name, origContext.items.get(name));
				}
			}

			// Inputs parsed from the template path go in first, then each item named in the in
			// parameter; a named item that does not exist raises a TagException.
			DataItem inputs = renderContext.getLocalItem("_input");

			// First add thisitem block as an input item.
			inputs.merge(renderTag.inputItem);

			// See if there are additional inputs...
			if (renderTag.inputSource != null) {
				Vector v = ScriptUtil.splitList(StringUtil.normalize(renderTag.inputSource.evaluate(origContext)), null);

				for (int i = 0; i < v.size(); i++) {
					DataItem next = origContext.findItem( (String) v.elementAt(i));

					if (next == null) {
						throw new TagException(
							renderTag.getTemplateName(),
							"Item "
									+ v.elementAt(i)
									+ " used as an input item does not exist.", renderTag.element);
					}
					inputs.merge(next);
				}
			}

			if (renderTag.outputSource != null) {
				Vector v = ScriptUtil.splitList(StringUtil.normalize(renderTag.outputSource.evaluate(origContext)), null);
				
				for (int i = 0; i < v.size(); i++) {
					DataItem output = origContext.getItem( (String) v.elementAt(i));

					// Output items are registered in the child under their own names, so the
					// template writes into the parent's item objects.
					renderContext.items.put(output.name, output);
				}
			}

			// Pushed before rendering and popped in the finally block, which keeps the depth check
			// accurate.
			ctx.state.callStack.push(template.getName());
			
			try {
				template.render(renderContext);

				// Buffered output is used only after render returns normally, so with
				// onerror="clear" a failed render discards everything it wrote.
				if (out instanceof ByteArrayOutputStream) {
					byte[] data = ((ByteArrayOutputStream) out).toByteArray();

					try {						
						if (data != null && data.length > 0) {
							if (renderTag.toSource == null) {
									origContext.write(data);
							} else {
								String dest = renderTag.toSource.evaluate(ctx);
		
								// A destination like "result.html" writes attribute "html" on item
								// "result"; with no dot, or a dot at index 0, the whole text names
								// an attribute on the current item.
								int objIdx = dest.indexOf('.');
		
								DataItem obj = null;
		
								if (objIdx > 0) {
									obj = ctx.getItem(dest.substring(0, objIdx));
									dest = dest.substring(objIdx + 1);
								} else {
									obj = ctx.getCurrentItem();
								}
		
								obj.setAttribute(dest, Encoding.fromBytes(data));							
							}
						}
					} catch (Exception e) {
						throw new TagException(renderTag.getTemplateName(), ExceptionUtil.getMessage(e), renderTag.element);
					}
				}
			} catch (BreakException e) {
				// do nothing.
			} catch (ServiceException ex) {
				boolean handled = false;

				try {
					// An exception thrown by a catch block becomes the pending error; if no catch
					// block handles the original and none threw, the original becomes pending.
					handled = renderTag.handleError(ex, ctx);
				} catch (ServiceException ex2) {
					renderTag.pendingError = ex2;
				}

				if (!handled && renderTag.pendingError == null) {
					renderTag.pendingError = ex;
				}
			} finally {
				ctx.state.callStack.pop();

				try {
					// The pending error is thrown from an inner finally, so it replaces any
					// exception the finally block itself raised.
					renderTag.runFinally(ctx);
				} finally {
					if (renderTag.pendingError != null) {
						ServiceException ex = renderTag.pendingError;
	
						renderTag.pendingError = null;
	
						throw ex;
					}
				}
			}
		} finally {
			// Closes only the file or buffer this method opened; out stays null when writing into
			// the parent's stream.
			if (out != null) {
				try { 
					out.close();
				} catch (IOException ex) { 
					// ignore
				} 
			}
		}
	}

	protected void runFinally(ScriptContext ctx) throws ServiceException {
		if (finallyBlock != null) {
			finallyBlock.execute(ctx);
		}
	}


	/**
	 * Catch blocks run in the order added, each given the exception first, and the loop stops at
	 * the first one that reports it handled.
	 */
	protected boolean handleError(ServiceException ex, ScriptContext ctx)
		throws ServiceException {
		int i;
		boolean handled = false;

		for (i = 0; i < catchHandlers.size(); ++i) {
			CatchBlock catchBlock;
			catchBlock = (CatchBlock) catchHandlers.elementAt(i);

			catchBlock.setException(ex);

			catchBlock.execute(ctx);

			if (catchBlock.isHandled()) {
				handled = true;
				break;
			}
		}

		return handled;
	}

	private Template loadTemplate(ScriptContext ctx) throws ServiceException {
		Template template = null;

		// Inline templatedata takes precedence: its evaluated text is parsed directly as a script
		// template.
		if (templateDataSource != null) {
			String data = templateDataSource.evaluate(ctx);

			template = new ScriptTemplate(null);
			
			((ScriptTemplate)template).load(this.basePath, null, data, null, null);
		} else {
			String scriptRoot = this.basePath;
			String scriptPath = templateSource.evaluate(ctx); 
			
			boolean file = false;
			
			// see if there is an explicit instruction
			if (scriptPath.startsWith("template://")) {
				file = true;
				scriptPath = scriptPath.substring("template://".length());
			}

			if (scriptPath.startsWith("compiled://")) {
				scriptPath = scriptPath.substring("compiled://".length());
			}

			// Cleared before parsing so inputs from an earlier render's path do not linger.
			inputItem.clear(null);
			String spath = ScriptUtil.parseInputs(scriptPath, inputItem);
			
			// see if we can detect it by extension
			if (!file && spath != null && (spath.endsWith(".xlsx") || spath.endsWith(".xltx"))) {
				file = true;
			}
			
			
			String dspath = spath;
			
			// Paths starting with "~" resolve against the home path; others resolve against
			// basePath when one is set.
			if (spath.startsWith("~")) {
				dspath = ScriptUtil.resolveHomePath(ctx, spath);
			} else {	
				if (scriptRoot != null) {
					dspath = ScriptUtil.resolvePath(ctx, scriptRoot, spath);
				} 
			}		

			// With runlocal on, the template runs relative to the tag's base path; otherwise
			// relative to the template's own directory.
			String sroot = this.runLocal ? scriptRoot : ScriptUtil.getDirectory(dspath); 
			
			if (file) {
				InputStream istrm = ctx == null ? null : ctx.openStream(dspath); 				
				
				// A stream from the context is preferred; only when it returns null is the file
				// loaded from disk.
				if (istrm != null) {
					template = new FileTemplate(dspath, new File(dspath).getParent());
					
					((FileTemplate) template).load(istrm);
				} else {					
					template = new FileTemplate(dspath, sroot);
					
					((FileTemplate) template).loadFile();
				}
			} else {
				// With feature 1 on, a compiled template is tried first; otherwise resource, then
				// compiled, and last the raw script file, which must exist or an rsb:parse error
				// is thrown.
				if (Features.isEnabled(1)) {
                    template = ScriptUtil.loadCompiledTemplate(ctx, dspath, sroot);
                }
                 
                if (template == null) {  
                    // try a resource template
					template = ScriptUtil.loadResourceTemplate(ctx, dspath, sroot, dspath);
                
                    if (template == null) {
                        template = ScriptUtil.loadCompiledTemplate(ctx, dspath, sroot);
                    }
                }
                
                if (template == null) {
                    // last chance: parse the script file itself
                    ScriptTemplate scriptTemplate = new ScriptTemplate(dspath, sroot);
    
                    if (!scriptTemplate.exists()) {
            			throw new ServiceException("rsb:parse", "The file '" + spath + "' does not exist.");
            		}
    				
    				scriptTemplate.compile();
        
                    template = scriptTemplate;
                }
			}
		}		

		return template;
	}

	@Override
	public void addChild(TagElement child) throws TagException {
		// Catch blocks are collected in order; a second finally is rejected; any other child only
		// records an error message.
		if (child.handler instanceof CatchBlock) {
			element.adopt(child);
			catchHandlers.addElement(child.handler);
		} else if (child.handler instanceof FinallyBlock){
			if(finallyBlock != null) {
				throw new TagException(
					TagName.qualify(getTemplateName(), "script"),
					(TagName.qualify(getTemplateName(), "finally") + " can not be repeated within a "+ TagName.qualify(getTemplateName(), "script") + " section."), this.element);
			}
			finallyBlock = (FinallyBlock) child.handler;
			element.adopt(child);
		} else {
			errorMessage =  "Only "
				+ TagName.qualify(getTemplateName(), "catch")
				+ " or "
				+ TagName.qualify(getTemplateName(), "finally")
				+ " may be used within "
				+ getTemplateName()
				+ ".";
		}
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * Receives records without doing anything with them.
	 */
	@Override
	public void process(ScriptContext ctx, DataItem alternateContext) throws ServiceException {
	}
}
