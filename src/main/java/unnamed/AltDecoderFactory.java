/*
 * Builds a StreamFactory for audio stream ids, pairing it with a gv instance and a freshly opened
 * codec, and returns null whenever a needed class cannot be loaded or built. The static block runs
 * initialize once per class load, which chooses codecClass; create needs that class and returns
 * null without it. create then picks the factory class by id, opens the codec, registers the gv
 * node under the header id and calls init, in that order.
 */
package unnamed;

import java.io.IOException;

public class AltDecoderFactory {
   
   /**
    * Chosen once by initialize: arx first when the platform reports a native codec, else ary;
    * stays null if both fail.
    */
   private static Class codecClass;
   private static boolean available;
   
   public static StreamFactory create(int streamId, Entry header, StreamOptions options, StreamContext context, ComponentRegistry registry, Content payload) throws IOException {
      gv node = null;
      StreamFactory fact = null;
      Class clazz = null;
      try {
         clazz = Class.forName("gv");
      } catch (Exception exception) {
      }
      if (clazz != null) {
         try {
            node = (gv) clazz.newInstance();
         } catch (Exception exception) {
         }
      }
      // Stops here when gv cannot be loaded or built, or when initialize found no codec class.
      if (node == null || codecClass == null) {
         return fact;
      }
      clazz = null;
      try {
         switch (streamId) {
            // Example: 0x40 with an AudioConfig of object type 0x2 selects amn; type 0x5 or a null
            // payload leaves clazz null, so null is returned.
            case 0x40:
               if (payload != null) {
                  switch (((AudioConfig) payload).getObjectTypeIndication()) {
                     case 0x1:
                     case 0x2:
                     case 0x3:
                        clazz = Class.forName("amn");
                        break;
                  }
               }
               break;
            case 0x66:
            case 0x67:
            case 0x68:
               clazz = Class.forName("amn");
               break;
            case 0x69:
            case 0x6b:
               clazz = Class.forName("amm");
               break;
         }
      } catch (Throwable throwable) {
      }
      if (clazz == null) {
         return fact;
      }
      Codec codec = null;
      try {
         // The node is registered in the registry before init, so init can reach it there.
         fact = (StreamFactory) clazz.newInstance();
         codec = (Codec) codecClass.newInstance();
         codec.open();
         node.setCodec(codec);
         gv.register(node);
         registry.register(header.getId(), node);
         fact.init(header, options, context, node);
      } catch (Throwable throwable) {
         // On any failure the codec is closed if it was created and the registry entry removed, so
         // a caller gets either an initialized factory or null.
         if (codec != null) {
            codec.close();
         }
         registry.unregister(header.getId());
         fact = null;
      }
      return fact;
   }
   
   public static void initialize() {
      if (initialized) {
         return;
      }
      initialized = true;
      try {
         VisualStream.initialize();
      } catch (Throwable t) {
      }
      try {
         AudioStream.initialize();
      } catch (Throwable t) {
      }
      // The native class is kept only if an instance can be opened and closed; any exception
      // clears codecClass so the fallback below is tried.
      if (codecClass == null && Platform.hasNativeCodec()) {
         try {
            codecClass = Class.forName("arx");
            Codec codec = (Codec) codecClass.newInstance();
            codec.open();
            available = codec.isAvailable();
            codec.close();
         } catch (Exception exception) {
            codecClass = null;
         }
      }
      if (codecClass == null) {
         try {
            codecClass = Class.forName("ary");
            Codec codec = (Codec) codecClass.newInstance();
            codec.open();
            available = codec.isAvailable();
            codec.close();
         } catch (Exception exception) {
            codecClass = null;
         }
      }
   }
   
   private static boolean initialized;
   
   static {
      initialize();
   }
}
