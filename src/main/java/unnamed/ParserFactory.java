package unnamed;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the raw elementary stream parsers (MPEG-4 video, H.263, JPEG, PNG, AAC, MP3, G.723).
 * createParser picks the parser from the file name; parse reads the stream header and fails on a
 * stream of another kind; nextSample then gives the access units in order, null at the end.
 */
public abstract class ParserFactory {
    protected int trackId;
    protected InputStream in;
    protected int streamType;
    protected int objectType;
    /**
     * Ticks are milliseconds unless a parser sets another rate; sample() divides by this rate, so
     * it must never be zero.
     */
    protected int timeScale = 1000;
    protected byte[] specificInfo;
    protected Dimension dimension = new Dimension(0, 0);
    /** the whole stream, read by readAll, and a bit position in it */
    protected byte[] buf;
    protected int bitPos;
    /** the access units that parse found */
    private int[] frameStart = new int[64];
    private int[] frameEnd = new int[64];
    private long[] frameTicks = new long[64];
    private boolean[] frameKey = new boolean[64];
    private int frameCount;
    /**
     * This is the index of the access unit that nextSample returns next.
     */
    private int next;

    protected ParserFactory(int trackId, InputStream in) {
        this.trackId = trackId;
        this.in = in;
    }

    /**
     * A parser made from a file name always gets track id 1.
     */
    public static ParserFactory createParser(String name, InputStream in) throws IOException {
        return createParser(FileNameUtil.getFileType(name), 1, in);
    }

    public static ParserFactory createParser(int fileType, int trackId, InputStream in) throws IOException {
        // JPEG and PNG share ImageParser; any other type ends in the IOException below.
        switch (fileType) {
        case FileNameUtil.MPEG4_VIDEO:
            return new Mpeg4VideoParser(trackId, in);
        case FileNameUtil.H263:
            return new H263Parser(trackId, in);
        case FileNameUtil.JPEG:
        case FileNameUtil.PNG:
            return new ImageParser(trackId, in);
        case FileNameUtil.ADTS:
            return new AdtsParser(trackId, in);
        case FileNameUtil.ADIF:
            return new AdifParser(trackId, in);
        case FileNameUtil.MP3:
            return new MpegAudioParser(trackId, in);
        case FileNameUtil.G723:
            return new G723Parser(trackId, in);
        }
        throw new IOException("unknown media file type");
    }

    /** Reads the stream header; throws IOException when the stream is not of this kind. */
    public abstract void parse() throws IOException;

    /** The next access unit, null after the last; each ends where the next one starts. */
    public ParserSample nextSample() throws IOException {
        // Past the last unit this returns null on every call.
        if (next >= frameCount) {
            return null;
        }
        long start = frameTicks[next];
        long end;
        if (next + 1 < frameCount) {
            end = frameTicks[next + 1];
        } else if (frameCount > 1) {
            end = start + (start - frameTicks[0]) / (frameCount - 1);
        } else {
            // A stream of a single unit gives that unit zero duration.
            end = start;
        }
        ParserSample s = sample(copy(frameStart[next], frameEnd[next]), start, end, frameKey[next]);
        // next moves on only once the sample is built, so a failed copy leaves the same unit to be
        // read again.
        next++;
        return s;
    }

    /** Adds an access unit found by parse: its byte range and start time in ticks. */
    protected void addFrame(int start, int end, long ticks, boolean key) {
        // The capacity doubles, for example from 64 to 128; it starts at 64, so the new size is
        // never zero.
        if (frameCount == frameStart.length) {
            int size = frameCount * 2;
            frameStart = java.util.Arrays.copyOf(frameStart, size);
            frameEnd = java.util.Arrays.copyOf(frameEnd, size);
            frameTicks = java.util.Arrays.copyOf(frameTicks, size);
            frameKey = java.util.Arrays.copyOf(frameKey, size);
        }
        frameStart[frameCount] = start;
        frameEnd[frameCount] = end;
        frameTicks[frameCount] = ticks;
        frameKey[frameCount] = key;
        frameCount++;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getObjectType() {
        return objectType;
    }

    public int getTimeScale() {
        return timeScale;
    }

    public byte[] getSpecificInfo() {
        return specificInfo;
    }

    public Dimension getDimension() {
        return dimension;
    }

    /** The number of access units parse found. */
    public int getSampleCount() {
        return frameCount;
    }

    public int getTrackId() {
        return trackId;
    }

    /** The stream's ES descriptor for the MP4 writer; its SL timescale is the parser's tick rate. */
    public BitStringElement getTrack() {
        byte[] info = getSpecificInfo();
        Content content = null;
        // Without specific info the descriptor has no decoder config content.
        if (info != null) {
            content = getObjectType() == 0x40 ? new AudioConfig(info, 0, info.length)
                    : getObjectType() == 0x20 ? new VideoConfig(info, 0, info.length) : new Content(info, 0, info.length);
        }
        FrameBuffer buffer = new FrameBuffer(getObjectType(), getStreamType(), 0, 0, 0, content);
        buffer.setTimeScale(getTimeScale());
        BitStringElement es = new BitStringElement(getTrackId(), buffer, new SyncLayerConfig());
        // The media header and the SL config share the parser's tick rate, so sample times go in
        // unscaled.
        es.getMediaHeader().timescale = getTimeScale();
        return es;
    }

    /** The tick rate of the samples' times, which is their RTP clock rate. */
    public int getPayloadType() {
        return getTimeScale();
    }

    public void close() throws IOException {
        in.close();
    }

    protected void readAll() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        int n;
        // The loop ends when read returns -1 at the end of the stream; the whole stream is held in
        // memory.
        while ((n = in.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        buf = out.toByteArray();
    }

    /** Reads n bits (n at most 32) at bitPos, big-endian; past the end reads zeros. */
    protected int readBits(int n) {
        // Bits shift in from the right, so n = 32 can give a negative int. With buf {0xA5} and
        // bitPos 0, readBits(4) returns 0xA and leaves bitPos at 4.
        int value = 0;
        for (int i = 0; i < n; i++) {
            int index = bitPos >> 3;
            // Past the end the bit is 0, yet bitPos still advances.
            int bit = index < buf.length ? (buf[index] >> (7 - (bitPos & 7))) & 1 : 0;
            value = (value << 1) | bit;
            bitPos++;
        }
        return value;
    }

    protected int u8(int index) {
        // The mask gives 0 to 255; unlike readBits, an index past the end throws.
        return buf[index] & 0xFF;
    }

    protected int u16(int index) {
        // This is big-endian: bytes 0x12 and 0x34 give 0x1234.
        return (u8(index) << 8) | u8(index + 1);
    }

    protected byte[] copy(int start, int end) {
        // end is exclusive; an end below start throws NegativeArraySizeException.
        byte[] data = new byte[end - start];
        System.arraycopy(buf, start, data, 0, data.length);
        return data;
    }

    /** A sample from start and end ticks in the time scale. */
    protected ParserSample sample(byte[] data, long startTicks, long endTicks, boolean keyFrame) {
        ParserSample s = new ParserSample();
        s.data = data;
        s.length = data.length;
        s.startTicks = startTicks;
        s.endTicks = endTicks;
        // Multiplying before dividing keeps precision; the result truncates. At 90000 ticks per
        // second, 45000 ticks give 500 ms.
        s.startMillis = startTicks * 1000 / timeScale;
        s.endMillis = endTicks * 1000 / timeScale;
        s.keyFrame = keyFrame;
        return s;
    }
}
