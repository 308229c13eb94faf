/*
 * A ValueItem that sets its type to 4 when constructed.
 */
package GarvaVio;

public class FixedWidthValue extends ValueItem
{
  public FixedWidthValue(Object value, Object alias)
  {
    super(value, alias);
    this.setType(4);
  }
}
