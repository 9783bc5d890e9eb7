/*
 * Holds a sample entry whose body after the 8-byte common header is kept as opaque bytes, and only
 * the "rtp " type passes initBox. parse reads the reserved bytes and data reference index and then
 * reads the rest in chunks. write emits the same layout, and getSize counts the box header plus 8
 * plus the data. The index is kept zero-based between parse and write.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GenericSampleEntry extends Box implements SampleEntryLike {
	private short dataReferenceIndex;
	private byte[] data;

	public GenericSampleEntry() {
		// parse and create
	}

	public GenericSampleEntry(String type) throws BoxException {
		initBox(null, type, null);
	}

	public byte[] getData() {
		// Returns a copy, so callers cannot change the stored bytes.
		byte[] sampleEntryData = new byte[data.length];
		System.arraycopy(data, 0, sampleEntryData, 0, data.length);
		return sampleEntryData;
	}

	public String getType() {
		return getBoxType();
	}

	public short getDataReferenceIndex() {
		return dataReferenceIndex;
	}

	public BitStringElement getSampleEntry() {
		return null;
	}

	public int getSchemeVersion() {
		return 0;
	}

	public int getSchemeFlags() {
		return 0;
	}

	public boolean isEncrypted() {
		return false;
	}

	public void initBox(Node2 parent, String type, byte[] extType)
			throws BoxException {
		// only rtp sample entries are accepted
		if ("rtp ".equals(type)) {
			super.initBox(parent, type, extType);
		} else {
			throw new BoxException();
		}
	}

	public boolean hasProtection() {
		return false;
	}

	public long getSize() {
		// reserved bytes and dataReferenceIndex
		return super.getSize() + 8L + data.length;
	}

	public long parse(DataInput dataInput, long offset, long numberOfBytes)
			throws IOException, BoxException {
		if (numberOfBytes < 8) {
			throw new IOException();
		}
		// uint8_t   reserved[6] = 0;
		dataInput.readShort();
		dataInput.readShort();
		dataInput.readShort();

		// uint16_t  data_reference_index;
		this.dataReferenceIndex = (short) (dataInput.readShort() - 1);
		// A stored index of 0 becomes -1 here and is refused.
		if (this.dataReferenceIndex < 0) {
			throw new BoxException();
		}

		long dataSize = numberOfBytes - 8;
		// The body must fit in one Java array.
		if (dataSize > Integer.MAX_VALUE)
			throw new BoxException();

		data = readBytes(dataInput, (int) dataSize);

		return 8 + dataSize;
	}

	private static byte[] readBytes(DataInput in, int length)
			throws IOException {
		// Buffers at most 8192 bytes at a time, so memory grows only with bytes actually read;
		// 20000 bytes arrive as 8192, 8192 and 3616.
		byte[] buffer = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, buffer.length);
			in.readFully(buffer, 0, n);
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * The index is stored as given, already zero-based, and only the first length bytes are
	 * copied.
	 */
	public void init(short dataReferenceIndex, byte[] partrackData, int length) {
		this.dataReferenceIndex = dataReferenceIndex;
		data = new byte[length];
		System.arraycopy(partrackData, 0, data, 0, length);
	}

	public void setSampleEntry(BitStringElement es) throws DecodeException {

	}

	public String toString() {
		StringBuffer sb = new StringBuffer("SampleEntry ").append("Type:")
				.append(this.getBoxType()).append(" DataReferenceIndex: ").append(
						dataReferenceIndex);
		sb.append(" Data length: ").append(data.length);
		return sb.toString();
	}

	public void write(RandomAccessFile raf) throws IOException {
		writeHeader(raf);
		int reserved = 0;
		// uint8_t   reserved[6] = 0;
		raf.writeShort(reserved);
		raf.writeShort(reserved);
		raf.writeShort(reserved);

		// uint16_t  data_reference_index;
		raf.writeShort(dataReferenceIndex + 1);

		raf.write(data, 0, data.length);

	}

}
