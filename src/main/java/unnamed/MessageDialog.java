package unnamed;

/**
 * Simple modal message dialog with icon, title, message, and OK button.
 * <p>
 * Optional details are shown below the message; if they contain a "("
 * after the first 20 characters, the text from there on goes on a
 * separate line.
 * Positions itself centered on its owner frame.
 */
public class MessageDialog extends java.awt.Dialog implements java.awt.event.ActionListener {

    /** The OK button for dismissing the dialog. */
    private OkButton okButton;

    /**
     * Creates the message dialog.
     *
     * @param owner the parent frame
     * @param title the dialog window title
     * @param message the primary message text
     * @param details additional information shown below the message if provided
     */
    public MessageDialog(java.awt.Frame owner, String title, String message, String details) {
        // Modal, and visibility is set at the end of the constructor; the dialog is centered on
        // owner when shown, using bounds after pack.
        super(owner, true);
        this.setBackground(java.awt.Color.white);
        this.setResizable(false);
        this.setTitle(title);
        this.setLayout(new java.awt.BorderLayout(5, 5));

        // Window close listener
        this.addWindowListener(new CloseListener());

        // ── Content panel ──
        java.awt.Container content = new KeyPanel();
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        content.setLayout(new java.awt.GridBagLayout());

        // Icon picture
        java.awt.Component icon = new ImageComponent();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = java.awt.GridBagConstraints.CENTER;
        gbc.insets = new java.awt.Insets(10, 5, 10, 10);
        content.add(icon, gbc);

        // Main message label
        gbc.insets = new java.awt.Insets(10, 0, 0, 5);
        gbc.gridx++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        java.awt.Label lbl = new java.awt.Label(message);
        content.add(lbl, gbc);

        // Optional details text, split at "(" when it comes after the first 20 characters
        if (details != null) {
            // Splits only when the first "(" is past index 20. Example: with "(" at index 25,
            // index 0 to 24 go on the first line and the rest, starting with "(", on the second; a
            // "(" at index 5 or none keeps one line.
            int pos = details.indexOf("(");
            String txt1 = details;
            String txt2 = null;
            if (pos > 20) {
                txt1 = details.substring(0, pos);
                txt2 = details.substring(pos, details.length());
            }
            // The detail lines reuse the column of the message label and move down one row each.
            gbc.insets = new java.awt.Insets(0, 0, 0, 5);
            gbc.gridy++;
            java.awt.Label lbl2 = new java.awt.Label(txt1);
            content.add(lbl2, gbc);
            if (txt2 != null) {
                gbc.gridy++;
                java.awt.Label lbl3 = new java.awt.Label(txt2);
                content.add(lbl3, gbc);
            }
        }

        // ── Button panel ──
        java.awt.Container btn = new KeyPanel();
        btn.setLayout(new java.awt.FlowLayout());
        this.okButton = new OkButton("OK");
        okButton.addActionListener(this);
        btn.add(okButton);

        // ── Assemble dialog ──
        this.add("North", content);
        this.add("South", btn);
        this.validate();
        // pack comes before setVisible so the centering uses the packed size.
        this.pack();
        this.setVisible(true);
    }

    /** Static helper to close a dialog (used by inner classes). */
    public static void closeDialog(MessageDialog dlg) {
        dlg.closeSelf();
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object src = e.getSource();
        if (src == this.okButton) {
            this.closeSelf();
        }
    }

    /** Dispose of the dialog. */
    private void closeSelf() {
        try {
            this.dispose();
        } catch (Exception e) {
            // swallow disposal errors
        }
    }

