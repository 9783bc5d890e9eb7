/*
 * Creates a SceneDecoder for the visual stream type 0x4 and returns null for any other type.
 */
package unnamed;

public class amj extends StreamFactory {
   
   public Stream createStream(int format, Input input, StreamContext context, BitStringElement source, ComponentHost dec) {
      if (format == 0x4 /* VISUAL */) {
         return new SceneDecoder(input, context, dec);
      }
      return null;
   }
}
