/*
 * A version-2 fixed-size record holding channels, sample rate and a running duration. It writes 15
 * body bytes after SizedRecord's version byte, 16 in all.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class TimedHeaderRecord extends SizedRecord {
    private final int channels;
    private int duration;
    private final int sampleRate;
    private int flags = 0;

    public TimedHeaderRecord(int channels, int sampleRate, int duration) {
        super(2);
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.duration = duration;
    }

    public void addDuration(int duration) {
        // Adding any duration sets flags to -1, which RandomAccessFile.write emits as the byte
        // 0xFF.
        this.flags = -1;
        this.duration += duration;
    }

    public void writeBody(RandomAccessFile file) throws IOException {
        // Field widths are: flags 1, channels 2, rate 4, duration 4, then two 2-byte fields.
        file.write(this.flags);
        file.writeShort(this.channels);
        file.writeInt(this.sampleRate);
        file.writeInt(this.duration);
        file.writeShort(1);
        file.writeShort(1);
    }
}
