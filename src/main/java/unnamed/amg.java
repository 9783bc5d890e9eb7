/*
 * Double-buffered video output: two renderers, each with its own pixel buffer and Image, alternate
 * as front and back. enable draws the current frame from the RenderState into the front buffer and
 * marks it drawn; start hands it over, flips front and adds a hold; getImage releases handed-over
 * buffers and returns the image opposite front. update2 must set sizes and renderers first, or
 * enable does nothing. A start arriving while stopped is deferred and replayed by reset. The
 * static block picks the renderer classes once through loadRenderers.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class amg extends Resource {
   
   /**
    * Taken from the Insets given to update2; top and left must be positive for enable to draw.
    */
   private int top;
   private int left;
   private int bottom;
   private int right;
   private RenderState source;
   /**
    * Index of the buffer enable writes next; the one opposite it holds the frame handed over most
    * recently.
    */
   private int front;
   private final int[][] pixelBuffers = new int[2][];
   private final Renderer[] renderers = new Renderer[2];
   private final Image[] images = new Image[2];
   /**
    * Per-buffer state: 0 free, 1 drawn and waiting for start, 2 handed over and not yet released
    * by getImage.
    */
   private final int[] states = new int[2];
   private boolean paused = false;
   private boolean deferred = false;
   private boolean ready2 = false;
   /**
    * Number of handed-over frames not yet released by getImage; setVisible moves it up or down by
    * one.
    */
   public int holds;
   private static Class rendererClass;
   private static Blitter presenter = null;
   
   public static boolean isReady(amg renderer) {
      return renderer.ready2;
   }
   
   public static int getHeight(amg data) {
      return data.bottom;
   }
   
   public static int getWidth(amg data) {
      return data.right;
   }
   
   public static Image[] getImages(amg component) {
      return component.images;
   }
   
   public static int getFront(amg component) {
      return component.front;
   }
   
   public synchronized void start() {
      // Only a drawn front buffer can be handed over; a start while paused is remembered and
      // replayed by reset.
      if (states[front] != 1) {
         return;
      }
      if (paused) {
         deferred = true;
         return;
      }
      states[front] = 2;
      front = 1 - front;
      setVisible(true);
      if (!ready2) {
         markReady();
         ready2 = true;
      }
   }
   
   public synchronized void stop() {
      paused = true;
   }
   
   public synchronized void reset() {
      paused = false;
      // start runs while deferred is still true, but paused is already false, so it hands the
      // frame over instead of deferring again.
      if (deferred) {
         start();
         deferred = false;
      }
   }
   
   public Component getComponent() {
      return new BufferOverlayCanvas();
   }
   
   public synchronized Image getImage() {
      if (ready2) {
         // Example: one started frame leaves holds 1 and the buffer opposite front in state 2;
         // this call drops holds to 0, frees that buffer and returns its image. With two frames
         // held, one hold is dropped, the buffer opposite front is freed and front flips first, so
         // the second release frees the other buffer.
         if (isVisible() && states[1 - front] == 2) {
            if (holds > 1 && states[front] == 2) {
               setVisible(false);
               states[1 - front] = 0;
               front = 1 - front;
            }
            setVisible(false);
            states[1 - front] = 0;
         }
         return images[1 - front];
      }
      return super.getImage();
   }
   
   public boolean isReady() {
      return source.isReady();
   }
   
   public boolean isVisible() {
      return holds > 0;
   }
   
   public boolean isFinished() {
      return source.isFinished();
   }
   
   /**
    * Prefers the int pixel array and falls back to bytes; with neither, the buffer is left as is.
    */
   private final void drawFrame(FrameSource frameSource, int[] pixels) {
      if (frameSource.getPixels() != null) {
         presenter.blit(top, left, bottom, right, frameSource.getPixels(), frameSource.getOffset(), frameSource.getStride(), pixels);
      } else if (frameSource.getBytes() != null) {
         presenter.blit(top, left, bottom, right, frameSource.getBytes(), frameSource.getByteOffset(), frameSource.getByteStride(), pixels);
      }
   }
   
   public void enable() {
      // Non-positive top or left means update2 has not run, had no renderer class, was given zero
      // sizes or failed to build the renderers.
      if (top <= 0 || left <= 0) {
         return;
      }
      synchronized (this) {
         if (states[front] == 2) {
            return;
         }
      }
      // wait briefly for the pending frame to be taken
      for (int i = 0; ; i++) {
         synchronized (this) {
            if (states[front] == 2) {
               return;
            }
            if (states[front] != 1) {
               break;
            }
         }
         try {
            Thread.sleep(5L);
         } catch (InterruptedException interruptedexception) {
         }
         if (i > 5) {
            return;
         }
      }
      // Drawing is skipped when the RenderState reports the buffer already current; the buffer is
      // marked drawn only after commit, so start never hands over an uncommitted buffer.
      if (!source.isUpToDate(pixelBuffers[front])) {
         drawFrame(source.getFrameSource(), pixelBuffers[front]);
      }
      renderers[front].commit();
      setEnabled(true);
      synchronized (this) {
         states[front] = 1;
      }
   }
   
   public void setVisible(boolean visible) {
      holds += visible ? 1 : -1;
   }
   
   public void update2(Object key, Object value) {
      if (key instanceof Insets && value instanceof RenderState) {
         if (rendererClass == null) {
            return;
         }
         top = ((Insets) key).top;
         left = ((Insets) key).left;
         bottom = ((Insets) key).bottom;
         right = ((Insets) key).right;
         // A zero or negative bottom or right falls back to top or left; Insets(240, 320, 0, 0)
         // gives renderers built with init(240, 320).
         if (bottom <= 0) {
            bottom = top;
         }
         if (right <= 0) {
            right = left;
         }
         source = (RenderState) value;
         // Both renderers are rebuilt, each exposing its own pixel array and Image; if any
         // construction fails, zeroing left and top keeps enable from drawing.
         front = 0;
         try {
            for (int i = 0; i < 2; i++) {
               renderers[i] = (Renderer) rendererClass.newInstance();
               renderers[i].init(bottom, right);
               pixelBuffers[i] = renderers[i].getPixels();
               images[i] = renderers[i].getImage();
            }
         } catch (Exception exception) {
            left = top = 0;
         }
      }
   }
   
   public static void loadRenderers() {
      // Runs once; the static block makes the first call, so an outside call first triggers class
      // initialization and then returns here.
      if (initialized) {
         return;
      }
      initialized = true;
      // The native renderer class is kept only if an instance can init a 10 by 10 buffer;
      // otherwise ar1 is loaded without a probe.
      if (rendererClass == null && Platform.hasNativeRenderer()) {
         try {
            rendererClass = Class.forName("ar0");
            ((Renderer) rendererClass.newInstance()).init(10, 10);
         } catch (Throwable t) {
            rendererClass = null;
         }
      }
      if (rendererClass == null) {
         try {
            rendererClass = Class.forName("ar1");
         } catch (Exception exception) {
            rendererClass = null;
         }
      }
      // If ar2 cannot be built or initialized, presenter stays null.
      if (presenter == null) {
         try {
            presenter = (Blitter) Class.forName("ar2").newInstance();
            presenter.initialize();
         } catch (Exception exception) {
         }
      }
   }
   
   /**
    * This initializer runs before the static block below in textual order; placed after it, it
    * would reset the flag that loadRenderers has just set.
    */
   private static boolean initialized = false;
   
   static {
      loadRenderers();
   }
   
   /**
    * AWT view showing a caption with the frame dimensions above the image opposite front.
    */
   class BufferOverlayCanvas extends Canvas {
      
      private final amg owner;
      private int width;
      private int height;
      private String label;
      private int baseline;
      
      public BufferOverlayCanvas() {
         owner = amg.this;
      }
      
      public Dimension getPreferredSize() {
         if (amg.isReady(owner)) {
            buildLabel(null);
            return new Dimension(width, height);
         }
         return super.getPreferredSize();
      }
      
      public void paint(Graphics graphics) {
         if (amg.isReady(owner)) {
            // Clearing the clip lets the whole caption and image be drawn.
            graphics.setClip(null);
            buildLabel(graphics);
            graphics.setColor(Color.black);
            graphics.drawString(label, 0, baseline - 5);
            graphics.drawImage(amg.getImages(owner)[1 - amg.getFront(owner)], 0, baseline, null);
         }
      }
      
      private void buildLabel(Graphics graphics) {
         // The caption and size are built once; if no Graphics can be had, label stays null and a
         // later call tries again.
         if (!amg.isReady(owner) || label != null) {
            return;
         }
         boolean newGraphics = graphics == null;
         if (newGraphics) {
            graphics = getGraphics();
         }
         if (graphics != null) {
            label = new StringBuffer("Video size: ").append(amg.getHeight(owner)).append("x").append(amg.getWidth(owner)).toString();
            graphics.setColor(Color.black);
            FontMetrics fm = graphics.getFontMetrics();
            // The width is the larger of the caption width and bottom. Example: font ascent 12
            // puts the baseline at 17, the caption at y 12 and the image from y 17; the height is
            // 17 plus right.
            width = Math.max(fm.stringWidth(label), amg.getHeight(owner));
            baseline = fm.getAscent() + 5;
            height = baseline + amg.getWidth(owner);
            if (newGraphics) {
               graphics.dispose();
            }
         }
      }
      
      public void update(Graphics graphics) {
         // Paints straight away without clearing the background first, as Canvas.update would.
         paint(graphics);
      }
   }
}
