package unnamed;

/**
 * Static helpers that move one float between the value and a BitStream.
 */
public class FloatFieldAccessor {
	/**
	 * Reads a float value from the bitstream.
	 * 
	 * @return the float value read
	 */
	public static float getValue(BitStream bs) {
		return bs.readFloat();
	}
	/**
	 * Writes a float value to the bitstream.
	 */
	public static void setValue(BitStream bs, float value) {
		bs.writeFloat(value);
	}
}
