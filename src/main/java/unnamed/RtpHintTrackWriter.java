/*
 * Turns timed samples into two tracks of an MP4 file being written: a media track holding the
 * samples and an RTP hint track that references it. The constructor picks a payload format through
 * RtpPayloadTable and creates both tracks. It then adds the track reference, a max-rate entry and
 * the SDP header, and builds the payload codec. writeFrame packs samples into a pending
 * PacketBuffer until one no longer fits, and emitPacket writes one hint sample and the media
 * samples it carries. flush or flushUntil must come last, because it ends both tracks and clears
 * movieWriter, after which addSdpAtom throws BoxException.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

public class RtpHintTrackWriter {

  private boolean sdpPending = false;
  private boolean hintPending = false;
  private static final String placeholder = null;

  private Mp4FileWriter movieWriter;
  private int timeScale;
  private int clockRate;
  private int maxPacketSize;
  private boolean useMarkerBit;
  private int formatId;
  private int objectTypeIndication;
  private int rtpPayloadType;
  private Content decoderConfig;
  private byte[] decoderConfigBytes;
  private int hintTrackId;
  private int mediaTrackId;

  private TrackEntry hintTrack;
  private UserDataBox hintInfo;
  private MediaEntry hintMediaInfo;
  private MediaHeader hintSampleTable;
  private SampleTableEntry hintSampleDescription;
  private SampleTable hintSampleEntry;

  private TrackEntry mediaTrack;
  private MediaEntry mediaInformation;
  private MediaHeader mediaSampleTable;
  private SampleTableEntry mediaSampleDescription;
  private SampleTable mediaSampleEntry;

  private MediaDataBox sampleWriter;
  private double timeScaleFactor;
  private PacketBuffer pendingPacket;
  private int packetCounter;
  private int frameCounter;
  private int rtpTimestamp;
  private MediaCodec payloadFormat;
  private double secondsPerTick;
  private CodecHeader sdpSession;
  private long lastTimestamp = 0;
  private boolean hasPrevious = false;
  private double previousTime = Double.MIN_VALUE;
  private double lastTime = 0;
  private boolean hasJitter = false;
  private double minInterval = Double.MAX_VALUE;
  private double maxInterval = Double.MIN_VALUE;
  private int unusedCount = 0;
  private boolean rawPayloadMode;
  private boolean textMode;

  public RtpHintTrackWriter(Mp4FileWriter mp4Writer, int mode, boolean flag,
      int tscBase, int tick, int pktSize, BitStringElement trackData, int bitrate,
      boolean marker, String media) throws BoxException, IOException {

    this.movieWriter = mp4Writer;
    this.timeScale = tscBase;
    this.clockRate = tick;
    this.maxPacketSize = pktSize;
    this.useMarkerBit = marker;

    // Must run first, because it sets rtpPayloadType and can replace the packet size and clock
    // rate passed in.
    readSampleEntry(trackData, mode != 0, flag);

    int st = trackData.getStreamType();
    this.rawPayloadMode = (st == 1);
    this.textMode = (st == 3);
    // Stream type 1 is always sent with the marker bit set, whatever the caller asked.
    if (rawPayloadMode) this.useMarkerBit = true;

    if (objectTypeIndication == 0x7F && st == 4) {
      this.clockRate = 90000;
    }

    boolean isVideo = trackData.getObjectType() == 0x20;
    Date createTime = new Date();
    // The media track is created before the hint track so that its id exists for the "hint" track
    // reference.
    mediaTrackId = movieWriter.addMediaTrackWithFlags(createTime, trackData, null, isVideo, mode);
    hintTrackId = movieWriter.addHintTrack(createTime, clockRate, timeScale);

    secondsPerTick = 1.0 / clockRate;
    // The starting RTP timestamp is the low 16 bits of the creation time in milliseconds, so it
    // lies in 0..65535.
    rtpTimestamp = (int) (createTime.getTime() & 0xFFFF);

    hintTrack = movieWriter.getTrackEntry(hintTrackId);
    hintMediaInfo = hintTrack.getMediaInformation();
    hintSampleTable = hintMediaInfo.getMediaHeader();
    hintSampleDescription = hintMediaInfo.getSampleTableEntry();
    hintSampleEntry = hintSampleDescription.getSampleTable();

    mediaTrack = movieWriter.getTrackEntry(mediaTrackId);
    mediaInformation = mediaTrack.getMediaInformation();
    mediaSampleTable = mediaInformation.getMediaHeader();
    mediaSampleDescription = mediaInformation.getSampleTableEntry();
    mediaSampleEntry = mediaSampleDescription.getSampleTable();

    sampleWriter = movieWriter.getMediaData();
    timeScaleFactor = mediaSampleTable.getTimeScaleFactor();

    // These calls depend on this order: the reference needs mediaTrackId, the max-rate entry needs
    // hintTrack, and applyFmtp must build sdpSession before the codec below is given it.
    addHintMediaHeader();
    addMaxRate(bitrate);
    applyFmtp(media);

    payloadFormat = MediaCodec.create(rtpPayloadType, decoderConfig);
    // Some payload types have no codec; rejecting them here keeps writeFrame from ever running
    // with a null payloadFormat.
    if (payloadFormat == null)
      throw new IOException("No appropriate RTP payload available");
    payloadFormat.setHeader(sdpSession);
    packetCounter = 1;
    frameCounter = 1;
  }

  private final void addHintMediaHeader() throws IOException {
    TrackReferenceBox ref = new TrackReferenceBox();
    hintTrack.addChild(ref);
    TrackReferenceTypeAtom hintRef = new TrackReferenceTypeAtom("hint");
    ref.addReference(hintRef);
    hintRef.addTrackId(mediaTrackId);
  }

  public EmittedPacket writeFrame(NalSample nalu) throws IOException {
    EmittedPacket evt = null;
    nalu.setIndex(frameCounter++);
    if (pendingPacket == null) {
      // Sample times in seconds become ticks of clockRate. For example, 0.04 s at 90000 Hz is 3600
      // ticks.
      int endTs = (int) Math.round(nalu.getEndTime() * clockRate);
      int startTs = (int) Math.round(nalu.getStartTime() * clockRate);
      pendingPacket = new PacketBuffer(endTs, startTs,
          packetCounter++, useMarkerBit, rtpTimestamp);
    }
    // When the sample does not fit, the pending packet is emitted and a fresh one is started
    // holding just this sample.
    if (!pendingPacket.tryAdd(nalu, maxPacketSize, timeScale, payloadFormat)) {
      evt = emitPacket(pendingPacket);
      int endTs = (int) Math.round(nalu.getEndTime() * clockRate);
      int startTs = (int) Math.round(nalu.getStartTime() * clockRate);
      pendingPacket = new PacketBuffer(endTs, startTs,
          packetCounter++, useMarkerBit, rtpTimestamp);
      pendingPacket.tryAdd(nalu, maxPacketSize, timeScale, payloadFormat);
    }
    lastTime = nalu.getStartTime();
    // Records the smallest and largest gap between the start times of consecutive samples.
    // flushUntil uses these to extend the track end by one typical frame.
    if (hasPrevious) {
      hasJitter = true;
      double interval = lastTime - previousTime;
      if (interval < minInterval) minInterval = interval;
      if (interval > maxInterval) maxInterval = interval;
    } else hasPrevious = true;
    previousTime = lastTime;
    return evt;
  }

  /**
   * Adds one media sample to the media track's table. In raw payload mode the data is rebuilt by
   * PayloadBuilder and appended again, and the new offset and length replace the sample's own.
   */
  private void writeRawSample(NalSample nalu) throws IOException {
    int len = nalu.getTotalSize();
    boolean sync = nalu.isKeyFrame();
    double end = nalu.getEndTime();
    double start = nalu.getStartTime();
    long offset = nalu.getOffset();
    movieWriter.updateSampleTime(mediaTrackId, start, end);
    short refIndex = mediaSampleEntry.getDescriptions().getEntry(0).getDataReferenceIndex();
    // Writing stops with BoxException if the data reference used by the first sample description
    // is not supported.
    if (!mediaSampleDescription.getDescriptionTable()
        .getEntries().getEntry(refIndex).isSupported())
      throw new BoxException();
    int descIndex = 0, compOffset = 0, priority = 0, redundancy = 0;
    boolean multiSample = false, flag = false;
    Chunk chunk = new Chunk(0L);
    if (rawPayloadMode) {
      PayloadBuilder pb = new PayloadBuilder(nalu.getData(), 0, len);
      byte[] pp = pb.build(mediaTrackId, movieWriter);
      len = pp.length;
      offset = sampleWriter.appendSample(pp, len);
    }
    mediaSampleEntry.addSample(descIndex, 0, len, compOffset,
        offset, multiSample, chunk, sync, (short) priority, flag, redundancy);
  }

  public EmittedPacket flush() throws IOException {
    return flushUntil(lastTime);
  }

  public EmittedPacket flushUntil(double truncateAt) throws IOException {
    EmittedPacket evt = null;
    evt = emitPacket(pendingPacket);
    double gap = 0.0;
    // The end is padded by the mean interval only for streams that are neither text nor raw and
    // whose interval spread is under 10% of that mean. For example, intervals of 0.033 and 0.034
    // give a mean of 0.0335 and a spread of 0.001, which is below 0.00335, so 0.0335 s is added.
    if (!textMode && !rawPayloadMode) {
      if (hasJitter) {
        double avg = (maxInterval + minInterval) / 2.0;
        if (maxInterval - minInterval < 0.1 * avg) {
          gap = avg;
        }
      }
    }
    double endpoint = lastTime + gap;
    // The end is never earlier than truncateAt. flush passes lastTime, which makes the padded
    // value win there.
    if (truncateAt > endpoint) endpoint = truncateAt;
    movieWriter.endTrack(hintTrackId, endpoint);
    movieWriter.endTrack(mediaTrackId, endpoint);
    movieWriter = null;
    return evt;
  }

  public void applyFmtp(String value) {
    // Types with a static RTP code get the short header form. Dynamic ones also carry the packet
    // size and clock rate.
    if (RtpPayloadTable.isKnown(rtpPayloadType)) {
      sdpSession = new CodecHeader(rtpPayloadType, hintTrackId, decoderConfigBytes);
    } else {
      sdpSession = new CodecHeader(rtpPayloadType, hintTrackId,
          decoderConfigBytes, maxPacketSize, clockRate);
    }
    sdpSession.setTrackId(mediaTrackId);
    if (decoderConfig instanceof AudioConfig) {
      AudioConfig as = (AudioConfig) decoderConfig;
      sdpSession.setChannelCount(as.getChannelCount());
    }
    if (value != null)
      sdpSession.setFmtp(value);
  }

  public int getHintTrackId() { return hintTrackId; }
  public int getMediaTrackId() { return mediaTrackId; }
  public boolean isKnownPayload() { return RtpPayloadTable.isKnown(rtpPayloadType); }
  /**
   * Applies the same PDU size to both the media and hint track headers.
   */
  public void setMaxPduSize(short n) {
    mediaSampleTable.setMaxPduSize(n);
    hintSampleTable.setMaxPduSize(n);
  }

  private void addMaxRate(int rate) throws BoxException {
    if (movieWriter == null) throw new BoxException();
    // The user-data box is created on first use and shared with addSdpAtom. Each call appends a
    // further MaxRateBox with a 1000 ms window.
    if (hintInfo == null) {
      hintInfo = new UserDataBox();
      hintTrack.addChild(hintInfo);
    }
    HintStatisticsBox hs = hintInfo.getMeta();
    if (hs == null) {
      hs = new HintStatisticsBox();
      hintInfo.setMeta(hs);
    }
    hs.addEntry(new MaxRateBox(rate));
  }

  private EmittedPacket emitPacket(PacketBuffer p) throws IOException {
    int len = p.getDuration();
    // A packet of no duration (a still image, an OD or scene sample) gets no hint sample, but the
    // media track keeps its samples.
    if (len == 0) {
      NalSample[] kept = p.getSamples();
      for (int i = 0; i < kept.length; i++) {
        kept[i].setOffset(sampleWriter.appendSample(kept[i].getData(), kept[i].getTotalSize()));
        writeRawSample(kept[i]);
      }
      return null;
    }
    // The RTP timestamp advances by the packet's duration in clock ticks, one packet at a time.
    rtpTimestamp += len;
    double end = p.getEndTicks() * secondsPerTick;
    double start = p.getStartTicks() * secondsPerTick;
    movieWriter.updateSampleTime(hintTrackId, start, end);
    short index = hintSampleEntry.getDescriptions().getEntry(0).getDataReferenceIndex();
    if (!hintSampleDescription.getDescriptionTable()
        .getEntries().getEntry(index).isSupported())
      throw new BoxException();
    long off = sampleWriter.writePacket(p);
    // each packet of the hint sample took a sequence number of its own
    packetCounter += p.getPacketCount() - 1;
    int count = p.getSampleCount();
    Chunk c = sampleWriter.newChunk();
    boolean sync = p.isSync();
    EmittedPacket evt = new EmittedPacket(end, start, count, off, c, sync);
    // The hint sample's size is whatever writePacket just wrote, read back through getLastSize.
    hintSampleEntry.addSample(0, 0, sampleWriter.getLastSize(), 0, off, true, c, sync, (short) 0, false, 0);
    NalSample[] arr = p.getSamples();
    // The media samples carried by this packet are recorded after the hint sample, in packet
    // order.
    for (int i = 0; i < arr.length; i++) {
      writeRawSample(arr[i]);
    }
    return evt;
  }

  public void addSdpAtom() throws BoxException {
    if (movieWriter == null) throw new BoxException();
    if (hintInfo == null) {
      hintInfo = new UserDataBox();
      hintTrack.addChild(hintInfo);
    }
    SdpBox box = new SdpBox(new SdpBox2(sdpSession.toString()));
    hintInfo.setInfo(box);
  }

  private void readSampleEntry(BitStringElement media, boolean flagA, boolean flagB) {
    FrameBuffer buf = media.getBuffer();
    formatId = buf.getStreamType();
    objectTypeIndication = buf.getObjectType();
    decoderConfig = buf.getDecoderConfig();
    if (decoderConfig != null) {
      decoderConfigBytes = decoderConfig.getBytes();
    }
    rtpPayloadType = RtpPayloadTable.lookupIndex(
        formatId, objectTypeIndication, flagA, flagB);
    // For indices with a static RTP code, the table's values replace maxPacketSize and clockRate.
    if (RtpPayloadTable.isKnown(rtpPayloadType)) {
      maxPacketSize = RtpPayloadTable.getRtpCode(rtpPayloadType);
      clockRate = RtpPayloadTable.getClockRate(rtpPayloadType);
    }
    // Object type 0x20 always gets a clock of at least 90000.
    if (objectTypeIndication == 0x20) {
      if (clockRate < 90000) {
        clockRate = 90000;
      }
    }
  }
}
