package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ROUTEs of a SceneReplace, coded as a list with a continuation flag after each route or as
 * a vector with a route count.
 */
public class SceneScope {
	private Vector routes = new Vector();

	public SceneScope(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		// The first bit picks list mode (1) or vector mode (0).
		if (b.readBit()) {
			// List mode always holds at least one route, which is why write uses vector mode when
			// there are none.
			do {
				routes.addElement(new ChildNode(b, context, nodesById));
			} while (b.readBit());
		} else {
			// A 5-bit width, then the count in that many bits; width 3 allows up to 7 routes.
			int count = b.readBits(b.readBits(5));
			for (int i = 0; i < count; i++) {
				routes.addElement(new ChildNode(b, context, nodesById));
			}
		}
	}

	public int getChildCount() {
		return routes.size();
	}

	public ChildNode[] getChildren() {
		ChildNode[] ret = new ChildNode[routes.size()];
		routes.copyInto(ret);
		return ret;
	}

	public void write(BitStream b, Context context, Hashtable nodesById) {
		if (routes.size() == 0) {
			// vector mode: the flag, then a count width of 0 bits, which reads as a count of 0
			b.writeBit(false);
			b.writeBits(0, 5);
			return;
		}
		// A non-empty scope is always written in list mode.
		b.writeBit(true);
		for (int i = 0; i < routes.size(); i++) {
			((ChildNode)routes.elementAt(i)).write(b, context, true);
			// The continuation bit is 1 after every route except the last.
			b.writeBit(i != routes.size() - 1);
		}
	}

	public void printVrml(int indent, PrintStream p) {
		for (int i = 0; i < routes.size(); i++) {
			((ChildNode)routes.elementAt(i)).printVrml(indent, p);
		}
	}

	public void printXml(int indent, PrintStream p) {
		for (int i = 0; i < routes.size(); i++) {
			((ChildNode)routes.elementAt(i)).printXml(indent + 2, p);
		}
	}
}
