/*
 * Marker interface extending ValueBase with no members of its own.
 */
package GarvaVio;

public interface TaggedValue extends ValueBase {	
}
