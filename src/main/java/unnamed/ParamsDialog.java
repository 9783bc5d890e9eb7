package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the output file of the last run: its name, size and the parameters of its video and
 * audio tracks.
 */
public class ParamsDialog extends JDialog implements ActionListener {
    private JTextArea text = new JTextArea(8, 50);

    public ParamsDialog(MainFrame owner) {
        super(owner, "Output", false);
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setOutputPath(String path) {
        StringBuffer buffer = new StringBuffer(path).append('\n');
        buffer.append(new File(path).length()).append(" bytes\n");
        if (ChooserAccessory.supportsFragments(path)) {
            String[] tracks = { "video", "audio" };
            for (int i = 0; i < tracks.length; i++) {
                DecoderConfig config = new DecoderConfig(path + "#" + tracks[i]);
                if (config.getMediaCategory() != 0) {
                    Dimension size = config.getDimension();
                    buffer.append(tracks[i]).append(": ").append(config.getDuration()).append(" ms");
                    if (size.width > 0) {
                        buffer.append(", ").append(size.width).append(" x ").append(size.height);
                    }
                    buffer.append('\n');
                }
            }
        }
        text.setText(buffer.toString());
    }

    public void actionPerformed(ActionEvent e) {
        setVisible(false);
    }
}
