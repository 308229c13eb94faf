package GarvaVio;

/** Marker interface. */
public interface Queryable extends Capability {

}
