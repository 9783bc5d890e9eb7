package unnamed;

/**
 * Options handed to a FormatDecoder by MediaFileDecoder.decodeWithOptions.
 */
public class DecodeOptions {
}
