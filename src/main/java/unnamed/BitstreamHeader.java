/*
 * Moves a compact bit-packed header between a BitStream and its public fields: readHeader fills
 * the fields, writeHeader emits them in the same order and width, and getByteLength gives the byte
 * count that writing takes. The first constructor builds a header in memory, while the second
 * hands the stream to the parent Content constructor for later reading. The sync, padding,
 * channelConfig and scalable fields are neither read nor written by this class's own methods.
 */
package unnamed;

public class BitstreamHeader extends Content {
    /**
     * Always turns the extension on with extensionFlag2 off, so writing gives 5+5+1+1+1 = 13 bits
     * and getByteLength returns 2.
     */
    public BitstreamHeader(int objectType, int sampleRateIndex, boolean dependsOnCoreCoder) {
        this.objectType = objectType;
        this.sampleRateIndex = sampleRateIndex;

        this.hasExtension = true;

        this.extensionFlag1 = dependsOnCoreCoder;
        this.extensionFlag2 = false;
        this.extensionWidth = 0;
        this.extensionHeight = 0;
    }


    public BitstreamHeader(BitStream stream) throws DecodeException {
        super(stream);
    }


    /**
     * Reads the 5-bit object type and sample rate index, then the extension
     * flag and its optional fields.
     */
    public void readHeader() {
        this.objectType = this.bitStream.readBits(5);
        this.sampleRateIndex = this.bitStream.readBits(5);
        this.hasExtension = this.bitStream.readBit();
        if (this.hasExtension) {
            this.extensionFlag1 = this.bitStream.readBit();
            this.extensionFlag2 = this.bitStream.readBit();
            if (this.extensionFlag2) {
                this.extensionWidth = this.bitStream.readBits(16);
                this.extensionHeight = this.bitStream.readBits(16);
            }
        }
    }


    /**
     * The order and bit widths must match readHeader exactly, or a header written here reads back
     * shifted; the two 16-bit values go out only when extensionFlag2 is set.
     */
    public void writeHeader() {
        this.bitStream.writeBits(this.objectType, 5);
        this.bitStream.writeBits(this.sampleRateIndex, 5);
        this.bitStream.writeBit(this.hasExtension);
        if (this.hasExtension) {
            this.bitStream.writeBit(this.extensionFlag1);
            this.bitStream.writeBit(this.extensionFlag2);
            if (this.extensionFlag2) {
                this.bitStream.writeBits(this.extensionWidth, 16);
                this.bitStream.writeBits(this.extensionHeight, 16);
            }
        }
    }


    /**
     * Counts bits and rounds up to whole bytes: with no extension 11 bits gives (11+7)/8 = 2; with
     * extensionFlag2 set, 11+2+32 = 45 bits gives 52/8 = 6.
     */
    public int getByteLength() {
        int length = 5 + 5 + 1;
        if (this.hasExtension) {
            length += 2;
            if (this.extensionFlag2) {
                length += 16 + 16;
            }
        }
        return ((length + 7) / 8);
    }

    public boolean sync;
    public boolean padding;
    public int objectType;
    public int sampleRateIndex;

    public int channelConfig;

    public boolean hasExtension;
    public boolean extensionFlag1;
    public boolean extensionFlag2;
    // 16-bit values present when extensionFlag2 is set
    public int extensionWidth;
    public int extensionHeight;

    public boolean scalable;
}
