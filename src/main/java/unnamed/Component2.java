package unnamed;

/**
 * An IPMP_Descriptor (tag 11) of an IPMP_DescriptorUpdate. Its data is not decoded.
 */
public abstract class Component2 extends EncodedElement {
	public Component2() {
		// 11 is the tag written and expected for this descriptor.
		super(11);
	}
}
