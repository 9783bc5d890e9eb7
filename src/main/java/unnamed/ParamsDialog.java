package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the output file's name and the parameters of the next run that the main window reads
 * from the settings: the maximum rate, the buffer size and the maximum packet size. OK puts the
 * name into the main window's output field and the parameters into the settings.
 */
public class ParamsDialog extends JDialog implements ActionListener {
    /**
     * The index of a label is the index of its spinner and of the setting it edits.
     */
    private static final String[] labels =
        { "Maximum rate (bit/s):", "Buffer size (bytes):", "Maximum packet size (bytes):" };
    private MainFrame owner;
    private JTextField name = new JTextField(40);
    private JSpinner[] values = new JSpinner[labels.length];
    private JButton ok = new JButton("OK");

    public ParamsDialog(MainFrame owner) {
        // Modal: showing the dialog blocks until OK or Cancel hides it.
        super(owner, "Output Parameters", true);
        this.owner = owner;
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Output file:"));
        fields.add(name);
        for (int i = 0; i < labels.length; i++) {
            // Each spinner accepts whole numbers from 0 to Integer.MAX_VALUE.
            values[i] = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
            fields.add(new JLabel(labels[i]));
            fields.add(values[i]);
        }
        getContentPane().add(fields, BorderLayout.CENTER);
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Shows the output path given and the parameters of the settings. */
    public void setOutputPath(String path) {
        Settings settings = Settings.getInstance();
        name.setText(path);
        // Index 0 is the rate, 1 the buffer size and 2 the maximum packet size, the same order as
        // labels.
        values[0].setValue(Integer.valueOf(settings.getOutputRate()));
        values[1].setValue(Integer.valueOf(settings.getBufferSize()));
        values[2].setValue(Integer.valueOf(settings.getMaxPacketSize()));
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ok) {
            Settings settings = Settings.getInstance();
            for (int i = 0; i < values.length; i++) {
                try {
                    // Takes text that was typed but not yet committed.
                    values[i].commitEdit();
                } catch (ParseException parseException) {
                    // a value that is not a number keeps the last one
                }
            }
            // The name is trimmed before it goes into the main window.
            MainFrame.getOutputField(owner).setText(name.getText().trim());
            // The cast holds because each model was built with Integer values.
            settings.setOutputRate(((Integer) values[0].getValue()).intValue());
            settings.setBufferSize(((Integer) values[1].getValue()).intValue());
            settings.setMaxPacketSize(((Integer) values[2].getValue()).intValue());
        }
        // OK and Cancel both only hide the dialog, so it can be shown again. Cancel changes
        // nothing.
        setVisible(false);
    }
}
