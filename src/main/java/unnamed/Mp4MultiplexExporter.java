package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The MP4 to M4Mux exporter (m2t) that Mp4ToMultiplexConverter loads by name. It reads every
 * elementary stream of an MP4 file (object descriptor, scene and media tracks; hint tracks are
 * left out), packs each access unit into SL packets and writes them as M4Mux simple-mode packets
 * (ISO/IEC 14496-1: index byte, length byte, one SL packet), access unit after access unit in
 * decoding-time order. M4Mux channel n carries the n-th stream, in track id order.
 * <p>
 * A stream whose SL configuration is predefined (the MP4 file setting) is packed with
 * useAccessUnitStartFlag, useAccessUnitEndFlag, useRandomAccessPointFlag and useTimeStampsFlag,
 * its media timescale as timeStampResolution and 32-bit time stamps; a stream with a custom
 * configuration is packed as that configuration says. The composition time stamp carries the
 * decoding time.
 * <p>
 * The initial delay is the least time between the start of the transfer at the bit rate and the
 * start of the playback that lets every access unit arrive by its decoding time, when no access
 * unit is sent earlier than the buffer limit allows.
 */
public class Mp4MultiplexExporter implements Mp4Exporter {
    /** The highest M4Mux channel of the simple mode; 239 and up are the MuxCode mode's. */
    private static final int lastChannel = 238;
    /** The largest M4Mux packet payload. */
    private static final int maxPayload = 255;
    /** The longest initial delay looked for, in seconds. */
    private static final double maxDelay = 1e6;

