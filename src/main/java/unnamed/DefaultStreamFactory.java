/*
 * Builds a DefaultStream for every request, whatever the access code.
 */
package unnamed;

public class DefaultStreamFactory extends StreamFactory {
   
   public Stream createStream(int access, Input input, StreamContext context, BitStringElement data, ComponentHost header) {
      return new DefaultStream(data, input, context, header);
   }
}
