/*
 * Builds a readable label of the form "Stream (Object)" from a stream type and an object type
 * indication. A value with no name here is shown as its raw number, and describe(5, 0x40) gives
 * "Audio (MPEG-4 Audio)".
 */
package unnamed;

/**
 * Names a stream by its MPEG-4 stream type and object type indication.
 */
public class FormatUtil {
    public static String describe(int streamType, int objectType) {
        String stream;
        switch (streamType) {
            case 1: stream = "ObjectDescriptor"; break;
            case 2: stream = "ClockReference"; break;
            case 3: stream = "SceneDescription"; break;
            case 4: stream = "Visual"; break;
            case 5: stream = "Audio"; break;
            case 6: stream = "MPEG7"; break;
            case 7: stream = "IPMP"; break;
            case 8: stream = "ObjectContentInfo"; break;
            case 9: stream = "MPEGJ"; break;
            // Unknown stream types still give a label: streamType 12 yields "type 12".
            default: stream = "type " + streamType; break;
        }
        String object;
        switch (objectType) {
            case 0x20: object = "MPEG-4 Visual"; break;
            case 0x40: object = "MPEG-4 Audio"; break;
            case 0x6A: object = "MPEG-1 Visual"; break;
            case 0x6B: object = "MPEG-1 Audio"; break;
            case 0x6C: object = "JPEG"; break;
            case 0x7F: object = "AVC"; break;
            // Unknown object types are shown in lower-case hex, so 0xC1 yields "object type 0xc1".
            default: object = "object type 0x" + Integer.toHexString(objectType); break;
        }
        return stream + " (" + object + ")";
    }
}
