package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * The batch converter's main window. Only its frame is here: its fields, menus and the run of
 * the ConversionManager are the work of another issue (issue 10).
 */
public class ReportWriter extends JFrame
{
  private static ResourceBundle messages = ResourceBundle.getBundle(
    "norlevan.resources.gui.MainFrameRes", Locale.getDefault());

  private CommandOptions options;

  public ReportWriter(CommandOptions options)
  {
    super(messages.getString("aB"));
    this.options = options;
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(640, 480);
    setVisible(true);
  }
}
