/*
 * Builds a StreamFactory for visual and scene stream keys in two reflective steps: first a
 * ComponentHost class for the key, then a factory class, returning null if either is missing or
 * fails. The static block runs initialize once, which prepares the stream classes and calls
 * amg.loadRenderers. The host is registered under the entry id before init and unregistered if
 * construction or init throws.
 */
package unnamed;

import java.io.IOException;

public class DecoderFactory {
   
   private static boolean initialized;
   
   public static StreamFactory create(int key, Entry entry, StreamOptions options, StreamContext context, ComponentRegistry registry, Content content) throws IOException {
      ComponentHost header = null;
      StreamFactory factory = null;
      Class clazz = null;
      try {
         // Host choice: 0x20 and 0xc2 use amg, 0x6c and 0x6d use amh; any other key ends with
         // null.
         switch (key) {
            case 0x20:
            case 0xc2:
               clazz = Class.forName("amg");
               break;
            case 0x6c:
            case 0x6d:
               clazz = Class.forName("amh");
               break;
         }
      } catch (Exception exception) {
      }
      if (clazz != null) {
         try {
            header = (ComponentHost) clazz.newInstance();
         } catch (Exception exception) {
         }
      }
      if (header != null) {
         clazz = null;
         try {
            // Factory choice: 0x20 uses ami, 0x6c amj and 0x6d amk; 0xc2 matches no case here, so
            // it ends with a built host, no factory and a null result.
            switch (key) {
               case 0x20:
                  if (content != null) {
                     // With content present, only video object type 0x1 (Simple) gets a factory; any other
                     // type returns null.
                     switch (((VideoConfig) content).getObjectTypeIndication()) {
                        case 0x1:
                           clazz = Class.forName("ami");
                           break;
                     }
                  } else {
                     // Without content, 0x20 gets ami with no object type check.
                     clazz = Class.forName("ami");
                  }
                  break;
               case 0x6c:
                  clazz = Class.forName("amj");
                  break;
               case 0x6d:
                  clazz = Class.forName("amk");
                  break;
            }
         } catch (Throwable throwable) {
         }
         if (clazz != null) {
            try {
               factory = (StreamFactory) clazz.newInstance();
               // Registering first lets init reach the host through the registry; on failure the
               // entry is removed again.
               registry.register(entry.getId(), header);
               factory.init(entry, options, context, header);
            } catch (Throwable throwable) {
               registry.unregister(entry.getId());
               factory = null;
            }
         }
      }
      return factory;
   }
   
   public static void initialize() {
      if (initialized) {
         return;
      }
      initialized = true;
      // Each step has its own catch, so one failing class does not stop the later ones.
      try {
         VideoStream.initialize();
      } catch (Throwable throwable) {
      }
      try {
         amg.loadRenderers();
      } catch (Throwable throwable) {
      }
      try {
         SceneDecoder.initialize();
      } catch (Throwable throwable) {
      }
      try {
         StreamDecoder.initialize();
      } catch (Throwable throwable) {
      }
   }
   
   static {
      initialize();
   }
}
