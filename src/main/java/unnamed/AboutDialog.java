/*
 * Shows a product text in a small dialog with an OK button that hides it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modeless dialog with the product text and an OK button.
 */
public class AboutDialog extends JDialog implements ActionListener {
    public AboutDialog(JFrame owner, String title, String product) {
        // false makes the dialog modeless, so its owner stays usable while it is open.
        super(owner, title, false);
        JLabel label = new JLabel(product);
        label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        getContentPane().add(label, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Sizing comes before placement so that centering uses the final size; nothing shows until
        // setVisible(true).
        pack();
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e) {
        // Hides the dialog without disposing it, so the same dialog can be shown again.
        setVisible(false);
    }
}
