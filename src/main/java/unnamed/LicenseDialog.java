/*
 * A non-modal dialog that shows the licence text in a read-only, word-wrapped area, with an OK
 * button that hides it. loadText reads the text resource line by line as UTF-8, and must run
 * before showing for any text to appear. On a failure the exception text is shown after whatever
 * was read. The dialog's texts come from the static resource bundle.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the licence information of the program (the text file License.txt shipped beside the
 * bundle), read again by loadText before each showing.
 */
public class LicenseDialog extends JDialog implements ActionListener {
    private JTextArea text = new JTextArea(20, 60);

    public LicenseDialog(MainFrame owner) {
        // messages is static and set when the class loads, so it is ready before this constructor
        // runs.
        super(owner, messages.getString("W"), false);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JButton ok = new JButton(messages.getString("bf"));
        ok.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void loadText() {
        StringBuffer buffer = new StringBuffer();
        try {
            // getResourceAsStream returns null for a missing resource; the NullPointerException
            // that follows is caught below and shown as text.
            InputStream in = getClass().getResourceAsStream("/avgen/resources/License.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            buffer.append(e.toString());
        }
        text.setText(buffer.toString());
        // Moves the caret to the start so the area scrolls back to the top of the new text.
        text.setCaretPosition(0);
    }

    public void actionPerformed(ActionEvent e) {
        // Only hides the dialog, so it can be shown again; the text stays until the next loadText.
        setVisible(false);
    }

    /** The AV window's bundle, which holds the texts of this dialog. */
    private static ResourceBundle messages =
        ResourceBundle.getBundle("avgen.resources.AVgenMainFrameRes", Locale.getDefault());
}
