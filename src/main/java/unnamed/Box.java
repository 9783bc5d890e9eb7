package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An MP4 box: a size, a four-character type and, for "uuid" boxes, an extended type. parse reads
 * the body only (the container has read the header) and returns the number of body bytes read;
 * write writes the header and the body.
 */
public abstract class Box extends Node2 {
    private String type;
    private byte[] extendedType;
    private Node2 parent;
    private long offset;
    private int level;
    /** The size of the box as read from its header. */
    long parsedSize;

    public void init(Node2 parent, String type, byte[] uuid) throws BoxException {
        // The type must be exactly four characters, the width of the header's type field.
        if (type == null || type.length() != 4) {
            throw new BoxException("Invalid box type " + type);
        }
        this.parent = parent;
        this.type = type;
        this.extendedType = uuid;
    }

    public void initBox(Node2 parent, String type, byte[] uuid) throws BoxException {
        init(parent, type, uuid);
    }

    public String getType() {
        return type;
    }

    public String getBoxType() {
        return type;
    }

    public byte[] getExtendedType() {
        return extendedType;
    }

    public Node2 getParent() {
        return parent;
    }

    public long getOffset() {
        return offset;
    }

    public long getStartOffset() {
        return offset;
    }

    public long getEndOffset() {
        return offset + getSize();
    }

    public int getLevel() {
        return level;
    }

    public void setParent(Node2 parent, long offset, int level) {
        this.parent = parent;
        this.offset = offset;
        this.level = level;
    }

    public void attach(Node2 parent, String type, long offset) throws BoxException {
        // Keeps the current extended type; only parent, type and offset change.
        init(parent, type, extendedType);
        this.offset = offset;
    }

    public void setContainer(Node2 parent, long start, long end) {
        this.parent = parent;
        this.offset = start;
    }

    /**
     * Header only: 4 size bytes and 4 type bytes, plus 16 for an extended type, so 8 or 24.
     * Subclasses add their body.
     */
    public long getSize() {
        return extendedType == null ? 8 : 24;
    }

    /**
     * A base box has no body, so it reports 0 body bytes read.
     */
    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        return 0;
    }

    public void writeHeader(RandomAccessFile out) throws IOException {
        // Records where the box starts, so getEndOffset is this offset plus getSize.
        offset = out.getFilePointer();
        out.writeInt((int) getSize());
        // ISO-8859-1 maps each character to one byte, so four characters give four bytes.
        out.write(type.getBytes("ISO-8859-1"));
        if (extendedType != null) {
            // Writes exactly 16 bytes, so extendedType must hold at least 16.
            out.write(extendedType, 0, 16);
        }
    }

    public void writeBoxHeader(RandomAccessFile out) throws IOException {
        writeHeader(out);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        writeHeader(out);
    }

    public String toString() {
        return "type: " + type + " size: " + getSize();
    }
}
