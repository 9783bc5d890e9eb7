/*
 * Shows single still images from an ImageSource: start copies the source's image, size and flip
 * flags into the current fields, or into pending fields while paused, and reset applies the
 * pending copy. markReady is called whenever the size changes, and getImage releases one hold per
 * call once an image has arrived. update2 must supply the source before start. ImageOverlayCanvas
 * draws a caption with the source name and size above the image.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class amh extends Resource {
   
   private Image image;
   private int width;
   private int height;
   private boolean flipped;
   private boolean mirrored;
   /**
    * Snapshot taken by start while paused; applied by reset and then dropped.
    */
   private Image pendingImage;
   private int pendingWidth;
   private int pendingHeight;
   private boolean pendingFlipped;
   private boolean pendingMirrored;
   private ImageSource source;
   private boolean paused = false;
   private boolean hasPending = false;
   private boolean ready3 = false;
   
   public static boolean isReady(amh data) {
      return data.ready3;
   }
   
   public static ImageSource getSource(amh component) {
      return component.source;
   }
   
   public static int getWidth(amh data) {
      return data.width;
   }
   
   public static int getHeight(amh data) {
      return data.height;
   }
   
   public static Image getImage(amh data) {
      return data.image;
   }
   
   public synchronized void start() {
      if (paused) {
         hasPending = true;
         pendingImage = source.getImage();
         pendingWidth = source.getWidth();
         pendingHeight = source.getHeight();
         pendingFlipped = source.isFlipped();
         pendingMirrored = source.isMirrored();
      } else {
         image = source.getImage();
         // markReady runs only when the new size differs, before the size fields are updated.
         if (width != source.getWidth() || height != source.getHeight()) {
            markReady();
            width = source.getWidth();
            height = source.getHeight();
         }
         flipped = source.isFlipped();
         mirrored = source.isMirrored();
         ready3 = true;
         setVisible(true);
      }
   }
   
   public synchronized void stop() {
      paused = true;
   }
   
   public synchronized void reset() {
      paused = false;
      // Applies the last snapshot taken while paused; earlier starts during the same pause were
      // overwritten.
      if (hasPending) {
         image = pendingImage;
         if (width != pendingWidth || height != pendingHeight) {
            markReady();
            width = pendingWidth;
            height = pendingHeight;
         }
         flipped = pendingFlipped;
         mirrored = pendingMirrored;
         ready3 = true;
         setVisible(true);
         hasPending = false;
      }
   }
   
   public Component getComponent() {
      return new ImageOverlayCanvas();
   }
   
   public Image getImage() {
      if (ready3) {
         // Each call after the first image drops one hold added by start or reset.
         setVisible(false);
         return image;
      }
      return super.getImage();
   }
   
   public boolean isReady() {
      return flipped;
   }
   
   public boolean isFinished() {
      return mirrored;
   }
   
   public void update2(Object key, Object value) {
      // Values of other types are ignored and leave the source as it was.
      if (value instanceof ImageSource) {
         source = (ImageSource) value;
      }
   }
   
   class ImageOverlayCanvas extends Canvas {
      
      private final amh owner;
      private int width;
      private int height;
      private String label;
      private int baseline;
      
      public ImageOverlayCanvas() {
         owner = amh.this;
      }
      
      public Dimension getPreferredSize() {
         if (amh.isReady(owner)) {
            buildLabel(null);
            return new Dimension(width, height);
         }
         return super.getPreferredSize();
      }
      
      public void paint(Graphics graphics) {
         if (amh.isReady(owner)) {
            buildLabel(graphics);
            graphics.setColor(Color.black);
            graphics.drawString(label, 0, baseline - 5);
            graphics.drawImage(amh.getImage(owner), 0, baseline, null);
         }
      }
      
      private void buildLabel(Graphics graphics) {
         if (!amh.isReady(owner) || label != null) {
            return;
         }
         boolean newGraphics = graphics == null;
         if (newGraphics) {
            graphics = getGraphics();
         }
         if (graphics != null) {
            // Example: a source named clip with a 320 by 240 image gives "clip image size:
            // 320x240", and the canvas is at least 320 wide.
            label = new StringBuffer(String.valueOf(amh.getSource(owner).getName())).append(" image size: ").append(amh.getWidth(owner)).append("x").append(amh.getHeight(owner)).toString();
            graphics.setColor(Color.black);
            FontMetrics fm = graphics.getFontMetrics();
            width = Math.max(fm.stringWidth(label), amh.getWidth(owner));
            baseline = fm.getAscent() + 5;
            // The image sits below the caption: the height is the baseline (font ascent plus 5)
            // plus the image height.
            height = baseline + amh.getHeight(owner);
            if (newGraphics) {
               graphics.dispose();
            }
         }
      }
   }
}
