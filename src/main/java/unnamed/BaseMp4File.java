/*
 * Wraps one movie box tree (MP4, 3GP or MOV style) held in a MovieModel, reading it from a file or
 * building it in memory, and answers track, sample, timing and codec questions by walking that
 * tree. The one- and two-argument constructors read the boxes and the object-descriptor metadata
 * immediately. The three-argument constructor reads nothing, so callers must call createMovie or
 * readAtoms before any query. Writers such as addTrack, setDefaultSampleDuration and addSample add
 * boxes and keep track and movie header durations in step through adjustTrackDuration and
 * updateTrackDuration. Shared mutable state includes per-track read counters, registered per-track
 * readers and two track cursors, all cleared together by clearCaches.
 */
package unnamed;

import java.awt.Dimension;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;

public class BaseMp4File
{
    /**
     * Box tree that every getter walks and every builder method edits; reset by readAtoms and
     * createMovie.
     */
    private final MovieModel model;
    /**
     * Used to resolve relative data-reference names against this file's directory; hasPath reports
     * whether it is non-null.
     */
    private final String path;
    /**
     * Selects readStreaming over read in readAtoms, and in getCodecParams selects reading the
     * first sample through a ChunkReader rather than readSampleFromFile.
     */
    private final boolean streaming;
    private final boolean lenient;
    /**
     * Set by attach and closed by close; stays null for instances built with the three-argument
     * constructor.
     */
    private DataInputStream stream;
    /**
     * Makes close idempotent, so the stream is closed at most once.
     */
    private boolean closed;
    /**
     * Cached serialized object descriptor, filled by attach and lazily by getMetadata; null when
     * there is no meta box or the read failed.
     */
    private byte[] metadata;
    /**
     * True only when the last readMetadata found an element of kind 3 in the descriptor.
     */
    private boolean hasObjectDescriptor;
    /**
     * Maps an Integer track id to the next index readNextSampleBytes will request; absent means 0.
     */
    private Hashtable readCounts;
    /**
     * Maps an Integer track id to the one reader registered for it, whatever its type;
     * applySampleInfo reads entries back as SampleInfo.
     */
    private Hashtable trackReaders;
    /**
     * Cursors for nextChunkReader and nextHintReader. A value of 0 means start before the first
     * track, because nextTrackId(0) yields the first id.
     */
    private int nextMediaTrack;
    private int nextHintTrack;

    /**
     * Defaults to streaming reads and then reads the whole file during construction.
     */
    public BaseMp4File(String path) throws IOException
    {
        this(path, true);
    }

    /**
     * Delegates with lenient false, then parses the box tree and metadata from the file before
     * returning, so the instance is ready to query on exit.
     */
    public BaseMp4File(String path, boolean streaming) throws IOException
    {
        this(path, streaming, false);
        // The file stream is opened only for parsing and is closed as soon as attach has finished
        // reading atoms and metadata.
        FileInputStream stream = new FileInputStream(path);
        attach(new DataInputStream(stream));
        stream.close();
    }

    /**
     * Initializes the caches and cursors and records the flags without touching the file, so the
     * model starts empty.
     */
    public BaseMp4File(String path, boolean streaming, boolean lenient)
            throws IOException
    {
        readCounts = new Hashtable();
        trackReaders = new Hashtable();
        nextMediaTrack = 0;
        nextHintTrack = 0;
        this.path = path;
        this.streaming = streaming;
        this.lenient = lenient;
        model = new MovieModel();
    }

    /**
     * Each overload stores into the same map, so registering any reader for a track id replaces
     * whatever was registered before.
     */
    public void putReader(TrackBox r, int trackId)
    {
        trackReaders.put(new Integer(trackId), r);
    }

    public void putReader(ChunkReader r, int trackId)
    {
        trackReaders.put(new Integer(trackId), r);
    }

    public void putReader(HintReader r, int trackId)
    {
        trackReaders.put(new Integer(trackId), r);
    }

