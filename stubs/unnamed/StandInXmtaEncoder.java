package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for the XMT-A to MP4 (a2m) scene encoder, which is not part of this project: an XMT-A
 * parser and BIFS/OD encoder for the whole XMT-A vocabulary. This plain stand-in encodes no scene
 * and no object descriptor stream. It writes, through the project's Mp4FileWriter, one track for
 * each media file that the document's ES descriptors name by a StreamSource url (relative urls
 * are resolved against the document's folder), where the project's readers can read the file:
 * the tracks of an MP4 file (BaseMp4File), or a raw stream ParserFactory knows (a JPEG or PNG
 * image is one sample). The initial object descriptor has the document's id and profiles and
 * names the tracks written. Each media file it cannot take is reported as a warning.
 */
public class StandInXmtaEncoder implements XmtaEncoder {
    private int status = 0;
    private volatile boolean cancelled = false;

    public boolean encode(Document doc, String baseName, String mp4Path, ConversionListener listener) {
        status = 0;
        File folder = baseName == null ? null : new File(baseName);
        if (folder != null && !folder.isDirectory()) {
            folder = folder.getParentFile();
        }
        Vector urls = new Vector();
        NodeList sources = doc.getElementsByTagName("*");
        for (int i = 0; i < sources.getLength(); i++) {
            Element e = (Element) sources.item(i);
            String url = e.getAttribute("url");
            if (localName(e).equals("StreamSource") && url.length() > 0 && !urls.contains(url)) {
                urls.addElement(url);
            }
        }
        try {
            Mp4FileWriter writer = new Mp4FileWriter(mp4Path, 1000);
            Vector tracks = new Vector();
            for (int i = 0; i < urls.size() && !cancelled; i++) {
                String url = (String) urls.elementAt(i);
                File file = new File(url.startsWith("file:") ? url.substring(5) : url);
                if (!file.isAbsolute() && folder != null) {
                    file = new File(folder, file.getPath());
                }
                try {
                    if (BaseMp4File.isMp4Path(file.getPath())) {
                        copyTracks(file.getPath(), writer, tracks);
                    } else {
                        copyStream(file, writer, tracks);
                    }
                } catch (Exception exp) {
                    listener.onWarning(new ConversionEvent(this, 4, 0,
                        "The media file " + file.getPath() + " can not be added to the MPEG-4 file: " + exp.getMessage()));
                }
                status = 100 * (i + 1) / urls.size();
            }
            byte[] iod = initialObjectDescriptor(doc, tracks);
            writer.addIodSample(iod, iod.length);
            writer.finishFile();
        } catch (Exception exp) {
            listener.onError(new ConversionEvent(this, 3, 0, "Can not write the MPEG-4 file " + mp4Path + ": " + exp));
            return false;
        }
        return !cancelled;
    }

    /** Adds every track of an MP4 file but its hint tracks. */
    private void copyTracks(String path, Mp4FileWriter writer, Vector tracks) throws Exception {
        BaseMp4File mp4 = new BaseMp4File(path);
        try {
            ChunkReader reader;
            while ((reader = mp4.nextChunkReader()) != null) {
                BitStringElement es = reader.getTrack();
                es.getMediaHeader().timescale = (long) reader.getTimeScale();
                // the stream id is the id of the track it goes into, which the IOD names
                es.setTrackId(tracks.size() + 1);
                TrackWriter track = writer.newTrackWriter(es);
                NalSample s;
                double end = 0;
                while ((s = reader.nextSample()) != null) {
                    track.writeSample(new SampleBuffer(s.getData(), s.getSize(), s.getStartTime(), s.getStartTime(), s.isKeyFrame(), 0));
                    end = s.getEndTime();
                }
                track.setTime(end);
                tracks.addElement(new Integer(track.getTrackId()));
            }
        } finally {
            mp4.close();
        }
    }

    /** Adds a raw stream (an image, video or audio elementary stream file) as one track. */
    private void copyStream(File file, Mp4FileWriter writer, Vector tracks) throws Exception {
        ParserFactory parser = ParserFactory.createParser(file.getName(), new FileInputStream(file));
        try {
            parser.parse();
            BitStringElement es = parser.getTrack();
            es.setTrackId(tracks.size() + 1);
            TrackWriter track = writer.newTrackWriter(es);
            double scale = parser.getTimeScale();
            ParserSample s;
            double end = 0;
            while ((s = parser.nextSample()) != null) {
                track.writeSample(new SampleBuffer(s.data, s.length, s.startTicks / scale, s.startTicks / scale, s.keyFrame, 0));
                end = s.endTicks / scale;
            }
            track.setTime(end);
            tracks.addElement(new Integer(track.getTrackId()));
        } finally {
            parser.close();
        }
    }

    /**
     * The initial object descriptor (tag 2): the id (binaryID) and profiles of the document's
     * InitialObjectDescriptor, and an ES_ID_Inc for each track.
     */
    private static byte[] initialObjectDescriptor(Document doc, Vector tracks) {
        int id = 1;
        int[] profiles = {0xFF, 0xFF, 0xFF, 0xFF, 0xFF};
        String[] names = {"ODProfileLevelIndication", "sceneProfileLevelIndication", "audioProfileLevelIndication",
            "visualProfileLevelIndication", "graphicsProfileLevelIndication"};
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (localName(e).equals("InitialObjectDescriptor") && e.getAttribute("binaryID").length() > 0) {
                id = Integer.parseInt(e.getAttribute("binaryID"));
            } else if (localName(e).equals("Profiles")) {
                for (int p = 0; p < names.length; p++) {
                    String value = e.getAttribute(names[p]);
                    // "Unspecified" is 0xFE; "None" and absent values are 0xFF
                    profiles[p] = value.equals("Unspecified") ? 0xFE : value.matches("[0-9]+") ? Integer.parseInt(value) : 0xFF;
                }
            }
        }
        int size = 7 + 6 * tracks.size();
        BitStream iod = new BitStream(size + 5);
        iod.writeBits(2, 8);
        for (int i = 3; i >= 0; i--) {
            iod.writeBits(size >> 7 * i & 0x7F | (i > 0 ? 0x80 : 0), 8);
        }
        iod.writeBits(id, 10);
        iod.writeBits(0, 2);
        iod.writeBits(0xF, 4);
        for (int p = 0; p < profiles.length; p++) {
            iod.writeBits(profiles[p], 8);
        }
        for (int i = 0; i < tracks.size(); i++) {
            iod.writeBits(0x0E, 8);
            iod.writeBits(4, 8);
            iod.writeBits(((Integer) tracks.elementAt(i)).intValue(), 32);
        }
        return iod.toByteArray();
    }

    private static String localName(Element e) {
        String name = e.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    public int getConversionStatus() {
        return status;
    }

    public void cancel() {
        cancelled = true;
    }
}
