package unnamed;

/**
 * The common supertype of the MP4 boxes: a node of the box tree that has a four-character type.
 */
public abstract class Node2 {
    /**
     * The four-character type, compared with strings such as "esds".
     */
    public abstract String getType();
}
