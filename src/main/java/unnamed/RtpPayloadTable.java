/*
 * Describes 24 payload formats through parallel arrays sharing one index. Each index gives a media
 * type, an encoding name, a static RTP code and clock rate (-1 when there is none), the
 * object-type value that lookupIndex matches, and a profile level. lookupIndex turns a stream
 * type, object type and two flags into an index, or -1. Every getter returns a fallback for an
 * index outside 0..23, so -1 from lookupIndex is safe to pass on.
 */
package unnamed;

public class RtpPayloadTable {

  private static final String[] mediaTypes = new String[24];
  static {
    mediaTypes[0] = "audio";
    mediaTypes[1] = "audio";
    mediaTypes[2] = "image";
    mediaTypes[3] = "image";
    mediaTypes[4] = "video";
    mediaTypes[5] = "video";
    mediaTypes[6] = "video";
    mediaTypes[7] = "application";
    mediaTypes[8] = "video";
    mediaTypes[9] = "audio";
    mediaTypes[10] = "audio";
    mediaTypes[11] = "application";
    mediaTypes[12] = "application";
    mediaTypes[13] = "application";
    mediaTypes[14] = "application";
    mediaTypes[15] = "video";
    mediaTypes[16] = "audio";
    mediaTypes[17] = "audio";
    mediaTypes[18] = "video";
    mediaTypes[19] = "video";
    mediaTypes[20] = "text";
    mediaTypes[21] = "application";
    mediaTypes[22] = "control";
    mediaTypes[23] = "application";
  }

  /**
   * "enc-mpeg4-generic" appears at indices 15, 16, 17, 19, 21 and 23, so indexOfName can only ever
   * return 15 for that name.
   */
  private static final String[] encodingNames = new String[24];
  static {
    encodingNames[0] = "G723";
    encodingNames[1] = "MPA";
    encodingNames[2] = "JPEG";
    encodingNames[3] = "PNG";
    encodingNames[4] = "MPV";
    encodingNames[5] = "H263";
    encodingNames[6] = "H263-1998";
    encodingNames[7] = "parityfec";
    encodingNames[8] = "MP4V-ES";
    encodingNames[9] = "mpeg4-generic";
    encodingNames[10] = "MP4A-LATM";
    encodingNames[11] = "mpeg4-flexmux";
    encodingNames[12] = "mpeg4-bifs";
    encodingNames[13] = "mpeg4-od";
    encodingNames[14] = "mpeg4-mpegj";
    encodingNames[15] = "enc-mpeg4-generic";
    encodingNames[16] = "enc-mpeg4-generic";
    encodingNames[17] = "enc-mpeg4-generic";
    encodingNames[18] = "H264";
    encodingNames[19] = "enc-mpeg4-generic";
    encodingNames[20] = "608B";
    encodingNames[21] = "enc-mpeg4-generic";
    encodingNames[22] = "X-HREF";
    encodingNames[23] = "enc-mpeg4-generic";
  }

  /**
   * Only indices 0, 1, 2, 4 and 5 have static RTP payload numbers. isKnown depends on exactly
   * these entries.
   */
  private static final int[] rtpCodes = new int[24];
  static {
    rtpCodes[0] = 4;
    rtpCodes[1] = 14;
    rtpCodes[2] = 26;
    rtpCodes[3] = -1;
    rtpCodes[4] = 32;
    rtpCodes[5] = 34;
    rtpCodes[6] = -1;
    rtpCodes[7] = -1;
    rtpCodes[8] = -1;
    rtpCodes[9] = -1;
    rtpCodes[10] = -1;
    rtpCodes[11] = -1;
    rtpCodes[12] = -1;
    rtpCodes[13] = -1;
    rtpCodes[14] = -1;
    rtpCodes[15] = -1;
    rtpCodes[16] = -1;
    rtpCodes[17] = -1;
    rtpCodes[18] = -1;
    rtpCodes[19] = -1;
    rtpCodes[20] = -1;
    rtpCodes[21] = -1;
    rtpCodes[22] = -1;
    rtpCodes[23] = -1;
  }

  /**
   * A clock rate is defined only for the same five indices that have a static code, and the rest
   * hold -1.
   */
  private static final int[] clockRates = new int[24];
  static {
    clockRates[0] = 8000;
    clockRates[1] = 90000;
    clockRates[2] = 90000;
    clockRates[3] = -1;
    clockRates[4] = 90000;
    clockRates[5] = 90000;
    clockRates[6] = -1;
    clockRates[7] = -1;
    clockRates[8] = -1;
    clockRates[9] = -1;
    clockRates[10] = -1;
    clockRates[11] = -1;
    clockRates[12] = -1;
    clockRates[13] = -1;
    clockRates[14] = -1;
    clockRates[15] = -1;
    clockRates[16] = -1;
    clockRates[17] = -1;
    clockRates[18] = -1;
    clockRates[19] = -1;
    clockRates[20] = -1;
    clockRates[21] = -1;
    clockRates[22] = -1;
    clockRates[23] = -1;
  }