    /**
     * Overrides setVisible to position the dialog centered on the parent window.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // Centers on the parent; a dialog wider than the parent gets an x left of the
            // parent's.
            java.awt.Rectangle parentRect = this.getParent().getBounds();
            java.awt.Rectangle dialogRect = this.getBounds();
            this.setLocation(
                parentRect.x + (parentRect.width - dialogRect.width) / 2,
                parentRect.y + (parentRect.height - dialogRect.height) / 2
            );
        }
        super.setVisible(visible);
    }

    // ═══════════════════════════════════════════════════════════════
    // Inner classes
    // ═══════════════════════════════════════════════════════════════

    /**
     * OK button with a fixed width.
     * <p>
     * Responds to Enter or ESC key press to close the dialog.
     */
    private class OkButton extends java.awt.Button implements java.awt.event.KeyListener {

        private final MessageDialog owner;

        public OkButton(String label) {
            super(label);
            this.owner = MessageDialog.this;
            this.addKeyListener(this);
        }

        /** Limits the maximum size to the preferred size. */
        public java.awt.Dimension getMaximumSize() {
            return this.getPreferredSize();
        }

        /** Returns the preferred size with a fixed width. */
        public java.awt.Dimension getPreferredSize() {
            java.awt.Dimension size = super.getPreferredSize();
            // Fixed width of 75 whatever the label; the height stays the button's own.
            size.width = 75;
            return size;
        }

        /** Handles key-pressed events (no action on press). */
        public void keyPressed(java.awt.event.KeyEvent e) {
            // no-op on key press
        }

        /** Handles key-released events (no action on release). */
        public void keyReleased(java.awt.event.KeyEvent e) {
            // no-op on key release
        }

        /** Handles key-typed events: Enter or ESC closes the dialog. */
        public void keyTyped(java.awt.event.KeyEvent e) {
            char keyChar = e.getKeyChar();
            // Characters 10 and 27 are line feed and escape.
            if (keyChar == 10 || keyChar == 27) {
                MessageDialog.closeDialog(this.owner);
            }
        }
    }

    /**
     * Panel that listens for Enter or ESC key events to close the dialog.
     * Attached to both content and button panels.
     */
    private class KeyPanel extends java.awt.Panel implements java.awt.event.KeyListener {

        private final MessageDialog owner;

        public KeyPanel() {
            this.owner = MessageDialog.this;
            this.addKeyListener(this);
        }

        public void keyPressed(java.awt.event.KeyEvent e) {
            // no-op
        }

        public void keyReleased(java.awt.event.KeyEvent e) {
            // no-op
        }

        public void keyTyped(java.awt.event.KeyEvent e) {
            char keyChar = e.getKeyChar();
            // Same keys as the button, so the dialog also closes when a panel has focus.
            if (keyChar == 10 || keyChar == 27) {
                MessageDialog.closeDialog(this.owner);
            }
        }
    }

    /**
     * Window adapter that closes the dialog on window close.
     */
    private class CloseListener extends java.awt.event.WindowAdapter {

        private final MessageDialog owner;

        public CloseListener() {
            this.owner = MessageDialog.this;
        }

        public void windowClosing(java.awt.event.WindowEvent e) {
            Object src = e.getSource();
            // Only closing this dialog itself disposes it.
            if (src == this.owner) {
                MessageDialog.closeDialog(this.owner);
            }
        }
    }

    /**
     * Shows the dialog's icon image.
     */
    private static class ImageComponent extends java.awt.Component {

        private java.awt.Image icon = ImageHelper.loadDefaultImage(true);
        /**
         * Sizes are read without an observer, so they are -1 if the image is not yet loaded.
         */
        private int width = this.icon.getWidth((java.awt.image.ImageObserver) null);
        private int height = this.icon.getHeight((java.awt.image.ImageObserver) null);

        public ImageComponent() {
        }

        public java.awt.Dimension getPreferredSize() {
            return new java.awt.Dimension(this.width, this.height);
        }

        public void paint(java.awt.Graphics g) {
            g.drawImage(this.icon, 0, 0, this);
        }

        /**
         * Paints without clearing the background first.
         */
        public void update(java.awt.Graphics g) {
            this.paint(g);
        }
    }
}
