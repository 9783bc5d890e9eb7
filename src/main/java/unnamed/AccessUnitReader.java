package unnamed;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the access units of a raw media file through its ParserFactory parser. getFormatCode and
 * getMediaType give the object type indication and the stream type.
 */
public class AccessUnitReader {
    private ParserFactory parser;

    private AccessUnitReader(ParserFactory parser) {
        this.parser = parser;
    }

    public static AccessUnitReader open(String path) throws IOException {
        return openStream(FileNameUtil.getFileType(path), new FileInputStream(path));
    }

    /**
     * Only an IOException closes the stream before rethrowing, because no reader exists yet to
     * close it. Other exceptions leave the stream open.
     */
    public static AccessUnitReader openStream(int fileType, InputStream in) throws IOException {
        try {
            ParserFactory parser = ParserFactory.createParser(fileType, 1, in);
            parser.parse();
            return new AccessUnitReader(parser);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public AccessUnit nextAccessUnit() throws IOException {
        ParserSample sample = parser.nextSample();
        // The parser's null marks the end of the stream and is returned as null.
        if (sample == null) {
            return null;
        }
        AccessUnit au = new AccessUnit();
        // startMillis is copied unchanged, because AccessUnit also keeps the composition time in
        // milliseconds.
        au.compositionTime = sample.startMillis;
        au.data = sample.data;
        au.length = sample.length;
        return au;
    }

    /** The stream's ES descriptor, with its decoder configuration. */
    public BitStringElement getEsDescriptor() {
        return parser.getTrack();
    }

    public int getFormatCode() {
        return parser.getObjectType();
    }

    public int getMediaType() {
        return parser.getStreamType();
    }

    public Dimension getDimension() {
        return parser.getDimension();
    }

    public void close() throws IOException {
        parser.close();
    }
}