  /**
   * Holds the object-type value that lookupIndex keys on for each index. For example, 0x6C selects
   * index 2 and 0x7F selects index 18.
   */
  private static final int[] streamTypes = new int[24];
  static {
    streamTypes[0] = 0xC1;
    streamTypes[1] = 0x6B;
    streamTypes[2] = 0x6C;
    streamTypes[3] = 0x6D;
    streamTypes[4] = 0x6A;
    streamTypes[5] = 0xC2;
    streamTypes[6] = 0xC2;
    streamTypes[7] = 0x00;
    streamTypes[8] = 0x20;
    streamTypes[9] = 0x40;
    streamTypes[10] = 0x40;
    streamTypes[11] = 0x00;
    streamTypes[12] = 0xFF;
    streamTypes[13] = 0xFF;
    streamTypes[14] = 0xFF;
    streamTypes[15] = 0x20;
    streamTypes[16] = 0x40;
    streamTypes[17] = 0x6B;
    streamTypes[18] = 0x7F;
    streamTypes[19] = 0x7F;
    streamTypes[20] = 0x90;
    streamTypes[21] = 0x90;
    streamTypes[22] = 0xA0;
    streamTypes[23] = 0xA0;
  }

  /**
   * Returned as-is by getProfileLevel, which gives 0 outside the table.
   */
  private static final int[] profileLevels = new int[24];
  static {
    profileLevels[0] = 5;
    profileLevels[1] = 5;
    profileLevels[2] = 4;
    profileLevels[3] = 4;
    profileLevels[4] = 4;
    profileLevels[5] = 4;
    profileLevels[6] = 4;
    profileLevels[7] = 0;
    profileLevels[8] = 4;
    profileLevels[9] = 5;
    profileLevels[10] = 5;
    profileLevels[11] = 0;
    profileLevels[12] = 3;
    profileLevels[13] = 1;
    profileLevels[14] = 9;
    profileLevels[15] = 4;
    profileLevels[16] = 5;
    profileLevels[17] = 5;
    profileLevels[18] = 4;
    profileLevels[19] = 4;
    profileLevels[20] = 4;
    profileLevels[21] = 4;
    profileLevels[22] = 32;
    profileLevels[23] = 32;
  }

  public static String getEncodingName(int i) {
    if (i >= 0 && i < 24) return encodingNames[i];
    return "unknown";
  }

  /**
   * Returns the first index whose code matches. Because many entries are -1, a lookup of -1
   * returns 3, not -1.
   */
  public static int indexOfRtpCode(int code) {
    for (int i = 0; i < 24; i++)
      if (rtpCodes[i] == code) return i;
    return -1;
  }

  /**
   * The outer switch is on the stream type and the inner one on the object type. hasExt picks the
   * encrypted variant where one exists. For type 5 with object 0x40, useLatm picks index 10 over 9
   * when hasExt is false, so (5, 0x40, false, true) gives 10, "MP4A-LATM". Types 1, 3 and 9 ignore
   * the object type and both flags. Anything unmatched returns -1.
   */
  public static int lookupIndex(int type, int subtype, boolean hasExt, boolean useLatm) {
    switch (type) {
      case 1:
        return 13;
      case 3:
        return 12;
      case 4:
        switch (subtype) {
          case 0x20:
            return hasExt ? 15 : 8;
          case 0x6A:
          case 0x60:
          case 0x61:
          case 0x62:
          case 0x63:
          case 0x64:
          case 0x65:
            return 4;
          case 0x6C:
            return 2;
          case 0x6D:
            return 3;
          case 0x7F:
            return hasExt ? 19 : 18;
          case 0xC2:
            return 6;
          default:
            return -1;
        }
      case 5:
        switch (subtype) {
          case 0xC1:
            return 0;
          case 0x66:
          case 0x67:
          case 0x68:
          case 0x69:
          case 0x6B:
            return hasExt ? 17 : 1;
          case 0x40:
            if (hasExt) return 16;
            if (useLatm) return 10;
            return 9;
          default:
            return -1;
        }
      case 9:
        return 14;
      case 0x20:
        return hasExt ? 23 : 22;
    }
    return -1;
  }

  /**
   * The match ignores case and returns the first hit. A null name matches nothing, since
   * equalsIgnoreCase returns false for null.
   */
  public static int indexOfName(String name) {
    for (int i = 0; i < 24; i++)
      if (encodingNames[i].equalsIgnoreCase(name)) return i;
    return -1;
  }

  public static String getMediaType(int i) {
    if (i >= 0 && i < 24) return mediaTypes[i];
    return "unknown";
  }

  public static int getStreamType(int i) {
    if (i >= 0 && i < 24) return streamTypes[i];
    return 0;
  }

  public static int getProfileLevel(int i) {
    if (i >= 0 && i < 24) return profileLevels[i];
    return 0;
  }

  public static int getClockRate(int i) {
    if (i >= 0 && i < 24) return clockRates[i];
    return -1;
  }

  public static int getRtpCode(int i) {
    if (i >= 0 && i < 24) return rtpCodes[i];
    return -1;
  }

  /**
   * True only for indices 0, 1, 2, 4 and 5. It is false for -1 or any index outside the table.
   */
  public static boolean isKnown(int i) {
    return getRtpCode(i) != -1;
  }
}