    /**
     * Safe to call repeatedly; the wrapped stream is closed on the first call only, and a null
     * stream is skipped.
     */
    public void close() throws IOException
    {
        if (!closed)
        {
            closed = true;
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    public void write(RandomAccessFile out) throws IOException, BoxException
    {
        model.write(out);
    }

    public void removeReader(int trackId)
    {
        trackReaders.remove(new Integer(trackId));
    }

    /**
     * Encodes as Latin-1 and appends one zero byte, which the new array already holds by default.
     * Example: "ab" gives 3 bytes, 'a', 'b', 0. A null or empty string returns null, not a lone
     * terminator.
     */
    public static byte[] toCString(String s)
    {
        if (s != null && s.length() != 0)
        {
            byte[] data = Latin1Codec.encode(s);
            byte[] z = new byte[data.length + 1];
            System.arraycopy(data, 0, z, 0, z.length - 1);
            return z;
        }
        return null;
    }

    /**
     * Copies settings from the reader registered for the track onto the atom: its sync-layer
     * descriptor, duration and description index. A zero duration or zero index counts as unset
     * and leaves the atom's value alone. Without a registered reader nothing changes. The cast
     * assumes the registered object is a SampleInfo.
     */
    private void applySampleInfo(int trackId, BitStringElement atom)
            throws BoxException
    {
        SampleInfo info = (SampleInfo) trackReaders.get(new Integer(trackId));
        if (info == null)
        {
            return;
        }
        SyncLayerConfig descriptor = info.getDescriptor();
        if (descriptor != null)
        {
            atom.applyDescriptor(descriptor);
        }
        long duration = info.getDuration();
        if (duration != 0L)
        {
            atom.getState().setDuration(duration);
        }
        int descriptionIndex = info.getDescriptorIndex();
        if (descriptionIndex != 0)
        {
            atom.setDescriptionIndex(descriptionIndex);
        }
    }

    /**
     * Maps the type word to a bitmask, where audio is 1, video is 2, image is 4 and
     * "any"/"media"/"id" are 7, then walks tracks in id order. For "id", index is matched against
     * the track id itself. Otherwise index is the 1-based position among tracks whose priority
     * bits fit inside the mask. Example: ("video", 2) returns the second track with priority 2.
     * Returns -1 for an unknown word and -2 when the word is known but nothing matches or reading
     * fails.
     */
    public int findTrack(String s, int index)
    {
        int type = 0;
        boolean isTrackId = false;
        // -2: known type without a matching track, -1: unknown type
        int notFound = -2;
        if (s.equalsIgnoreCase("any") || s.equalsIgnoreCase("media"))
        {
            type = 7;
        }
        else if (s.equalsIgnoreCase("id"))
        {
            type = 7;
            isTrackId = true;
        }
        else if (s.equalsIgnoreCase("video"))
        {
            type = 2;
        }
        else if (s.equalsIgnoreCase("audio"))
        {
            type = 1;
        }
        else if (s.equalsIgnoreCase("img") || s.equalsIgnoreCase("image"))
        {
            type = 4;
        }
        else
        {
            notFound = -1;
        }
        if (type != 0)
        {
            try
            {
                int count = 1;
                // nextTrackId returns 0 after the last track, which ends the walk.
                for (int t = nextTrackId(0); t > 0; t = nextTrackId(t))
                {
                    if (isTrackId)
                    {
                        if (t == index)
                        {
                            return t;
                        }
                    }
                    else
                    {
                        int priority = getPriority(t);
                        // The track's priority must be a subset of the mask. Priority 128, used
                        // for unclassified tracks, never fits 7, so such tracks are never counted.
                        if ((type & priority) == priority)
                        {
                            if (count == index)
                            {
                                return t;
                            }
                            ++count;
                        }
                    }
                }
            }
            catch (IOException ex)
            {
            }
        }
        return notFound;
    }

    /**
     * The type of the track's first sample entry decides the fallback tables in getCodecParams,
     * getBitrate, getObjectTypeIndication, getStreamKind and stripStartCode.
     */
    public String getSampleType(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getSampleEntries()
                .getEntry(0).getType();
    }

    /**
     * Prefers the content of the decoded description atom. Without one it derives parameters from
     * the sample type: H.263 types get a default FrameParser, and the three DIVX-family types
     * inspect the first 32-bit word of sample 0. Any other type, an unmatched word or an
     * IOException yields null.
     */
    public Content getCodecParams(int trackId)
    {
        Content params = null;
        try
        {
            BitStringElement e = readDescriptionAtom(trackId);
            if (e != null)
            {
                params = e.getState().getContent();
            }
            else
            {
                String type = getSampleType(trackId);
                if ("s263".equals(type) || "h263".equals(type))
                {
                    FrameParser parser = new FrameParser(new BitSource());
                    params = new BlockContent(1, parser);
                }
                else if ("DIVX".equals(type) || "HV60".equals(type)
                        || "DX50".equals(type))
                {
                    BlockContent content = null;
                    byte[] data;
                    if (streaming)
                    {
                        ChunkReader reader = new ChunkReader(this, trackId);
                        data = reader.getBuffer().getData();
                        reader.close();
                    }
                    else
                    {
                        data = readSampleFromFile(trackId, 0);
                    }
                    BitStream bits = new BitStream(data);
                    // Peeks the leading word and steps back 32 bits, so the parsers below start at
                    // the beginning of the sample.
                    int word = bits.readInt();
                    bits.skip(-32);
                    // A word of 432 is read directly as a BlockContent. Words in 256–287 and
                    // 288–303 are handed to a FrameParser over the same bits.
                    if (word == 432)
                    {
                        content = new BlockContent();
                        content.read(bits);
                    }
                    else if (word >= 256 && word <= 287)
                    {
                        if (word != 257)
                        {
                            bits.setPosition(257);
                            bits.skip(-32);
                        }
                        FrameParser parser = new FrameParser(new BitSource(bits));
                        content = new BlockContent(1, parser);
                    }
                    else if (word >= 288 && word <= 303)
                    {
                        FrameParser parser = new FrameParser(new BitSource(bits));
                        content = new BlockContent(1, parser);
                    }
                    params = content;
                }
            }
        }
        catch (IOException ex)
        {
        }
        return params;
    }

    /**
     * Uses the description atom's bitrate when present, and a fixed 81920 for H.263 types.
     * Otherwise it estimates from sample sizes: four slots start at sample 0's size, and each
     * later sample replaces the first slot it exceeds. The slot sum is then scaled up more for
     * small sums. Example: sizes 100, 300, 200 give slots 300, 200, 100, 100, a sum of 700, which
     * is under 4000 and so ×16 = 11200. Failures return 0.
     */
    public int getBitrate(int trackId)
    {
        int bitrate = 0;
        try
        {
            BitStringElement e = readDescriptionAtom(trackId);
            if (e != null)
            {
                bitrate = e.getState().getBitrate();
            }
            else
            {
                String type = getSampleType(trackId);
                if ("s263".equals(type) || "h263".equals(type))
                {
                    bitrate = 81920;
                }
                else
                {
                    int N = 4;
                    int[] max = new int[N];
                    int n = getSampleCount(trackId);
                    int size = getSampleSize(trackId, 0);
                    for (int i = 0; i < max.length; ++i)
                    {
                        max[i] = size;
                    }
                    for (int i = 1; i < n; ++i)
                    {
                        size = getSampleSize(trackId, i);
                        for (int j = 0; j < max.length; ++j)
                        {
                            if (size > max[j])
                            {
                                max[j] = size;
                                break;
                            }
                        }
                    }
                    long average = 0L;
                    for (int j = 0; j < max.length; ++j)
                    {
                        average += max[j];
                    }
                    // A single sample fills all four slots with its size, so dividing by 4 returns
                    // that size. Example: one sample of 1000 gives 4000 / 4 = 1000.
                    if (n == 1)
                    {
                        average /= max.length;
                    }
                    else if (average < 4000L)
                    {
                        average *= 16L;
                    }
                    else if (average < 8000L)
                    {
                        average *= 8L;
                    }
                    else if (average < 16000L)
                    {
                        average *= 4L;
                    }
                    else if (average < 32000L)
                    {
                        average *= 2L;
                    }
                    // Sums of 32000 or more are used unscaled.
                    bitrate = (int) average;
                }
            }
        }
        catch (IOException ex)
        {
        }
        return bitrate;
    }

    /**
     * Divides in floating point, so a zero timescale yields Infinity or NaN instead of throwing.
     */
    public double getMovieDurationSeconds()
    {
        return model.getMovie().getMovieHeader().getDuration()
                / (double) model.getMovie().getMovieHeader().getTimescale();
    }

    /**
     * Returns 0 when the track has no sample description; otherwise it returns the time-to-sample
     * entry count.
     */
    public int getEntryCount(int trackId) throws BoxException
    {
        SampleDescription sampleDescription = model.getMovie()
                .getTrack(trackId).getSampleDescription();
        if (sampleDescription == null)
        {
            return 0;
        }
        return sampleDescription.getTimeToSample().getEntryCount();
    }

    public double getSampleDuration(int trackId, int n) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getSampleDescription()
                .getTimeToSample().getSampleDuration(n);
    }

    public long getSampleTimestamp(int trackId, int n) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getSampleDescription()
                .getTimeToSample().getSampleTimestamp(n);
    }

