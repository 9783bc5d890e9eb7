/*
 * Swing window that collects an input path and an output path, maps the output to a core
 * command-line option, and starts a ConversionManager run on a new thread. Every button, menu item
 * and the progress Timer reach actionPerformed, which dispatches on the event source. Conversion
 * events come back through the ConversionListener methods; showEvent moves them to the event
 * thread, and the manager's own code 1 event stops the Timer and re-enables Start. The file
 * choosers are built on first use with one filter per supported stage, and indexOf maps a filter
 * back to its row of inputKeys or outputKeys by its description. The Edit menu replaces module
 * objects in the AppContext's argument Vector, and startConversion hands those modules to the
 * manager.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

/**
 * The batch converter's main window: the input and output files, Start and Stop of a
 * ConversionManager run with its progress and messages, the converter preferences of the modules
 * held in the AppContext, and help.
 */
public class ReportWriter
    extends JFrame
    implements ActionListener
             , ConversionListener
{
                                           /** Repaint delay for progress bar. */
    private static int     timerDelay    = 40;

                                           /**
                                            *  Input formats, in the order of detectFormat's
                                            *  codes 1 to 5: extension and description keys.
                                            */
    private static final String[][] inputKeys =
        { { "f", "r" }, { "e", "q" }, { "b", "n" }, { "c", "o" }, { "d", "p" } };

                                           /**
                                            *  Output formats: extension and description keys,
                                            *  and the core option that names the file.
                                            */
    private static final String[][] outputKeys =
        { { "g", "t", "-m" }, { "h", "s", "-h" }, { "i", "u", "-v" }
        , { "j", "v", "-t" }, { "k", "w", "-a" }, { "l", "x", "-o" } };

                                           /** Preferences: key and label key. */
    private static final String[][] preferenceKeys =
        { { "helpFile", "aI" }, { "webPage", "aJ" }, { "browser", "aK" } };

                                           /** Runs the conversions of this window. */
    private ConversionManager manager = new ConversionManager();

                                           /** The core option of the output type chosen on Export. */
    private String outputOption = null;

                                           /** The output name that outputOption was chosen for. */
    private String outputName = null;

    private JTextField inputField        = new JTextField(40);

    /**
     * Its text is compared with outputName to decide whether the type picked on Export still
     * applies.
     */
    private JTextField outputField       = new JTextField(40);

    private JButton inputBrowseButton    = new JButton();

    private JButton outputBrowseButton   = new JButton();

    private JButton startButton          = new JButton();

    private JButton stopButton           = new JButton();

    private JButton viewButton           = new JButton();

    /**
     * Both choosers are built on first use, after the supported stages are known.
     */
    private JFileChooser inputChooser    = null;

    private JFileChooser outputChooser   = null;

    private JProgressBar progressBar     = new JProgressBar();

                                           /** Time to update the progress bar. */
    private Timer        progressTimer   = new Timer(timerDelay, this);

                                           /** Messages of the run: information, warnings and errors. */
    private DefaultListModel messageModel = new DefaultListModel();

                                           /** Every message of the runs, debug output included. */
    private JTextArea    detailArea      = new JTextArea(20, 60);

    /**
     * The detail dialog and the about dialog are created on first request and then reused.
     */
    private JDialog      detailDialog    = null;

    private AboutDialog  aboutDialog     = null;

    /**
     * Each item is created by buildMenuItem, which also registers this window as its listener.
     */
    private JMenuItem    openMenuItem, exportMenuItem, exitMenuItem, preferencesMenuItem
                       , xmtoMenuItem, xmtaMenuItem, hintMenuItem, muxMenuItem
                       , startMenuItem, stopMenuItem, detailMenuItem
                       , contentsMenuItem, webMenuItem, aboutMenuItem;

                                           /** Help file, web page and browser of the Help menu. */
    private Preferences  preferences     = Preferences.userNodeForPackage(ReportWriter.class);

    /**
     * Builds and shows the window, its fields filled from the command line options.
     */
    public ReportWriter(CommandOptions options)
    {
        super(messages.getString("aB"));
        // The listener is registered before any run can start, so no event of a run is lost.
        manager.addListener(this);

        addWindowListener(new WindowCloser());
        setIconImage(CachedIcons.getIcon(0).getImage());

        // The menu bar must be built before setRunning below, because setRunning enables
        // startMenuItem and stopMenuItem, which are null until buildMenuBar assigns them.
        buildMenuBar();
        buildLayout();

        inputField.setText(options.getFileName());
        String[] outputs =
            { options.getMp4File(), options.getHintedMp4File(), options.getMv4File()
            , options.getMp2File(), options.getXmtaFile(), options.getXmtoFile() };
        // The last output option that is set wins, in the order mp4, hinted mp4, mv4, mp2, xmta,
        // xmto. For example, with both an mp4 and an xmto file given, the field shows the xmto
        // file. outputOption stays null, so startConversion picks the type from the filters that
        // accept the name.
        for (int i = 0; i < outputs.length; i++)
        {
            if (outputs[i] != null)
            {
                outputField.setText(outputs[i]);
            }
        }
        setRunning(false);

        setSize(600, 500);
        setVisible(true);
    }

    /**
     * Handle the controls and the menus.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        // The Timer fires every 40 ms on the event thread while a run is going and copies the
        // manager's progress into the bar.
        if (source == progressTimer)
        {
            progressBar.setValue(manager.getProgress());
        }
        else if ((source == startMenuItem) || (source == startButton))
        {
            startConversion();
        }
        else if ((source == stopMenuItem) || (source == stopButton))
        {
            // The controls stay in the running state until the manager's code 1 event reaches
            // showEvent; Stop itself does not re-enable Start.
            manager.cancel();
        }
        else if ((source == openMenuItem) || (source == inputBrowseButton))
        {
            chooseInput();
        }
        else if ((source == exportMenuItem) || (source == outputBrowseButton))
        {
            chooseOutput();
        }
        else if ((source == detailMenuItem) || (source == viewButton))
        {
            // The dialog is non-modal and shares detailArea with showEvent, so messages appended
            // while it is hidden appear when it is opened.
            if (detailDialog == null)
            {
                detailDialog = new JDialog(this, messages.getString("ae"), false);
                detailArea.setEditable(false);
                detailDialog.getContentPane().add(new JScrollPane(detailArea));
                detailDialog.pack();
            }
            detailDialog.setVisible(true);
        }
        else if (source == preferencesMenuItem)
        {
            editPreferences();
        }
        else if (source == xmtoMenuItem)
        {
            editConverterPreferences(xmtoMenuItem, new Class[] { WmfToXmtoArgs.class });
        }
        else if (source == xmtaMenuItem)
        {
            editConverterPreferences(xmtaMenuItem, new Class[] { SystemTestAttributes.class });
        }
        else if (source == hintMenuItem)
        {
            editConverterPreferences(hintMenuItem, new Class[] { Mp4HintArgs.class });
        }
        else if (source == muxMenuItem)
        {
            // The mux item edits the modules of both classes in one dialog.
            editConverterPreferences(muxMenuItem, new Class[] { Mp4VideoArgs.class, Mp4MuxArgs.class });
        }
        else if (source == contentsMenuItem)
        {
            String helpPath = getPreference(0);
            // Only the help file is checked for existence; the web page goes to the browser
            // unchecked.
            if (!new File(helpPath).exists())
            {
                JOptionPane.showMessageDialog(this
                  , new MessageFormat(messages.getString("ah")).format(new Object[] { helpPath })
                  , messages.getString("ai"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            showInBrowser(helpPath);
        }
        else if (source == webMenuItem)
        {
            showInBrowser(getPreference(1));
        }
        else if (source == aboutMenuItem)
        {
            if (aboutDialog == null)
            {
                aboutDialog = new AboutDialog(this, messages.getString("aE"), messages.getString("aF"));
            }
            aboutDialog.setVisible(true);
        }
        else if (source == exitMenuItem)
        {
            setVisible(false);
            dispose();
            // This ends the JVM even while a conversion thread is still running.
            System.exit(0);
        }
    }

    /**
     * Check the input and output files and run the conversion on its own thread.
     */
    private void startConversion()
    {
        String input  = inputField.getText().trim();
        String output = outputField.getText().trim();

        if (input.equals(""))
        {
            JOptionPane.showMessageDialog(this, messages.getString("am"));
            return;
        }
                                           // The Export filter, while its name is unchanged;
                                           // else the first output filter that takes the name
                                           // picks the type.
        String option = output.equals(outputName) ? outputOption : null;
        // Asking for the chooser builds it, if needed, so that its filters can classify a typed
        // name.
        FileFilter[] filters = getOutputChooser().getChoosableFileFilters();
        // The loop stops at the first filter that accepts the name, because option is then no
        // longer null.
        for (int i = 0; (option == null) && (i < filters.length); i++)
        {
            if (filters[i].accept(new File(output)))
            {
                option = outputKeys[indexOf(outputKeys, filters[i])][2];
            }
        }
        // A name that no filter accepts, such as out.xyz typed by hand, leaves option null and is
        // refused here.
        if (output.equals("") || (option == null))
        {
            JOptionPane.showMessageDialog(this, messages.getString("an"));
            return;
        }
        // A detectFormat result of 0 means the input's format is not recognized; codes 1 to 5 are
        // the rows of inputKeys.
        if (manager.detectFormat(input) == 0)
        {
            JOptionPane.showMessageDialog(this
              , new MessageFormat(messages.getString("aG")).format(new Object[] { input }));
            return;
        }

                                           // The chosen files as on the command line.
        CommandOptions runOptions = new CommandOptions();
        // The files are given as a command line would give them, for example {"in.wmf", "-o",
        // "out.xmt"}.
        runOptions.getOptionNamesFor(new String[] { input, option, output });
        manager.setArguments(runOptions);
        // The core options are set first, then each converter module held in the AppContext,
        // including any replaced through the Edit menu.
        Enumeration modules = AppContext.getInstance().getArguments().elements();
        while (modules.hasMoreElements())
        {
            manager.setArguments((ConversionParameters) modules.nextElement());
        }

        messageModel.clear();
        setRunning(true);
        // The bar's range is set before the thread starts, so the first Timer tick already fits
        // it.
        progressBar.setMaximum(manager.getTotalSteps());
        progressBar.setValue(0);
        // Each run gets a new thread on the same manager, which is why listeners and arguments
        // live on the manager.
        new Thread(manager).start();
        progressTimer.start();
    }

    /**
     * Browse for the input file; its type must be the one of the chosen filter, or accepted.
     */
    private void chooseInput()
    {
        if (inputChooser == null)
        {
            // MP4 input is offered when any of the m2a, m2h, m2v or m2t stages is loaded.
            boolean mp4 = ConversionManager.getM2aSupported() || ConversionManager.getM2hSupported()
                || ConversionManager.getM2vSupported() || ConversionManager.getM2tSupported();
            // The booleans must stay in inputKeys order, because buildChooser pairs them with the
            // rows by index.
            inputChooser = buildChooser(inputKeys, new boolean[] {
                ConversionManager.getO2aSupported(), ConversionManager.getA2mSupported(), mp4
              , ConversionManager.getW2oSupported(), ConversionManager.getR2oSupported() }
              , messages.getString("as"));
        }
        if (inputChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        String path = inputChooser.getSelectedFile().getAbsolutePath();
        // The all-files filter was removed in buildChooser, so the current filter always maps to a
        // row.
        int requested = indexOf(inputKeys, inputChooser.getFileFilter());
        // Subtracting 1 turns detectFormat's codes 1 to 5 into rows 0 to 4; an unknown file gives
        // -1.
        int found = manager.detectFormat(path) - 1;
        if (found < 0)
        {
            JOptionPane.showMessageDialog(this
              , new MessageFormat(messages.getString("aG")).format(new Object[] { path }));
            return;
        }
        // For example, choosing a file under the first filter that detects as the third format
        // asks first; answering Yes still takes the path.
        if (found != requested)
        {
            String question = new MessageFormat(messages.getString("aH")).format(new Object[] {
                messages.getString(inputKeys[requested][1]), path, messages.getString(inputKeys[found][1]) });
            if (JOptionPane.showConfirmDialog(this, question, getTitle(), JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        inputField.setText(path);
    }

    /**
     * Choose the output file; the filter chosen picks the output type.
     */
    private void chooseOutput()
    {
        if (getOutputChooser().showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // The outputChooser field is set here, because getOutputChooser has just built it if
            // needed.
            int index = indexOf(outputKeys, outputChooser.getFileFilter());
            // The option and the exact name are kept together; editing the field afterwards makes
            // startConversion pick the type from the filters again.
            outputOption = outputKeys[index][2];
            outputField.setText(Converter.ensureExtension(
                outputChooser.getSelectedFile().getAbsolutePath(), messages.getString(outputKeys[index][0])));
            outputName = outputField.getText();
        }
    }

    /**
     * The output chooser, with a filter for each output type of the loaded stages.
     */
    private JFileChooser getOutputChooser()
    {
        if (outputChooser == null)
        {
            // The booleans follow outputKeys order; the fifth row is offered when either the o2a
            // or the m2a stage is loaded.
            outputChooser = buildChooser(outputKeys, new boolean[] {
                ConversionManager.getA2mSupported(), ConversionManager.getM2hSupported()
              , ConversionManager.getM2vSupported(), ConversionManager.getM2tSupported()
              , ConversionManager.getO2aSupported() || ConversionManager.getM2aSupported()
              , ConversionManager.getW2oSupported() }
              , messages.getString("a"));
        }
        return outputChooser;
    }

    /**
     * A file chooser with one filter for each supported format; the first one is selected.
     */
    private JFileChooser buildChooser(String[][] keys, boolean[] supported, String title)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // Removing the all-files filter keeps every selectable filter mapped to a row, which
        // indexOf depends on.
        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
        for (int i = 0; i < keys.length; i++)
        {
            if (supported[i])
            {
                // Each filter is described by the bundle text of its row, and that same text is
                // how indexOf finds the row again.
                chooser.addChoosableFileFilter(new FormatFileFilter(
                    new String[] { messages.getString(keys[i][0]) }, messages.getString(keys[i][1])));
            }
        }
        chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
        return chooser;
    }

    /**
     * The format of a chooser's filter.
     */
    private static int indexOf(String[][] keys, FileFilter filter)
    {
        int index = 0;
        // Rows are matched by their localized description, so two rows with the same text would
        // both resolve to the first.
        while (!messages.getString(keys[index][1]).equals(filter.getDescription()))
        {
            index++;
        }
        return index;
    }

    /**
     * Edit the options of the given modules as they are written on the command line.
     */
    private void editConverterPreferences(JMenuItem item, Class[] modules)
    {
        StringBuffer usage = new StringBuffer();
        Enumeration arguments = AppContext.getInstance().getArguments().elements();
        Vector selected = new Vector();
        while (arguments.hasMoreElements())
        {
            ConversionParameters module = (ConversionParameters) arguments.nextElement();
            for (int i = 0; i < modules.length; i++)
            {
                // A module is selected when it is an instance of any of the given classes,
                // subclasses included.
                if (modules[i].isInstance(module))
                {
                    selected.add(module);
                    Enumeration lines = module.getOptionValues().elements();
                    while (lines.hasMoreElements())
                    {
                        usage.append(lines.nextElement()).append('\n');
                    }
                    lines = module.getOptionNames().elements();
                    while (lines.hasMoreElements())
                    {
                        usage.append(lines.nextElement()).append('\n');
                    }
                }
            }
        }
        JTextArea usageArea = new JTextArea(usage.toString());
        usageArea.setEditable(false);
        // The text typed last time is kept on the menu item under "options" and shown again; at
        // first the field is empty.
        JTextField field = new JTextField((String) item.getClientProperty("options"), 40);
        if (JOptionPane.showConfirmDialog(this, new Object[] { new JScrollPane(usageArea), field }
            , item.getText(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
        {
            return;
        }
        item.putClientProperty("options", field.getText());
                                           // args[0] is the input file, as on the command line.
        StringTokenizer tokens = new StringTokenizer(field.getText());
        // For example, the text "-x 2" gives {input, "-x", "2"}.
        String[] args = new String[tokens.countTokens() + 1];
        args[0] = inputField.getText();
        for (int i = 1; i < args.length; i++)
        {
            args[i] = tokens.nextToken();
        }
                                           // Fresh options in place of the old ones: what the text
                                           // leaves out is back at its default.
        Vector attached = AppContext.getInstance().getArguments();
        for (int i = 0; i < selected.size(); i++)
        {
            Object module = selected.elementAt(i);
            ConversionParameters fresh;
            try
            {
                // Each module class needs an accessible no-argument constructor; a reflective
                // failure becomes an IllegalStateException.
                fresh = (ConversionParameters) module.getClass().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
            fresh.getOptionNamesFor(args);
            // The new module takes the old one's position in the shared Vector, so the order in
            // which startConversion applies modules does not change.
            attached.set(attached.indexOf(module), fresh);
        }
    }

    /**
     * Edit the help file, the web page and the browser.
     */
    private void editPreferences()
    {
        // JOptionPane shows the array in order, so labels and fields alternate; the three
        // preferences make six entries.
        Object[] message = new Object[preferenceKeys.length * 2];
        JTextField[] fields = new JTextField[preferenceKeys.length];
        for (int i = 0; i < fields.length; i++)
        {
            fields[i] = new JTextField(getPreference(i), 40);
            message[2 * i] = messages.getString(preferenceKeys[i][1]);
            message[2 * i + 1] = fields[i];
        }
        if (JOptionPane.showConfirmDialog(this, message, messages.getString("7")
            , JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            for (int i = 0; i < fields.length; i++)
            {
                // Values are stored only on OK, and as typed, including empty text.
                preferences.put(preferenceKeys[i][0], fields[i].getText());
            }
        }
    }

    /**
     * A preference; the help file is help/BatchConverter.html in the program's folder, the web
     * page is the help file, and the browser is the system's.
     */
    private String getPreference(int index)
    {
        String helpFile = preferences.get(preferenceKeys[0][0]
          , AppDirectory.getPath() + "help" + File.separator + "BatchConverter.html");
        // The web page default is the help file's file URI, and the browser default is an empty
        // string.
        String[] defaults = { helpFile, new File(helpFile).toURI().toString(), "" };
        return preferences.get(preferenceKeys[index][0], defaults[index]);
    }

    /**
     * Show a file or a web page in the browser of the preferences.
     */
    private void showInBrowser(String target)
    {
        try
        {
            // The browser preference is read again on each call, so an edit takes effect at once.
            BrowserLauncher.open(getPreference(2), target);
        }
        catch (IOException ioException)
        {
            JOptionPane.showMessageDialog(this
              , new MessageFormat(messages.getString("af")).format(new Object[] { getPreference(2) })
              , messages.getString("ag"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Enable the controls of a run, or of the window between runs.
     */
    private void setRunning(boolean running)
    {
        startButton.setEnabled(!running);
        startMenuItem.setEnabled(!running);
        stopButton.setEnabled(running);
        stopMenuItem.setEnabled(running);
    }

    public void onError(ConversionEvent e)
    {
        // Errors, warnings and information go to both the list and the detail area; debug and
        // other events go only to the detail area.
        showEvent(e, true);
    }

    public void onWarning(ConversionEvent e)
    {
        showEvent(e, true);
    }

    public void onInfo(ConversionEvent e)
    {
        showEvent(e, true);
    }

    public void onDebug(ConversionEvent e)
    {
        showEvent(e, false);
    }

    public void onEvent(ConversionEvent e)
    {
        showEvent(e, false);
    }

    /**
     * Show a message of the run; the manager's own event of code 1 ends the run.
     */
    private void showEvent(final ConversionEvent e, final boolean listed)
    {
        // The events arrive on the conversion thread, so every Swing update is passed to the event
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                detailArea.append(e.getMessage() + '\n');
                if (listed)
                {
                    messageModel.addElement(e.getMessage());
                }
                // Only the manager's own code 1 event ends the run; the same code from another
                // source is just shown.
                if ((e.getSource() == manager) && (e.getCode() == 1))
                {
                    progressTimer.stop();
                    progressBar.setValue(manager.getProgress());
                    setRunning(false);
                }
            }
        });
    }

    /**
     * Build the input, output and generate groups.
     */
    private void buildLayout()
    {
        String browseString = messages.getString("aw");
        inputBrowseButton.setText(browseString);
        outputBrowseButton.setText(browseString);
        startButton.setText(messages.getString("at"));
        stopButton.setText(messages.getString("au"));
        viewButton.setText(messages.getString("aD"));

        JPanel files = new JPanel();
        files.setLayout(new BoxLayout(files, BoxLayout.Y_AXIS));
        files.add(buildGroup("ay", inputField, inputBrowseButton));
        files.add(buildGroup("aA", outputField, outputBrowseButton));

        JPanel buttons = new JPanel();
        buttons.add(startButton);
        buttons.add(stopButton);
        buttons.add(viewButton);
        JPanel status = new JPanel(new BorderLayout());
        status.add(buttons, BorderLayout.WEST);
        status.add(progressBar, BorderLayout.CENTER);
        progressBar.setStringPainted(true);
        JPanel generate = buildGroup("ax", new JScrollPane(new JList(messageModel)), status);

        // The buttons are registered here; the menu items register themselves in buildMenuItem.
        JButton[] controls = { inputBrowseButton, outputBrowseButton, startButton, stopButton, viewButton };
        for (int i = 0; i < controls.length; i++)
        {
            controls[i].addActionListener(this);
        }

        getContentPane().add(files, BorderLayout.NORTH);
        getContentPane().add(generate, BorderLayout.CENTER);
    }

    /**
     * A titled group: the first component in the middle, the second one on its side (the files)
     * or above it (the run).
     */
    private JPanel buildGroup(String titleKey, Component center, Component side)
    {
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(messages.getString(titleKey)));
        group.add(center, BorderLayout.CENTER);
        // Placement is chosen by type, so any other side component, not just the run's status
        // panel, goes above the center.
        group.add(side, (side instanceof JButton) ? BorderLayout.EAST : BorderLayout.NORTH);
        return group;
    }

    /**
     * Create the menu bar.
     */
    private void buildMenuBar()
    {
        JMenuBar menubar = new JMenuBar();
        setJMenuBar(menubar);

        JMenu fileMenu = buildMenu(menubar, "A", "N");
        openMenuItem = buildMenuItem(fileMenu, "C", "P");
        exportMenuItem = buildMenuItem(fileMenu, "D", "Q");
        fileMenu.addSeparator();
        exitMenuItem = buildMenuItem(fileMenu, "B", "O");

        JMenu editMenu = buildMenu(menubar, "z", "M");
        preferencesMenuItem = buildMenuItem(editMenu, "7", "Z");
        JMenu converterMenu = buildMenu(editMenu, "8", "0");
        xmtoMenuItem = buildMenuItem(converterMenu, "ac", "4");
        xmtaMenuItem = buildMenuItem(converterMenu, "ab", "3");
        hintMenuItem = buildMenuItem(converterMenu, "9", "1");
        muxMenuItem = buildMenuItem(converterMenu, "aa", "2");
        // A converter item is usable only when its stage is loaded; the mux item needs m2v or m2t.
        xmtoMenuItem.setEnabled(ConversionManager.getW2oSupported());
        xmtaMenuItem.setEnabled(ConversionManager.getO2aSupported());
        hintMenuItem.setEnabled(ConversionManager.getM2hSupported());
        muxMenuItem.setEnabled(ConversionManager.getM2vSupported() || ConversionManager.getM2tSupported());

        JMenu generateMenu = buildMenu(menubar, "E", "R");
        startMenuItem = buildMenuItem(generateMenu, "F", "S");
        stopMenuItem = buildMenuItem(generateMenu, "G", "U");

        JMenu viewMenu = buildMenu(menubar, "H", "T");
        JMenu windowMenu = buildMenu(viewMenu, "ad", "5");
        detailMenuItem = buildMenuItem(windowMenu, "ae", "6");

        JMenu helpMenu = buildMenu(menubar, "I", "V");
        contentsMenuItem = buildMenuItem(helpMenu, "K", "X");
        webMenuItem = buildMenuItem(helpMenu, "L", "Y");
        aboutMenuItem = buildMenuItem(helpMenu, "J", "W");
    }

    /**
     * A menu of the menu bar, or a submenu.
     */
    private static JMenu buildMenu(Container parent, String textKey, String mnemonicKey)
    {
        JMenu menu = new JMenu(messages.getString(textKey));
        // The bundle holds the mnemonics as Character objects.
        menu.setMnemonic(((Character) messages.getObject(mnemonicKey)).charValue());
        parent.add(menu);
        return menu;
    }

    private JMenuItem buildMenuItem(JMenu menu, String textKey, String mnemonicKey)
    {
        JMenuItem item = new JMenuItem(messages.getString(textKey));
        // An entry that is not a Character fails this cast while the menu bar is being built.
        item.setMnemonic(((Character) messages.getObject(mnemonicKey)).charValue());
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * The bundle is loaded once, when the class initializes, in the default locale, and it is
     * shared by the static helpers indexOf and buildMenu.
     */
    private static ResourceBundle messages =
        ResourceBundle.getBundle("norlevan.resources.gui.MainFrameRes", Locale.getDefault());
}
