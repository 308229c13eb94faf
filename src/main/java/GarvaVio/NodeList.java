package GarvaVio;

import java.util.ArrayList;

/**
 * A list of query nodes; its clone is a new list of the same nodes.
 */
public class NodeList<T> extends ArrayList<T> {
}
