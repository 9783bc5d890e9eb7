package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The m2h engine (loaded by name by Mp4ToHintedMp4Converter and ConversionManager): writes the
 * input's media tracks again with one RTP hint track each and the SDP, in the hint mode given
 * (0: the IOD as SDP attributes, 1: no IOD in the SDP, 2: ISMA 1.0 with object descriptor and scene tracks
 * and the IOD in the SDP, 3: one timestamp per packet) and the largest RTP packet size given.
 */
public class Mp4HintEngine implements HintGenerator {
    private BaseMp4File input;
    private String outputPath;
    private int mode;
    private int maxPacketSize;

    public void openInput(String path) throws IOException {
        input = new BaseMp4File(path);
    }

    public void setOutput(String path, int mode, int maxPacketSize) {
        this.outputPath = path;
        this.mode = mode;
        this.maxPacketSize = maxPacketSize;
    }

    /**
     * Call openInput and setOutput first. The input is closed only when the file has been written.
     */
    public void generateHints() throws IOException {
        Vector list = new Vector();
        ChunkReader reader;
        // nextChunkReader returns null after the last track. All readers are gathered first
        // because writeHintTracks takes them as one array.
        while ((reader = input.nextChunkReader()) != null) {
            list.addElement(reader);
        }
        ChunkReader[] readers = new ChunkReader[list.size()];
        list.copyInto(readers);
        Mp4FileWriter writer = new Mp4FileWriter(outputPath, input.getMovieTimescale());
        byte[] iod = input.getMetadata();
        writer.writeHintTracks(readers, readers.length, mode, maxPacketSize, 1, iod, false, false);
        // In mode 2 the IOD goes out through the ISMA object descriptor and scene tracks, so no
        // IOD sample is added.
        if (mode == 2) {
            if (!writer.setupIsmaTracks(readers)) {
                throw new IOException("Could not write the ISMA object descriptor and scene tracks");
            }
        } else if (iod != null) {
            writer.addIodSample(iod, iod.length);
        }
        writer.finishFile();
        input.close();
    }
}
