package GarvaVio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A template source that chooses a loader from the prefix of its
 * location and executes the loaded template.
 */
public class TemplateSource implements BlockProcessor, ExecutableStep {
	
	private String sourcePath = null;
	private BlockProcessor parentSource = null;
	private ScriptContext context = null;
	private DataItem inputTree = null;
	private DataItem outputTree = null;
	private DataItem scopeTree = null;
	private boolean inProgress = false;
	private String resourceLocation = "";
	protected Template loader;
	protected Vector results = new Vector();
	protected DataItem input = new DataItem();
    
	/**
	 * Construct a new template source given the context, the source
	 * location and an id that is passed on to the loader.
	 */
	public TemplateSource(ScriptContext context,String location,String id) throws ServiceException {
		boolean resource = false;
		boolean jar = false;
		boolean compiled = false;
		boolean database = false;
		boolean template = false;
        // Only the first matching prefix is stripped and flagged. A location with no known prefix
        // is used as given.
        if (location.startsWith("resource://")) {
            this.resourceLocation = location.substring("resource://".length());
			resource = true;
        }
        else if (location.startsWith("jar://")) {
            this.resourceLocation = location.substring("jar://".length());
			jar = true;
        }
        else if (location.startsWith("compiled://")) {
        	this.resourceLocation = location.substring("compiled://".length());
        	compiled = true;
        }
        else if (location.startsWith("database://")) {
        	this.resourceLocation = location.substring("database://".length());
        	database = true;
        }
        else if (location.startsWith("template://")) {
        	this.resourceLocation = location.substring("template://".length());
        	template = true;
        }
        else {
            this.resourceLocation = location;
        }
        
        // Get the real resource location
        this.sourcePath = ScriptUtil.parseInputs(this.resourceLocation,input);
        
        //
        // Get the loader
        //
        
        // Treat Excel workbooks and templates as templates
        if (template == false && sourcePath != null && (sourcePath.endsWith(".xlsx") || sourcePath.endsWith(".xltx"))) {
        	template = true;
        }
        
        // Use the appropriate loader
        if (compiled) {
        	loader = new CompiledTemplate(sourcePath, id);
        }
        else if (database) {
        	loader = new ScriptTemplate(null);
        	((ScriptTemplate)loader).load(null, sourcePath, ScriptUtil.readStoredScript(context,this.resourceLocation), null, null);
        }
        else if (template) {
        	// With a readable stream, templates resolve relative to the file's directory;
        	// otherwise the id is passed and the file is loaded directly.
        	InputStream is = context == null ? null : context.openStream(sourcePath);
        	if (is != null) {
        		loader = new FileTemplate(sourcePath, new File(sourcePath).getParent());
	    		((FileTemplate)loader).load(is);
			}
            else {
            	loader = new FileTemplate(sourcePath, id);
            	((FileTemplate)loader).loadFile();
            }
        }
        else if (jar) {
        	loader = new ScriptTemplate(null);
        	((ScriptTemplate)loader).input = false;
        	((ScriptTemplate)loader).load(null, sourcePath, ScriptUtil.readJarScript(sourcePath), null, null);
        }
        else if (resource) {
        	loader = new ScriptTemplate(null);
        	((ScriptTemplate)loader).load(null,sourcePath,ScriptUtil.readResource(sourcePath),null,null);
        }
        else {
            // Lookup order: script known to the context, then a file on disk, then a compiled
            // entry in state, and finally compiling from sourcePath.
            String source = context == null ? null : context.findScript(sourcePath);
            if (source != null) {
                String basePath = new File(sourcePath).getParent();
                loader = new ScriptTemplate(null);
                ((ScriptTemplate)loader).load(basePath,sourcePath,source,null,null);
            }
            else if (sourcePath.length() > 0 && new File(sourcePath).exists()) {
                loader = ScriptUtil.isEmpty(id) ? new ScriptTemplate(sourcePath) : new ScriptTemplate(sourcePath,id);
                ((ScriptTemplate)loader).compile();
            }
            else {
                // The compiled entry is found by base name plus extension of the compiled name.
                String other = ScriptUtil.getCompiledName(sourcePath);
                if (context != null && context.getState().find(FileNames.baseName(other) + "." + FileNames.extension(other),ScriptState.COMPILED) != null) {
                	loader = new CompiledTemplate(other, id);
                }
                else {
                    loader = ScriptUtil.isEmpty(id) ? new ScriptTemplate(sourcePath) : new ScriptTemplate(sourcePath,id);
                    ((ScriptTemplate)loader).compile();
                }
            }
        }
	}

