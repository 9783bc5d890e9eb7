/*
 * Builds an MP4 file on disk from elementary streams and, optionally, RTP hint tracks. The
 * constructor creates or empties the named file, opens it for random access and sets up a movie
 * with the given timescale. In lenient mode it also writes the data section at once. Media and
 * hint tracks are then registered in the shared trackClosed, trackTimes and trackBytes maps, and
 * sample timing is filled in through updateSampleTime and endTrackAt. The hint-track methods merge
 * samples from several sources by start time and feed each one to the RtpHintTrackWriter for its
 * source. finishFile must come last: it writes the index or the whole box tree and closes the
 * file.
 */
package unnamed;

import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;

public class Mp4FileWriter extends BaseMp4File


{


    private static final String placeholder = null;


    // Handler names are stored zero-terminated, except for HREF
    private static final byte[] objectDescriptorHandler = {'O', 'b', 'j', 'e', 'c', 't', 'D', 'e', 's', 'c', 'r', 'i', 'p', 't', 'o', 'r', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] clockReferenceHandler = {'C', 'l', 'o', 'c', 'k', 'R', 'e', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] sceneDescriptionHandler = {'S', 'c', 'e', 'n', 'e', 'D', 'e', 's', 'c', 'r', 'i', 'p', 't', 'i', 'o', 'n', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] visualHandler = {'V', 'i', 's', 'u', 'a', 'l', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] audioHandler = {'A', 'u', 'd', 'i', 'o', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] mpeg7Handler = {'M', 'P', 'E', 'G', '7', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] objectContentHandler = {'O', 'b', 'j', 'e', 'c', 't', 'C', 'o', 'n', 't', 'e', 'n', 't', 'I', 'n', 'f', 'o', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] ipmpHandler = {'I', 'P', 'M', 'P', 'S', 't', 'r', 'e', 'a', 'm', 0};


    private static final byte[] mpegJHandler = {'M', 'P', 'E', 'G', 'J', 'S', 't', 'r', 'e', 'a', 'm', 0};


    /**
     * Handler name used for every track made by addHintTrack.
     */
    private static final byte[] hintHandler = {'H', 'i', 'n', 't', ' ', 't', 'r', 'a', 'c', 'k', 0};


    private static final byte[] hrefHandler = {'H', 'R', 'E', 'F'};


    /**
     * Set only after finishFile has written and closed the file, so it stays false if writing
     * throws.
     */
    private boolean finished;


    /**
     * Last sample time in seconds for each track, keyed by Integer track id and stored as Double;
     * updateSampleTime reads it to get the duration of the newest sample.
     */
    public Hashtable trackTimes = new Hashtable();


    /**
     * Open (FALSE) or closed (TRUE) state per track id; a key being present also marks the id as
     * taken, which addMediaTrackWithFlags checks when it picks an id.
     */
    public Hashtable trackClosed = new Hashtable();


    /**
     * Byte count per track, set to zero when a media or hint track is added.
     */
    public Hashtable trackBytes = new Hashtable();


    /**
     * Next id for media tracks; addMediaTrackWithFlags keeps it above any explicit stream id it
     * accepts.
     */
    public int nextTrackId = 1;


    /**
     * Hint track ids come from this separate counter; writeHintTracks resets it to one past the
     * highest source track id.
     */
    private int nextHintTrackId = 1001;


    /**
     * Opened in the constructor and closed only by finishFile.
     */
    private RandomAccessFile file;


    /**
     * Same as the four-argument constructor with fast start on and no extra text.
     */
    public Mp4FileWriter(String name, int timeScale) throws IOException, BoxException {
        this(name, true, timeScale, null);
    }


    /**
     * Same as the four-argument constructor with fast start on.
     */
    public Mp4FileWriter(String name, int timeScale, String extraAtoms) throws IOException, BoxException {
        this(name, true, timeScale, extraAtoms);
    }


    public Mp4FileWriter(String name, boolean fastStart, int timeScale, String extraAtoms) throws IOException, BoxException {
        super(name, false, fastStart);
        // Opening a FileOutputStream creates the file or truncates it, so the RandomAccessFile
        // below starts on an empty file and no bytes from an older file survive past the new end.
        new FileOutputStream(name).close();
        this.file = new RandomAccessFile(name, "rw");
        this.finished = false;
        Date now = new Date();
        // The movie is created before any track, because the later track methods add to it.
        createMovie(0, now, now, timeScale);
        // In lenient mode the data section is written at once, and finishFile then writes only the
        // index; otherwise nothing reaches the file until finishFile.
        if (isLenient()) {
            writeData(this.file);
        }
        // The extra text becomes a zero-terminated byte array, and it is stored only when the
        // conversion gives a non-null result.
        byte[] extra = BaseMp4File.toCString(extraAtoms);
        if (extra != null) {
            addCopyrightEntry((short) 5575, extra, extra.length);
        }
    }


