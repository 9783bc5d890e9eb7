package unnamed;

import java.util.Hashtable;

/**
 * The hosts of the player's decoders, by object descriptor id.
 */
public class ComponentRegistry {
    private final Hashtable hosts = new Hashtable();

    public void register(int key, ComponentHost host) {
        // Keys are boxed, so the same int finds the same entry. A second register replaces the
        // earlier host, and a null host throws.
        hosts.put(new Integer(key), host);
    }

    public void unregister(int key) {
        hosts.remove(new Integer(key));
    }
}
