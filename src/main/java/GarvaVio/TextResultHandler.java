/*
 * Extends ResultHandler with callbacks delivering messages, statuses, codes, times, commands,
 * flags, data items, ids and raw data. Each callback returns nothing, so any accumulation happens
 * in the implementer's own state.
 */
package GarvaVio;

public interface TextResultHandler extends ResultHandler
{
  public abstract void onMessage(int code, String text);

  public abstract void onNamedValue(String name, int index, String value);

  public abstract void onStatus(int code, String text);

  public abstract void onCode(int code);
  
  public abstract void onTime(int id, String time);
  
  public abstract void onCommand(String cmd , String text);
  
  public abstract void onMessageName(int messageId  , String name , String id);
  
   public abstract void onFlags(String name , boolean[] value);
   
   public abstract void onDataItem(String name , String dataStructure, String accessPath, String type, String unit, boolean canGet ); 
   
   public abstract void onIndexedText(String name , int index , String text);
   
   public abstract void onId(int id);
   
   /**
    * The only callback that carries a long time value and a raw byte array.
    */
   public abstract void onData(int messageId , long time , int type , byte[] data);
}
