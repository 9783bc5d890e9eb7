/*
 * Builds a VisualStream for stream type 0x5 from the frame buffer content and returns null
 * otherwise; loading this class first loads and initializes class aps, ignoring any failure.
 */
package unnamed;

import java.io.IOException;

public class amn extends StreamFactory {
   
   static {
      try {
         Class.forName("aps");
      } catch (Exception exception) {
      }
   }
   
   public Stream createStream(int access, Input input, StreamContext context, BitStringElement data, ComponentHost header) throws IOException {
      if (access == 0x5 /* AUDIO */) {
         return new VisualStream(input, data.getFrameBuffer().getContent(), context, header);
      }
      return null;
   }
}
