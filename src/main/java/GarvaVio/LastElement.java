package GarvaVio;

import java.util.Enumeration;

public class LastElement implements ScriptElement
{
	private ParseNode node = null;
	static final TagName TAG_LAST = new TagName("last", "rsb:last", "api:last", "arc:last");
	private String name = null;
	
	public LastElement(ParseNode node)
	throws ScriptParseException
	{
		this.node = node;
		
		// name with possible prefix
		this.name = TAG_LAST.resolveName(this.node);
		
		// make sure the element is within a valid parent
		ElementValidator.validate(this.node.getParent());
		if(!(this.node.getParent().element instanceof CallElement) &&
		   !(this.node.getParent().element instanceof EnumElement))
			throw new ScriptParseException(this.getName(),
			    this.getName() + " can only be within " + TagName.prefixed(this.getName(), "call") + " or " + 
			    TagName.prefixed(this.getName(), "enum") + ".",node);
		if( node.attributes != null && node.attributes.size() != 0)
			throw new ScriptParseException(this.getName(),
				this.getName() + " should not have any attributes.",
				this.node);
	}

	@Override
	public void execute(ExecutionContext context)
	throws ProcessingException
	{
		context.setLocation(this.node.location);
		
		context.enter(this);
		try
		{
			// force traversal of subtree to catch any parse errors
			Enumeration en = node.getChildren().elements();
			while(en.hasMoreElements())
			{
                ParseNode node = (ParseNode)en.nextElement();
				ScriptElement parseTree = (ScriptElement)node.element;
				if(parseTree != null)
					parseTree.execute(context);
			}
		}
		catch(ProcessingException e)
		{
			context.fail(this, e);
			throw e;
		}
		finally
		{
			context.exit(this);
		}		
	}

	public String getName()
	{
		return this.name;
	}
}