	/**
	 * Create a new template source.
	 * 
	 * @param context context
	 * @param location source location
	 * 
	 * @throws ServiceException if a problem occurs
	 */
	public TemplateSource(ScriptContext context,String location) throws ServiceException {
		this(context, location, null);		
	}

	/**
	 * Executes this template source in a child context. If <tt>newcontext</tt>
	 * is true, the output streams are handed to the child context and taken
	 * back from it afterwards.
	 * 
	 * @param context context
	 * @param newcontext new context
	 * 
	 * @throws ServiceException if a problem occurs
	 */
	@Override
	public void execute(ScriptContext context,boolean newcontext) throws ServiceException {
		// Compiled templates are loaded lazily here, with the executing context.
		ensureLoaded(context);
		OutputStream out = null;
		OutputStream earlyOut = null;
		this.scopeTree = context.getCurrentItem();
		this.inputTree = context.getInputItem();
		this.parentSource = context.getContinuation();
		this.outputTree = context.getThisItem();
		this.context = context;
		// Balanced by the pop in the finally block, even when processing throws.
		this.context.state.callStack.push(this.loader.getOutput());
		// Streams are handed to the child only for a new context and taken back afterwards.
		if (newcontext) {
			out = context.responseStream;
			earlyOut = context.getOutputStream();
		}
		ScriptContext childContext = this.context.createChild(this,out,earlyOut);
		// The child shares the parent's state, so call stack and shared names are common.
		childContext.state = this.context.state;
		for(int i=0; i<childContext.state.sharedItemNames.size(); i++) {
			String propertyName = (String)this.context.state.sharedItemNames.get(i);
			// Only shared items the parent actually holds are copied.
			if(this.context.items.get(propertyName) != null) {
				childContext.items.put(propertyName, this.context.items.get(propertyName));
			}
		}
		DataItem childInput = childContext.getLocalItem("_input");
		// Parsed location inputs merge first, then the caller's input item.
		childInput.merge(this.input);
		childInput.merge(this.inputTree);
		childContext.useInputItem();
		childContext.session = context.session;
		// Reset per run; process appends to it while the loader runs.
		this.results = new Vector();
	    try {
	    	this.loader.process(childContext);
	    	
	    	if(this.results != null && this.results.size() > 0) {
	    		this.loader.getOutput().getMerger().merge(context, this.results);
	    	}
	    }
	    finally {
	    	// inProgress is set only once process has run, so the this-item is reset only after
	    	// processing.
	    	if(this.inProgress == true) {
	    		this.context.resetThisItem();
	    	}
	    	this.context.state.callStack.pop();
	    	if(newcontext) {
	    		context.responseStream = childContext.responseStream;
	    		context.setOutputStream(childContext.getOutputStream());
	    	}
	    }
	}
	
	/**
	 * Process the scoping rules.  The scope tree's top data node is
	 * set to the given data node.
	 * 
	 * @param context context
	 * @param data tree
	 * 
	 * @throws ServiceException if a problem occurs
	 */
	@Override
	public void process(ScriptContext context,DataItem data) throws ServiceException {
		// Scope is cleared before and after each call, so it only ever holds the current data.
		this.scopeTree.clear(null);
		this.scopeTree.merge(data,false);
        
		// ensure the template is processed in the appropriate node
		DataItem destinationNode = context.getExecutionItem();
		DataItem outputNode = context.getThisItem();
		// When the nodes differ, existing output is merged into the execution node before it
		// becomes the this-item.
		if (destinationNode != outputNode) {
			destinationNode.merge(outputNode);
		}
		this.context.setThisItem(destinationNode);
		
		// do the processing
		this.inProgress = true;
		// parentSource and context come from execute, so process must run inside execute.
		this.parentSource.process(this.context,this.scopeTree);        
		// clear the current scope buffer since we're done with it now
		this.scopeTree.clear(null);
        // Collect the results so the final output can be merged with them
        if (this.loader.getOutput() != null && this.loader.getOutput().getMerger() != null) {
        	ResultMerger merger = this.loader.getOutput().getMerger();
        	// Results are collected only for a non-streaming merger that collects.
        	if(merger.isStreaming() == false && merger.collect == true) {
        		if (this.results.size() == 0) {
        			// The first collected entry is a copy of the output tree; each call then adds
        			// a copy of its data.
        			this.results.add(DataItem.copy(this.outputTree, false));
	    		}
        		this.results.add(DataItem.copy(data, false));
        	}
        }
	}

	private void ensureLoaded(ScriptContext context) throws ServiceException {
		// Other loaders are fully loaded in the constructor.
		if (loader instanceof CompiledTemplate){
			CompiledTemplate compiledTemplate = (CompiledTemplate) loader;
			if (compiledTemplate.isLoaded() == false){
				compiledTemplate.load(context);
			}
		}
	}
}
