/*
 * Controller whose only output is a Label describing a stream's type codes; start, stop and reset
 * do nothing. update2 must store the DefaultStream before getComponent is called, or getComponent
 * fails on a null stream.
 */
package unnamed;

import java.awt.Component;
import java.awt.Label;

public final class UnsupportedStream extends Controller2 {
   
   public DefaultStream stream;
   
   public void start() {
   }
   
   public void stop() {
   }
   
   public void reset() {
   }
   
   public Component getComponent() {
      StringBuffer buffer = new StringBuffer(80);
      buffer.append("Unsupported");
      int streamType = stream.getStreamType();
      if (streamType == 0x4) { // Visual
         buffer.append(" Visual stream:");
      } else if (streamType == 0x5) { // Audio
         buffer.append(" Audio stream:");
      } else {
         buffer.append(" stream: Stream type=0x");
         buffer.append(Integer.toHexString(streamType).toUpperCase());
      }
      int objectType = stream.getObjectType();
      buffer.append(" Object type=0x");
      buffer.append(Integer.toHexString(objectType).toUpperCase());
      int specificType = stream.getSpecificType();
      // A specific type of -1 means none, so that part is left out. Example: stream type 0x7,
      // object type 0x6c and specific type -1 give "Unsupported stream: Stream type=0x7 Object
      // type=0x6C".
      if (specificType != -1) {
         if (objectType == 0x40) { // MPEG-4 Audio Object Type
            buffer.append(", MPEG-4 AudioObjectType=0x");
         } else if (objectType == 0x20) { // MPEG-4 Visual Object Type
            buffer.append(", MPEG-4 VisualObjectType=0x");
         } else {
            buffer.append(", specific type=0x");
         }
         buffer.append(Integer.toHexString(specificType).toUpperCase());
      }
      return new Label(buffer.toString());
   }
   
   public final void update2(Object key, Object value) {
      // The value must be a DefaultStream or the cast throws; the key is ignored.
      stream = (DefaultStream) value;
   }
}
