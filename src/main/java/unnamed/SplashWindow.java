package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A borderless window in the middle of the screen that shows the given image; it is visible as
 * soon as it is built.
 */
public class SplashWindow extends JWindow
{
  public SplashWindow(ImageIcon image)
  {
    getContentPane().add(new JLabel(image));
    // The window is packed before it is placed, so getWidth and getHeight hold the image size used
    // for centering.
    pack();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
    setVisible(true);
  }
}
