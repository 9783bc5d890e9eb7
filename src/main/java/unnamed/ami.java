package unnamed;

import java.io.IOException;

/**
 * Makes a VideoDecoder for visual streams only; any other format gives null.
 */
public class ami extends StreamFactory {
   
   public Stream createStream(int format, Input input, StreamContext context, BitStringElement source, ComponentHost dec) throws IOException {
      VideoDecoder result = null;
      if (format == 0x4 /* VISUAL */) {
         // The nested payload must be BlockContent, or the cast throws.
         BlockContent payload = (BlockContent) source.getPayload().getPayload();
         result = new VideoDecoder(input, context, dec, payload);
      }
      return result;
   }
}