    /**
     * Level 1 prints only failures; 0 prints nothing.
     */
    private int logLevel = 1;
    private boolean multiplexed = true;
    /**
     * 100 Mbit/s.
     */
    private int bitRate = 100000000;
    /**
     * Type 1, and any type outside 2 to 5, puts no limit on how early a unit is sent.
     */
    private int bufferType = 1;
    /**
     * With types 3 and 4 a size of 0 fits no unit, so every export then fails with 3.
     */
    private int bufferSize = 0;
    private double bufferTime = 0;
    private double initialDelay = 0;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void setMultiplexed(boolean multiplexed) {
        this.multiplexed = multiplexed;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setBufferLimit(int type, int size, double time) {
        bufferType = type;
        bufferSize = size;
        bufferTime = time;
    }

    public double getInitialDelay() {
        return initialDelay;
    }

    public int export(String inputPath, String outputPath) {
        // Cleared first, so a failed export reports 0.
        initialDelay = 0;
        if (!multiplexed) {
            log(1, "Only M4Mux output is written");
            return 1;
        }
        // A rate of 0 or less would give infinite or negative transfer times in schedule.
        if (bitRate <= 0) {
            log(1, "Invalid bit rate " + bitRate);
            return 1;
        }
        Vector units = new Vector();
        try {
            BaseMp4File mp4 = new BaseMp4File(inputPath);
            try {
                int channel = 0;
                // nextTrackId(0) gives the first track and 0 ends the list. Hint tracks take no
                // channel, so channels run 0, 1, 2... without gaps.
                for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
                    if (mp4.isHintTrack(t)) {
                        continue;
                    }
                    // Checked before the track is opened: at most 239 streams, on channels 0 to
                    // 238.
                    if (channel > lastChannel) {
                        log(1, "More streams than M4Mux channels in " + inputPath);
                        return 2;
                    }
                    ChunkReader reader = mp4.openFragment(t);
                    SlPacketizer sl = new SlPacketizer(channel, reader.getTrack().getMediaHeader(), reader.getTimeScale());
                    log(3, "Track " + t + ": M4Mux channel " + channel + ", " + reader.getChunkCount() + " access units");
                    NalSample sample;
                    while ((sample = reader.nextSample()) != null) {
                        byte[] packets = sl.pack(sample);
                        if (packets == null) {
                            log(1, "Track " + t + ": an access unit does not fit in an SL packet of its configuration");
                            return 2;
                        }
                        // Each unit is kept with its decoding time in seconds, so units of all
                        // streams can be merged by time.
                        units.addElement(new Object[] {Double.valueOf(sample.getStartTime()), packets});
                    }
                    reader.close();
                    channel++;
                }
            } finally {
                mp4.close();
            }
        } catch (IOException e) {
            log(1, "Can not read " + inputPath + ": " + e.getMessage());
            return 2;
        } catch (DecodeException e) {
            log(1, "Can not read the SL configuration in " + inputPath + ": " + e.getMessage());
            return 2;
        }
        // a stable sort: access units of the same time keep the order of their channels
        Collections.sort(units, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Double) ((Object[]) a)[0]).compareTo((Double) ((Object[]) b)[0]);
            }
        });
        double[] times = new double[units.size()];
        int[] sizes = new int[units.size()];
        for (int i = 0; i < times.length; i++) {
            Object[] unit = (Object[]) units.elementAt(i);
            times[i] = ((Double) unit[0]).doubleValue();
            sizes[i] = ((byte[]) unit[1]).length;
        }
        // A larger delay starts the clock earlier and never makes a unit arrive later. If even the
        // largest delay fails, no delay works, and the bisection below may rely on this order.
        if (!schedule(times, sizes, maxDelay)) {
            log(1, "The bit rate " + bitRate + " can not carry the streams within the buffer limit");
            return 3;
        }
        double low = 0;
        double high = maxDelay;
        // When no delay is needed, high is 0 and the loop below does not run.
        if (schedule(times, sizes, 0)) {
            high = 0;
        }
        // high always holds a delay that works, so the result never falls short. Going from 1e6 s
        // down to 1e-6 s takes about 40 halvings.
        while (high - low > 1e-6) {
            double mid = (low + high) / 2;
            if (schedule(times, sizes, mid)) {
                high = mid;
            } else {
                low = mid;
            }
        }
        // The file is written only after a delay was found, so an infeasible bit rate leaves no
        // output.
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                for (int i = 0; i < units.size(); i++) {
                    out.write((byte[]) ((Object[]) units.elementAt(i))[1]);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            log(1, "Can not write " + outputPath + ": " + e.getMessage());
            return 4;
        }
        // Set only after the file is written, so a write failure still reports 0.
        initialDelay = high;
        log(3, "Initial delay " + high + "s at " + bitRate + " bit/s");
        return 0;
    }

    /**
     * Sends the access units one after the other at the bit rate, each as early as the buffer
     * limit lets it, the transfer starting delay seconds before the playback.
     * @param times the decoding times (seconds from the playback start), in increasing order
     * @param sizes the bytes each access unit takes in the M4Mux stream
     * @return true if every access unit arrives by its decoding time
     */
    private boolean schedule(double[] times, int[] sizes, double delay) {
        // The transfer starts delay seconds before the playback time 0.
        double clock = -delay;
        for (int i = 0; i < times.length; i++) {
            double start = Math.max(clock, earliestStart(times, sizes, i));
            // 8 bits per byte: 1250 bytes at 100000 bit/s take 0.1 s.
            clock = start + 8.0 * sizes[i] / bitRate;
            // The 1e-9 margin lets a unit that arrives exactly at its decoding time pass despite
            // rounding.
            if (clock > times[i] + 1e-9) {
                return false;
            }
        }
        return true;
    }

    /**
     * The earliest time access unit i may be sent at: no earlier than the buffer time before its
     * decoding time, and not before the earlier access units that would overflow the buffer size
     * with it have been decoded. minBuffer and maxBuffer set no limit; min needs both limits, max
     * either.
     */
    private double earliestStart(double[] times, int[] sizes, int i) {
        // With a buffer time of 2 s, a unit decoded at 5 s may not be sent before 3 s.
        double byTime = times[i] - bufferTime;
        double bySize = Double.NEGATIVE_INFINITY;
        // The size limit is worked out only for types 3 to 5.
        if (bufferType >= 3) {
            int held = sizes[i];
            // A unit larger than the whole buffer can never be sent. The infinite start then fails
            // the schedule at any delay.
            if (held > bufferSize) {
                bySize = Double.POSITIVE_INFINITY;
            }
            // Walks back until the units held would overflow the buffer. Unit i must wait until
            // that unit j is decoded. Example: buffer 1000, sizes 400, 400, 400: the third unit
            // waits for the first one's decoding time. With no overflow the start stays unlimited.
            for (int j = i - 1; j >= 0 && bySize == Double.NEGATIVE_INFINITY; j--) {
                held += sizes[j];
                if (held > bufferSize) {
                    bySize = times[j];
                }
            }
        }
        switch (bufferType) {
        case 2:
            return byTime;
        case 3:
            return bySize;
        case 4:
            // Both limits: the later of the two starts.
            return Math.max(byTime, bySize);
        case 5:
            // Either limit: the earlier of the two starts.
            return Math.min(byTime, bySize);
        default:
            return Double.NEGATIVE_INFINITY;
        }
    }

    /** Prints a message of a level from 1 (failures) to 3 (details) up to the log level. */
    private void log(int level, String message) {
        if (level <= logLevel) {
            System.out.println("Mp4MultiplexExporter - " + message);
        }
    }

    /**
     * Packs the access units of one stream into SL packets of its SL configuration, each in one
     * M4Mux packet.
     */
    private static class SlPacketizer {
        private final int channel;
        private boolean useStart = true;
        private boolean useEnd = true;
        private boolean useRandomAccess = true;
        private boolean usePadding;
        private boolean useTimeStamps = true;
        private boolean useIdle;
        private long resolution;
        private int timeStampLength = 32;
        private int ocrLength;
        private int unitLengthLength;
        private int bitrateLength;
        private int priorityLength;
        private int unitNumberLength;
        private int packetNumberLength;
        private int unitNumber;
        private int packetNumber;

        /**
         * The defaults above are the MP4 predefined setting. Only a custom configuration replaces
         * them.
         */
        SlPacketizer(int channel, SyncLayerConfig config, double timescale) throws DecodeException {
            this.channel = channel;
            resolution = (long) timescale;
            BitStream bits = new BitStream(config.toBytes());
            // After the tag byte and the descriptor length comes the predefined byte.
            bits.readBits(8);
            config.readLength(bits);
            // Any non-zero predefined value keeps the defaults.
            if (bits.readBits(8) != 0) {
                return;
            }
            useStart = bits.readBit();
            useEnd = bits.readBit();
            useRandomAccess = bits.readBit();
            // hasRandomAccessUnitsOnlyFlag, not used.
            bits.readBit();
            usePadding = bits.readBit();
            useTimeStamps = bits.readBit();
            useIdle = bits.readBit();
            // durationFlag, not used. Nothing is read after the lengths below.
            bits.readBit();
            resolution = bits.readInt() & 0xFFFFFFFFL;
            // OCR resolution, not used because no OCR is written.
            bits.readInt();
            timeStampLength = bits.readBits(8);
            ocrLength = bits.readBits(8);
            unitLengthLength = bits.readBits(8);
            bitrateLength = bits.readBits(8);
            priorityLength = bits.readBits(4);
            unitNumberLength = bits.readBits(5);
            packetNumberLength = bits.readBits(5);
            // A time stamp over 64 bits or a unit length over 32 bits does not fit the writes in
            // header. A zero resolution would give every unit the time stamp 0.
            if (timeStampLength > 64 || unitLengthLength > 32 || resolution == 0) {
                throw new DecodeException("Unsupported SL configuration");
            }
        }

        /**
         * @return the M4Mux packets of the access unit, or null if it needs more than one SL
         *     packet and the configuration cannot mark where it starts and ends
         */
        byte[] pack(NalSample sample) throws IOException {
            byte[] data = sample.getData();
            int size = sample.getSize();
            BitStream out = new BitStream(size + 64);
            int done = 0;
            do {
                // The last flag takes one bit either way, so the header size does not depend on
                // it.
                int headerSize = header(done == 0, false, sample, size).length;
                // Header and payload must fit the one-byte M4Mux length, 255. A sample of 0 bytes
                // still gives one packet with both first and last set.
                int payload = Math.min(size - done, maxPayload - headerSize);
                // Without start or end flags a receiver cannot find where a split access unit
                // begins or ends.
                if (payload < size - done && !useStart && !useEnd) {
                    return null;
                }
                // M4Mux simple mode: channel index byte, then the SL packet length byte.
                out.writeBits(channel, 8);
                out.writeBits(headerSize + payload, 8);
                out.write(header(done == 0, done + payload == size, sample, size));
                out.writeBytes(data, done, payload);
                done += payload;
                // Counts SL packets over all access units of the stream.
                packetNumber++;
            } while (done < size);
            unitNumber++;
            return out.toByteArray();
        }

        /** The SL packet header of the first, last or another packet of an access unit. */
        private byte[] header(boolean first, boolean last, NalSample sample, int size) {
            BitStream header = new BitStream(16);
            if (useStart) {
                // The fields follow the SL packet header order. OCR, idle, padding and priority
                // flags are written as 0, so none of their values follow.
                header.writeBit(first);
            }
            if (useEnd) {
                header.writeBit(last);
            }
            if (ocrLength > 0) {
                header.writeBit(false);
            }
            if (useIdle) {
                header.writeBit(false);
            }
            if (usePadding) {
                header.writeBit(false);
            }
            if (packetNumberLength > 0) {
                header.writeBits(packetNumber, packetNumberLength);
            }
            if (priorityLength > 0) {
                header.writeBit(false);
            }
            // The access unit fields appear only in the packet that starts the unit.
            if (first) {
                if (useRandomAccess) {
                    header.writeBit(sample.isKeyFrame());
                }
                if (unitNumberLength > 0) {
                    header.writeBits(unitNumber, unitNumberLength);
                }
                if (useTimeStamps) {
                    // decodingTimeStampFlag 0, compositionTimeStampFlag 1: one stamp, holding the
                    // decoding time.
                    header.writeBit(false);
                    header.writeBit(true);
                }
                if (bitrateLength > 0) {
                    header.writeBit(false);
                }
                if (useTimeStamps) {
                    // Seconds times resolution: 0.5 s at 90000 gives 45000.
                    long stamp = Math.round(sample.getStartTime() * resolution);
                    // writeBits takes an int, so a stamp over 32 bits goes out as its high part,
                    // then its low 32 bits.
                    if (timeStampLength > 32) {
                        header.writeBits((int) (stamp >>> 32), timeStampLength - 32);
                        header.writeBits((int) stamp, 32);
                    } else {
                        header.writeBits((int) stamp, timeStampLength);
                    }
                }
                if (unitLengthLength > 0) {
                    // The size of the whole access unit, written in its first packet only.
                    header.writeBits(size, unitLengthLength);
                }
            }
            return header.toByteArray();
        }
    }
}
