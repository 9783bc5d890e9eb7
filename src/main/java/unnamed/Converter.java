/*
 * Works in two phases. prepare opens every input, as a track of an MP4 file read through a
 * ChunkReader or as a raw stream read through a ParserFactory, and sums their samples into the
 * progress maximum. run then writes the joined MP4 and, for formats 1, 2 and 4, feeds it to a
 * second stage and deletes it. run relies on the inputs, readers and counters that prepare sets,
 * so prepare must come first. stopped and progress are volatile, so stop and getProgress can be
 * called from a thread other than the one running run.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;

/**
 * The AV window's engine: joins the video and audio inputs (raw streams, or tracks of MP4 files
 * named file.mp4#video / #audio) into one MP4 file written with Mp4FileWriter, with the samples
 * of both interleaved by time. Output formats: 0 MP4; 1 and 2 hinted MP4 (the m2h engine's ISMA
 * and single-timestamp modes, from the MP4 written first); 3 MVR is off, as ConversionManager
 * has it; 4 M4Mux, by the m2t stage from the MP4 written first, at the rate and buffer limit
 * given. It reports each step and,
 * with code 100, the end of a run to its ProgressListener.
 */
public class Converter implements Runnable {
    private ProgressListener listener = null;
    private String[] inputs;
    private String output;
    private int format;
    private int maxRate;
    private BufferSize buffer;
    private ParserFactory[] parsers;
    private ChunkReader[] readers;
    private BaseMp4File[] files;
    private volatile boolean stopped = false;
    private volatile int progress = 0;
    private int progressMaximum = 0;

    public static boolean isValidInput(String path) {
        if (BaseMp4File.isMp4Path(path)) {
            return new File(BaseMp4File.stripTrackSpec(path)).isFile();
        }
        return FileNameUtil.getFileType(path) != FileNameUtil.UNKNOWN && new File(path).isFile();
    }

    public static boolean isOutputFormat3Supported() {
        return ConversionManager.getM2vSupported();
    }

    public static boolean isOutputFormat4Supported() {
        return ConversionManager.getM2tSupported();
    }

    /** Adds the extension unless the path already ends with it. */
    public static String ensureExtension(String path, String extension) {
        if (path.toLowerCase().endsWith("." + extension.toLowerCase())) {
            return path;
        }
        return path + "." + extension;
    }

    public boolean canReadVideo(String path) {
        return new DecoderConfig(path).getMediaCategory() == 1;
    }

