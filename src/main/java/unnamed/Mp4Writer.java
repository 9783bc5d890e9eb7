/*
 * Wraps a TrackSource and adds two synthetic in-memory tracks: one carrying command bytes that set
 * up an encoder per recognised source track plus an optional scene node from the source, and one
 * carrying a descriptor list for those tracks. The constructor sorts tracks into three kinds by
 * object type or stream type, records an override id per kind and a default track, picks synthetic
 * ids above every id in use, then builds the header and both payloads. That order matters because
 * each builder reads ids set before it. getTrack serves the two synthetic tracks itself and opens
 * every other number through the source.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class Mp4Writer {

    private TrackSource source;
    private StreamInfo[] tracks;
    private Context encodingContext;
    private Hashtable tableCache;

    private int videoTrackId;
    private BitStringElement videoStream;
    private byte[] videoHeader;
    private MemoryTrack videoTrack;

    private int audioTrackId;
    private BitStringElement audioStream;
    private byte[] audioHeader;
    private MemoryTrack audioTrack;

    private byte[] output;

    private int videoOverride;
    private int audioOverride;
    private int secondaryOverride;
    private int defaultTrackId;
    private static final float[] weights = new float[]{0.3f, 0.0f, 0.7f};

    public Mp4Writer(TrackSource source) throws IOException {
        this(source, 0, 0);
    }

    public Mp4Writer(TrackSource source, int videoTrackId, int audioTrackId) throws IOException {

        tableCache = new Hashtable();

        this.source = source;
        // A non-zero id passed in is kept; findTrackOverrides only fills kinds still at zero.
        videoOverride = videoTrackId;
        audioOverride = audioTrackId;
        encodingContext = new Context(10, 10, true);

        tracks = this.source.getTracks();
        if (tracks == null) {
            // Without a track list nothing can be built, so construction fails.
            throw new IOException("Playback of this content type is not supported");
        }

        findTrackOverrides();
        if (source.hasDefaultTrack()) {
            findDefaultTrack();
        } else {
            // Zero means no default; the builders then add no dependency on a default track.
            defaultTrackId = 0;
        }

        int maxTrackNumber = 0;

        if (videoOverride > maxTrackNumber)
            maxTrackNumber = videoOverride;
        if (audioOverride > maxTrackNumber)
            maxTrackNumber = audioOverride;

        for (int n = 0; n < tracks.length; n++) {
            int track = tracks[n].getTrackId();
            if (track > maxTrackNumber)
                maxTrackNumber = track;
        }

        // The synthetic ids sit above every real id and override, so they cannot collide: tracks
        // 1, 2 and 7 with smaller overrides give ids 8 and 9.
        this.videoTrackId = maxTrackNumber + 1;
        this.audioTrackId = maxTrackNumber + 2;

        // Must come after the ids are chosen, because both stream elements embed videoTrackId and
        // audioTrackId.
        output = buildMovieHeader();

        videoHeader = buildHeader();
        byte[][] h1 = new byte[1][];
        int[] len1 = new int[1];
        long[] ts1 = new long[1];
        h1[0] = videoHeader;
        len1[0] = videoHeader.length;
        ts1[0] = 0;
        // A one-sample track holding the whole command payload at timestamp 0; the flag says
        // whether it is the default track.
        videoTrack = new MemoryTrack(1, h1, len1, ts1, this.videoTrackId == defaultTrackId);
        // The source may reject the track, which keeps it reachable through getTrack but disabled.
        videoTrack.setDisabled(!this.source.acceptVideoTrack(videoTrack));

        audioHeader = buildSampleTable();
        byte[][] h2 = new byte[1][];
        int[] len2 = new int[1];
        long[] ts2 = new long[1];
        h2[0] = audioHeader;
        len2[0] = audioHeader.length;
        ts2[0] = 0;
        audioTrack = new MemoryTrack(1, h2, len2, ts2, this.audioTrackId == defaultTrackId);
        audioTrack.setDisabled(!this.source.acceptAudioTrack(audioTrack));
    }

    public final static VideoEncoder createVideoEncoder(int streamNumber) {
        SampleSettings vs = new SampleSettings(streamNumber);
        return new VideoEncoder(vs);
    }

    public final static AudioEncoder createPcmEncoder(int streamNumber) {
        PcmSource pcmwav = new PcmSource(streamNumber);
        AudioCodec pcm = new AudioCodec(pcmwav);
        AudioOutput audio = new AudioOutput();
        return new AudioEncoder(pcm, audio);
    }

    public final static AudioEncoder createGsmEncoder(int streamNumber) {
        GsmSource gsm_e = new GsmSource(streamNumber);
        AudioCodec gsm = new AudioCodec(gsm_e);
        AudioOutput audio = new AudioOutput();
        return new AudioEncoder(gsm, audio);
    }

    /**
     * build the command bytes that set up an encoder per supported track
     */
    private byte[] buildHeader() {

        CommandList cl;

        // Encoders and the source scene node become children of this node, which the command list
        // then writes.
        IndexedNode aq = new eo(1, encodingContext, tableCache);

        ew frc = new ew(aq);

        cl = new CommandList(frc);

        //build encoders for each stream

        for (int n = 0; n < tracks.length; n++) {

            Node3 cu = null;

            // Object type is tested before stream type, so a track matching both counts as the
            // first kind; buildSampleTable and findTrackOverrides test in the same order.
            if (tracks[n].getObjectType() == 32 || tracks[n].getObjectType() == 194)
                cu = createGsmEncoder(1);
            else if (tracks[n].getStreamType() == 5)
                cu = createVideoEncoder(2);
            else if (tracks[n].getObjectType() == 108 || tracks[n].getObjectType() == 109)
                cu = createPcmEncoder(3);
            else
                continue;

            aq.addChild(cu);
        }

        //add the node supplied by the source, if any
        Node3 tree = source.createSceneNode(encodingContext, tableCache);
        // Added after all encoders, so it is the last child.
        if (tree != null) {
            aq.addChild(tree);
        }

        try {
            // Starts with a capacity of 5000; only the written length is copied out.
            BitStream bse = new BitStream(5000);
            cl.write(bse, encodingContext, tableCache);
            int len = bse.getLength();
            byte[] bb = new byte[len];
            System.arraycopy(bse.getBuffer(), 0, bb, 0, len);
            return bb;
        } catch (DecodeException e) {
            // A DecodeException while writing yields null instead of header bytes.
            return null;
        }
    }

    /**
     * build the header holding the video and audio stream descriptors
     */
    private byte[] buildMovieHeader() {

        byte[] bifsConfig = encodingContext.getDecoderConfig();
        FrameBuffer fr3 = new FrameBuffer(1, 3, 5000, 0, 0, new Content(bifsConfig, 0, bifsConfig.length));
        SyncLayerConfig desc3 = new SyncLayerConfig();
        // With a default track, the command stream element also names it as a dependency.
        if (defaultTrackId != 0)
            videoStream = new BitStringElement(videoTrackId, fr3, desc3, defaultTrackId);
        else
            videoStream = new BitStringElement(videoTrackId, fr3, desc3);

        // Descriptor for the second synthetic track, built without decoder config.
        FrameBuffer fr4 = new FrameBuffer(0xff, 1, 5000, 0, 0, null);
        SyncLayerConfig desc1 = new SyncLayerConfig();
        audioStream = new BitStringElement(audioTrackId, fr4, desc1);

        return new OidElement(1, videoStream, audioStream).toBytes();
    }

    /**
     * build the descriptor list for the supported tracks
     */
    private byte[] buildSampleTable() {

        ElementSequence p = new ElementSequence();

        for (int n = 0; n < tracks.length; n++) {

            int trid = tracks[n].getTrackId();

            //first validate track; an override id replaces the track id if set
            int type = 0;
            if (tracks[n].getObjectType() == 32 || tracks[n].getObjectType() == 194) {
                type = 1;
                // After findTrackOverrides, every track of the first two kinds carries one shared
                // id, the constructor's override or the first such track's id; the third kind
                // keeps its own id.
                if (audioOverride != 0)
                    trid = audioOverride;
            } else if (tracks[n].getStreamType() == 5) {
                type = 2;
                if (videoOverride != 0)
                    trid = videoOverride;
            } else if (tracks[n].getObjectType() == 108 || tracks[n].getObjectType() == 109) {
                type = 3;
            } else {
                continue;
            }

            byte[] bi = tracks[n].getDecoderConfig();
            Content in = null;
            if (bi != null)
                in = new Content(bi, 0, bi.length);

            FrameBuffer fr2 = new FrameBuffer(tracks[n].getObjectType(), tracks[n].getStreamType(), tracks[n].getBufferSize(), 0, 0, in);
            SyncLayerConfig desc2 = new SyncLayerConfig();
            BitStringElement obc = null;
            // A dependency on the default track is added only when one exists and this track is
            // not it.
            if (trid != defaultTrackId && defaultTrackId != 0) {
                obc = new BitStringElement(trid, fr2, desc2, defaultTrackId);
            } else {
                obc = new BitStringElement(trid, fr2, desc2);
            }

            Entry s2 = new Entry(type, obc);
            ItemArray ia2 = new ItemArray(s2);

            p.addIfMatches(0, ia2);
        }

        return p.toBytes();
    }

    /**
     * obtain access to a track by its number
     */
    public Track getTrack(int number) throws IOException {
        if (number == videoTrackId)
            return videoTrack;
        if (number == audioTrackId)
            return audioTrack;
        // Any other number goes to the source, which is told whether it is the default track.
        return source.openTrack(number, number == defaultTrackId);
    }

    /**
     * obtain the header bytes built for the stream descriptors
     */
    public byte[] getHeader() {
        return output;
    }

    /**
     * check if the given track is the default track
     */
    public boolean isSyncSample(int trackId) {
        // When the source has no default track, defaultTrackId is 0, so only trackId 0 matches.
        return (trackId == defaultTrackId);
    }

    /**
     * analyze enabled tracks and look for overrides of pre-defined track id
     */
    private void findTrackOverrides() {
        // Each kind keeps the first non-zero track id it meets, and only if no override was passed
        // in; the third kind's id goes to secondaryOverride.
        for (int n = 0; n < tracks.length; n++) {
            int trackId = tracks[n].getTrackId();

            if (tracks[n].getObjectType() == 32 || tracks[n].getObjectType() == 194) {
                if (audioOverride == 0)
                    audioOverride = trackId;
            } else if (tracks[n].getStreamType() == 5) {
                if (videoOverride == 0)
                    videoOverride = trackId;
            } else if (tracks[n].getObjectType() == 108 || tracks[n].getObjectType() == 109) {
                if (secondaryOverride == 0)
                    secondaryOverride = trackId;
            }
        }
    }

    /**
     * pick the first track, or the last track of stream type 5, as default track
     */
    private void findDefaultTrack() {
        defaultTrackId = 0;

        for (int n = 0; n < tracks.length; n++) {
            int trackId = tracks[n].getTrackId();

            // The first track becomes default, then each later track of stream type 5 replaces it:
            // track 1 of the first kind and tracks 2 and 3 of stream type 5 give default 3.
            if (defaultTrackId == 0)
                defaultTrackId = trackId;

            if (tracks[n].getObjectType() == 32 || tracks[n].getObjectType() == 194) {
            } else if (tracks[n].getStreamType() == 5) {
                defaultTrackId = trackId;
            } else if (tracks[n].getObjectType() == 108 || tracks[n].getObjectType() == 109) {
            }

        }
    }

}