    public long getSampleDelta(int trackId, int n) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getSampleDescription()
                .getTimeToSample().getSampleDelta(n);
    }

    /**
     * Throws rather than guessing a chunk when the track lacks a sample-to-chunk table.
     */
    public int getSampleChunk(int trackId, int n) throws BoxException
    {
        SampleTable sampleTable = model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable();
        if (!sampleTable.hasSampleToChunkTable())
        {
            throw new BoxException();
        }
        return sampleTable.getSampleToChunk().getChunkIndex(n);
    }

    public int getSampleCount(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getSampleSizes()
                .getSampleCount();
    }

    /**
     * Bounds n by the number of sample entries, not by the sample count, and returns that entry's
     * data. An out-of-range n, including a negative one, returns null.
     */
    public byte[] readSampleBytes(int trackId, int n) throws BoxException
    {
        int count = getSampleEntryCount(trackId);
        if (n >= 0 && n < count)
        {
            return getSampleEntryData(trackId, n);
        }
        return null;
    }

    public MediaDataBox getMediaData()
    {
        return model.getMediaData();
    }

    public MediaDataBox getMediaData(int trackId) throws BoxException
    {
        return model.getMediaData(trackId);
    }

    public long getMediaDuration(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia().getMediaHeader()
                .getDuration();
    }

    public int getMediaTimescale(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia().getMediaHeader()
                .getTimescale();
    }

    /** Returns the path without its "#" track selector. */
    public static String stripTrackSpec(String spec)
            throws IllegalArgumentException
    {
        // Rejects anything isMp4Path refuses with IllegalArgumentException, then cuts at the last
        // '#'. Example: "clip.mp4#video" gives "clip.mp4". A '#' at index 0 is kept because only
        // separator > 0 cuts.
        if (!isMp4Path(spec))
        {
            throw new IllegalArgumentException();
        }
        int separator = spec.lastIndexOf("#");
        if (separator > 0)
        {
            return spec.substring(0, separator);
        }
        return spec;
    }

    /**
     * Starts at index 0 per track and stores count + 1 before reading, so even a read past the end
     * (null) advances the counter. clearCaches resets it.
     */
    public byte[] readNextSampleBytes(int trackId) throws BoxException
    {
        int count = 0;
        Integer n = (Integer) readCounts.get(new Integer(trackId));
        if (n != null)
        {
            count = (int) n;
        }
        readCounts.put(new Integer(trackId), new Integer(count + 1));
        return readSampleBytes(trackId, count);
    }

    /**
     * Wraps the next entry's bytes in an atom and applies any registered SampleInfo. It returns
     * null once readSampleBytes runs past the entries, and reports decoding failures as
     * BoxException.
     */
    public BitStringElement readNextAtom(int trackId) throws BoxException,
            IOException
    {
        try
        {
            byte[] data = readNextSampleBytes(trackId);
            if (data == null)
            {
                return null;
            }
            BitStringElement e = new BitStringElement(trackId, data,
                    data.length);
            applySampleInfo(trackId, e);
            return e;
        }
        catch (DecodeException ex)
        {
            throw new BoxException(ex.toString());
        }
    }

    /**
     * Reads entry 0 with the range check of readSampleBytes, so a track with no entries yields
     * null, and then applies the registered SampleInfo.
     */
    public BitStringElement loadDescriptionAtom(int trackId)
            throws BoxException, IOException
    {
        try
        {
            byte[] data = readSampleBytes(trackId, 0);
            if (data == null)
            {
                return null;
            }
            BitStringElement e = new BitStringElement(trackId, data,
                    data.length);
            // The stream's ES_ID is its track id (files may store 0)
            e.setTrackId(trackId);
            applySampleInfo(trackId, e);
            return e;
        }
        catch (DecodeException ex)
        {
            throw new BoxException(ex.toString());
        }
    }

    /**
     * Decodes entry 0 without applying SampleInfo. A null result sends the callers of this method
     * to their sample-type fallback tables.
     */
    public BitStringElement readDescriptionAtom(int trackId)
            throws BoxException, IOException
    {
        try
        {
            byte[] data = getSampleEntryData(trackId, 0);
            if (data == null)
            {
                return null;
            }
            return new BitStringElement(trackId, data, data.length);
        }
        catch (DecodeException ex)
        {
            throw new BoxException(ex.toString());
        }
    }

    /**
     * Locates sample n through several lookups: sample-to-chunk gives the chunk, the chunk gives a
     * sample entry, and the entry gives a data-reference index and its DataRef. The offset comes
     * from getChunkOffset(n) and the size from the size table. Self-contained data is read from
     * the model's embedded media, with getSampleFlag choosing the source. Otherwise the referenced
     * file is opened and size bytes are read at offset.
     */
    public byte[] readSampleFromFile(int trackId, int n) throws BoxException,
            IOException
    {
        TrackEntry track = model.getMovie().getTrack(trackId);
        SampleTable st = track.getMedia().getMediaInformation().getSampleTable();
        int chunk = st.getSampleChunkIndex(n);
        short dataIndex = st.getSampleEntries().getEntry(chunk)
                .getDataReferenceIndex();
        DataRef dataRef = track.getMedia().getMediaInformation()
                .getDataInformation().getDataReferences().getDataRef(dataIndex);

        long offset = st.getChunkOffset(n);
        int size = st.getSampleSizes().getSize(n);
        byte[] data;
        if (dataRef.isSelfContained())
        {
            boolean alt = st.getSampleFlag(n);
            data = model.readEmbedded(alt, offset, size);
        }
        else
        {
            // The reference bytes are decoded with the platform default charset.
            String name = new String(getDataRefBytes(dataRef));
            // A relative name is resolved against the directory of this file's path. Example: path
            // "/media/a.mp4" and name "b.dat" give "/media/b.dat". Without a path, the name is
            // used relative to the working directory.
            if (!new File(name).isAbsolute() && hasPath())
            {
                File file = new File(getPath());
                String path = file.getAbsolutePath();
                path = path.substring(0, path.length()
                        - file.getName().length());
                name = path + name;
            }
            RandomAccessFile in = new RandomAccessFile(name, "r");
            in.seek(offset);
            data = new byte[size];
            in.readFully(data);
            in.close();
        }
        return data;
    }

    /**
     * Passing 0 yields the first track id and the last id yields 0; every track walk in this class
     * relies on that.
     */
    public int nextTrackId(int n) throws BoxException
    {
        return model.getMovie().nextTrackId(n);
    }

    /**
     * Hint tracks are those whose handler type isHintTrack matches; countMediaTracks counts the
     * rest, so the two always sum to countAllTracks.
     */
    public int countHintTracks() throws BoxException
    {
        int count = 0;
        int trackId = 0;
        while ((trackId = nextTrackId(trackId)) != 0)
        {
            if (isHintTrack(trackId))
            {
                ++count;
            }
        }
        return count;
    }

    public int countMediaTracks() throws BoxException
    {
        int count = 0;
        int trackId = 0;
        while ((trackId = nextTrackId(trackId)) != 0)
        {
            if (!isHintTrack(trackId))
            {
                ++count;
            }
        }
        return count;
    }

    public int countAllTracks() throws BoxException
    {
        int count = 0;
        int trackId = 0;
        while ((trackId = nextTrackId(trackId)) != 0)
        {
            ++count;
        }
        return count;
    }

    /**
     * Returns the raw meta box payload, or null without a meta box. getMetadata, by contrast,
     * returns the parsed and rebuilt object descriptor.
     */
    public byte[] getMetaData()
    {
        MetaBox metaBox = model.getMovie().getMetaBox();
        if (metaBox == null)
        {
            return null;
        }
        return metaBox.getData();
    }

    /**
     * Uses the description atom's value when present, and otherwise a fixed table keyed by sample
     * type. Unknown types or an IOException give 0. Values 108 and 109 are the ones getPriority
     * treats as images, and 127 is the value addSampleEntry routes to an AvcSampleEntry.
     */
    public int getObjectTypeIndication(int trackId)
    {
        int result = 0;
        try
        {
            BitStringElement atom = readDescriptionAtom(trackId);
            if (atom != null)
            {
                result = atom.getObjectTypeIndication();
            }
            else
            {
                String type = getSampleType(trackId);
                if ("jpeg".equals(type))
                {
                    result = 108;
                }
                else if ("png ".equals(type))
                {
                    result = 109;
                }
                else if ("mp4v".equals(type) || "DIVX".equals(type)
                        || "HV60".equals(type) || "DX50".equals(type))
                {
                    result = 32;
                }
                else if ("s263".equals(type) || "h263".equals(type))
                {
                    result = 32;
                }
                else if ("mp4a".equals(type))
                {
                    result = 64;
                }
                else if (".mp3".equals(type))
                {
                    result = 107;
                }
                else if ("avc1".equals(type))
                {
                    result = 127;
                }
            }
        }
        catch (IOException ex)
        {
        }
        return result;
    }

    public int getCompositionOffset(int trackId, int n) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getShadowSyncTable()
                .getTime(n);
    }

    /**
     * A track without a degradation table reports 0 for every sample.
     */
    public short getDegradation(int trackId, int n) throws BoxException
    {
        SampleTable sampleTable = model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable();
        if (!sampleTable.hasDegradationTable())
        {
            return 0;
        }
        return sampleTable.getDegradationTable().getDegradation(n);
    }

    public int getSampleEntryCount(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getSampleEntries()
                .getEntryCount();
    }

    /**
     * Without a sync-sample table every sample counts as a sync sample.
     */
    public boolean isSyncSample(int trackId, int n) throws BoxException
    {
        SampleTable sampleTable = model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable();
        if (sampleTable.getSyncSampleTable() == null)
        {
            return true;
        }
        return sampleTable.getSyncSampleTable().isSyncSample(n);
    }

    public int getSampleSize(int trackId, int n) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getSampleSizes()
                .getSize(n);
    }

    /** Current time in seconds since 1904-01-01. */
    public static final long currentMacTime()
    {
        // Converts milliseconds to whole seconds, truncating, and shifts by the constant offset
        // between the two epochs.
        return System.currentTimeMillis() / 1000L + 2082844800L;
    }

    /**
     * Uses the description atom's kind when present. Otherwise visual sample types map to 4 and
     * audio types to 5, while unknown types or an IOException give 0. getPriority maps kind 4 to
     * video or image and kind 5 to audio.
     */
    public int getStreamKind(int trackId)
    {
        int kind = 0;
        try
        {
            BitStringElement atom = readDescriptionAtom(trackId);
            if (atom != null)
            {
                kind = atom.getKind();
            }
            else
            {
                String type = getSampleType(trackId);
                if ("jpeg".equals(type) || "png ".equals(type))
                {
                    kind = 4;
                }
                else if ("mp4v".equals(type) || "DIVX".equals(type)
                        || "HV60".equals(type) || "DX50".equals(type))
                {
                    kind = 4;
                }
                else if ("s263".equals(type) || "h263".equals(type))
                {
                    kind = 4;
                }
                else if ("mp4a".equals(type) || ".mp3".equals(type))
                {
                    kind = 5;
                }
                else if ("avc1".equals(type))
                {
                    kind = 4;
                }
            }
        }
        catch (IOException ex)
        {
        }
        return kind;
    }

    public TrackEntry getTrackEntry(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId);
    }

    public int getTrackCount()
    {
        return model.getMovie().getTrackCount();
    }

    public TrackHeader getTrackHeader(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getHeader();
    }

    public long getTrackDuration(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getHeader().getDuration();
    }

    /**
     * Returns the id stored in the track header; openTrack calls it only to perform the lookup.
     */
    public int getTrackId(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getHeader().getTrackId();
    }

    /**
     * Dereferences the reference box directly, so callers check hasTrackReferences first, as
     * getMpodTrackId does.
     */
    public int getTrackReferenceCount(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getTrackReferenceBox()
                .getEntryCount();
    }

    /**
     * i selects a reference-type atom in the box and n selects a track id within it.
     */
    public int getTrackReference(int trackId, int i, int n)
            throws BoxException
    {
        return model.getMovie().getTrack(trackId).getTrackReferenceBox()
                .getReference(i).getTrackId(n);
    }

    /**
     * Throws BoxException when the track has no reference box or i exceeds the entry count, then
     * returns what addTrackId(n) gives for reference i.
     */
    public int getReferencedTrackId(int trackId, int i, int n)
            throws BoxException
    {
        TrackReferenceBox refBox = model.getMovie().getTrack(trackId)
                .getTrackReferenceBox();
        if (refBox == null)
        {
            throw new BoxException("Track Reference does not exist");
        }
        if (refBox.getEntryCount() < i)
        {
            throw new BoxException("Track Reference Type does not exist");
        }
        return refBox.getReference(i).addTrackId(n);
    }

    public String getTrackReferenceType(int trackId, int index)
            throws BoxException
    {
        TrackReferenceBox refBox = model.getMovie().getTrack(trackId)
                .getTrackReferenceBox();
        return refBox.getReference(index).getType();
    }

    /**
     * n is 1-based and converted to 0-based before use. Only the first reference of type "mpod" is
     * consulted. Returns 0 when the track has no references or no such type; example: n = 1
     * returns the first id under "mpod".
     */
    public int getMpodTrackId(int trackId, int n) throws BoxException,
            IOException
    {
        --n;
        if (!hasTrackReferences(trackId))
        {
            return 0;
        }
        int count = getTrackReferenceCount(trackId);
        boolean exists = false;
        int index = 0;
        for (int i = 0; !exists && i < count; ++i)
        {
            if (getTrackReferenceType(trackId, i).equals("mpod"))
            {
                exists = true;
                index = i;
            }
        }
        if (!exists)
        {
            return 0;
        }
        return getTrackReference(trackId, index, n);
    }

    /**
     * Interprets the text after the last '#' (char 35), lower-cased and trimmed. A missing or
     * empty selector means media track 1, a number k means media track k, "type" means the first
     * track of that type and "type(k)" means the k-th. Examples: "a.mp4#3" resolves via
     * findTrack("media", 3), and "a.mp4#audio(2)" via findTrack("audio", 2). Any result ≤ 0
     * becomes IllegalArgumentException.
     */
    public int resolveTrackSpec(String spec) throws IllegalArgumentException,
            BoxException
    {
        if (!isMp4Path(spec))
        {
            throw new IllegalArgumentException();
        }
        String type = "media";
        int n = 1;
        int separator = spec.lastIndexOf(35);
        if (separator >= 0)
        {
            String t = spec.substring(separator + 1).trim().toLowerCase();
            if (t.length() > 0)
            {
                try
                {
                    n = Integer.parseInt(t);
                }
                catch (Exception e)
                {
                    type = t;
                    // Characters 40 and 41 are '(' and ')'. The closing parenthesis must exist and
                    // be the final character, otherwise the spec is rejected.
                    int paren = t.indexOf(40);
                    if (paren >= 0)
                    {
                        type = t.substring(0, paren);
                        int closeParen = t.indexOf(41, paren);
                        if (closeParen == -1)
                        {
                            throw new IllegalArgumentException();
                        }
                        if (closeParen < t.length() - 1)
                        {
                            throw new IllegalArgumentException();
                        }
                        String n1 = t.substring(paren + 1, closeParen);
                        try
                        {
                            n = Integer.parseInt(n1);
                        }
                        catch (Exception e2)
                        {
                            throw new IllegalArgumentException();
                        }
                    }
                    // A selector such as "#(2)" leaves an empty type, which falls back to "media".
                    if (type.length() <= 0)
                    {
                        type = "media";
                    }
                }
            }
        }
        int trackId = findTrack(type, n);
        if (trackId <= 0)
        {
            throw new IllegalArgumentException();
        }
        return trackId;
    }

    /**
     * Returns the bit findTrack tests against its mask. Kind 5 gives 1 and kind 4 gives 2, or 4
     * when the object type is 108, 109 or 192. Any other kind gives 128, which no mask selects.
     */
    private int getPriority(int trackId) throws IOException, BoxException
    {
        int priority = 128;
        switch (getStreamKind(trackId))
        {
            case 4:
            {
                switch (getObjectTypeIndication(trackId))
                {
                    case 108:
                    case 109:
                    case 192:
                    {
                        priority = 4;
                        break;
                    }
                    default:
                    {
                        priority = 2;
                        break;
                    }
                }
                break;
            }
            case 5:
            {
                priority = 1;
                break;
            }
        }
        return priority;
    }

    /**
     * Reads the size from entry 0 only when it is a visual or AVC entry; every other entry type
     * yields 0×0.
     */
    public Dimension getDimension(int trackId) throws BoxException
    {
        Dimension d = new Dimension(0, 0);
        SampleEntryLike entry = getSampleEntry(trackId, 0);
        if (entry instanceof VisualSampleEntry)
        {
            VisualSampleEntry visual = (VisualSampleEntry) entry;
            d.setSize(visual.getWidth(), visual.getHeight());
        }
        else if (entry instanceof AvcSampleEntry)
        {
            AvcSampleEntry avc = (AvcSampleEntry) entry;
            d.setSize(avc.getWidth(), avc.getHeight());
        }
        return d;
    }

    public boolean hasSampleToChunkTable(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable()
                .hasSampleToChunkTable();
    }

    public boolean hasDegradationTable(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().hasDegradationTable();
    }

    public boolean hasSampleDescription(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getSampleDescription() != null;
    }

    public boolean hasShadowSyncTable(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().hasShadowSyncTable();
    }

    public boolean hasTrackReferences(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getTrackReferenceBox() != null;
    }

    public final boolean hasObjectDescriptor()
    {
        return hasObjectDescriptor;
    }

    public boolean isHintTrack(int trackId) throws BoxException
    {
        // 'hint'
        return getTrackType(trackId) == 1751740020;
    }

    /**
     * Matches the extension anywhere after the first character, ignoring case, not only as a
     * suffix. Example: "x.mp4" (length 5, match at 1) passes, and "a.MOV.bak" passes too. Null or
     * strings shorter than 5 characters fail.
     */
    public static boolean isMp4Path(String path)
    {
        if (path == null || path.length() < 5)
        {
            return false;
        }
        return path.toLowerCase().indexOf(".mp4") > 0
                || path.toLowerCase().indexOf(".3gp") > 0
                || path.toLowerCase().indexOf(".3g2") > 0
                || path.toLowerCase().indexOf(".mov") > 0;
    }

    /**
     * True when any descriptor element reports kind 3; readMetadata turns this into
     * hasObjectDescriptor.
     */
    private boolean containsEsTrack(OidElement e)
    {
        for (int i = 0; i < e.getCount(); ++i)
        {
            if (e.getElement(i).getKind() == 3)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the int into four big-endian bytes and decodes them with the platform default
     * charset.
     */
    public static String intToFourCc(int i)
    {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (i >>> 24 & 0xFF);
        bytes[1] = (byte) (i >>> 16 & 0xFF);
        bytes[2] = (byte) (i >>> 8 & 0xFF);
        bytes[3] = (byte) (i & 0xFF);
        return new String(bytes);
    }

    public final boolean hasPath()
    {
        return path != null;
    }

    /**
     * Clears the model first, so reading replaces rather than merges any earlier movie.
     */
    public void readAtoms(DataInput in) throws IOException
    {
        model.reset();
        if (streaming)
        {
            model.readStreaming(in);
        }
        else
        {
            model.read(in);
        }
    }

    /**
     * Applies only to DIVX-family types with length ≥ 4. If the data starts with a 00 00 01 prefix
     * whose fourth byte is not -74 (signed byte), everything before the next 00 00 01 -74 run
     * found from offset 4 is dropped. Data already starting with that run, or not starting with
     * the prefix, is returned as the same array. The copy length comes from length, not
     * data.length.
     */
    public byte[] stripStartCode(int trackId, byte[] data, int length)
    {
        byte[] result = data;
        try
        {
            String type = getSampleType(trackId);
            if (("DIVX".equals(type) || "HV60".equals(type) || "DX50"
                    .equals(type)) && length >= 4)
            {
                int n = 0;
                if (data[0] == 0 && data[1] == 0 && data[2] == 1
                        && data[3] != -74)
                {
                    for (n = 4; n + 4 < length; ++n)
                    {
                        if (data[n] == 0 && data[n + 1] == 0
                                && data[n + 2] == 1 && data[n + 3] == -74)
                        {
                            break;
                        }
                    }
                }
                if (n != 0 && n < length)
                {
                    result = new byte[length - n];
                    System.arraycopy(data, n, result, 0, result.length);
                }
            }
        }
        catch (IOException ex)
        {
        }
        return result;
    }

    /**
     * Appends a new URL-style data reference to the track and returns the index addDataRef
     * reports, usable as a sample entry's data-reference index.
     */
    public int addDataReference(int trackId, int type, int version,
            byte[] data, int length) throws BoxException
    {
        UrlDataRef dataRef = new UrlDataRef();
        dataRef.setData(type, version, data, length);
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getDataInformation()
                .getDataReferences().addDataRef(dataRef);
    }

    /**
     * Attaches a fresh sample description whose time-to-sample table starts with the given default
     * duration. It then adjusts by minus the current track duration, which zeroes the track
     * header. Example: a track at 500 adjusted by -500 becomes 0, and if it was the longest, the
     * movie duration is recomputed from the remaining tracks. addSample expects this to have run.
     */
    public void setDefaultSampleDuration(int trackId, int duration)
            throws BoxException
    {
        TrackEntry track = model.getMovie().getTrack(trackId);
        SampleDescription sampleDescription = new SampleDescription();
        TimeToSample timeToSample = new TimeToSample();
        timeToSample.initialize(duration, 0);
        sampleDescription.setTimeToSample(timeToSample);
        track.addChild(sampleDescription);
        adjustTrackDuration(trackId, -track.getHeader().getDuration());
    }

    /**
     * Grows the track, and possibly the movie, duration before recording the sample, and returns
     * whatever TimeToSample.addSample reports.
     */
    public int addSample(int trackId, long duration, int flags, double time)
            throws BoxException
    {
        TrackEntry track = model.getMovie().getTrack(trackId);
        adjustTrackDuration(trackId, duration);
        return track.getSampleDescription().getTimeToSample()
                .addSample(duration, flags, time);
    }

    public void setHintMediaHeader(int trackId, int version, short max_pdu_size,
            short avg_pdu_size, int max_bitrate, int avg_bitrate,
            int bytes_sent_in_one_sec) throws BoxException
    {
        HintMediaHeaderBox header = new HintMediaHeaderBox();
        header.initialize(version, max_pdu_size, avg_pdu_size, max_bitrate,
                avg_bitrate, bytes_sent_in_one_sec);
        model.getMovie().getTrack(trackId).getMedia().getMediaInformation()
                .addChild(header);
    }

    /**
     * Reuses child 0 of the movie box as the user-data box whenever the movie has any child; a new
     * one is created only when the movie has none.
     */
    public void addCopyrightEntry(short language, byte[] notice, int length)
            throws BoxException
    {
        BoxContainer movie = model.getMovie();
        UserDataBox userData;
        if (movie.getChildCount() < 1)
        {
            userData = new UserDataBox();
            movie.addChild(userData);
        }
        else
        {
            userData = movie.getChild(0);
        }
        final CopyrightBox copyright = new CopyrightBox();
        copyright.setData(language, notice, length);
        userData.addCopyright(copyright);
    }

    public void setSampleFlags(int trackId, int num_sync_samples,
            int num_media_order) throws BoxException
    {
        MediaHeaderBox header = new MediaHeaderBox();
        header.initialize(num_sync_samples, num_media_order);
        model.getMovie().getTrack(trackId).getMedia().getMediaInformation()
                .addChild(header);
    }

    /**
     * Appends a new meta box to the movie; getMetaData reads the first meta box the movie returns.
     */
    public void setMetaBox(byte[] data, int dataLength, int version, int flags)
            throws BoxException
    {
        MetaBox meta = new MetaBox();
        meta.setVersionAndFlags(version, flags);
        meta.setData(data, dataLength);
        model.getMovie().addChild(meta);
    }

    /**
     * Chooses the entry class from the media kind. Text gets a text entry. Visual gets an
     * AvcSampleEntry built from the atom's NAL unit pair and NAL length size when its object type
     * is 127, and a plain visual entry otherwise. Hint gets an "rtp " entry. Everything else gets
     * an MPEG entry typed "mp4a" for audio or "mp4s" otherwise. Returns the index addEntry
     * reports.
     */
    public int addSampleEntry(int trackId, short index, byte[] data,
            int dataLength, String type, int version, BitStringElement atom)
            throws BoxException
    {
        SampleTableEntry mediaInformation = model.getMovie()
                .getTrack(trackId).getMedia().getMediaInformation();
        SampleEntryLike entry;
        if (mediaInformation.isText())
        {
            entry = new TextSampleEntry(type);
            entry.init(index, data, dataLength);
        }
        else if (mediaInformation.isVisual())
        {
            if (atom.getObjectTypeIndication() == 127)
            {
                FrameBuffer state = atom.getState();
                NalUnitPair content = (NalUnitPair) state.getContent();
                NalUnitA first = content.getFirst();
                NalUnitB second = content.getSecond();
                int nalUnitLength = (int) state.getNalLengthSize();
                entry = new AvcSampleEntry(index, version, first.getData(),
                        first.getLength(), second.getData(), second.getLength(),
                        nalUnitLength);
            }
            else
            {
                entry = new VisualSampleEntry(index, data, dataLength, version);
            }
        }
        else if (mediaInformation.isHint())
        {
            entry = new GenericSampleEntry("rtp ");
            entry.init(index, data, dataLength);
        }
        else
        {
            entry = new MpegSampleEntry(mediaInformation.isAudio() ? "mp4a" : "mp4s", index, data, dataLength);
        }
        return mediaInformation.getSampleTable().getSampleEntries()
                .addEntry(entry);
    }

    public void setSoundMediaHeader(int trackId, int balance)
            throws BoxException
    {
        SoundMediaHeaderBox header = new SoundMediaHeaderBox();
        header.initialize(balance, 0);
        model.getMovie().getTrack(trackId).getMedia().getMediaInformation()
                .addChild(header);
    }

    public void setVideoMediaHeader(int trackId, int version)
            throws BoxException
    {
        VideoMediaHeaderBox header = new VideoMediaHeaderBox();
        // The second initializer argument is fixed at 1; only the version comes from the caller.
        header.initialize(version, 1);
        model.getMovie().getTrack(trackId).getMedia().getMediaInformation()
                .addChild(header);
    }

    /**
     * Builds an empty track skeleton: track header, media with media header and handler, and a
     * sample-table entry holding a group box and a sample table with its tables. The composition,
     * degradation and shadow-sync tables are added only when info requests them. All headers use
     * the current Mac time.
     */
    public void addTrack(TrackInfo2 info) throws BoxException
    {
        long now = currentMacTime();
        BoxContainer movie = model.getMovie();
        MovieHeader movieHeader = movie.getMovieHeader();
        // Keeps the movie's next track id past every id in use. Example: next id 3 and
        // info.trackId 5 give 6, while next id 7 stays 7.
        if (movieHeader.getNextTrackId() <= info.trackId)
        {
            movieHeader.setNextTrackId(info.trackId + 1);
        }
        TrackEntry track = new TrackEntry();
        track.addChild(new TrackHeader(now, info.trackId,
                info.hdlrComponentType));
        movie.addChild(track);
        MediaEntry media = new MediaEntry();
        track.addChild(media);
        MediaHeader mediaHeader = new MediaHeader();
        mediaHeader.initialize(info.mdhdVersion, ArrayUtils
                .toMacTime(info.mdhdCreationTime), ArrayUtils
                .toMacTime(info.mdhdModificationTime), info.mdhdTimescale,
                info.mdhdDuration, info.mdhdLanguage);
        media.addChild(mediaHeader);
        HandlerBox handler = new HandlerBox();
        handler.initialize(info.hdlrVersion, info.hdlrComponentType,
                info.hdlrName, info.hdlrLen);
        media.addChild(handler);
        SampleTableEntry sampleTable = new SampleTableEntry();
        media.addChild(sampleTable);

        SampleGroupBox sampleGroup = new SampleGroupBox();
        sampleTable.addChild(sampleGroup);

        SampleGroupEntry sampleGroupEntry1 = new SampleGroupEntry();
        sampleGroupEntry1.setVersion(info.drefVersion);
        sampleGroup.addChild(sampleGroupEntry1);
        
        SampleTable table = new SampleTable();
        sampleTable.addChild(table);
        ChunkTable stsd = new ChunkTable();
        stsd.setVersion(info.stsdVersion);
        table.addChild(stsd);
        ChunkOffsetTable stsz = new ChunkOffsetTable();
        stsz.initialize(info.stszVersion, 0);
        table.addChild(stsz);
        SyncTable stts = new SyncTable();
        stts.initialize(info.sttsVersion, 0);
        table.addChild(stts);
        if (info.hasCtts)
        {
            ShadowSyncTable ctts = new ShadowSyncTable();
            ctts.initialize(info.cttsVersion, 0);
            table.addChild(ctts);
        }
        SampleToChunkBox stsc = new SampleToChunkBox();
        stsc.initialize(info.stscVersion, 0);
        table.addChild(stsc);
        ChunkOffsetBox stco = new ChunkOffsetBox();
        stco.initialize(info.stcoVersion, 0);
        table.addChild(stco);
        SampleSizeTable stss = new SampleSizeTable();
        stss.initialize(info.stssVersion, 0);
        table.addChild(stss);
        if (info.hasStdp)
        {
            DegradationTable stdp = new DegradationTable();
            stdp.initialize(info.stdpVersion, 0);
            table.addChild(stdp);
        }
        if (info.hasStsh)
        {
            ShadowSyncSampleBox stsh = new ShadowSyncSampleBox();
            stsh.initialize(info.stshVersion, 0);
            table.addChild(stsh);
        }
    }

    /**
     * Creates the reference box on first use and returns the new reference's 0-based index, which
     * is count - 1 after appending.
     */
    public int addTrackReference(int trackId, String payloadName)
            throws BoxException
    {
        TrackEntry track = model.getMovie().getTrack(trackId);
        TrackReferenceBox referenceBox = track.getTrackReferenceBox();
        if (referenceBox == null)
        {
            referenceBox = new TrackReferenceBox();
            track.addChild(referenceBox);
        }
        TrackReferenceTypeAtom reference = new TrackReferenceTypeAtom(
                payloadName);
        referenceBox.addReference(reference);
        return referenceBox.getEntryCount() - 1;
    }

    /**
     * The getTrackId result is discarded; only the lookup runs. Tracks whose handler is 'odsm' get
     * the edit-aware reader type.
     */
    public TrackBox openTrack(int trackId) throws BoxException
    {
        getTrackId(trackId);
        TrackBox result;
        // 'odsm'
        if (getTrackType(trackId) == 1868854125)
        {
            result = new TrackBoxWithEdits(this, trackId);
        }
        else
        {
            result = new TrackBox(this, trackId);
        }
        return result;
    }

    /**
     * Uses the same 'odsm' handler test as openTrack to pick the fragment reader subtype.
     */
    public ChunkReader openFragment(int trackId) throws IOException
    {
        if (getTrackType(trackId) == 1868854125)
        {
            return new TrackBoxFragment(this, trackId);
        }
        return new ChunkReader(this, trackId);
    }

    /**
     * Advances the shared cursor past hint tracks. When the walk ends, the cursor is back at 0, so
     * the call after a null starts again from the first track.
     */
    public ChunkReader nextChunkReader() throws IOException
    {
        do
        {
            nextMediaTrack = nextTrackId(nextMediaTrack);
            if (nextMediaTrack == 0)
            {
                return null;
            }
        } while (isHintTrack(nextMediaTrack));
        return openFragment(nextMediaTrack);
    }

    /**
     * Mirror of nextChunkReader over hint tracks only, with its own cursor; both cursors are reset
     * by clearCaches.
     */
    public HintReader nextHintReader() throws IOException, BoxException
    {
        do
        {
            nextHintTrack = nextTrackId(nextHintTrack);
            if (nextHintTrack == 0)
            {
                return null;
            }
        } while (!isHintTrack(nextHintTrack));
        return createHintReader(nextHintTrack);
    }

    public void writeData(RandomAccessFile out) throws IOException,
            BoxException
    {
        model.writeData(out);
    }

    public void writeIndex(RandomAccessFile out) throws IOException,
            BoxException
    {
        model.writeIndex(out);
    }

    public HintReader createHintReader(int trackId) throws IOException,
            BoxException
    {
        return new HintReader(this, trackId);
    }

    /**
     * Reads lazily and swallows failures, so a failed read returns null and is retried on the next
     * call.
     */
    public byte[] getMetadata()
    {
        try
        {
            if (metadata == null)
            {
                metadata = readMetadata();
            }
        }
        catch (Exception ex)
        {
        }
        return metadata;
    }

    public SampleEntryLike getSampleEntry(int trackId, int n)
            throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getSampleEntries()
                .getEntry(n);
    }

    public byte[] getSampleEntryData(int trackId, int n) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia()
                .getMediaInformation().getSampleTable().getSampleEntries()
                .getEntry(n).getData();
    }

    public BoxContainer getMovieBox()
    {
        return model.getMovie();
    }

    public long getMovieDuration()
    {
        return model.getMovie().getMovieHeader().getDuration();
    }

    public int getMovieTimescale()
    {
        return model.getMovie().getMovieHeader().getTimescale();
    }

    /**
     * Discards any existing movie and installs a new movie box whose header has the given
     * timescale and a duration of 0. Later adjustTrackDuration calls grow that duration.
     */
    public void createMovie(int version, Date created, Date modified,
            int timescale) throws BoxException
    {
        if (lenient)
        {
            model.reset();
        }
        else
        {
            model.reset();
        }
        BoxContainer movie = new BoxContainer();
        final MovieHeader header = new MovieHeader();
        header.initialize(version, ArrayUtils.toMacTime(created), ArrayUtils
                .toMacTime(modified), timescale, 0L);
        movie.addChild(header);
        model.setMovie(movie);
    }

    /**
     * Adjusts the track duration by the change in sample n's delta before storing it. Example: old
     * delta 100 and new 150 add 50, and shrinking can trigger the movie-duration recompute.
     */
    public void setSampleTime(int trackId, int n, long time)
            throws BoxException
    {
        TimeToSample timeToSample = model.getMovie().getTrack(trackId)
                .getSampleDescription().getTimeToSample();
        long timeAdded = time - timeToSample.getSampleDelta(n);
        adjustTrackDuration(trackId, timeAdded);
        timeToSample.setSampleDelta(n, time);
    }

    public void setMovieDuration(long duration)
    {
        model.getMovie().getMovieHeader().setDuration(duration);
    }

    /**
     * Adds the change from sample n's stored time to the media header duration. When the track has
     * no sample description, it maps that media duration onto the track header via
     * updateTrackDuration. compositionOffset is not used here.
     */
    public void setSampleTimestamp(int trackId, int n, int time,
            int compositionOffset) throws BoxException
    {
        final MediaEntry media = model.getMovie().getTrack(trackId).getMedia();
        final MediaHeader header = media.getMediaHeader();
        final SyncTable syncTable = media.getMediaInformation().getSampleTable()
                .getSyncTable();
        long delta = time - syncTable.getTime(n);
        if (delta != 0L)
        {
            header.setDuration(delta + header.getDuration());
            if (!hasSampleDescription(trackId))
            {
                updateTrackDuration(trackId);
            }
        }
        syncTable.setTime(n, time);
    }

    /**
     * Zero is a no-op. Growth raises the movie duration when the track passes it. When a track
     * that matched the movie duration shrinks, the movie duration becomes the longest track's.
     * Example: movie 1000 with A 1000 and B 600; A -500 makes A 500 and the movie 600. Then B +700
     * makes both B and the movie 1300.
     */
    public void adjustTrackDuration(int trackId, long duration)
            throws BoxException
    {
        if (duration == 0L)
        {
            return;
        }
        final BoxContainer movie = model.getMovie();
        final MovieHeader movieHeader = movie.getMovieHeader();
        final TrackHeader trackHeader = movie.getTrack(trackId).getHeader();
        long movieDuration = movieHeader.getDuration();
        long trackDuration = trackHeader.getDuration();
        trackHeader.setDuration(trackDuration + duration);
        if (trackDuration + duration > movieDuration)
        {
            movieHeader.setDuration(trackDuration + duration);
        }
        else if (duration < 0L && trackDuration == movieDuration)
        {
            // The longest track shrank: recompute the movie duration
            int t = movie.nextTrackId(0);
            long max = 0L;
            while (t != 0)
            {
                long d = movie.getTrack(t).getHeader().getDuration();
                if (max < d)
                {
                    max = d;
                }
                t = movie.nextTrackId(t);
            }
            movieHeader.setDuration(max);
        }
    }

    /**
     * Atoms must be read before readMetadata, because the descriptor comes from the freshly parsed
     * meta box.
     */
    private void attach(DataInputStream stream) throws IOException
    {
        this.stream = stream;
        closed = false;
        readAtoms(this.stream);
        metadata = readMetadata();
    }

    /**
     * Converts the media duration to movie timescale and rounds up: ceil(mediaDuration ×
     * movieTimescale / mediaTimescale). Example: 1001 at 30000 with a movie timescale of 600 gives
     * ceil(20.02) = 21. It then updates the movie duration the same way adjustTrackDuration does.
     * A non-positive media timescale changes nothing.
     */
    public void updateTrackDuration(int trackId) throws BoxException
    {
        BoxContainer movie = model.getMovie();
        MovieHeader movieHeader = movie.getMovieHeader();
        TrackEntry track = movie.getTrack(trackId);
        TrackHeader trackHeader = track.getHeader();
        MediaHeader mediaHeader = track.getMedia().getMediaHeader();
        long mediaDuration = mediaHeader.getDuration();
        int mediaTimeScale = mediaHeader.getTimescale();
        if (mediaTimeScale <= 0)
        {
            return;
        }
        long mappedDuration = (long) Math.ceil(mediaDuration
                * (movieHeader.getTimescale() / (double) mediaTimeScale));
        long movieDuration = movieHeader.getDuration();
        long trackDuration = trackHeader.getDuration();
        trackHeader.setDuration(mappedDuration);
        if (mappedDuration > movieDuration)
        {
            movieHeader.setDuration(mappedDuration);
        }
        else if (mappedDuration < movieDuration && trackDuration == movieDuration)
        {
            int t = movie.nextTrackId(0);
            long max = 0L;
            while (t != 0)
            {
                long d = movie.getTrack(t).getHeader().getDuration();
                if (max < d)
                {
                    max = d;
                }
                t = movie.nextTrackId(t);
            }
            movieHeader.setDuration(max);
        }
    }

    /**
     * Packs the first four bytes big-endian using the platform default charset; a string shorter
     * than 4 bytes throws ArrayIndexOutOfBoundsException. For ASCII codes it inverts intToFourCc.
     */
    public static int fourCcToInt(String fourCC)
    {
        byte[] bytes = fourCC.getBytes();
        return (bytes[0] << 24) + (bytes[1] << 16) + (bytes[2] << 8)
                + bytes[3];
    }

    public final boolean isStreaming()
    {
        return streaming;
    }

    public final boolean isLenient()
    {
        return lenient;
    }

    public final String getPath()
    {
        return path;
    }

    /**
     * Only URL and file references carry name bytes; any other reference type throws BoxException.
     */
    public byte[] getDataRefBytes(DataRef dataRef) throws BoxException
    {
        if (dataRef instanceof UrlDataRef)
        {
            UrlDataRef urlDataRef = (UrlDataRef) dataRef;
            return urlDataRef.getData();
        }
        if (dataRef instanceof FileDataRef)
        {
            final FileDataRef fileDataRef = (FileDataRef) dataRef;
            return fileDataRef.getData();
        }
        throw new BoxException();
    }

    /**
     * Resolves a reference to a file path: self-contained data maps to this file's own path,
     * absolute names pass through, and relative names are joined to this file's directory. Unlike
     * readSampleFromFile, it does not check hasPath first.
     */
    public String resolveDataPath(DataRef dataRef) throws BoxException
    {
        if (dataRef.isSelfContained())
        {
            return getPath();
        }
        String name = new String(getDataRefBytes(dataRef));
        if (new File(name).isAbsolute())
        {
            return name;
        }
        File file = new File(getPath());
        String path = file.getAbsolutePath();
        path = path.substring(0, path.length() - file.getName().length());
        return path + name;
    }

    /**
     * Parses the meta box payload as a descriptor and rewrites it in place. Each element must be a
     * TimeElement, which is replaced by its track's description atom or, when the track has none,
     * by a ChunkReader's track. Returns null when there is no meta box.
     */
    public OidElement readObjectDescriptor() throws BoxException, IOException
    {
        byte[] metaData = getMetaData();
        if (metaData == null)
        {
            return null;
        }
        try
        {
            OidElement object = new OidElement(metaData);
            int count = object.getCount();
            for (int i = 0; i < count; ++i)
            {
                BitStringElement element = object.getElement(i);
                if (!(element instanceof TimeElement))
                {
                    // Only track references are resolved; anything else
                    // yields no descriptor, a missing element is an error
                    if (element instanceof BitStringElement)
                    {
                        return null;
                    }
                    throw new BoxException();
                }
                TimeElement te = (TimeElement) element;
                int trackId = te.getTrackId();
                BitStringElement es = loadDescriptionAtom(trackId);
                // a track without an ES descriptor (avc1) as its reader describes it
                object.setElement(i, es != null ? es : new ChunkReader(this, trackId).getTrack());
            }
            return object;
        }
        catch (DecodeException e)
        {
            throw new BoxException(e.toString());
        }
    }

    /**
     * Clears hasObjectDescriptor only after the descriptor read succeeds, so an exception leaves
     * the previous flag in place. Returns the rewritten descriptor serialized, or null.
     */
    private byte[] readMetadata() throws BoxException, IOException
    {
        OidElement e = readObjectDescriptor();
        hasObjectDescriptor = false;
        if (e == null)
        {
            return null;
        }
        if (containsEsTrack(e))
        {
            hasObjectDescriptor = true;
        }
        return e.toBytes();
    }

    /**
     * Resets read counters, registered readers and both track cursors, but leaves the model and
     * cached metadata untouched.
     */
    public void clearCaches() throws IOException
    {
        readCounts.clear();
        trackReaders.clear();
        nextMediaTrack = 0;
        nextHintTrack = 0;
    }

    /**
     * Returns the handler type as a four-character code packed in an int, which isHintTrack and
     * openTrack compare with constants.
     */
    public int getTrackType(int trackId) throws BoxException
    {
        return model.getMovie().getTrack(trackId).getMedia().getHandler()
                .getHandlerType();
    }
}
