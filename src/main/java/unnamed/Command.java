/*
 * Each command is coded as a 2-bit type, then a 2-bit subtype for types 0 to 2, then a body that
 * the concrete subclass reads or writes. read maps the header bits to a subclass by reflection,
 * builds it with its no-argument constructor and hands it the stream. write emits the header from
 * the codes given to the constructor, then the subclass body. Text output as VRML or XML is left
 * to subclasses.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public abstract class Command {
	
	/**
	 * Header codes used by write. The subtype is skipped for type 3, so it only matters for types
	 * 0 to 2.
	 */
	private int type;
	private int subtype;
	
	public Command(int x) {
		this(x, 0);
	}
	
	public Command(int x, int y) {
		type = x;
		subtype = y;
	}
	
	/**
	 * Type 3 reads no subtype bits, and subtype 1 under types 0 and 1 is rejected. Example: type 2
	 * with subtype 2 selects ReplaceCommand. A subclass needs an accessible no-argument
	 * constructor, or decoding fails.
	 */
	public static Command read(BitStream reader, Context context, Hashtable nodeById) throws DecodeException {
		Class x = null;
		int type = reader.readBits(2);
		try {
			switch (type) {
			case 0:
				switch (reader.readBits(2)) {
				case 0:
					x = Class.forName("unnamed.e7");
					break;
				case 1:
					throw new DecodeException();
				case 2:
					x = Class.forName("unnamed.ann");
					break;
				case 3:
					x = Class.forName("unnamed.ano");
					break;
				};
				break;
			case 1:
				switch (reader.readBits(2)) {
				case 0:
					x = Class.forName("unnamed.anp");
					break;
				case 1:
					throw new DecodeException();
				case 2:
					x = Class.forName("unnamed.anq");
					break;
				case 3:
					x = Class.forName("unnamed.anr");
					break;
				};
				break;
			case 2:
				switch (reader.readBits(2)) {
				case 0:
					x = Class.forName("unnamed.ans");
					break;
				case 1:
					x = Class.forName("unnamed.ant");
					break;
				case 2:
					x = Class.forName("unnamed.ReplaceCommand");
					break;
				case 3:
					x = Class.forName("unnamed.anu");
					break;
				};
				break;
			case 3:
				x = Class.forName("unnamed.ew");
				break;
			}
		} catch (Exception e) {
			x = null;
		};
		Command c = null;
		if (x != null) {
			try {
				c = (Command)x.newInstance();
			} catch (Exception e) {
				c = null;
			};
			if (c != null) {
				c.readBody(reader, context, nodeById);
				return c;
			}
		}
		throw new DecodeException();
	}
	
	public abstract void printVrml(int indent, PrintStream p, Visitor c);
	
	public abstract void printXml(int indent, PrintStream p, Visitor c);
	
	public void write(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		b.writeBits(type, 2);
		if (type != 3) {
			b.writeBits(subtype, 2);
		}
		writeBody(b, context, nodesById);
	}
	
	public abstract void writeBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException;

	public abstract void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException;
	
	public void indent(int depth, PrintStream p) {
		int i;
		for (i = 0; i < depth; ++i) {
			p.print(' ');
		}
	}
}
