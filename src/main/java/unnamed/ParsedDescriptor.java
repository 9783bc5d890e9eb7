package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * RTCP sender report (packet type 200), the type Descriptor.readDescriptor parses: the sender's
 * SSRC and sender info, then one 24-byte report block per index count.
 */
public class ParsedDescriptor extends Descriptor {
	private int ssrc;

	/** NTP timestamp (two words), RTP timestamp, packet count and octet count. */
	private int[] senderInfo;

	private int[][] blocks;

	public ParsedDescriptor(int version, int flag, int index, int length,
			DataInputStream inStream) throws IOException {
		super(version, flag, index, 200, length, inStream);
	}

	public void readBody(DataInputStream inStream) throws IOException {
		ssrc = inStream.readInt();
		// SSRC plus five words of sender info make the first 24 bytes of getSize.
		senderInfo = new int[5];
		for (int i = 0; i < senderInfo.length; i++) {
			senderInfo[i] = inStream.readInt();
		}
		// The index is the report count; each block is 6 words, or 24 bytes.
		blocks = new int[getIndex()][6];
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < 6; j++) {
				blocks[i][j] = inStream.readInt();
			}
		}
		// the length counts 4-byte words after the header word
		inStream.skipBytes(4 * getLength() - getSize());
	}

	/**
	 * Writes no bytes beyond the report blocks.
	 */
	public void writeBody(DataOutputStream outStream) throws IOException {
		outStream.writeInt(ssrc);
		for (int i = 0; i < senderInfo.length; i++) {
			outStream.writeInt(senderInfo[i]);
		}
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < 6; j++) {
				outStream.writeInt(blocks[i][j]);
			}
		}
	}

	/**
	 * Two blocks give 72 bytes, and readBody then skips 4 × length − 72 bytes.
	 */
	public int getSize() {
		return 24 + 24 * getIndex();
	}
}
