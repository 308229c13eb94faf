/*
 * Callback contract for writing named database entries. It covers plain write, insert, update,
 * delete and rename of a name and value, plus variants that add an index, a key, binary data,
 * boolean flag arrays, a count, or arrays of codes, names, values and labels. It holds no state,
 * and the shown code fixes no call order.
 */
package GarvaVio;

public abstract interface DatabaseWriteHandler
{
  public abstract void writeFlags(String name, int index, boolean[] flags);

  public abstract void writeTable(String name, int index, String value, int[] codes, String[] names, String[] values, String[] labels);

  public abstract void writeIndexedValue(String name, int index, String value);

  public abstract void write(String name, String value);

  public abstract void writeBinary(String name, String value, byte[] data);

  public abstract void update(String name, String value);

  /**
   * These two methods share one signature, so only the method chosen tells a write apart from an
   * update.
   */
  public abstract void writeBinaryWithFlags(String name, String key, String value, byte[] data, boolean[] flags);

  public abstract void updateBinaryWithFlags(String name, String key, String value, byte[] data, boolean[] flags);

  public abstract void writeBinaryValue(String name, String key, String value, byte[] data);

  public abstract void insert(String name, String value);

  public abstract void delete(String name, String value);

  public abstract void writeFlagged(String name, String value, boolean[] flags);

  public abstract void rename(String name, String value);

  public abstract void writeIndexedPair(String name, int index, String key, String value);

  public abstract void writeDefinition(String name, String key, String value, String type, String label, boolean[] flags, boolean[] options, String[] values, String description);

  public abstract void writeIndexedFlags(String name, int index, String value, int[] codes, boolean[] flags);

  public abstract void writeCount(String name, String value, int count);
}
