/*
 * Describes an AVC video sample entry: a fixed 78-byte visual header (data reference index, width,
 * height) followed by child boxes. The children are the decoder configuration, an optional
 * bit-rate box and, for the "enc1" type, a protection scheme box. When built from SPS/PPS bytes,
 * the picture size is found by decoding the SPS. When parsed, the header fields are read here, and
 * the container reads the children and routes them through addChild into the fields the getters
 * delegate to. The data reference index is held zero-based: parse subtracts one and write adds it
 * back.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AvcSampleEntry extends ContainerBox implements SampleEntryLike {

	private short dataReferenceIndex;
	private int width, height;
	private AvcConfigBox avcConfig;
	private BitRateBox bitrateBox;
	private ProtectionSchemeInfoBox protectionInfo;

	private static final int[] PRE_DEFINED = new int[3];
	private static final byte[] COMPRESSOR_NAME = new byte[32];

	public AvcSampleEntry() throws BoxException {
		initBox(null, "avc1", null);
	}

	public AvcSampleEntry(short dataReferenceIndex, int encryptionIvSize,
			byte[] sps, int spsSize, byte[] pps, int ppsSize, int bitrate)
			throws BoxException {
		// A positive IV size makes the entry an encrypted "enc1" whose protection box records
		// "avc1" as the original format.
		if (encryptionIvSize > 0) {
			initBox(null, "enc1", null);
			protectionInfo = new ProtectionSchemeInfoBox("avc1",
					encryptionIvSize);
			attachChild(protectionInfo);
		} else {
			initBox(null, "avc1", null);
		}
		this.dataReferenceIndex = dataReferenceIndex;
		avcConfig = new AvcConfigBox(sps, spsSize, pps, ppsSize);
		attachChild(avcConfig);
		// The picture size comes from the SPS; without one the entry says 320 x 240.
		this.width = 320;
		this.height = 240;
		// getSpsSize(0) is 0 when no SPS was given, so the 320 x 240 default stays.
		if (avcConfig.getSpsSize(0) > 0) {
			readPictureSize(avcConfig.getSps(0), avcConfig.getSpsSize(0));
		}
		if (bitrate > 0) {
			bitrateBox = new BitRateBox(0, bitrate, bitrate);
			attachChild(bitrateBox);
		}
	}

	/**
	 * Reads the width and height, less the frame cropping, from a sequence parameter set that
	 * starts with its NAL header byte.
	 */
	private void readPictureSize(byte[] sps, int spsSize) {
		// the emulation prevention byte of each 00 00 03 is dropped
		byte[] rbsp = new byte[spsSize];
		int length = 0, zeros = 0;
		// Starts at 1 to skip the NAL header byte; after two zero bytes a 03 is dropped and the
		// zero count restarts, so 00 00 03 01 becomes 00 00 01.
		for (int i = 1; i < spsSize; i++) {
			if (zeros == 2 && sps[i] == 3) {
				zeros = 0;
				continue;
			}
			zeros = sps[i] == 0 ? zeros + 1 : 0;
			rbsp[length++] = sps[i];
		}
		BitStream b = new BitStream(rbsp, 0, length);
		// Reads the profile, then skips 16 bits of constraint flags and level, then the parameter
		// set id.
		int profile = b.readBits(8);
		b.readBits(16);
		readUe(b);
		int chromaFormat = 1;
		// Only these profiles carry the chroma format, bit depths and scaling lists; all others
		// keep chroma format 1.
		if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
				|| profile == 83 || profile == 86 || profile == 118 || profile == 128
				|| profile == 138 || profile == 139 || profile == 134 || profile == 135) {
			chromaFormat = readUe(b);
			// With chroma format 3 and the separate-plane flag set, cropping is then computed as
			// for chroma format 0.
			if (chromaFormat == 3 && b.readBit()) {
				chromaFormat = 0;
			}
			// Skips the luma and chroma bit depths, then the bypass flag, then reads the
			// scaling-matrix-present flag.
			readUe(b);
			readUe(b);
			b.readBit();
			if (b.readBit()) {
				for (int i = 0; i < (chromaFormat == 3 ? 12 : 8); i++) {
					if (b.readBit()) {
						int last = 8, next = 8;
						for (int j = 0; j < (i < 6 ? 16 : 64) && next != 0; j++) {
							// Each scaling list is read only to move past it: deltas accumulate
							// modulo 256, and a zero next value ends the list early.
							next = (last + readSe(b) + 256) % 256;
							last = next == 0 ? last : next;
						}
					}
				}
			}
		}
		// Skips the log2 of the maximum frame number, then reads the picture order count type.
		readUe(b);
		// Type 0 has one field, type 1 has a flag, two offsets and a counted list, and type 2 has
		// nothing more.
		int pocType = readUe(b);
		if (pocType == 0) {
			readUe(b);
		} else if (pocType == 1) {
			b.readBit();
			readSe(b);
			readSe(b);
			for (int i = readUe(b); i > 0; i--) {
				readSe(b);
			}
		}
		// Skips the reference frame count and the gaps flag.
		readUe(b);
		b.readBit();
		int widthInMbs = readUe(b) + 1;
		int heightInMapUnits = readUe(b) + 1;
		// When the frame-only flag is clear, map units are field pairs, so the height doubles and
		// the adaptive frame/field flag follows.
		int frameHeight = b.readBit() ? 1 : 2;
		if (frameHeight == 2) {
			b.readBit();
		}
		b.readBit();
		width = widthInMbs * 16;
		height = heightInMapUnits * 16 * frameHeight;
		// Example: width-minus-one 119 and map-units-minus-one 67 with frame-only coding give 1920
		// x 1088; a bottom crop of 4 at chroma format 1 removes 2 * 4 rows, leaving 1080.
		if (b.readBit()) {
			int cropX = chromaFormat == 1 || chromaFormat == 2 ? 2 : 1;
			int cropY = (chromaFormat == 1 ? 2 : 1) * frameHeight;
			// Crop offsets are subtracted as left plus right, then top plus bottom.
			width -= cropX * (readUe(b) + readUe(b));
			height -= cropY * (readUe(b) + readUe(b));
		}
	}

	/** An unsigned Exp-Golomb code; past the end of the data it gives 0. */
	private static int readUe(BitStream b) {
		int zeros = 0;
		while (zeros < 32 && !b.readBit()) {
			zeros++;
		}
		// Counts leading zeros, then adds that many following bits: 00101 gives 3 + 1 = 4.
		return zeros == 32 ? 0 : (1 << zeros) - 1 + b.readBits(zeros);
	}

	private static int readSe(BitStream b) {
		int code = readUe(b);
		// Odd codes map to positive values and even codes to zero or negative ones: 3 gives 2, 4
		// gives -2.
		return (code & 1) == 1 ? (code + 1) / 2 : -(code / 2);
	}

	public int getBufferSize() {
		if (bitrateBox == null) {
			return 0;
		}
		return bitrateBox.getBufferSize();
	}

	public int getMaxBitrate() {
		if (bitrateBox == null) {
			return 0;
		}
		return bitrateBox.getMaxBitrate();
	}

	public int getNalLengthSize() {
		if (avcConfig == null) {
			return 0;
		}
		return avcConfig.getNalLengthSize();
	}

	public int getAvgBitrate() {
		if (bitrateBox == null) {
			return 0;
		}
		return bitrateBox.getAvgBitrate();
	}

	public byte[] getPps(int index) {
		if (avcConfig == null) {
			return null;
		}
		return avcConfig.getPps(index);
	}

	public int getPpsSize(int index) {
		if (avcConfig == null) {
			return 0;
		}
		return avcConfig.getPpsSize(index);
	}

	public byte[] getSps(int index) {
		if (avcConfig == null) {
			return null;
		}
		return avcConfig.getSps(index);
	}

	public int getSpsSize(int index) {
		if (avcConfig == null) {
			return 0;
		}
		return avcConfig.getSpsSize(index);
	}

	public byte[] getData() {
		return null;
	}

	public String getType() {
		return getBoxType();
	}

	public short getDataReferenceIndex() {
		return dataReferenceIndex;
	}

	public BitStringElement getSampleEntry() throws DecodeException {
		return null;
	}

	public int getHeight() {
		return height;
	}

	public int getSchemeVersion() {
		if (protectionInfo != null) {
			return protectionInfo.getSchemeVersion();
		} else
			return 0;
	}

	public int getSchemeFlags() {
		if (protectionInfo != null) {
			return protectionInfo.getSchemeFlags();
		} else
			return 0;
	}

	public boolean isEncrypted() {
		if (protectionInfo != null) {
			return protectionInfo.isEncrypted();
		} else {
			return false;
		}
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Called while parsing for each child; other child types (pasp, colr, ...) are not kept.
	 */
	public void addChild(Node2 child) throws BoxException {
		if (child instanceof AvcConfigBox) {
			avcConfig = (AvcConfigBox) child;
		} else if (child instanceof BitRateBox) {
			bitrateBox = (BitRateBox) child;
		} else if (child instanceof ProtectionSchemeInfoBox) {
			protectionInfo = (ProtectionSchemeInfoBox) child;
		} else {
			removeChild((Box) child);
		}
	}

	public boolean hasProtection() {
		return protectionInfo != null;
	}

	public long getSize() {
		// 78 is the visual header that write emits: 6 reserved, 2 index, 16 predefined or
		// reserved, 4 for size, and 50 for resolutions, reserved, frame count, compressor name,
		// depth and predefined.
		return super.getSize() + 78L;
	}

	public long parse(DataInput data, long offset, long numberOfBytes)
			throws IOException, BoxException {
		if (numberOfBytes < 78)
			throw new BoxException("Need at least 78 bytes, but have only "
					+ numberOfBytes);

		long maxSize = numberOfBytes;
		// uint8_t   reserved[6] = 0;
		data.skipBytes(6);

		// uint16_t  data_reference_index;
		dataReferenceIndex = (short) (data.readShort() - 1);
		// The index on disk is 1-based, so a stored 0 becomes -1 here and is refused.
		if (dataReferenceIndex < 0) {
			throw new BoxException();
		}

		/*
		 * uint16_t  pre_defined = 0; const unsigned int(16) reserved = 0;
		 * const unsigned int(32)[3] pre_defined = 0;
		 */
		data.skipBytes(16);

		width = data.readShort();
		height = data.readShort();

		/*
		 * horizresolution = 0x00480000 (72 dpi), vertresolution = 0x00480000
		 * (72 dpi), reserved, frame_count, compressorname, depth, pre_defined
		 */
		data.skipBytes(50);

		long contentSize = maxSize - 78;
		// The child boxes must consume exactly the bytes after the 78-byte header.
		long entrySize = super.parse(data, 78 + offset,
				contentSize);
		if (contentSize != entrySize) {
			throw new BoxException();
		}
		return maxSize;

	}

	public void init(short dataReferenceIndex, byte[] stspData, int len)
			throws BoxException {
		this.setDataReferenceIndex(dataReferenceIndex);
	}

	public void setDataReferenceIndex(short dataReferenceIndex) {
		this.dataReferenceIndex = dataReferenceIndex;

	}

	public void setSampleEntry(BitStringElement es) throws DecodeException {

	}

	public String toString() {
		StringBuffer sb = new StringBuffer("AvcSampleEntry: ");
		sb.append("DataReferenceIndex: ").append(dataReferenceIndex);		
		sb.append(super.toString());
		return sb.toString();

	}

	public void write(RandomAccessFile raf) throws IOException, BoxException {

		writeHeader(raf);
		raf.writeShort(0); // reserved

		raf.writeShort(0); // reserved
		raf.writeShort(0); // reserved

		// Restores the 1-based index that parse subtracted.
		raf.writeShort(dataReferenceIndex + 1);

		raf.writeShort(0); // pre defined

		raf.writeShort(0); // reserved

		// Each 4-bytes
		for (int i = 0; i < PRE_DEFINED.length; i++) {
			raf.writeInt(PRE_DEFINED[i]);
		}

		raf.writeShort(width);
		raf.writeShort(height);

		int hres = 0x00480000;
		raf.writeInt(hres);

		int vres = 0x00480000;
		raf.writeInt(vres);

		// uint32_t  reserved = 0;
		raf.writeInt(0);

		// uint16_t  frame_count = 1;
		raf.writeShort(1);

		raf.write(COMPRESSOR_NAME, 0, 32);

		// uint16_t depth = 24;
		raf.writeShort(24);

		// int16_t   pre_defined = -1;
		raf.writeShort(-1);

		// Children are written in the order configuration, bit rate, protection.
		if (avcConfig != null) {
			avcConfig.write(raf);
		}

		if (bitrateBox != null) {
			bitrateBox.write(raf);
		}

		if (this.protectionInfo != null) {
			this.protectionInfo.write(raf);
		}

	}

}
