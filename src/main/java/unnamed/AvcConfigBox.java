/*
 * Holds an AVC decoder configuration record: the profile, compatibility and level bytes, the NAL
 * length-field size, and the sequence and picture parameter sets with their lengths. It is filled
 * in one of two ways. The four-argument constructor takes raw SPS/PPS bytes and stores at most one
 * of each, with any 4-byte start code removed. parseConfig instead reads every set the box lists.
 * computeSize, parseConfig and writeConfig walk the same layout, so the counts, size arrays and
 * data arrays must stay in step.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AvcConfigBox extends Box {
	private int profile, profileCompatibility;
	private int level, lengthSizeMinusOne;
	private int spsCount, ppsCount;

	private int[] spsSizes, ppsSizes;
	private byte[][] spsData, ppsData;

	
	public AvcConfigBox() throws BoxException {
		initBox(null, "avcC", null);
	}

	public AvcConfigBox(byte[] sps, int spsSize, byte[] pps, int ppsSize)
			throws BoxException {
		initBox(null, "avcC", null);
		this.profile = 66;
		this.profileCompatibility = 192;
		this.level = 0x14;
		this.lengthSizeMinusOne = 3; // default is 4 bytes length
		if (sps != null && spsSize > 0) {
			// only 1 sps supported
			spsCount = 1;
			spsData = new byte[spsCount][];
			spsSizes = new int[spsCount];
			// create a copy without the start code
			int srcPos = 0;
			// A leading start code is dropped so each stored set begins at its NAL header; for
			// example, spsSize 20 with a start code stores 16 bytes.
			if (NalUtil.hasStartCode(sps, 0)) {
				srcPos = 4;
			}

			this.spsSizes[0] = spsSize - srcPos;
			this.spsData[0] = new byte[spsSize - srcPos];
			System.arraycopy(sps, srcPos, this.spsData[0], 0, spsSize - srcPos);

		}

		if (pps != null && ppsSize > 0) {
			// only 1 pps is supported
			ppsCount = 1;
			ppsData = new byte[ppsCount][];
			ppsSizes = new int[ppsCount];

			// create a copy without the start code
			int srcPos = 0;
			if (NalUtil.hasStartCode(pps, 0)) {
				srcPos = 4;
			}

			this.ppsSizes[0] = ppsSize - srcPos;
			this.ppsData[0] = new byte[ppsSize - srcPos];
			System
					.arraycopy(pps, srcPos, this.ppsData[0], 0, ppsSize
							- srcPos);
		}

	}

	
	/**
	 * After parsing the result is 1 to 4, since only the low two bits of the stored byte are kept.
	 */
	public int getNalLengthSize() {
		return this.lengthSizeMinusOne + 1;
	}

	public byte[] getPps(int id) {

		if (id >= 0 && id < ppsCount) {
			return ppsData[id];
		} else {
			return null;
		}
	}

	
	public int getPpsSize(int id) {
		if (id < 0 || id >= ppsCount) {
			return 0;
		}
		return ppsSizes[id];
	}

	/**
	 * An index outside 0 to spsCount - 1 gives null instead of throwing; before any set is stored
	 * the count is 0, so every index gives null.
	 */
	public byte[] getSps(int size) {
		if (size >= 0 && size < spsCount) {
			return spsData[size];
		} else {
			return null;
		}
	}

	
	public int getSpsSize(int id) {
		if (id < 0 || id >= spsCount) {
			return 0;
		}
		return spsSizes[id];
	}

	public String describe() {
		StringBuffer sb = new StringBuffer();

		sb.append(" (numSeqParSets='");
		sb.append(spsCount).append("', numPicParSets=").append(ppsCount).append(
				")");

		return sb.toString();
	}

	public long getSize() {
		return super.getSize() + computeSize();
	}

	/**
	 * Counts seven fixed bytes (version, profile, compatibility, level, the length-size byte and
	 * the two set counts), plus a 2-byte length and the data of each set. One 16-byte SPS and one
	 * 4-byte PPS give 7 + 18 + 6 = 31.
	 */
	public long computeSize() {
		int size = 6 + 1;

		for (int i = 0; i < spsCount; i++) {
			size += 2 + spsSizes[i];
		}

		for (int i = 0; i < ppsCount; i++) {
			size += 2 + ppsSizes[i];
		}

		return size;
	}

	public long parse(DataInput data, long offset, long numberOfBytes)
			throws IOException, BoxException {

		// The return value is always the requested size: parseConfig skips the bytes after the
		// parameter sets (the High profiles' chroma format, bit depths and SPS extensions).
		long readBytes = parseConfig(data, (int) numberOfBytes);
		if (numberOfBytes < readBytes) {
			throw new IOException();
		} else {
			return readBytes;
		}
	}

	public int parseConfig(DataInput data, int numberBytes)
			throws IOException, BoxException {
		int readBytes = 0;
		// configuration version
		data.skipBytes(1);

		this.profile = data.readUnsignedByte();

		this.profileCompatibility = data.readUnsignedByte();

		this.level = data.readUnsignedByte();

		this.lengthSizeMinusOne = data.readUnsignedByte();
		// The high bits of this byte and of the SPS count byte are reserved, so masking keeps only
		// the value, e.g. 0xFF becomes 3 and 0xE1 becomes 1 SPS.
		this.lengthSizeMinusOne &= 0x3;

		this.spsCount = data.readUnsignedByte();
		this.spsCount &= 0x1F;

		this.spsData = new byte[spsCount][];
		spsSizes = new int[spsCount];
		for (int i = 0; i < spsCount; i++) {
			spsSizes[i] = data.readUnsignedShort();
			spsData[i] = new byte[spsSizes[i]];
			data.readFully(spsData[i], 0, spsSizes[i]);
		}

		// Unlike the SPS count, the PPS count uses the whole byte.
		this.ppsCount = data.readUnsignedByte();
		this.ppsData = new byte[ppsCount][];
		ppsSizes = new int[ppsCount];
		for (int i = 0; i < ppsCount; i++) {
			ppsSizes[i] = data.readUnsignedShort();
			ppsData[i] = new byte[ppsSizes[i]];
			data.readFully(ppsData[i], 0, ppsSizes[i]);
		}

		// Skips whatever follows the parameter sets; a 40-byte body with 31 bytes of configuration
		// skips 9.
		data.skipBytes(numberBytes - (int) computeSize());
		readBytes = numberBytes;
		return readBytes;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(describe());
		return sb.toString();
	}

	public void write(RandomAccessFile raf) throws IOException, BoxException {
		super.writeHeader(raf);
		writeConfig(raf);
	}

	public void writeConfig(RandomAccessFile raf) throws IOException,
			BoxException {

		int version = 1;
		raf.writeByte(version);
		raf.writeByte(profile);
		raf.writeByte(profileCompatibility);
		raf.writeByte(level);

		// bit(6) reserved = ‘111111’b;
		int reserved = 0xFC;
		// Adding to the reserved bits fills the low two, so 3 gives 0xFF; the value must fit in
		// two bits.
		raf.writeByte(reserved + lengthSizeMinusOne);

		// bit(3) reserved = ‘111’b;
		reserved = 0xE0;
		// With one SPS this writes 0xE1; the count must fit in the low five bits.
		raf.writeByte(reserved + spsCount);

		for (int i = 0; i < spsCount; i++) {
			raf.writeShort(spsSizes[i]);
			raf.write(spsData[i], 0, spsSizes[i]);
		}

		raf.writeByte(ppsCount);

		for (int i = 0; i < ppsCount; i++) {
			raf.writeShort(ppsSizes[i]);
			raf.write(ppsData[i], 0, ppsSizes[i]);
		}
	}
}
