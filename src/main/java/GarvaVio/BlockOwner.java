package GarvaVio;

/**
 * The owner of an attribute block, such as the session that received it; each entry parsed
 * from the block keeps it.
 */
public interface BlockOwner {
}
