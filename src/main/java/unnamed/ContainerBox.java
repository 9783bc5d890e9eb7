/*
 * Models a box whose body is a sequence of child boxes. parse reads the box's own part through the
 * superclass, then calls readBox for each child while at least 8 bytes remain. readBox decodes a
 * child's size and type header, including 64-bit sizes, size 0 and the 16-byte uuid extension,
 * creates the box through MovieModel and skips any body bytes the box's parse left. getSize and
 * write walk the kept children in list order, so that order is the order they are written.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A box whose body is a list of boxes. attachChild/registerChild keep a child for writing;
 * addChild is the hook subclasses override to keep typed references (by default it keeps the
 * child); childParsed is called for each child read by parse.
 */
public abstract class ContainerBox extends Box {
    /**
     * Children in the order they were parsed or attached; attachChild keeps each instance at most
     * once.
     */
    private final Vector children = new Vector();

    public void attachChild(Box child) throws BoxException {
        // An attach of a child already kept still reparents it below and resets its level to this
        // box's level plus one.
        if (!children.contains(child)) {
            children.addElement(child);
        }
        child.setParent(this, child.getOffset(), getLevel() + 1);
    }

    public void registerChild(Box child) throws BoxException {
        attachChild(child);
    }

    public void addChild(Node2 child) throws BoxException {
        if (!(child instanceof Box)) {
            throw new BoxException();
        }
        attachChild((Box) child);
    }

    public void childParsed(Node2 child) throws BoxException {
        addChild(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public Box getChild(int index) {
        return (Box) children.elementAt(index);
    }

    /** Removes a kept child; used when a typed child is replaced. */
    protected void removeChild(Box child) {
        children.removeElement(child);
    }

    public long getSize() {
        long size = super.getSize();
        for (int i = 0; i < children.size(); i++) {
            size += ((Box) children.elementAt(i)).getSize();
        }
        return size;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        // Fewer than 8 bytes cannot hold a size and type, so such a tail is skipped below rather
        // than parsed.
        while (length - read >= 8) {
            Box child = readBox(in, this, offset + read, length - read);
            read += child.parsedSize;
            // Both calls run for each child; with the default addChild, attachChild finds the
            // child already kept and only sets its parent again.
            registerChild(child);
            childParsed(child);
        }
        if (read < length) {
            in.skipBytes((int) (length - read));
        }
        // Returns the full length, so the caller counts the body as fully consumed.
        return length;
    }

    /**
     * Reads one box (header and body) from in. Its size as read is left in its parsedSize.
     */
    static Box readBox(DataInput in, Node2 parent, long offset, long available) throws IOException, BoxException {
        // The 32-bit size is read unsigned, so a top bit of 1 gives a large positive size rather
        // than a negative one.
        long size = in.readInt() & 0xFFFFFFFFL;
        byte[] t = new byte[4];
        in.readFully(t);
        String type = new String(t, "ISO-8859-1");
        long header = 8;
        // A size of 1 means a 64-bit size follows and the header grows to 16 bytes; a size of 0
        // means the box runs to the end of the bytes available.
        if (size == 1) {
            size = in.readLong();
            header = 16;
        } else if (size == 0) {
            size = available;
        }
        byte[] uuid = null;
        if ("uuid".equals(type)) {
            uuid = new byte[16];
            in.readFully(uuid);
            header += 16;
        }
        // For example, a plain box of size 8 has an empty body, while size 5 is below its 8-byte
        // header and is rejected, as is any size beyond what the parent has left.
        if (size < header || size > available) {
            throw new BoxException("Bad size " + size + " of box " + type);
        }
        Box box = MovieModel.createBox(type, parent);
        // init runs when the factory returned a box of another type, or for a uuid box, so the
        // object carries the type and uuid actually read.
        if (!type.equals(box.getType()) || uuid != null) {
            box.init(parent, type, uuid);
        }
        int level = parent instanceof Box ? ((Box) parent).getLevel() + 1 : 0;
        box.setParent(parent, offset, level);
        long body = size - header;
        long read = box.parse(in, offset + header, body);
        // skipBytes may skip fewer bytes than asked; a return of 0 or less is replaced by reading
        // one byte, so each pass of the loop makes progress.
        if (read < body) {
            for (long left = body - read; left > 0; ) {
                int n = in.skipBytes((int) Math.min(left, Integer.MAX_VALUE));
                if (n <= 0) {
                    in.readByte();
                    n = 1;
                }
                left -= n;
            }
        }
        box.parsedSize = size;
        return box;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        for (int i = 0; i < children.size(); i++) {
            ((Box) children.elementAt(i)).write(out);
        }
    }

    public String toString() {
        return super.toString() + " children: " + children.size();
    }
}
