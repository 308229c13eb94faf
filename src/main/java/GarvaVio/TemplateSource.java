package GarvaVio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A template source that chooses a loader from the prefix of its
 * location and executes the loaded template.
 */
public class TemplateSource implements ftc, ouc {
	
	private String sourcePath = null;
	private ftc parentSource = null;
	private gtc context = null;
	private jtc inputTree = null;
	private jtc outputTree = null;
	private jtc scopeTree = null;
	private boolean inProgress = false;
	private String resourceLocation = "";
	protected cuc loader;
	protected Vector results = new Vector();
	protected jtc input = new jtc();
    
	/**
	 * Construct a new template source given the context, the source
	 * location and an id that is passed on to the loader.
	 */
	public TemplateSource(gtc context,String location,String id) throws kse {
		boolean resource = false;
		boolean jar = false;
		boolean compiled = false;
		boolean database = false;
		boolean template = false;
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
        this.sourcePath = rxb.a(this.resourceLocation,input);
        
        //
        // Get the loader
        //
        
        // Treat Excel workbooks and templates as templates
        if (template == false && sourcePath != null && (sourcePath.endsWith(".xlsx") || sourcePath.endsWith(".xltx"))) {
        	template = true;
        }
        
        // Use the appropriate loader
        if (compiled) {
        	loader = new urc(sourcePath, id);
        }
        else if (database) {
        	loader = new qsc(null);
        	((qsc)loader).a(null, sourcePath, rxb.e(context,this.resourceLocation), null, null);
        }
        else if (template) {
        	InputStream is = context == null ? null : context.b(sourcePath);
        	if (is != null) {
        		loader = new fvc(sourcePath, new File(sourcePath).getParent());
	    		((fvc)loader).a(is);
			}
            else {
            	loader = new fvc(sourcePath, id);
            	((fvc)loader).a();
            }
        }
        else if (jar) {
        	loader = new qsc(null);
        	((qsc)loader).input = false;
        	((qsc)loader).a(null, sourcePath, rxb.v(sourcePath), null, null);
        }
        else if (resource) {
        	loader = new qsc(null);
        	((qsc)loader).a(null,sourcePath,rxb.g(sourcePath),null,null);
        }
        else {
            String source = context == null ? null : context.a(sourcePath);
            if (source != null) {
                String basePath = new File(sourcePath).getParent();
                loader = new qsc(null);
                ((qsc)loader).a(basePath,sourcePath,source,null,null);
            }
            else if (sourcePath.length() > 0 && new File(sourcePath).exists()) {
                loader = rxb.a(id) ? new qsc(sourcePath) : new qsc(sourcePath,id);
                ((qsc)loader).c();
            }
            else {
                String other = rxb.w(sourcePath);
                if (context != null && context.d().a(kyb.b(other) + "." + kyb.c(other),5) != null) {
                	loader = new urc(other, id);
                }
                else {
                    loader = rxb.a(id) ? new qsc(sourcePath) : new qsc(sourcePath,id);
                    ((qsc)loader).c();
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
	 * @throws kse if a problem occurs
	 */
	public TemplateSource(gtc context,String location) throws kse {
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
	 * @throws kse if a problem occurs
	 */
	@Override
	public void execute(gtc context,boolean newcontext) throws kse {
		ensureLoaded(context);
		OutputStream out = null;
		OutputStream earlyOut = null;
		this.scopeTree = context.i();
		this.inputTree = context.g();
		this.parentSource = context.f();
		this.outputTree = context.h();
		this.context = context;
		this.context.d.e.push(this.loader.getOutput());
		if (newcontext) {
			out = context.k;
			earlyOut = context.o();
		}
		gtc childContext = this.context.a(this,out,earlyOut);
		childContext.d = this.context.d;
		for(int i=0; i<childContext.d.g.size(); i++) {
			String propertyName = (String)this.context.d.g.get(i);
			if(this.context.f.get(propertyName) != null) {
				childContext.f.put(propertyName, this.context.f.get(propertyName));
			}
		}
		jtc translateTree = childContext.h("_input");
		translateTree.a(this.input);
		translateTree.a(this.inputTree);
		childContext.n();
		childContext.i = context.i;
		this.results = new Vector();
	    try {
	    	this.loader.process(childContext);
	    	
	    	if(this.results != null && this.results.size() > 0) {
	    		this.loader.getOutput().a().a(context, this.results);
	    	}
	    }
	    finally {
	    	if(this.inProgress == true) {
	    		this.context.l();
	    	}
	    	this.context.d.e.pop();
	    	if(newcontext) {
	    		context.k = childContext.k;
	    		context.a(childContext.o());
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
	 * @throws kse if a problem occurs
	 */
	@Override
	public void process(gtc context,jtc data) throws kse {
		this.scopeTree.b((String)null);
		this.scopeTree.c(data,false);
        
		// ensure the template is processed in the appropriate node
		jtc destinationNode = context.b();
		jtc outputNode = context.h();
		if (destinationNode != outputNode) {
			destinationNode.a(outputNode);
		}
		this.context.d(destinationNode);
		
		// do the processing
		this.inProgress = true;
		this.parentSource.process(this.context,this.scopeTree);        
		// clear the current scope buffer since we're done with it now
		this.scopeTree.b((String)null);
        // Collect the results so the final output can be merged with them
        if (this.loader.getOutput() != null && this.loader.getOutput().a() != null) {
        	mrc outp = this.loader.getOutput().a();
        	if(outp.a() == false && outp.c == true) {
        		if (this.results.size() == 0) {
        			this.results.add(jtc.a(this.outputTree, false));
	    		}
        		this.results.add(jtc.a(data, false));
        	}
        }
	}

	private void ensureLoaded(gtc context) throws kse {
		if (loader instanceof urc){
			urc l = (urc) loader;
			if (l.a() == false){
				l.a(context);
			}
		}
	}
}
