package GarvaVio;

/** Marker interface of the handlers a result is written to. */
public interface ResultHandler {
}
