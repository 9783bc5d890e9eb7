package unnamed;

import java.io.IOException;

/**
 * Makes a VideoDecoder for visual streams only; any other format gives null.
 */
public class ami extends StreamFactory {
   
   public Stream createStream(int format, Input input, StreamContext context, BitStringElement source, ComponentHost dec) throws IOException {
      VideoStream result = null;
      if (format == 0x4 /* VISUAL */) {
         // The decoder config must be a VideoConfig, or the cast throws.
         VideoConfig payload = (VideoConfig) source.getFrameBuffer().getContent();
         result = new VideoStream(input, context, dec, payload);
      }
      return result;
   }
}
