/*
 * Builds an AudioStream for stream type 0x5 from the content in the source's frame buffer; any
 * other type gets null.
 */
package unnamed;

import java.io.IOException;

public class amm extends StreamFactory {
   
   public Stream createStream(int access, Input input, StreamContext context, BitStringElement data, ComponentHost header) throws IOException {
      if (access == 0x5 /* AUDIO */) {
         return new AudioStream(input, data.getFrameBuffer().getContent(), context, header);
      }
      return null;
   }
}
