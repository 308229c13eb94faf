package GarvaVio;

import java.util.Vector;

/**
 * rsb:enum list="a,b,c": runs its body once for each value, as the attribute _value of the
 * current item.
 */
public class EnumElement implements ScriptElement {
	static final TagName TAG = new TagName("enum", "rsb:enum", "api:enum", "arc:enum");
	private final TagElement element;
	private final Expression list;

	public EnumElement(TagElement element) {
		this.element = element;
		this.list = new Expression(element.getParameter("list"), element);
	}

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		Vector values = ScriptUtil.splitList(list.evaluate(ctx), null);
		for (int i = 0; i < values.size(); i++) {
			ctx.getCurrentItem().setAttribute("_value", (String) values.elementAt(i));
			element.executeChildren(ctx, i == values.size() - 1);
		}
	}
}
