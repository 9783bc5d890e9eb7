/*
 * Builds, from at most one audio and one video stream, the descriptors needed to declare them.
 * These are an encoded scene stream, an encoded object-descriptor stream, and an initial object
 * descriptor pointing to both. Each of the two encoded byte arrays is embedded in its track as a
 * base64 data URL. A stream is left out when its id is 0 or its buffer is null. classifyTrack is a
 * separate static check that returns a category for a track, or -1.
 */
package unnamed;

public class StreamDescriptorBuilder {

  private OidElement iod;
  private byte[] bifsData;
  private byte[] odData;
  private BitStringElement bifsTrack;
  private BitStringElement odTrack;

  public StreamDescriptorBuilder(int audioId, FrameBuffer audioBuf, int videoId, FrameBuffer videoBuf) {
    StreamConfig audioCfg = null;
    if (audioId != 0 && audioBuf != null) {
      audioCfg = new StreamConfig(
          audioId,
          audioBuf.getStreamType(),
          audioBuf.getObjectType(),
          audioBuf.getBufferSize(),
          (int) audioBuf.getMaxBitrate(),
          (int) audioBuf.getAvgBitrate(),
          audioBuf.getDecoderConfig() != null ? audioBuf.getDecoderConfig().getBytes() : null,
          null
      );
    }

    StreamConfig videoCfg = null;
    if (videoId != 0 && videoBuf != null) {
      videoCfg = new StreamConfig(
          videoId,
          videoBuf.getStreamType(),
          videoBuf.getObjectType(),
          videoBuf.getBufferSize(),
          (int) videoBuf.getMaxBitrate(),
          (int) videoBuf.getAvgBitrate(),
          videoBuf.getDecoderConfig() != null ? videoBuf.getDecoderConfig().getBytes() : null,
          null
      );
    }

    buildStreams(audioCfg, videoCfg);
  }

  /**
   * Returns 0 when the type is in the listed set, there are at most 2 channels and the rate is at
   * most 48000 Hz, and -1 otherwise. For example, (0x02, 2, 44100) gives 0, while 6 channels gives
   * -1.
   */
  private static int checkAudioConfig(int streamType, int ch, int rate) {
    boolean validType = false;
    switch (streamType) {
      case 0x11: case 0x13: case 0x14:
      case 0x02: case 0x04: case 0x06: case 0x08: case 0x18:
        validType = true;
    }
    return (validType && ch <= 2 && rate <= 48000) ? 0 : -1;
  }

  private BitStringElement createHintTrack(StreamConfig s, int defaultId) {
    Content header = null;
    if (s.getDecoderInfo() != null) {
      byte[] headerBytes = s.getDecoderInfo();
      // The first two bytes of the decoder info are dropped, so any non-null info must be at least
      // two bytes long.
      header = new Content(headerBytes, 2, headerBytes.length - 2);
    }
    FrameBuffer fb = new FrameBuffer(s.getObjectType(), s.getStreamType(), s.getBufferSize(),
        s.getMaxBitrate(), s.getAvgBitrate(), header);
    SyncLayerConfig slConfig = new SyncLayerConfig();
    // The default id is passed on only when the stream's own id differs from it.
    return (s.getId() == defaultId) ? new BitStringElement(s.getId(), fb, slConfig) :
           new BitStringElement(s.getId(), fb, slConfig, defaultId);
  }

  private byte[] encodeScene(boolean hasAudio, boolean hasVideo, Context ctx) {
    CommandList cml = new CommandList();
    IndexedNode root = new eo();
    cml.addCommand(new ew(root));
    // One child is added per present stream, numbered 1 for the audio flag and 2 for the video
    // flag.
    if (hasAudio) root.addChild(Mp4Writer.createVideoEncoder(1));
    if (hasVideo) root.addChild(Mp4Writer.createGsmEncoder(2));
    try {
      BitStream bs = new BitStream(256);
      cml.write(bs, ctx, null);
      // Copies only the bytes actually written, since the stream was created with room for 256 and
      // its buffer may be larger.
      byte[] out = new byte[bs.size()];
      System.arraycopy(bs.getBuffer(), 0, out, 0, out.length);
      return out;
    } catch (DecodeException e) {
      return null;
    }
  }

