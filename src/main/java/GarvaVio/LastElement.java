/*
 * Script handler for the last tag. Construction checks that the tag sits directly in a call or
 * enum element and has no attributes. execute runs each child's handler inside a pushTag and
 * popTag pair, reporting and rethrowing any ServiceException.
 */
package GarvaVio;

import java.util.Enumeration;

public class LastElement implements ScriptElement
{
	private TagElement node = null;
	static final TagName TAG_LAST = new TagName("last", "rsb:last", "api:last", "arc:last");
	private String name = null;
	
	public LastElement(TagElement node)
	throws TagException
	{
		this.node = node;
		
		// name with possible prefix
		this.name = TAG_LAST.resolve(this.node);
		
		// make sure the element is within a valid parent
		ElementValidator.validate(this.node.getParent());
		// These checks run after the name is resolved, because their messages are built from
		// getName().
		if(!(this.node.getParent().handler instanceof CallElement) &&
		   !(this.node.getParent().handler instanceof EnumElement))
			throw new TagException(this.getName(),
			    this.getName() + " can only be within " + TagName.qualify(this.getName(), "call") + " or " + 
			    TagName.qualify(this.getName(), "enum") + ".",node);
		if( node.parameters != null && node.parameters.size() != 0)
			throw new TagException(this.getName(),
				this.getName() + " should not have any attributes.",
				this.node);
	}

	@Override
	public void execute(ScriptContext context)
	throws ServiceException
	{
		context.setPosition(this.node.position);
		
		context.pushTag(this);
		try
		{
			// force traversal of subtree to catch any parse errors
			Enumeration en = node.getChildren().elements();
			while(en.hasMoreElements())
			{
                TagElement child = (TagElement)en.nextElement();
				ScriptElement handler = (ScriptElement)child.handler;
				// Children without a handler are skipped.
				if(handler != null)
					handler.execute(context);
			}
		}
		catch(ServiceException e)
		{
			context.reportError(this, e);
			throw e;
		}
		finally
		{
			// popTag runs whether the children succeed or fail, which keeps the tag stack
			// balanced.
			context.popTag(this);
		}		
	}

	public String getName()
	{
		return this.name;
	}
}