    /**
     * Returns false for null input or any failure, and true for an empty array, where there is
     * nothing to set up. Any exception is caught and turned into false. Tracks added before the
     * failure stay in the movie.
     */
    public boolean setupIsmaTracks(ChunkReader[] readers) {
        if (readers == null) {
            return false;
        }
        if (readers.length == 0) {
            return true;
        }
        try {
            int id_OD = 0;
            int id_scene = 0;
            FrameBuffer buf_OD = null;
            FrameBuffer buf_scene = null;
            // At most one reader of stream type 5 and one of stream type 4 is allowed; a second of
            // either type ends the method with false. Readers of other types are ignored, and a
            // missing type leaves its id at 0 and its buffer null.
            for (int i = 0; i < readers.length; i++) {
                int streamType = readers[i].getTrack().getStreamType();
                if (streamType == 5) {
                    if (id_OD != 0) {
                        return false;
                    }
                    id_OD = readers[i].getTrackId();
                    buf_OD = readers[i].getTrack().getFrameBuffer();
                } else if (streamType == 4) {
                    if (id_scene != 0) {
                        return false;
                    }
                    id_scene = readers[i].getTrackId();
                    buf_scene = readers[i].getTrack().getFrameBuffer();
                }
            }
            StreamDescriptorBuilder descrBuilder = new StreamDescriptorBuilder(id_OD, buf_OD, id_scene, buf_scene);
            OidElement iod = descrBuilder.getIod();
            // The descriptor must hold at least two streams, because streams 0 and 1 are each
            // given a track below.
            if (iod == null || iod.getCount() < 2) {
                return false;
            }
            byte[] bifsBytes = descrBuilder.getBifsData();
            byte[] sceneBytes = descrBuilder.getOdData();
            BitStringElement[] stringElement = {iod.getStream(0), iod.getStream(1)};
            if (bifsBytes == null || sceneBytes == null || stringElement[0] == null || stringElement[1] == null) {
                return false;
            }
            BitStringElement firstStream;
            BitStringElement secondStream;
            // Puts the stream whose id is 1 first. If neither has id 1, stream 1 is taken as the
            // first.
            if (stringElement[0].getId() == 1) {
                firstStream = stringElement[0];
                secondStream = stringElement[1];
            } else {
                firstStream = stringElement[1];
                secondStream = stringElement[0];
            }
            // Each stream gets a new media track, and the stream then names that track id. That
            // track receives a single sync sample at time 0 holding the builder's data, and its
            // time is set back to 0.
            TrackWriter tw = newTrackWriter(firstStream);
            firstStream.setTrackId(tw.getTrackId());
            tw.writeSample(new SampleBuffer(sceneBytes, sceneBytes.length, 0.0d, 0.0d, true, 0));
            tw.setTime(0.0d);
            TrackWriter tw2 = newTrackWriter(secondStream);
            secondStream.setTrackId(tw2.getTrackId());
            tw2.writeSample(new SampleBuffer(bifsBytes, bifsBytes.length, 0.0d, 0.0d, true, 0));
            tw2.setTime(0.0d);
            // The IOD bytes are read only after both setTrackId calls, so they carry the ids of
            // the tracks just created.
            byte[] iodData = descrBuilder.getIodBytes();
            addIodSample(iodData, iodData.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Like writeHintTracks, but the sources are ParserFactory objects and no IOD-based SDP is
     * added. The hint id counter is set from position numbers rather than from source track ids.
     */
    public void writeHintTracksFromParsers(ParserFactory[] parsers, int hintTrackCount, int sdpMode, int firstTrackId, int ttl, boolean splitLayeredVideo, boolean verbose) throws IOException, DecodeException {
        if (verbose) {
            System.out.println(new StringBuffer().append("  Creating hint tracks using ").append(hintTrackCount).append(" as sources").toString());
        }
        // Only SDP mode 3 asks the hint writers for one timestamp per packet.
        boolean oneTimestampPerPacket = sdpMode == 3;
        int highestExistingId = -1;
        // The id for source i is taken as i + 3. With three sources the highest is 5, so hint
        // tracks start at 6. With zero sources the counter is left as it was.
        for (int i = 0; i < hintTrackCount; i++) {
            int id = i + 3;
            if (id > highestExistingId) {
                highestExistingId = id;
            }
        }
        if (highestExistingId != -1) {
            this.nextHintTrackId = highestExistingId + 1;
        }
        int nextTrackId = firstTrackId;
        // Dynamic RTP payload numbers start at 96. Each writer whose payload is not a known one
        // uses the current value and moves the counter on, so two such sources get 96 and 97.
        int dynamicPayloadTypeCount = 96;
        RtpHintTrackWriter[] writers = new RtpHintTrackWriter[hintTrackCount];
        for (int i2 = 0; i2 < hintTrackCount; i2++) {
            if (verbose) {
                System.out.println(new StringBuffer().append("Source parser ").append(i2).toString());
            }
            BitStringElement stream = parsers[i2].getTrack();
            int payloadType = parsers[i2].getPayloadType();
            int timeScale = (int) stream.getFrameBuffer().getTimeScale();
            // A source without a timescale falls back to 1000 ticks per second.
            if (timeScale == 0) {
                timeScale = 1000;
            }
            writers[i2] = new RtpHintTrackWriter(this, 0, oneTimestampPerPacket, nextTrackId, payloadType, dynamicPayloadTypeCount, stream, timeScale, true, null);
            if (verbose) {
                System.out.println("  Opened a new media/hint track writer:");
                System.out.println(new StringBuffer().append("    Stream type    = ").append(FormatUtil.describe(stream.getStreamType(), stream.getFormatCode())).toString());
                System.out.println(new StringBuffer().append("    Media track ID = ").append(writers[i2].getMediaTrackId()).toString());
                System.out.println(new StringBuffer().append("    Hint track ID  = ").append(writers[i2].getHintTrackId()).toString());
            }
            if (!writers[i2].isKnownPayload()) {
                dynamicPayloadTypeCount++;
            }
            if (verbose) {
                System.out.println("  Writing SDP media description for this parser");
            }
            writers[i2].addSdpAtom();
            if (sdpMode == 2) {
                switch (stream.getStreamType()) {
                    case 4:
                        int videoId = writers[i2].getHintTrackId();
                        FrameBuffer videoBuf = stream.getFrameBuffer();
                        break;
                    case 5:
                        int audioId = writers[i2].getHintTrackId();
                        FrameBuffer audioBuf = stream.getFrameBuffer();
                        break;
                }
            }
        }
        if (verbose) {
            System.out.println("Writing samples interleaved");
        }
        // All writers are created and their SDP written before any sample, so each track's setup
        // precedes its data. Flushing happens only after every source is used up.
        interleaveParserSamples(parsers, hintTrackCount, writers, splitLayeredVideo);
        if (verbose) {
            System.out.println("Closing writers");
        }
        for (int i3 = 0; i3 < hintTrackCount; i3++) {
            writers[i3].flush();
        }
    }


    /**
     * Creates one RTP hint-track writer per reader, adds SDP data to each, and can also add
     * movie-level SDP built from an IOD. It then writes every reader's samples merged by start
     * time and flushes each writer. The first hintTrackCount entries of readers are used.
     */
    public void writeHintTracks(ChunkReader[] readers, int hintTrackCount, int sdpMode, int firstTrackId, int ttl, byte[] iodBytes, boolean splitLayeredVideo, boolean verbose) throws IOException {
        boolean oneTimestampPerPacket = sdpMode == 3;
        int highestExistingId = -1;
        // Starting hint ids above the highest reader track id keeps them from colliding with those
        // ids. For example, readers with ids 1 and 2 give hint ids from 3.
        for (int i = 0; i < hintTrackCount; i++) {
            int id = readers[i].getTrackId();
            if (id > highestExistingId) {
                highestExistingId = id;
            }
        }
        if (highestExistingId != -1) {
            this.nextHintTrackId = highestExistingId + 1;
        }
        int nextTrackId = firstTrackId;
        int dynamicPayloadTypeCount = 96;
        RtpHintTrackWriter[] writers = new RtpHintTrackWriter[hintTrackCount];
        int id_audio = 0;
        int id_video = 0;
        FrameBuffer audioBuf = null;
        FrameBuffer videoBuf = null;
        for (int i2 = 0; i2 < hintTrackCount; i2++) {
            if (verbose) {
                System.out.println(new StringBuffer().append("Source track ").append(i2).toString());
            }
            BitStringElement stream = readers[i2].getTrack();
            int payloadType = readers[i2].getPayloadType();
            int timeScale = (int) readers[i2].getTimeScale();
            if (timeScale == 0) {
                timeScale = 1000;
            }
            writers[i2] = new RtpHintTrackWriter(this, 0, oneTimestampPerPacket, nextTrackId, payloadType, dynamicPayloadTypeCount, stream, timeScale, true, null);
            if (verbose) {
                System.out.println("  Opened a new media/hint track writer:");
                System.out.println(new StringBuffer().append("    Stream type    = ").append(FormatUtil.describe(stream.getStreamType(), stream.getFormatCode())).toString());
                System.out.println(new StringBuffer().append("    Media track ID = ").append(writers[i2].getMediaTrackId()).toString());
                System.out.println(new StringBuffer().append("    Hint track ID  = ").append(writers[i2].getHintTrackId()).toString());
            }
            // The reader's fmtp data is applied before the payload check and before addSdpAtom, so
            // the SDP written reflects it.
            writers[i2].applyFmtp(readers[i2].getFmtp());
            if (!writers[i2].isKnownPayload()) {
                dynamicPayloadTypeCount++;
            }
            writers[i2].addSdpAtom();
            // In SDP mode 2 the media track id and frame buffer of stream types 4 and 5 are kept
            // for the descriptor built below. If several readers share a type, the last one wins.
            if (sdpMode == 2) {
                switch (stream.getStreamType()) {
                    case 4:
                        id_video = writers[i2].getMediaTrackId();
                        videoBuf = stream.getFrameBuffer();
                        break;
                    case 5:
                        id_audio = writers[i2].getMediaTrackId();
                        audioBuf = stream.getFrameBuffer();
                        break;
                }
            }
        }
        String sdpAux = null;
        if (sdpMode == 2) {
            if (verbose) {
                System.out.println("    Writing ISMA version 1.0 lines with IOD to SDP");
            }
            // The ISMA lines are built only for a ttl of 0 or 1; any other ttl leaves sdpAux null,
            // so no movie-level SDP is added.
            if (ttl >= 0 && ttl <= 1) {
                if (verbose) {
                    System.out.println("    Writing ISMA version 1.0 lines with IOD to SDP");
                }
                StreamDescriptorBuilder descrBuilder = new StreamDescriptorBuilder(id_audio, audioBuf, id_video, videoBuf);
                // The object descriptor (stream 1) and scene (stream 0) streams take ids past the
                // media and hint tracks', so that they share none with the media streams.
                descrBuilder.getIod().getStream(1).setTrackId(this.nextHintTrackId);
                descrBuilder.getIod().getStream(0).setTrackId(this.nextHintTrackId + 1);
                // The IOD bytes are read after both setTrackId calls so that they carry those ids.
                byte[] iodData = descrBuilder.getIodBytes();
                sdpAux = SdpGenerator.buildIodSdp(iodData, ttl);
            }
        } else if (sdpMode == 0 && iodBytes != null) {
            if (verbose) {
                System.out.println("Converting IOD to SDP attributes");
            }
            // This mode builds the SDP attributes from the caller's IOD bytes rather than from the
            // tracks; an input without an IOD gets none.
            sdpAux = SdpGenerator.buildIodSdp(iodBytes);
        }
        // Movie-level SDP is added before any sample is written, and only when one of the modes
        // above produced it.
        if (sdpAux != null) {
            addSdpBox(sdpAux);
        }
        if (verbose) {
            System.out.println("Writing samples interleaved");
        }
        interleaveSamples(hintTrackCount, readers, writers, splitLayeredVideo);
        if (verbose) {
            System.out.println("Closing writers");
        }
        for (int i3 = 0; i3 < hintTrackCount; i3++) {
            writers[i3].flush();
        }
    }


    /**
     * Must be called once, after all tracks are ended. Lenient mode already wrote the data in the
     * constructor, so only the index follows; otherwise the whole movie is written here. The file
     * is closed in both branches.
     */
    public void finishFile() throws IOException, BoxException {
        if (isLenient()) {
            writeIndex(this.file);
            this.file.close();
        } else {
            write(this.file);
            this.file.close();
        }
        this.finished = true;
    }


    /**
     * Uses one value as both the end time and the composition time of the last sample.
     */
    public void endTrack(int trackId, double sampleDuration) throws IOException, BoxException {
        endTrackAt(trackId, sampleDuration, sampleDuration);
    }


    /**
     * Throws BoxException when the id was never registered or the track is already closed. The
     * track is marked closed before its timing is updated, so it stays closed even if
     * updateSampleTime throws.
     */
    public void endTrackAt(int trackId, double sampleTime, double sampleDuration) throws IOException, BoxException {
        Integer key = new Integer(trackId);
        Boolean status = (Boolean) this.trackClosed.get(key);
        if (status == null) {
            throw new BoxException(new StringBuffer().append("Did not find open/close status of track with ID = ").append(trackId).toString());
        }
        if (status.booleanValue()) {
            throw new BoxException(new StringBuffer().append("Track with ID = ").append(trackId).append(" is already closed").toString());
        }
        this.trackClosed.put(key, Boolean.TRUE);
        updateSampleTime(trackId, sampleTime, sampleDuration);
    }


    /**
     * Each endpoint is rounded on its own before subtracting, so consecutive deltas add up to the
     * rounded total without drift. For example, 1/3 s to 2/3 s at 1000 gives 667 − 333 = 334, and
     * 0 to 1/3 s gives 333; together they make 667.
     */
    private long scaledTimeDelta(double startTime, double finishTime, int multiplier) {
        long multiplied = Math.round(startTime * multiplier);
        return Math.round(finishTime * multiplier) - multiplied;
    }


    /**
     * Same rounding as scaledTimeDelta, but the result is narrowed to int and used as a
     * composition offset.
     */
    private int scaledOffset(double startTime, double finishTime, int multiplier) {
        int multiplied = (int) Math.round(startTime * multiplier);
        return ((int) Math.round(finishTime * multiplier)) - multiplied;
    }


    /**
     * The first child of the movie box is taken to be the user data box, and one is created if the
     * movie box has no children.
     */
    private UserDataBox getIodAtom() throws IOException {
        BoxContainer root = getMovieBox();
        if (root.childCount() == 0) {
            root.addChild(new UserDataBox());
        }
        return root.getChild(0);
    }


    public int addMediaTrack(Date creation, BitStringElement stream, String sdp) throws IOException {
        return addMediaTrackWithFlags(creation, stream, sdp, false, 0);
    }


    /**
     * Registers the track in the three maps, picks its handler from the stream type and adds it to
     * the movie. It then adds the media header, the data reference and the sample entry, and
     * returns the track id used. An unknown stream type throws BoxException after the id has
     * already been registered.
     */
    public int addMediaTrackWithFlags(Date creation, BitStringElement stream, String sdp, boolean addCompositeOffsets, int timeUnits) throws IOException {
        Dimension visualSize;
        int trackId = stream.getId();
        Integer trackKey = new Integer(trackId);
        // A stream id of 0 or one already taken is replaced by the next free counter value; any
        // other id is kept, and the counter moves past it. For example, with the counter at 1, id
        // 5 is kept and the counter becomes 6; a later id 0 then gets 6.
        if (trackId == 0 || this.trackClosed.containsKey(trackKey)) {
            // Ids taken by hint tracks, which have their own counter, are skipped too.
            do {
                trackId = this.nextTrackId++;
                trackKey = new Integer(trackId);
            } while (this.trackClosed.containsKey(trackKey));
        } else if (trackId >= this.nextTrackId) {
            this.nextTrackId = trackId + 1;
        }
        this.trackClosed.put(trackKey, Boolean.FALSE);
        this.trackTimes.put(trackKey, new Double(0.0d));
        this.trackBytes.put(trackKey, new Long(0L));
        SyncLayerConfig mediaHeader = stream.getMediaHeader();
        TrackInfo2 trackInfo = new TrackInfo2(0);
        switch (stream.getStreamType()) {
            case 1:
                trackInfo.hdlrComponentType = 1868854125;
                trackInfo.hdlrName = objectDescriptorHandler;
                break;
            case 2:
                trackInfo.hdlrComponentType = 1668445037;
                trackInfo.hdlrName = clockReferenceHandler;
                break;
            case 3:
                trackInfo.hdlrComponentType = 1935962989;
                trackInfo.hdlrName = sceneDescriptionHandler;
                break;
            case 4:
                trackInfo.hdlrComponentType = 1986618469;
                trackInfo.hdlrName = visualHandler;
                break;
            case 5:
                trackInfo.hdlrComponentType = 1936684398;
                trackInfo.hdlrName = audioHandler;
                break;
            case 6:
                trackInfo.hdlrComponentType = 1832350573;
                trackInfo.hdlrName = mpeg7Handler;
                break;
            case 7:
                trackInfo.hdlrComponentType = 1768977261;
                trackInfo.hdlrName = ipmpHandler;
                break;
            case 8:
                trackInfo.hdlrComponentType = 1868788589;
                trackInfo.hdlrName = objectContentHandler;
                break;
            case 9:
                trackInfo.hdlrComponentType = 1835692909;
                trackInfo.hdlrName = mpegJHandler;
                break;
            case 32:
                trackInfo.hdlrComponentType = 1668183148;
                trackInfo.hdlrName = hrefHandler;
                break;
            default:
                throw new BoxException(new StringBuffer().append("Mpeg4FileOutput.newMediaTrack(id=").append(trackId).append("): unknown streamType code = ").append(stream.getStreamType()).toString());
        }
        // Durations start at zero and grow as samples are timed; the composition-offset table is
        // kept only when the caller asks for it.
        trackInfo.trackId = trackId;
        trackInfo.mdhdTimescale = (int) mediaHeader.timescale;
        trackInfo.hasStdp = mediaHeader.flags != 0;
        trackInfo.mdhdLanguage = 21963;
        trackInfo.hasCtts = addCompositeOffsets;
        trackInfo.tkhdDuration = 0L;
        trackInfo.tkhdAlternateGroup = 0;
        trackInfo.mdhdDuration = 0L;
        trackInfo.tkhdCreationTime = creation;
        trackInfo.tkhdModificationTime = creation;
        trackInfo.mdhdCreationTime = creation;
        trackInfo.mdhdModificationTime = creation;
        trackInfo.hasStsh = false;
        // The length comes from the array, so it counts the terminating zero where there is one.
        trackInfo.hdlrLen = trackInfo.hdlrName.length;
        addTrack(trackInfo);
        // Types 4 and 5 get video and sound media headers; every other type gets only the sample
        // flags call.
        switch (stream.getStreamType()) {
            case 4:
                setVideoMediaHeader(trackId, 0);
                break;
            case 5:
                setSoundMediaHeader(trackId, 0);
                break;
            default:
                setSampleFlags(trackId, 0, 0);
                break;
        }
        int isDefault = 1;
        byte[] data = null;
        int length = 0;
        // Without SDP text the data reference is the default one with no payload; with text it is
        // a non-default reference holding the text's bytes in the platform charset.
        if (sdp != null) {
            isDefault = 0;
            data = sdp.getBytes();
            length = data.length;
        }
        int sampleEntry = addDataReference(trackId, 0, isDefault, data, length);
        // The stream's descriptor names the track it is written to.
        stream.setTrackId(trackId);
        byte[] bitDescription = stream.getConfigBytes();
        addSampleEntry(trackId, (short) sampleEntry, bitDescription, bitDescription.length, "", 0, stream);
        // For format code 32 the frame buffer's content is parsed to read the visual size. A
        // default value gives 128×96, and the size is copied into the track header and the first
        // sample entry. This path needs the content to be present.
        if (stream.getFormatCode() == 32) {
            Content content = stream.getFrameBuffer().getContent();
            BitStream bs = new BitStream(content.getData());
            BlockContent bc = new BlockContent();
            bc.read(bs);
            ContentValue cv = bc.getBlock().getEntry().getContentValue();
            if (cv.isDefault()) {
                visualSize = new Dimension(128, 96);
            } else {
                visualSize = cv.getValue().getSize();
            }
            getTrackHeader(trackInfo.trackId).setDimensions(visualSize.width, visualSize.height);
            ((VisualSampleEntry) getSampleEntry(trackId, 0)).setSize(visualSize.width, visualSize.height);
        }
        return trackId;
    }


    public TrackWriter newTrackWriter(BitStringElement stream) throws IOException, BoxException {
        return newTrackWriterWithSdp(stream, null);
    }


    /**
     * The track's creation and modification times are the moment of this call.
     */
    public TrackWriter newTrackWriterWithSdp(BitStringElement stream, String sdp) throws IOException, BoxException {
        Date now = new Date();
        int trackId = addMediaTrack(now, stream, sdp);
        return new TrackWriter(this, trackId);
    }


    /**
     * Hint ids come from nextHintTrackId, not nextTrackId, and are not checked against ids already
     * in use. The track is still registered in the three maps, so endTrack accepts it.
     */
    public int addHintTrack(Date creation, int timeScale, int hintedTrackId) throws IOException {
        int hintTrackId = this.nextHintTrackId;
        this.nextHintTrackId = hintTrackId + 1;
        Integer trackKey = new Integer(hintTrackId);
        this.trackClosed.put(trackKey, Boolean.FALSE);
        this.trackTimes.put(trackKey, new Double(0.0d));
        this.trackBytes.put(trackKey, new Long(0L));
        TrackInfo2 trackInfo = new TrackInfo2(0);
        trackInfo.hdlrComponentType = 1751740020;
        trackInfo.hdlrName = hintHandler;
        trackInfo.trackId = hintTrackId;
        trackInfo.mdhdTimescale = timeScale;
        trackInfo.hasStdp = false;
        trackInfo.mdhdLanguage = 21963;
        trackInfo.hasCtts = false;
        trackInfo.tkhdDuration = 0L;
        trackInfo.tkhdAlternateGroup = 0;
        trackInfo.mdhdDuration = 0L;
        trackInfo.tkhdCreationTime = creation;
        trackInfo.tkhdModificationTime = creation;
        trackInfo.mdhdCreationTime = creation;
        trackInfo.mdhdModificationTime = creation;
        trackInfo.hasStsh = false;
        trackInfo.hdlrLen = trackInfo.hdlrName.length;
        addTrack(trackInfo);
        setHintMediaHeader(hintTrackId, 0, (short) 0, (short) 0, 0, 0, 0);
        int descriptionIndex = addDataReference(hintTrackId, 0, 1, null, 0);
        // The sample entry carries the hinted track id and the timescale in the "rtp " format.
        byte[] hintTrackInfo = new HintTrackInfo(hintedTrackId, timeScale).toBytes();
        addSampleEntry(hintTrackId, (short) descriptionIndex, hintTrackInfo, hintTrackInfo.length, "rtp ", 0, null);
        return hintTrackId;
    }


    /**
     * Throws BoxException when the hinted track was never registered. Otherwise it finds the index
     * of the track's "mpod" reference type, adding that type if it is missing. It returns
     * getReferencedTrackId for that index plus one.
     */
    public int findMpodTrackIndex(int hintedTrackId, int mediaTrackId) throws BoxException {
        Integer key = new Integer(hintedTrackId);
        if (!this.trackClosed.containsKey(key)) {
            throw new BoxException("Invalid elementary stream in mpeg4 file");
        }
        int newref_index = 0;
        if (!hasTrackReferences(hintedTrackId)) {
            newref_index = addTrackReference(hintedTrackId, "mpod");
        } else {
            int reftypeCount = getTrackReferenceCount(hintedTrackId);
            boolean reftypeFound = false;
            int index = 0;
            // The scan stops at the first "mpod" entry, so a later duplicate is never used.
            while (!reftypeFound && index < reftypeCount) {
                if (getTrackReferenceType(hintedTrackId, index).equals("mpod")) {
                    newref_index = index;
                    reftypeFound = true;
                }
                index++;
            }
            if (!reftypeFound) {
                newref_index = addTrackReference(hintedTrackId, "mpod");
            }
        }
        return getReferencedTrackId(hintedTrackId, newref_index, mediaTrackId) + 1;
    }


    /**
     * Returns the sample unchanged when either array is null or the header test on the sample's
     * first bytes fails. Otherwise it returns a new array holding the header bytes followed by the
     * sample. The inputs are not changed.
     */
    private static byte[] prependVosHeader(byte[] nalData, byte[] vosData) {
        if (nalData == null || vosData == null) {
            return nalData;
        }
        if (nalData[0] != 0 && (nalData[1] != 0 || nalData[2] != 1 || nalData[3] != 182) || (nalData[4] >> 6 & 3) != 0) {
            return nalData;
        }
        byte[] tmp = new byte[vosData.length + nalData.length];
        System.arraycopy(vosData, 0, tmp, 0, vosData.length);
        System.arraycopy(nalData, 0, tmp, vosData.length, nalData.length);
        return tmp;
    }


    /**
     * A zero duration adds nothing. Otherwise the track gets one sample spanning the whole
     * duration in the movie timescale, followed by a zero-length sample. For example, 2.5 s at a
     * movie timescale of 600 gives a delta of 1500.
     */
    public void writeTrackDuration(int trackId, double trackDuration) throws IOException, BoxException {
        if (trackDuration == 0.0d) {
            return;
        }
        setDefaultSampleDuration(trackId, 0);
        addSample(trackId, scaledTimeDelta(0.0d, trackDuration, getMovieTimescale()), -1, 1.0d);
        addSample(trackId, 0L, 0, 1.0d);
    }


    /**
     * Only stores the time; the sample tables are not touched.
     */
    public void setTrackTime(int trackId, double trackDuration) {
        this.trackTimes.put(new Integer(trackId), new Double(trackDuration));
    }


    /**
     * Gives the track's newest sample a decoding duration running from the last stored time to
     * newTime, plus an optional composition offset. A track with no samples yet only records
     * newTime, or, if that is non-zero, writes it out as a duration.
     */
    public void updateSampleTime(int trackId, double newTime, double offsetTime) throws IOException, BoxException {
        Integer key = new Integer(trackId);
        if (getSampleCount(trackId) == 0) {
            setTrackTime(trackId, newTime);
            if (newTime != 0.0d) {
                writeTrackDuration(trackId, newTime);
                return;
            }
            return;
        }
        double oldTime = ((Double) this.trackTimes.get(key)).doubleValue();
        // The duration uses the media timescale, while the edit total below uses the movie
        // timescale. For example, 1.0 s to 1.5 s is 45000 at 90000 but 300 at 600.
        long decodingDuration = scaledTimeDelta(oldTime, newTime, getMediaTimescale(trackId));
        this.trackTimes.put(key, new Double(newTime));
        long totalDuration = scaledTimeDelta(oldTime, newTime, getMovieTimescale());
        int compositionOffset = 0;
        // The composition offset is the gap from newTime to offsetTime, and it is used only when
        // the track has a shadow sync table.
        if (hasShadowSyncTable(trackId)) {
            compositionOffset = scaledOffset(newTime, offsetTime, getMediaTimescale(trackId));
        }
        // When present, the delta of sample 1 is extended by this sample's duration in the movie
        // timescale.
        if (hasSampleDescription(trackId)) {
            long editDuration = getSampleDelta(trackId, 1);
            setSampleTime(trackId, 1, totalDuration + editDuration);
        }
        int sampleNumber = getSampleCount(trackId) - 1;
        int decodingDuration2 = (int) decodingDuration;
        // A negative duration, from a newTime earlier than the stored time, is reported but still
        // written.
        if (decodingDuration2 < 0) {
            System.out.println(new StringBuffer().append("ERROR: Illegal decoding duration: ").append(decodingDuration2).toString());
        }
        setSampleTimestamp(trackId, sampleNumber, decodingDuration2, compositionOffset);
    }


    /**
     * The IOD is encoded against this writer, so the encoder can see the tracks already added, and
     * it is stored in the meta box.
     */
    public void addIodSample(byte[] iodBytes, int length) throws BoxException, IOException {
        IodEncoder encoder = new IodEncoder(iodBytes, 0, length);
        byte[] data = encoder.encode(this);
        setMetaBox(data, data.length, 0, 0);
    }


    private final void interleaveSamples(int trackCount, ChunkReader[] trackReaders, RtpHintTrackWriter[] hintTrackWriters, boolean splitLayeredVideo) throws IOException {
        byte[][] vosHeaders = null;
        // Header bytes are gathered only for format code 32 tracks whose frame buffer has content;
        // every other track keeps null and its samples pass through unchanged.
        if (splitLayeredVideo) {
            vosHeaders = new byte[trackCount][];
            for (int i = 0; i < trackCount; i++) {
                vosHeaders[i] = null;
                BitStringElement bitStringElement = trackReaders[i].getTrack();
                if (bitStringElement.getFormatCode() == 32) {
                    FrameBuffer buffer = bitStringElement.getFrameBuffer();
                    Content content = buffer.getContent();
                    if (content != null) {
                        vosHeaders[i] = content.getData();
                    }
                }
            }
        }
        // One pending sample per reader; null means that reader is used up.
        NalSample[] samples = new NalSample[trackCount];
        for (int i2 = 0; i2 < trackCount; i2++) {
            samples[i2] = trackReaders[i2].nextSample();
        }
        while (true) {
            double earliestTime = Double.MAX_VALUE;
            int index = -1;
            // The strict comparison picks the earliest start time, and a tie goes to the lowest
            // index. The loop ends once every slot is null.
            for (int i3 = 0; i3 < trackCount; i3++) {
                if (samples[i3] != null && samples[i3].getStartTime() < earliestTime) {
                    earliestTime = samples[i3].getStartTime();
                    index = i3;
                }
            }
            if (index != -1) {
                NalSample next = samples[index];
                byte[] data = next.getData();
                int length = next.getSize();
                if (splitLayeredVideo && vosHeaders[index] != null) {
                    data = prependVosHeader(data, vosHeaders[index]);
                    length = data.length;
                }
                byte[] data2 = data;
                double sampleTime = next.getStartTime();
                double sampleDuration = next.getEndTime();
                NalSample composeSample = new NalSample(data2, length, sampleTime, sampleDuration, next.isKeyFrame(), 0, 0L);
                hintTrackWriters[index].writeFrame(composeSample);
                // Only the reader whose sample was just written is advanced, which keeps the
                // output ordered by start time across tracks.
                samples[index] = trackReaders[index].nextSample();
            } else {
                return;
            }
        }
    }


    private final void interleaveParserSamples(ParserFactory[] parsers, int trackCount, RtpHintTrackWriter[] hintTrackWriters, boolean splitLayeredVideo) throws IOException, DecodeException {
        byte[][] vosHeaders = null;
        if (splitLayeredVideo) {
            vosHeaders = new byte[trackCount][];
            for (int i = 0; i < trackCount; i++) {
                vosHeaders[i] = null;
                BitStringElement bitStringElement = parsers[i].getTrack();
                if (bitStringElement.getFormatCode() == 32) {
                    FrameBuffer buffer = bitStringElement.getFrameBuffer();
                    Content content = buffer.getContent();
                    if (content != null) {
                        vosHeaders[i] = content.getData();
                    }
                }
            }
        }
        // Each track's tick divisor is taken from getPayloadType as it stands. A value of zero or
        // less makes that track use millisecond times.
        double[] rates = new double[trackCount];
        for (int i2 = 0; i2 < trackCount; i2++) {
            rates[i2] = parsers[i2].getPayloadType();
        }
        ParserSample[] samples = new ParserSample[trackCount];
        for (int i3 = 0; i3 < trackCount; i3++) {
            samples[i3] = parsers[i3].nextSample();
        }
        while (true) {
            double earliestTime = Double.MAX_VALUE;
            int index = -1;
            for (int i4 = 0; i4 < trackCount; i4++) {
                if (samples[i4] != null) {
                    double sampleTime = 0.0d;
                    // Ordering uses ticks divided by the rate when the rate is positive and
                    // startTicks is not −1; otherwise it uses milliseconds. For example, 180000
                    // ticks at rate 90000 gives 2.0 s, and 1500 ms gives 1.5 s.
                    if (rates[i4] <= 0.0d || samples[i4].startTicks == -1) {
                        sampleTime = samples[i4].startMillis / 1000.0d;
                    } else {
                        sampleTime = samples[i4].startTicks / rates[i4];
                    }
                    if (sampleTime < earliestTime) {
                        earliestTime = sampleTime;
                        index = i4;
                    }
                }
            }
            if (index != -1) {
                ParserSample next = samples[index];
                byte[] data = next.data;
                int length = next.length;
                if (splitLayeredVideo && vosHeaders[index] != null) {
                    data = prependVosHeader(data, vosHeaders[index]);
                    length = data.length;
                }
                byte[] data2 = data;
                double startTime = 0.0d;
                double endTime = 0.0d;
                // Writing needs both start and end ticks to use the tick path, so a sample with
                // only end ticks of −1 is ordered by ticks but written with millisecond times.
                if (!(rates[index] <= 0.0d) && next.endTicks != -1 && next.startTicks != -1) {
                    startTime = next.startTicks / rates[index];
                    endTime = next.endTicks / rates[index];
                } else {
                    startTime = next.startMillis / 1000.0d;
                    endTime = next.endMillis / 1000.0d;
                }
                NalSample composeSample = new NalSample(data2, length, startTime, endTime, next.keyFrame, 0, 0L);
                hintTrackWriters[index].writeFrame(composeSample);
                samples[index] = parsers[index].nextSample();
            } else {
                return;
            }
        }
    }


    /**
     * The SDP text is wrapped in an SdpBox and set as the info of the first child of the movie
     * box, which is created first if missing.
     */
    public void addSdpBox(String rawSdp) throws IOException {
        SdpText descr = new SdpText(rawSdp);
        SdpBox sdp = new SdpBox(descr);
        getIodAtom().setInfo(sdp);
    }
}