  private void buildStreams(StreamConfig audioCfg, StreamConfig videoCfg) {
    Context ctx = new Context(0, 0, false);
    // The scene must be encoded first, because the scene config below reads the decoder config
    // that this encoding leaves in ctx.
    bifsData = encodeScene(audioCfg != null, videoCfg != null, ctx);

    StringBuffer bifsUrl = new StringBuffer();
    bifsUrl.append("data:application/mpeg4-bifs-au;base64,");
    bifsUrl.append(Base64Coder.encode(bifsData.length, bifsData));
    // The scene stream gets id 2 and a buffer size of twice its encoded length.
    StreamConfig bifsCfg = new StreamConfig(
        2, 3, 2, bifsData.length * 2, 0, 0, new Content(ctx.getDecoderConfig(), 0, ctx.getDecoderConfig().length).getBytes(), null
    );
    bifsTrack = createHintTrack(bifsCfg, bifsCfg.getId());
    bifsTrack.setDataUrl(bifsUrl.toString());

    odData = encodeObjectDescriptors(audioCfg, videoCfg);
    StringBuffer odUrl = new StringBuffer();
    odUrl.append("data:application/mpeg4-od-au;base64,");
    odUrl.append(Base64Coder.encode(odData.length, odData));
    // The descriptor stream gets id 1, also with a buffer size of twice its data length, and has
    // no decoder config.
    StreamConfig odCfg = new StreamConfig(1, 1, 2, odData.length * 2, 0, 0, null, null);
    odTrack = createHintTrack(odCfg, odCfg.getId());
    odTrack.setDataUrl(odUrl.toString());

    // A missing stream gets profile 255. A video stream of type 0x7F gets 0x7F in place of 3.
    int audioProfile = (audioCfg != null) ? 2 : 255;
    int videoProfile = (videoCfg != null) ? 3 : 255;
    if (videoCfg != null && videoCfg.getStreamType() == 0x7F)
      videoProfile = 0x7F;
    iod = new OidElement(1, bifsTrack, odTrack, 255, 255, audioProfile, videoProfile, 255);
  }

  private byte[] encodeObjectDescriptors(StreamConfig audioCfg, StreamConfig videoCfg) {
    // The default id is the audio id when audio is present, and otherwise the video id.
    int defaultId = 0;
    if (audioCfg != null) defaultId = audioCfg.getId();
    if (defaultId == 0 && videoCfg != null) defaultId = videoCfg.getId();
    ItemArray arr = new ItemArray();
    try {
      if (audioCfg != null) {
        BitStringElement t = createHintTrack(audioCfg, defaultId);
        arr.addEntry(new Entry(1, t));
      }
      if (videoCfg != null) {
        BitStringElement t = createHintTrack(videoCfg, defaultId);
        arr.addEntry(new Entry(2, t));
      }
      return arr.toBytes();
    } catch (DescriptorException e) {
      return null;
    }
  }

  /**
   * Only two cases are checked: stream type 4 with object 0x20 and a version-1 VideoConfig, and
   * stream type 5 with object 0x40 and an AudioConfig. Any other track, or any exception on the
   * way, yields -1.
   */
  public static int classifyTrack(BitStringElement a) {
    int type = -1;
    try {
      int st = a.getStreamType();
      int ost = a.getObjectType();
      if (st == 4 && ost == 0x20) {
        Content c = a.getBuffer().getDecoderConfig();
        if (c instanceof VideoConfig) {
          VideoConfig vs = (VideoConfig) c;
          if (vs.getHeader().getVersion() == 1) {
            type = getPayloadCategory(vs.getObjectTypeIndication());
          }
        }
      } else if (st == 5 && ost == 0x40) {
        Content c = a.getBuffer().getDecoderConfig();
        if (c instanceof AudioConfig) {
          AudioConfig as = (AudioConfig) c;
          type = checkAudioConfig(as.getObjectTypeIndication(),
                                  as.getChannelCount(),
                                  as.getSampleRate());
        }
      }
    } catch (Exception ignore) {
    }
    return type;
  }

  public byte[] getBifsData() {
    return bifsData;
  }

  public OidElement getIod() {
    return iod;
  }

  public byte[] getIodBytes() {
    if (iod != null) return iod.toBytes();
    return null;
  }

  public byte[] getOdData() {
    return odData;
  }

  /**
   * Maps a video object type indication to 0 for values 1 and 8, to 1 for the second listed set,
   * and to -1 for anything else.
   */
  private static int getPayloadCategory(int v) {
    switch (v) {
      case 0x1: case 0x8:
        return 0;
      case 0x2: case 0x3: case 0xf0: case 0xf1:
      case 0xf2: case 0xf3: case 0xf7:
        return 1;
      default:
        return -1;
    }
  }
}
