/*
 * Element with tag 5 holding a list of Component2 elements; readBody fills it from the stream,
 * while writing and sizing walk the first count entries.
 */
package unnamed;

public class ComponentArray extends Element2 {
	private Component2[] components;

	private int count;

	public ComponentArray() {
		super(5);
		count = 0;
		// A newly built array has room for 255 components.
		components = new Component2[255];
	}

	public ComponentArray(BitStream data) throws DecodeException {
		super(data, 5);
	}

	public void readBody() throws DecodeException {
		components = (Component2[]) readElements(
				11, 1, 255);
		count = components.length;
	}

	public void writeBody() {
		for (int i = 0; i < count; i++) {
			components[i].write(stream);
		}
	}

	public int bodySize() {
		int size = 0;
		for (int i = 0; i < count; i++) {
			size += components[i].computeSize();
		}
		return size;
	}
}
