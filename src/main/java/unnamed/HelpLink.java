package unnamed;

import javax.swing.JButton;

/**
 * A link button of the help area.
 */
public class HelpLink extends JButton {
}
