package unnamed;

/**
 * The PROTO list of a SceneReplace (BIFS version 2). PROTOs are not supported: a stream that
 * declares one is rejected.
 */
public class ReaderInit {
	public ReaderInit(BitStream b, Context context) throws DecodeException {
		// A set first bit announces PROTOs and is rejected; a clear bit is consumed and nothing
		// more is read.
		if (b.readBit()) {
			throw new DecodeException();
		}
	}
}
