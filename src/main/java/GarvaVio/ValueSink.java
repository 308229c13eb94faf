/*
 * Output interface adding string setters addressed by locator, slot or key, plus two byte-array
 * setters.
 */
package GarvaVio;

public interface ValueSink extends ValueOutput {
	public void setStringAt(int locator, String data);
	public void setStringSlot(int slot, String data);
	public void setStringKey(int key, String data);

	public void setBytesAt(byte[] data);
	public void setBytesSlot(byte[] data);
}