    public boolean canReadAudio(String path) {
        return new DecoderConfig(path).getMediaCategory() == 2;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the inputs; the progress maximum is their sample count, plus one step for the
     * hinting of formats 1 and 2.
     */
    public void prepare(String[] inputs, String output, int format, String encodingOptions,
                        int videoRate, BufferSize videoBuffer, int audioRate, BufferSize audioBuffer,
                        String savedState) throws Exception {
        this.inputs = inputs;
        this.output = output;
        this.format = format;
        // The video rate and buffer become the -Y and -Z values of the M4Mux stage.
        this.maxRate = videoRate;
        this.buffer = videoBuffer;
        stopped = false;
        progress = 0;
        // Every format but 0 reserves one step for the second stage. For example, inputs of 300
        // and 200 samples give a maximum of 500 for MP4 and 501 for hinted output.
        progressMaximum = format == 0 ? 0 : 1;
        parsers = new ParserFactory[inputs.length];
        readers = new ChunkReader[inputs.length];
        files = new BaseMp4File[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            if (BaseMp4File.isMp4Path(inputs[i])) {
                files[i] = new BaseMp4File(BaseMp4File.stripTrackSpec(inputs[i]));
                int track = files[i].resolveTrackSpec(inputs[i]);
                readers[i] = files[i].openFragment(track);
                // The track spec in the path is resolved to one track, and only that track's
                // samples are counted.
                progressMaximum += files[i].getSampleCount(track);
            } else {
                parsers[i] = ParserFactory.createParser(FileNameUtil.getFileType(inputs[i]), i + 1,
                                                        new FileInputStream(inputs[i]));
                // Raw streams are parsed here so their sample count is known before writing
                // starts.
                parsers[i].parse();
                progressMaximum += parsers[i].getSampleCount();
            }
        }
    }

    public void run() {
        String message;
        try {
            // Formats other than 0 first write a temporary MP4 beside the output, which is deleted
            // after the second stage.
            String mp4Path = format == 0 ? output : output + ".tmp.mp4";
            writeMp4(mp4Path);
            if (stopped) {
                // A stopped run deletes the file it wrote, even for format 0, where that file is
                // the output itself.
                new File(mp4Path).delete();
                message = "Stopped.";
            } else if (format == 1 || format == 2) {
                report(0, "Hinting " + output);
                // The hint engine is created by name through reflection, only when hinting is
                // asked for.
                HintGenerator hinter = (HintGenerator) Class.forName("unnamed.Mp4HintEngine").newInstance();
                hinter.openInput(mp4Path);
                // Format 1 selects hinting mode 2 and format 2 selects mode 3.
                hinter.setOutput(output, format == 1 ? 2 : 3, Settings.getInstance().getMaxPacketSize());
                hinter.generateHints();
                new File(mp4Path).delete();
                progress++;
                message = "Generated " + output;
            } else if (format == 4) {
                report(0, "Multiplexing " + output);
                message = writeMultiplex(mp4Path) ? "Generated " + output : "Error: no M4Mux file written";
                new File(mp4Path).delete();
                progress++;
            } else {
                message = "Generated " + output;
            }
        } catch (Throwable e) {
            message = "Error: " + e;
        }
        closeInputs();
        report(100, message);
    }

    /** Writes the tracks' samples in time order, each track's own timescale kept. */
    private void writeMp4(String path) throws Exception {
        report(0, "Writing " + path);
        Mp4FileWriter writer = new Mp4FileWriter(path, 1000);
        int count = inputs.length;
        TrackWriter[] tracks = new TrackWriter[count];
        SampleBuffer[] next = new SampleBuffer[count];
        double[] end = new double[count];
        for (int i = 0; i < count; i++) {
            BitStringElement es;
            if (readers[i] != null) {
                es = readers[i].getTrack();
                // For an MP4 input, the timescale in the track's media header is set from the
                // reader.
                es.getMediaHeader().timescale = (long) readers[i].getTimeScale();
            } else {
                es = parsers[i].getTrack();
            }
            tracks[i] = writer.newTrackWriter(es);
            next[i] = nextSample(i);
        }
        // Each pass writes the pending sample that starts earliest, so the tracks are interleaved
        // by time. Ties go to the lower input index, because only a strictly earlier start
        // replaces the choice. For example, pending starts of 0.04 on input 0 and 0.02 on input 1
        // write input 1 first.
        while (!stopped) {
            int first = -1;
            for (int i = 0; i < count; i++) {
                if (next[i] != null && (first < 0 || next[i].startTime < next[first].startTime)) {
                    first = i;
                }
            }
            if (first < 0) {
                break;
            }
            tracks[first].writeSample(next[first]);
            // The end time of the last sample written for a track is what endTrack later receives.
            end[first] = next[first].endTime;
            progress++;
            next[first] = nextSample(first);
        }
        // Tracks are ended even after a stop, so the file is finished before run deletes it.
        for (int i = 0; i < count; i++) {
            writer.endTrack(tracks[i].getTrackId(), end[i]);
        }
        writer.finishFile();
    }

    /** Exports the MP4 as M4Mux through the m2t stage; its messages are passed on. */
    private boolean writeMultiplex(String mp4Path) {
        Mp4MuxArgs options = new Mp4MuxArgs();
        // The option line is built as one string and split on spaces, so the rate and the buffer's
        // string form must not contain spaces.
        options.getOptionNamesFor(("AVgen -Y " + maxRate + " -Z " + buffer).split(" "));
        FileSpec input = new FileSpec();
        input.setPath(mp4Path);
        FileSpec target = new FileSpec();
        target.setPath(output);
        Mp4ToMultiplexConverter stage = new Mp4ToMultiplexConverter();
        stage.addListener(new ConversionListener() {
            public void onError(ConversionEvent ce) {
                report(0, ce.getMessage());
            }

            public void onWarning(ConversionEvent ce) {
                report(0, ce.getMessage());
            }

            public void onInfo(ConversionEvent ce) {
                report(0, ce.getMessage());
            }

            public void onDebug(ConversionEvent ce) {
            }

            public void onEvent(ConversionEvent ce) {
            }
        });
        stage.setParameters(options);
        stage.setInputFile(input);
        stage.setOutputFile(target);
        // run turns this result into either a success message or an error message.
        return stage.convert();
    }

    private SampleBuffer nextSample(int input) throws Exception {
        if (readers[input] != null) {
            NalSample s = readers[input].nextSample();
            // A null sample marks the end of that input, and writeMp4 then leaves it out of the
            // merge.
            return s == null ? null
                : new SampleBuffer(s.getData(), s.getSize(), s.getStartTime(), s.getEndTime(), s.isKeyFrame(), 0);
        }
        ParserSample s = parsers[input].nextSample();
        double scale = parsers[input].getTimeScale();
        // Parser times are in ticks and are divided by the stream's timescale; for example, 3000
        // ticks at a timescale of 90000 give about 0.0333.
        return s == null ? null
            : new SampleBuffer(s.data, s.length, s.startTicks / scale, s.endTicks / scale, s.keyFrame, 0);
    }

    private void closeInputs() {
        for (int i = 0; i < inputs.length; i++) {
            // Each input is closed in its own try, so one failing close does not stop the others;
            // exceptions are ignored.
            try {
                if (parsers[i] != null) {
                    parsers[i].close();
                }
                if (readers[i] != null) {
                    readers[i].close();
                }
                if (files[i] != null) {
                    files[i].close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void report(int code, String message) {
        if (listener != null) {
            // The listener is called on the calling thread, which for reports from a run is run's
            // own thread.
            listener.onStatusUpdate(this, code, message);
        }
    }

    public void stop() {
        stopped = true;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressMaximum() {
        return progressMaximum;
    }
}
