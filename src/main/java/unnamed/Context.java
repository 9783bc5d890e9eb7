package unnamed;

/**
 * The BIFS coding context of one scene stream: the widths of node and route ids and whether node
 * names are coded, as carried by the stream's decoder configuration (BIFSv2Config).
 */
public class Context {
	public int nodeIdBits;
	public int routeIdBits;
	public boolean useNodeNames;
	private boolean pixelMetric;
	/** Whether the stream carries commands (not an animation stream), and its scene size (0 when not given). */
	public boolean commandStream = true;
	public int pixelWidth, pixelHeight;

	public Context(int nodeIdBits, int routeIdBits, boolean pixelMetric) {
		this.nodeIdBits = nodeIdBits;
		this.routeIdBits = routeIdBits;
		this.pixelMetric = pixelMetric;
	}

	/**
	 * Reads a BIFSConfig (object type 1) or BIFSv2Config (object type 2) from a decoder specific
	 * info.
	 */
	public Context(byte[] config, int objectType) {
		BitStream b = new BitStream(config);
		// Type 2 has two flag bits up front and a 5-bit PROTOIDbits field that type 1 lacks. Both
		// are read and dropped.
		if (objectType == 2) {
			// use3DMeshCoding, usePredictiveMFField
			b.readBits(2);
		}
		nodeIdBits = b.readBits(5);
		routeIdBits = b.readBits(5);
		if (objectType == 2) {
			// PROTOIDbits
			b.readBits(5);
		}
		commandStream = b.readBit();
		// Only command streams carry pixelMetric and the scene size. Otherwise pixelMetric stays
		// false and the size stays 0.
		if (commandStream) {
			pixelMetric = b.readBit();
			if (b.readBit()) {
				pixelWidth = b.readBits(16);
				pixelHeight = b.readBits(16);
			}
		}
	}

	/**
	 * The BIFSv2Config of this context for a command stream with no scene size.
	 */
	public byte[] getDecoderConfig() {
		// 2+5+5+5 bits, then 3 flag bits, is 20 bits. Four zero bits pad it to 24 bits, the 3
		// bytes returned.
		BitStream b = new BitStream(3);
		b.writeBits(0, 2);
		b.writeBits(nodeIdBits, 5);
		b.writeBits(routeIdBits, 5);
		b.writeBits(0, 5);
		b.writeBit(true);
		b.writeBit(pixelMetric);
		// No scene size follows, so the 16-bit width and height are not written.
		b.writeBit(false);
		b.writeBits(0, 4);
		byte[] out = new byte[3];
		System.arraycopy(b.getBuffer(), 0, out, 0, 3);
		return out;
	}

	public boolean isPixelMetric() {
		return pixelMetric;
	}
}
