/*
 * Turns an MP4 file into boxes and back. read loops over the top-level boxes until EOF. It keeps
 * the moov box as the movie, copies each mdat body into a MediaDataBox with its file offset, and
 * stores every other box. For writing, writeData writes ftyp and opens one mdat, samples are then
 * appended through getMediaData, and writeIndex patches the mdat size and writes the movie after
 * it. readEmbedded serves sample bytes to readers by file offset.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A whole MP4 file: the top-level boxes, the movie box and the media data. Read files keep their
 * media data in memory; written files get their media data written as it comes (writeData starts
 * it, writeIndex ends it and writes the movie box after it).
 */
public class MovieModel {
    /**
     * The ftyp body: major brand "mp42", minor version 0, then the compatible brands "mp42" and
     * "isom".
     */
    private static final byte[] FILE_TYPE = {'m', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
    private BoxContainer movie;
    private Vector mediaData = new Vector();
    private Vector otherBoxes = new Vector();

    public MovieModel() {
        reset();
    }

    /**
     * Also called by the constructor; after a reset the movie is null until read or setMovie
     * supplies one, and getMediaData makes a fresh box.
     */
    public void reset() {
        movie = null;
        mediaData = new Vector();
        otherBoxes = new Vector();
    }

    /** Makes the box object for a type read in the given parent. */
    static Box createBox(String type, Node2 parent) throws BoxException {
        // The sample description check comes first, so that a type like "rtp " inside stsd is a
        // sample entry and not SdpText. Any unknown type there falls back to TextSampleEntry.
        if (parent instanceof ChunkTable) {
            if ("avc1".equals(type) || "enc1".equals(type)) {
                return new AvcSampleEntry();
            } else if ("mp4v".equals(type) || "s263".equals(type) || "h263".equals(type) || "jpeg".equals(type)
                    || "png ".equals(type)) {
                return new VisualSampleEntry(type);
            } else if ("rtp ".equals(type)) {
                return new GenericSampleEntry(type);
            } else if ("mp4a".equals(type) || "mp4s".equals(type)) {
                return new MpegSampleEntry(type);
            }
            return new TextSampleEntry(type);
        }
        if ("moov".equals(type)) return new BoxContainer();
        if ("mvhd".equals(type)) return new MovieHeader();
        if ("iods".equals(type)) return new MetaBox();
        if ("trak".equals(type)) return new TrackEntry();
        if ("tkhd".equals(type)) return new TrackHeader();
        if ("edts".equals(type)) return new SampleDescription();
        if ("elst".equals(type)) return new TimeToSample();
        if ("tref".equals(type)) return new TrackReferenceBox();
        // Any child type of a tref box not matched above becomes a reference type atom named by
        // its type.
        if (parent instanceof TrackReferenceBox) return new TrackReferenceTypeAtom(type);
        if ("mdia".equals(type)) return new MediaEntry();
        if ("mdhd".equals(type)) return new MediaHeader();
        if ("hdlr".equals(type)) return new HandlerBox();
        if ("minf".equals(type)) return new SampleTableEntry();
        if ("vmhd".equals(type)) return new VideoMediaHeaderBox();
        if ("smhd".equals(type)) return new SoundMediaHeaderBox();
        if ("hmhd".equals(type)) return new HintMediaHeaderBox();
        if ("nmhd".equals(type)) return new MediaHeaderBox();
        if ("dinf".equals(type)) return new SampleGroupBox();
        if ("dref".equals(type)) return new SampleGroupEntry();
        if ("url ".equals(type)) return new UrlDataRef();
        if ("urn ".equals(type)) return new FileDataRef();
        if ("stbl".equals(type)) return new SampleTable();
        if ("stsd".equals(type)) return new ChunkTable();
        if ("stsz".equals(type)) return new ChunkOffsetTable();
        if ("stts".equals(type)) return new SyncTable();
        if ("ctts".equals(type)) return new ShadowSyncTable();
        if ("stsc".equals(type)) return new SampleToChunkBox();
        if ("stco".equals(type) || "co64".equals(type)) return new ChunkOffsetBox();
        if ("stss".equals(type)) return new SampleSizeTable();
        if ("stdp".equals(type)) return new DegradationTable();
        if ("stsh".equals(type)) return new ShadowSyncSampleBox();
        if ("udta".equals(type)) return new UserDataBox();
        if ("cprt".equals(type)) return new CopyrightBox();
        if ("hnti".equals(type)) return new SdpBox();
        if ("rtp ".equals(type)) return new SdpText();
        if ("sdp ".equals(type)) return new SdpBox2();
        if ("hinf".equals(type)) return new HintStatisticsBox();
        if ("maxr".equals(type)) return new MaxRateBox();
        if ("avcC".equals(type)) return new AvcConfigBox();
        if ("btrt".equals(type)) return new BitRateBox();
        if ("uuid".equals(type)) return new ExtBox();
        // Unknown types are kept as raw boxes so they are not lost.
        return new OtherBox(type);
    }

    public void read(DataInput in) throws IOException {
        long offset = 0;
        while (true) {
            Box box;
            try {
                // The allowed length is everything from this offset to Long.MAX_VALUE, so the loop
                // ends only at end of input (EOFException) or on an error from readBox.
                box = ContainerBox.readBox(in, null, offset, Long.MAX_VALUE - offset);
            } catch (EOFException e) {
                break;
            }
            // Every box advances the running file offset by its parsed size, so later boxes get
            // true offsets.
            offset += box.parsedSize;
            if (box instanceof BoxContainer) {
                // If there are several movie boxes, the last one read wins.
                movie = (BoxContainer) box;
            } else if ("mdat".equals(box.getType())) {
                MediaDataBox mdat = new MediaDataBox();
                // The body starts where the box ends minus its length. For example, an mdat at
                // offset 100 with an 8-byte header and 1000 body bytes has parsedSize 1008, so the
                // content offset is 100 + 1008 - 1000 = 108.
                mdat.setContent(((OtherBox) box).getBody(), box.getOffset() + box.parsedSize - ((OtherBox) box).getBody().length);
                mediaData.addElement(mdat);
            } else {
                otherBoxes.addElement(box);
            }
        }
        // A file that ends without any moov box is rejected only after the whole input has been
        // read.
        if (movie == null) {
            throw new BoxException("Not an MPEG-4 file: no movie box");
        }
    }

    public void readStreaming(DataInput in) throws IOException {
        read(in);
    }

    public BoxContainer getMovie() {
        return movie;
    }

    public void setMovie(BoxContainer movie) {
        this.movie = movie;
    }

    /** The media data box samples are written to (made on first use). */
    public MediaDataBox getMediaData() {
        // If a file was read, this returns its first mdat; otherwise it makes one empty box on
        // first call. A BoxException there turns into null.
        if (mediaData.isEmpty()) {
            try {
                mediaData.addElement(new MediaDataBox());
            } catch (BoxException e) {
                return null;
            }
        }
        return (MediaDataBox) mediaData.elementAt(0);
    }

    public MediaDataBox getMediaData(int trackId) throws BoxException {
        movie.getTrack(trackId);
        return getMediaData();
    }

    /** Reads size bytes at the file offset from the media data read. */
    public byte[] readEmbedded(boolean relative, long offset, int size) throws BoxException {
        // The mdat boxes are searched in file order; the first one that holds the whole range
        // supplies a copy of the bytes.
        for (int i = 0; i < mediaData.size(); i++) {
            byte[] data = ((MediaDataBox) mediaData.elementAt(i)).read(offset, size);
            if (data != null) {
                return data;
            }
        }
        throw new BoxException("Sample data at " + offset + " is outside the media data");
    }

    /** Writes the file type box and starts the media data box. */
    public void writeData(RandomAccessFile out) throws IOException, BoxException {
        // ftyp must come before mdat, because start records the mdat's position from the current
        // file pointer.
        new OtherBox("ftyp", FILE_TYPE).write(out);
        getMediaData().start(out);
    }

    /** Ends the media data box and writes the movie box after it. */
    public void writeIndex(RandomAccessFile out) throws IOException, BoxException {
        // This must run after every sample is appended: end writes the final mdat size into its
        // header, which start wrote with a placeholder of 8.
        getMediaData().end(out);
        // end leaves the pointer at the mdat header, so the movie box must be placed at the end of
        // the file.
        out.seek(out.length());
        movie.write(out);
        // Cuts the file at the end of the movie box, dropping any bytes that lay beyond it.
        out.setLength(out.getFilePointer());
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        // If no samples were written, this still writes ftyp and an empty 8-byte mdat before the
        // movie.
        if (!getMediaData().isStarted()) {
            writeData(out);
        }
        writeIndex(out);
    }
}
