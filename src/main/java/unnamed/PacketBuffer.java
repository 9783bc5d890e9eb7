package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The media samples that go into one RTP hint sample, and the writing of that hint sample
 * (ISO/IEC 14496-12 RTP hint sample format): the samples are cut into RTP packets by the payload
 * format's MediaCodec; each packet gets the payload header as immediate data and a reference to the
 * bytes of the media sample.
 */
public class PacketBuffer {
    private static final int RTP_HEADER_SIZE = 12;
    private static final int NAL_LENGTH_SIZE = 4;
    private int endTicks;
    private final int startTicks;
    private final int sequence;
    private final boolean marker;
    private final int rtpTimestamp;
    private final Vector samples = new Vector();
    private int payloadType;
    private int maxPacketSize;
    private MediaCodec codec;
    private int packetCount;

    public PacketBuffer(int endTicks, int startTicks, int sequence, boolean marker, int rtpTimestamp) {
        this.endTicks = endTicks;
        this.startTicks = startTicks;
        this.sequence = sequence;
        this.marker = marker;
        this.rtpTimestamp = rtpTimestamp;
    }

    /**
     * Takes a sample when the buffer is empty: every media sample has an RTP timestamp of its own,
     * so a hint sample holds one media sample.
     */
    public boolean tryAdd(NalSample sample, int payloadType, int maxPacketSize, MediaCodec codec) {
        if (!samples.isEmpty()) {
            return false;
        }
        samples.addElement(sample);
        this.payloadType = payloadType;
        this.maxPacketSize = maxPacketSize;
        this.codec = codec;
        return true;
    }

    public int getDuration() {
        return endTicks - startTicks;
    }

    public int getEndTicks() {
        return endTicks;
    }

    public int getStartTicks() {
        return startTicks;
    }

    /** The number of RTP packets of the hint sample that writeHintSample wrote. */
    public int getPacketCount() {
        return packetCount;
    }

    public int getSampleCount() {
        return samples.size();
    }

    public boolean isSync() {
        return !samples.isEmpty() && ((NalSample) samples.elementAt(0)).isKeyFrame();
    }

    public NalSample[] getSamples() {
        NalSample[] result = new NalSample[samples.size()];
        samples.copyInto(result);
        return result;
    }

    /** One RTP packet: its constructors and whether it ends its sample. */
    private static class Packet {
        final Vector records = new Vector();
        boolean last;
    }

    /** Cuts one media sample (or one NAL unit of it) into packets. */
    private void packetize(byte[] data, int base, int sampleNumber, Vector packets) throws IOException {
        int offset = 0;
        while (data != null && offset < data.length) {
            MediaCodec part = codec.getNext();
            int used = part.decode(data, offset, rtpTimestamp, maxPacketSize - RTP_HEADER_SIZE, 0L);
            if (used <= 0) {
                throw new IOException("RTP packet size " + maxPacketSize + " is too small for the payload");
            }
            Packet packet = new Packet();
            byte[] header = part.getData();
            int headerSize = part.getDataSize();
            for (int i = 0; i < headerSize; i += 14) {
                packet.records.addElement(new FixedPayloadAtom(header, i, Math.min(14, headerSize - i)));
            }
            int payload = part.getLength() - headerSize;
            if (payload > 0) {
                packet.records.addElement(new TimedHeaderRecord(payload, sampleNumber, base + offset + used - payload));
            }
            offset += used;
            packet.last = offset >= data.length;
            packets.addElement(packet);
        }
    }

    /** Writes the hint sample at the file's current position and returns its size. */
    public int writeHintSample(RandomAccessFile out) throws IOException {
        Vector packets = new Vector();
        for (int s = 0; s < samples.size(); s++) {
            NalSample sample = (NalSample) samples.elementAt(s);
            byte[] data = sample.getData();
            int size = sample.getSize();
            int before = packets.size();
            if (codec instanceof AvcHintSample) {
                // each NAL unit of the sample is sent on its own, from a start code in place of its length
                for (int k = 0; k + NAL_LENGTH_SIZE <= size; ) {
                    int length = 0;
                    for (int i = 0; i < NAL_LENGTH_SIZE; i++) {
                        length = length << 8 | data[k + i] & 0xFF;
                    }
                    length = Math.min(length, size - k - NAL_LENGTH_SIZE);
                    byte[] unit = new byte[NAL_LENGTH_SIZE + length];
                    System.arraycopy(NalUtil.START_CODE, 0, unit, 0, NAL_LENGTH_SIZE);
                    System.arraycopy(data, k + NAL_LENGTH_SIZE, unit, NAL_LENGTH_SIZE, length);
                    packetize(unit, k, sample.getIndex(), packets);
                    k += NAL_LENGTH_SIZE + length;
                }
            } else {
                byte[] frame = new byte[size];
                System.arraycopy(data, 0, frame, 0, size);
                packetize(frame, 0, sample.getIndex(), packets);
            }
            for (int i = before; i < packets.size(); i++) {
                ((Packet) packets.elementAt(i)).last = i == packets.size() - 1;
            }
        }
        int total = 4;
        packetCount = packets.size();
        out.writeShort(packets.size());
        out.writeShort(0);
        for (int i = 0; i < packets.size(); i++) {
            Packet packet = (Packet) packets.elementAt(i);
            out.writeInt(0);
            out.write(0x80);
            out.write((marker && packet.last ? 0x80 : 0) | payloadType & 0x7F);
            out.writeShort(sequence + i);
            out.writeShort(0);
            out.writeShort(packet.records.size());
            total += 12;
            for (int r = 0; r < packet.records.size(); r++) {
                total += ((SizedRecord) packet.records.elementAt(r)).write(out);
            }
        }
        return total;
    }
}
