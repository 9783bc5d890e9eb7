/*
 * Reads and writes a longer form of the parent header that puts sync and padding bits in front and
 * adds a 5-bit channel config after the sample rate index. It overrides the reading, writing and
 * length methods together so that all three keep one layout. Both constructors only delegate, so
 * an in-memory header starts with the parent's defaults: extension on, extensionFlag2 off, sync,
 * padding and channelConfig left at false and 0.
 */
package unnamed;

public class ExtendedBitstreamHeader extends BitstreamHeader {
    public ExtendedBitstreamHeader(int type, int sampleRateIndex, boolean dependsOnCoreCoder) {
        super(type, sampleRateIndex, dependsOnCoreCoder);
    }


    public ExtendedBitstreamHeader(BitStream stream) throws DecodeException {
        super(stream);
    }


    /**
     * Reads sync and padding bits, 5-bit object type, sample rate index and
     * channel config, then the extension flag and its optional fields.
     */
    public void readHeader() {
        this.sync = this.bitStream.readBit();
        this.padding = this.bitStream.readBit();
        this.objectType = this.bitStream.readBits(5);
        this.sampleRateIndex = this.bitStream.readBits(5);
        this.channelConfig = this.bitStream.readBits(5);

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
     * Writes the fields in the order read by readHeader.
     */
    public void writeHeader() {
        this.bitStream.writeBit(this.sync);
        this.bitStream.writeBit(this.padding);
        this.bitStream.writeBits(this.objectType, 5);
        this.bitStream.writeBits(this.sampleRateIndex, 5);
        this.bitStream.writeBits(this.channelConfig, 5);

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
     * Base layout is 1+1+5+5+5+1 = 18 bits, giving (18+7)/8 = 3 bytes; adding the two extension
     * flags makes 20 bits, still 3 bytes; with extensionFlag2 the total is 52 bits, giving 59/8 =
     * 7.
     */
    public int getByteLength() {
        int length = 1 + 1 + 5 + 5 + 5 + 1;
        if (this.hasExtension) {
            length += 2;
            if (this.extensionFlag2) {
                length += 16 + 16;
            }
        }
        return ((length + 7) / 8);
    }
}
