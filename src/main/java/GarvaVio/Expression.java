package GarvaVio;

/**
 * A text of a script in which [item.attribute] and [attribute] (of the current item) stand
 * for attribute values; as an element it writes its value to the output.
 */
public class Expression implements ScriptElement {
	private final String text;

	public Expression(String text, TagElement element) {
		this.text = text;
	}

	public String evaluate(ScriptContext ctx) {
		StringBuilder value = new StringBuilder();
		int done = 0;
		int start;
		int end;
		while ((start = text.indexOf('[', done)) >= 0 && (end = text.indexOf(']', start)) >= 0) {
			String reference = text.substring(start + 1, end);
			int dot = reference.indexOf('.');
			DataItem item = dot < 0 ? ctx.getCurrentItem() : ctx.findItem(reference.substring(0, dot));
			String attribute = item == null ? null : item.getAttribute(reference.substring(dot + 1));
			value.append(text, done, start).append(attribute == null ? "" : attribute);
			done = end + 1;
		}
		return value.append(text.substring(done)).toString();
	}

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		ctx.write(StringUtil.getBytes(evaluate(ctx)));
	}
}
