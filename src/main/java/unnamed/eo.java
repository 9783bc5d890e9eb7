/*
 * An IndexedNode of node type 64 with four null defaults, whose children go into slot 2.
 */
package unnamed;

import java.util.Hashtable;

public class eo extends IndexedNode {

	private final static Field[] defaultSlots = { null, null, null, null };
	
	public eo() {
		super(64, defaultSlots, 2);
	}
	
	public eo(int id, Context context, Hashtable idTable) {
		super(64, defaultSlots, 2, id, context, idTable);
	}
}
