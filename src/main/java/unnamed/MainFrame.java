/*
 * Main Swing window that takes a video path, an audio path and an output path, then runs a
 * Converter on its own thread while showing its progress and messages. Menu items, buttons, text
 * fields and a progress Timer all report to actionPerformed, which dispatches on the event source
 * to the file choosers, the start and stop logic, the help windows and the progress bar.
 * startConversion checks the inputs, hands them and the Settings values to the Converter, and
 * starts the worker thread and the Timer. onStatusUpdate resets the controls when the Converter
 * reports code 100. Chosen directories and the save format are written back to Settings, and every
 * visible string comes from the resource bundle held in messages.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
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
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the ActionListener for its own buttons, menu items, text fields and Timer, and as the
 * ProgressListener the Converter reports to; the GUI state lives in instance fields set up by the
 * constructor.
 */
public class MainFrame
    extends JFrame
    implements ActionListener
             , ProgressListener
{
                                           /** Debug flag for development. */
    private static boolean debug         = false;

                                           /** Repaint delay for progress bar. */
    private static int     timerDelay    = 40;

                                           /** The selected audio and video output format. */
    private        int     outputFormat  = 0;

                                           /** Retrieve the saved state data. */
    private        String  savedState    = null;

    /**
     * Set once in the constructor. startConversion prepares it and runs it on a new thread, the
     * stop controls call stop on it, and the Timer branch of actionPerformed polls its progress.
     */
    private Converter converter = null;

    /**
     * The constructor argument is a column count that sets the preferred width, not a limit on
     * text length; the same holds for the audio and output fields.
     */
    private JTextField videoField        = new JTextField(1024);

    private JTextField audioField        = new JTextField(1024);

    /**
     * Read-only in the window; it is filled by the constructor or chooseOutput, and read by
     * startConversion, the params dialog and the end-of-conversion existence check.
     */
    private JTextField outputField       = new JTextField(1024);

    private JButton videoBrowseButton    = new JButton();

    private JButton audioBrowseButton    = new JButton();

    private JButton outputBrowseButton   = new JButton();

    /**
     * Its enabled state is copied onto startMenuItem by a change listener from buildLayout;
     * startConversion disables it, and a failed start or code 100 turns it back on.
     */
    private JButton startButton          = new JButton();

    private JButton stopButton           = new JButton();

    /**
     * Opens the params dialog; it is enabled only when the output file exists, and a change
     * listener copies its state onto editParamsMenuItem.
     */
    private JButton openOutputButton     = new JButton();

    /**
     * Built on the first browse and kept afterwards, so its filters, selected filter and directory
     * carry over to later opens.
     */
    private JFileChooser videoChooser         = null;

    private JFileChooser audioChooser         = null;

    private JFileChooser saveChooser          = null;

    /**
     * Minimum 0; the maximum is read from the Converter after the conversion thread starts.
     */
    private JProgressBar progressBar     = new JProgressBar();

    /**
     *  Time to update the progress bar.
     */
    private Timer        progressTimer   = new Timer(timerDelay, this);

                                           /** First help link; its messages go to the log area. */
    private HelpLink     helpLinkOne     = new HelpLink();
                                           /** Second help link; its messages go to the log area. */
    private HelpLink     helpLinkTwo     = new HelpLink();

                                           /** Component to display output to the user. */
    private JTextArea    logArea         = new JTextArea();

                                           /** Reused dialog window for help files. */
    private JDialog      helpDialog      = null;

                                           /** Model used to hold output for the user. */
    private DefaultListModel messageModel  = null;

                                           /** List that shows the messages to the user. */
    private JList            messageList   = null;


                                           /** Used to open file dialogs. */
    private JMenuItem    openVideoMenuItem    = null;

                                           /** Used to open file dialogs. */
    private JMenuItem    openAudioMenuItem    = null;

                                           /** Choose the output file. */
    private JMenuItem    saveAsMenuItem       = null;

                                           /** Close this window and quit the application. */
    private JMenuItem    exitMenuItem         = null;

                                           /** Begin conversion. */
    private JMenuItem    startMenuItem        = null;

                                           /** Stop conversion. */
    private JMenuItem    stopMenuItem         = null;

                                           /** Edit the output file parameters. */
    private JMenuItem    editParamsMenuItem   = null;

                                           /** View help file. */
    private JMenuItem    helpContentsMenuItem = null;

                                           /** View help web page. */
    private JMenuItem    helpWebMenuItem      = null;

                                           /** View about info. */
    private JMenuItem    aboutMenuItem        = null;

                                           /** Not used. */
    private JMenuItem    spareMenuItem        = null;

                                           /** View license information. */
    private JMenuItem    licenseMenuItem      = null;

                                           /** Used to diaplay about information. */
    private AboutDialog  aboutDialog          = null;

                                           /** Used to diaplay License information. */
    private LicenseDialog licenseDialog       = null;

                                           /**
                                            *  Used to edit the output file name and fix
                                            *  various parameters.
                                            */
    private ParamsDialog paramsDialog         = null;

                                           /** Accessory of the video file chooser. */
    private ChooserAccessory videoAccessory   = null;

                                           /** Accessory of the audio file chooser. */
    private ChooserAccessory audioAccessory   = null;

    /**
     *  The format selected when the user chooses the save file window.
     */
    private String       saveFormat            = null;

    /**
     *  Background strings that get saved and loaded
     */
    private Settings settings = Settings.getInstance();

    /**
     * Constructor.
     */
    public MainFrame(Converter converter
                   , String videoPath
                   , String audioPath
                   , String outputPath
                   , int    outputFormat
                   , Integer maxRate
                   , Integer maxPacketSize
                   , BufferSize videoBufferSize
                   , Integer bufferSizeLimit
                   , BufferSize audioBufferSize
                   , String extraOption
                   )
    {
        // An index in the 0 to 4 scheme of indexOfFormat; chooseOutput overwrites it whenever the
        // user approves a save dialog.
        this.outputFormat = outputFormat;

        // Each non-null override is written into Settings before any GUI is built, and
        // startConversion later reads it from there; a null argument leaves the stored value
        // alone.
        if (maxRate != null)
        {
            settings.setOutputRate(maxRate.intValue());
        }

        if (maxPacketSize != null)
        {
            settings.setMaxPacketSize(maxPacketSize.intValue());
        }

        // Giving an extra option also turns the option on in Settings.
        if (extraOption != null)
        {
            settings.setExtraOptionEnabled(true);
            settings.setExtraOption(extraOption);
        }

        // The size is set before the content is built; the frame is shown only by setVisible at
        // the end of the constructor.
        setSize(500, 600);

        addWindowListener( new WindowCloser() );

        this.converter = converter;

        // The title comes from the bundle under key h; an absent key throws
        // MissingResourceException.
        setTitle(messages.getString("h"));

        // Redirect stdout and stderr to the log file
        redirectOutputToLog();

        // The menu must exist before buildLayout runs, because the change listeners installed
        // there copy button states onto the menu items and the setEnabled calls inside buildLayout
        // already fire them; in the opposite order those listeners would read null menu items.
        buildMenuBar();
        buildLayout();

        // Null or empty paths leave the fields blank; the paths are not checked here, only later
        // by startConversion.
        if( (videoPath != null) && (!videoPath.equals("")) )
        {
            videoField.setText(videoPath);
        }

        if( (audioPath != null) && (!audioPath.equals("")) )
        {
            audioField.setText(audioPath);
        }

        // This runs after buildLayout disabled openOutputButton, so an output path that already
        // exists re-enables it and, through its change listener, the params menu item.
        if( (outputPath != null) && (!outputPath.equals("")) )
        {
            outputField.setText(outputPath);
                                           // Only allow browsing of files if they exist
            openOutputButton.setEnabled(new File(outputPath).exists());
        }

        // Load the window icon image
        setIconImage(IconCache.getIcon(0).getImage());

                                           // Disallow output file editing in main frame.
        outputField.setEditable(false);
        // Giving the field the content pane background makes the read-only path look like a label;
        // the path changes only through chooseOutput or the params dialog.
        outputField.setBackground (getContentPane ().getBackground ());

        setVisible(true);
    }

                                           /**
                                            * Browse for an audio file.
                                            */
    private void chooseAudio()
    {
        // The chooser is built only on the first call. extNames collects one filter description
        // per group and extOptions the extension array for that group, both in the same order.
        if (audioChooser == null)
        {
                                           // Add some extra formats to the choices
            Vector           extOptions       = new Vector();
            Vector           extNames         = new Vector();

            String [] tmpExts;
            String [] defaultExts = null;

            // First group: description i with the extensions under keys o, p and q.
            extNames.add(messages.getString("i"));

            tmpExts =
                new String[]
                {
                    messages.getString("o")
                  , messages.getString("p")
                  , messages.getString("q")
                };

            // On this first check defaultExts is null, so it takes the first group; every later
            // null check finds it set and changes nothing.
            if(defaultExts == null)
            {
                defaultExts = tmpExts;
            }

            // Each group array goes into extOptions at the same position as its description in
            // extNames.
            extOptions.add(tmpExts);

            extNames.add(messages.getString("j"));

            tmpExts =
                new String[]
                {
                    messages.getString("r")
                };

            if(defaultExts == null)
            {
                defaultExts = tmpExts;
            }

            extOptions.add(tmpExts);

            extNames.add(messages.getString("l"));

            Vector allMp4Exts = new Vector();
            allMp4Exts.add(messages.getString("I"));
            allMp4Exts.add(messages.getString("J"));
            allMp4Exts.add(messages.getString("K"));
            allMp4Exts.add(messages.getString("L"));
            allMp4Exts.add(messages.getString("M"));
            allMp4Exts.add(messages.getString("N"));
            String [] validMp4Exts = new String[allMp4Exts.size()];
            for (int cnt = 0; cnt < allMp4Exts.size(); cnt++)
            {
                validMp4Exts[cnt] = (String)allMp4Exts.elementAt(cnt);
            }

            if(defaultExts == null)
            {
                defaultExts = validMp4Exts;
            }

            extOptions.add(validMp4Exts);

            // Fourth group: description n, which combines the first group with the third group
            // minus the entry under J.
            extNames.add(messages.getString("n"));

            String[] allExts =
                new String[] {
                    messages.getString("o")
                  , messages.getString("p")
                  , messages.getString("q")
                  , messages.getString("I")
                  , messages.getString("K")
                  , messages.getString("L")
                  , messages.getString("M")
                  , messages.getString("N")
                };

                                           // This group is the one selected by default.
            defaultExts = allExts;

            // The array object stored here is the one held in defaultExts, and buildFileChooser
            // picks the default filter by reference, so this group starts selected.
            extOptions.add(allExts);

            // Last group: description m with all ten extensions, the first three groups taken
            // together.
            extNames.add(messages.getString("m"));

            Vector allFiles = new Vector();
            allFiles.add(messages.getString("o"));
            allFiles.add(messages.getString("p"));
            allFiles.add(messages.getString("q"));
            allFiles.add(messages.getString("r"));
            allFiles.add(messages.getString("I"));
            allFiles.add(messages.getString("J"));
            allFiles.add(messages.getString("K"));
            allFiles.add(messages.getString("L"));
            allFiles.add(messages.getString("M"));
            allFiles.add(messages.getString("N"));

            String [] validFiles = new String[allFiles.size()];
            for (int cnt = 0; cnt < allFiles.size(); cnt++)
            {
                validFiles[cnt] = (String)allFiles.elementAt(cnt);
            }

            if(defaultExts == null)
            {
                defaultExts = validFiles;
            }

            extOptions.add(validFiles);

                                           // Build a file filter depending on what kind of file is
                                           // being opened.
            String[] extensionsArray = new String[extNames.size()];
            // The inner length of 1 is only a placeholder, because the loop replaces each row with
            // the whole group array taken from extOptions.
            String[][] exts = new String[extNames.size()][1];
            for (int cnt = 0; cnt < extNames.size(); cnt++)
            {
                extensionsArray[cnt] = (String)extNames.elementAt(cnt);
                exts[cnt] = (String [])extOptions.elementAt(cnt);
            }

            // Passing audio as the category gives the chooser an accessory set up for that
            // category; the start directory comes from Settings.
            audioChooser =
                buildFileChooser
                    (
                        exts
                      , extensionsArray
                      , new File(Settings.getInstance().getAudioDirectory())
                      , defaultExts
                      , "audio"
                    );

            // Kept so later opens can compare the selected file with the file the accessory shows.
            audioAccessory = (ChooserAccessory)audioChooser.getAccessory();
        }

        int    option   = audioChooser.showOpenDialog(this);
        if(option == JFileChooser.APPROVE_OPTION)
        {
            File   file = audioChooser.getSelectedFile();
            // When the selection is the file the accessory shows, the file the accessory reports
            // as actual is used instead.
            if(file.equals(audioAccessory.getShownFile()))
            {
                file = audioAccessory.getActualFile();
            }

            // Example: for a path that supports fragments, such as /d/a.ext, the field receives
            // /d/a.ext#audio, while /d/a.ext#audio is left as it is because hasFragmentSpecifier
            // finds its '#' after the last period.
            String path = file.getAbsolutePath();
                                           // Append the track specifier unless the path
                                           // already ends with one.
            if (ChooserAccessory.supportsFragments(path) && (! hasFragmentSpecifier (path)) )
            {
                path = path.concat("#audio");
            }
            audioField.setText (path);
            // Only an approved choice updates the stored audio directory; cancelling leaves it
            // unchanged.
            Settings.getInstance().setAudioDirectory(audioChooser.getCurrentDirectory().getAbsolutePath());
        }

        // release is called after every opening, whether the dialog was approved or cancelled.
        JComponent accessory = audioChooser.getAccessory();
        if (   accessory != null
            && accessory instanceof ChooserAccessory
           )
        {
            ((ChooserAccessory)accessory).release();
        }
    }

                                           /**
                                            *  Let the user choose a file that will be
                                            *  used as output.
                                             */
    private void chooseOutput()
    {
                                           // Let the user choose the ouput file name from a file chooser.
        if(saveChooser == null)
        {
            // The last save format comes from Settings; an empty value falls back to the
            // description under key B, the first filter.
            saveFormat = Settings.getInstance().getSaveFormat();
            if (saveFormat.length() == 0)
            {
                saveFormat = messages.getString("B");
            }

            // extensions holds filter descriptions and formats holds the single extension each
            // filter accepts, aligned by index; indexOfFormat maps each description to its own
            // number, whatever its place in these lists.
            Vector extensions = new Vector();
            Vector formats    = new Vector();

            extensions.add(messages.getString("B"));
            formats.add(messages.getString("I"));

            // Descriptions C and D accept the same extension, under key I, as B does.
            extensions.add(messages.getString("C"));
            extensions.add(messages.getString("D"));
            formats.add(messages.getString("I"));
            formats.add(messages.getString("I"));

            // Filters E and F are offered only when the Converter reports those output formats as
            // supported.
            if(Converter.isOutputFormat3Supported())
            {
                extensions.add(messages.getString("E"));
                formats.add(messages.getString("G"));
            }

            if(Converter.isOutputFormat4Supported())
            {
                extensions.add(messages.getString("F"));
                formats.add(messages.getString("H"));
            }

            String [] extArray = new String[extensions.size()];
            // Each filter gets a one-element extension array filled from formats.
            String [][] formatArray = new String[extensions.size()][1];
            for(int cnt = 0; cnt < extensions.size(); cnt++)
            {
                extArray[cnt] = (String)extensions.elementAt(cnt);
                formatArray[cnt][0] = (String)formats.elementAt(cnt);
            }

            // The filter whose description equals saveFormat starts selected.
            saveChooser = buildFilteredChooser(formatArray, extArray, new File(Settings.getInstance().getOutputDirectory()), saveFormat);
        }

        if (saveChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // The cast holds because buildFilteredChooser removed the accept-all filter and added
            // only FormatFileFilter instances.
            FormatFileFilter filter = (FormatFileFilter)saveChooser.getFileFilter();
            saveFormat = filter.getFormatName();
            // Example: the filter described by key E gives index 3, so the extension under G is
            // enforced below, while the descriptions B, C and D all lead to the extension under I.
            outputFormat = indexOfFormat(saveFormat);

            // The absolute path of the chosen file is trimmed of surrounding spaces before the
            // extension is checked.
            String filePath = saveChooser.getSelectedFile().getAbsolutePath().trim();

            String extension = null;

            switch(outputFormat)
            {
                case 3 :
                    extension = messages.getString("G");
                    break;

                case 4 :
                    extension = messages.getString("H");
                    break;

                default :
                    extension = messages.getString("I");
                    break;
            }

            // ensureExtension gets the trimmed path and the extension for the chosen format, and
            // its result is then stripped of double quotes.
            filePath = Converter.ensureExtension(filePath, extension);
            StringBuffer buf = new StringBuffer(filePath);
                                           // Remove any double quotes
            for(int cnt = buf.length() - 1; cnt >= 0; cnt--)
            {
                // Walking from the end keeps the indices not yet visited valid after each
                // deletion; for a"b" the quotes at index 3 and then index 1 are removed, leaving
                // ab.
                if(buf.charAt(cnt) == '"')
                {
                    buf.deleteCharAt(cnt);
                }
            }

            filePath = buf.toString();

            // The cleaned path goes into the field, and the directory and format are saved to
            // Settings only on approval.
            outputField.setText(filePath);
            Settings.getInstance().setOutputDirectory
                (saveChooser.getCurrentDirectory().getAbsolutePath());

            Settings.getInstance().setSaveFormat(saveFormat);
        }

        JComponent accessory = saveChooser.getAccessory();
        if (   accessory != null
            && accessory instanceof ChooserAccessory
           )
        {
            ((ChooserAccessory)accessory).release();
        }
    }

    /**
     * Browse for a video file
     */
    private void chooseVideo()
    {
        // The five descriptions t, u, w, x and v pair by index with the five extension groups in
        // exts.
        if(videoChooser == null)
        {
            String [] extNames =
            {
                 messages.getString("t")
               , messages.getString("u")
               , messages.getString("w")
               , messages.getString("x")
               , messages.getString("v")
            };

            // validFiles holds eight extensions and serves as both the fourth group and the
            // default, so the filter described by x starts selected. The fifth group has the same
            // entries but is a separate array, and buildFileChooser compares by reference, so the
            // fifth group never becomes the default.
            String [] validFiles =
            new String [] {
                 messages.getString("y")
               , messages.getString("z")
               , messages.getString("A")
               , messages.getString("I")
               , messages.getString("J")
               , messages.getString("K")
               , messages.getString("L")
               , messages.getString("M")
            };

            String [][] exts =
            {
                {
                     messages.getString("y")
                   , messages.getString("z")
                }
              , {
                      messages.getString("A")
                }
              , {
                     messages.getString("I")
                   , messages.getString("J")
                   , messages.getString("K")
                   , messages.getString("L")
                   , messages.getString("M")
                }
              , validFiles
              , {
                     messages.getString("y")
                   , messages.getString("z")
                   , messages.getString("A")
                   , messages.getString("I")
                   , messages.getString("J")
                   , messages.getString("K")
                   , messages.getString("L")
                   , messages.getString("M")
                }
            };

            videoChooser =
                buildFileChooser
                    (
                        exts
                      , extNames
                      , new File(Settings.getInstance().getVideoDirectory())
                      , validFiles
                      , "video"
                    );

            videoAccessory = (ChooserAccessory)videoChooser.getAccessory();
        }

        int    option   = videoChooser.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION)
        {
            File file = videoChooser.getSelectedFile();
            // The same swap as in chooseAudio, made when the file the accessory shows was picked.
            if (file.equals(videoAccessory.getShownFile()))
            {
                file = videoAccessory.getActualFile();
            }

            String path = file.getAbsolutePath();
                                           // Append the track specifier unless the path
                                           // already ends with one.
            if (ChooserAccessory.supportsFragments(path) && (! hasFragmentSpecifier (path)) )
            {
                path = path.concat("#video");
            }
            videoField.setText (path);
            // Video paths get the #video specifier, and the video directory is saved only on
            // approval.
            Settings.getInstance().setVideoDirectory (videoChooser.getCurrentDirectory().getAbsolutePath());
        }

        // release is called after each opening, whether or not a file was chosen.
        JComponent accessory = videoChooser.getAccessory();
        if (   accessory != null
            && accessory instanceof ChooserAccessory
           )
        {
            ((ChooserAccessory)accessory).release();
        }
    }

                                           /** Show the help contents file. */
    public void showHelpContents()
    {
        // The path is the help directory plus the file name, with a separator added only when the
        // directory lacks one; for directory /h and name f the result is /h/f.
        Settings settings = Settings.getInstance();

        String helpPath = settings.getHelpDirectory();

        if(!helpPath.endsWith(File.separator))
        {
            helpPath = helpPath + File.separator;
        }

        helpPath = helpPath + settings.getHelpFileName();

                                           // Locate the help file.
        try
        {
            // Opening and closing a stream only tests that the file can be read; any IOException,
            // including a missing file, shows the message under key bd with the path and ends the
            // method.
            FileInputStream examineFile = new FileInputStream(helpPath);
                                           // Just checking if the file exists.
            examineFile.close();
        }
        catch(IOException ioException)
        {
            MessageFormat form =
                new MessageFormat(messages.getString("bd"));

            JOptionPane.showMessageDialog
                (
                    MainFrame.this
                  , form.format(new Object[]{helpPath})
                  , messages.getString("be")
                  , JOptionPane.INFORMATION_MESSAGE
                );

            // Debug output goes to stdout, which redirectOutputToLog may have pointed at the log
            // file.
            if (debug)
            {
                System.out.println("MainFrame.actionPerformed() - Help Contents - unable to find help file ioException="+ioException);
                ioException.printStackTrace();
            }
            return;
        }

                        // Load a web browser and display the help file in it.:
        try
        {
                // The browser path from Settings and the help file path go to BrowserLauncher; a
                // failure shows the message under key ax with the browser path.
                BrowserLauncher.open(settings.getBrowserPath(), helpPath);
        }
        catch(IOException ioException)
        {
            JOptionPane.showMessageDialog
                (
                    MainFrame.this
                  , new MessageFormat(messages.getString("ax"))
                     .format(new Object[]{settings.getBrowserPath()})
                  , messages.getString("ay")
                  , JOptionPane.INFORMATION_MESSAGE
                );

            if (debug)
            {
                System.out.println("MainFrame.actionPerformed() - Help Contents - unable to invoke browser ioException="+ioException);
                ioException.printStackTrace();
            }
        }
    }

                                           /** Use the default web browser to show the help web pages. */
    private void showHelpWebPage()
    {
        // The same browser launch as showHelpContents, using the help web page from Settings and
        // no file check beforehand.
        Settings settings = Settings.getInstance();

                        // Load a web browser and display the web page in it.:
        try
        {
            BrowserLauncher.open(settings.getBrowserPath(), settings.getHelpWebPage());
        }
        catch(IOException ioException)
        {
            JOptionPane.showMessageDialog
                (
                    MainFrame.this
                  , new MessageFormat(messages.getString("ax"))
                     .format(new Object[]{settings.getBrowserPath()})
                  , messages.getString("ay")
                  , JOptionPane.INFORMATION_MESSAGE
                );

            if (debug)
            {
                System.out.println("MainFrame.actionPerformed() - Help WebPage - unable to invoke browser ioException="+ioException);
                ioException.printStackTrace();
            }
        }
    }

    /**
     * Handle the controls and spawned windows.
     *
     * @param   e the event to be processed
     */
    public void actionPerformed(ActionEvent e)
    {
        // Sources are compared by identity, so each button and its matching menu item share one
        // branch. The text fields also report here, but no branch matches them, so their events
        // change nothing.
        Object source = e.getSource();

        if((source == startMenuItem) || (source == startButton))
        {
            startConversion();
        }
        else if((source == stopMenuItem) || (source == stopButton))
        {
            // This only requests a stop; the buttons are reset when the Converter later reports
            // code 100 through onStatusUpdate.
            converter.stop();
        }
        else if((source == editParamsMenuItem) || (source == openOutputButton))
        {
            // Created once and reused; the current output path is pushed into it before each
            // showing.
            if(paramsDialog == null)
            {
                paramsDialog = new ParamsDialog(this);
            }

            paramsDialog.setOutputPath(outputField.getText());
            paramsDialog.show();
        }
        else if((source == openVideoMenuItem) || (source == videoBrowseButton))
        {
            chooseVideo();
        }
                                           // Browse for audio source
        else if((source == openAudioMenuItem) || (source == audioBrowseButton))
        {
            chooseAudio();
        }
                                           // Choose the output format and file name
        else if((source == saveAsMenuItem) || (source == outputBrowseButton))
        {
            chooseOutput();
        }
                                           // Update the progress bar
        else if(source == progressTimer)
        {
            // Runs every timerDelay milliseconds, 40 by default or about 25 updates a second,
            // while a conversion is running.
            progressBar.setValue(converter.getProgress());
        }
                                           // Just copy the messages to the log area
        else if((source == helpLinkOne) || (source == helpLinkTwo))
        {
            // The action command carries the message text of the link, and the newline keeps each
            // message on its own line.
            logArea.append(e.getActionCommand() + '\n');
        }
                                           // Show a help file in a web browser.
        else if(source == helpContentsMenuItem)
        {
            showHelpContents();
        }
        else if(source == helpWebMenuItem)
        {
            showHelpWebPage();
        }
        else if(source == aboutMenuItem)
        {
            // Built once with the bundle strings under aq and ar, then reused.
            if(aboutDialog == null)
            {
                aboutDialog = new AboutDialog(this, messages.getString("aq"), messages.getString("ar"));
            }

            aboutDialog.show();
        }
        else if(source == licenseMenuItem)
        {
             if(licenseDialog == null)
                {
                licenseDialog = new LicenseDialog(this);
            }

            // The license text is reloaded on every showing, and the dialog is brought to the
            // front.
            licenseDialog.loadText();
            licenseDialog.show();
            licenseDialog.toFront();
        }
                                           // Close this window
        else if(source == exitMenuItem)
        {
            // Hides and disposes the frame before ending the JVM with status 0.
            setVisible(false);
            dispose();
            System.exit(0);
        }
    }

    /**
     * Check the input and output files and start the conversion.
     */
    private void startConversion()
    {
        // Messages from any earlier run are cleared first, even if validation then fails.
        messageModel.clear();

        String video  = videoField.getText();
        String audio  = audioField.getText();
        String output = outputField.getText();

        // An output path is required; without one the message under key as is shown and nothing
        // starts.
        if((output == null) || (output.equals("")))
        {
            JOptionPane.showMessageDialog(this, messages.getString("as"));
            return;
        }

        boolean validVideo = true;
        if((video == null) || (video.equals("")))
        {
            validVideo =false;
        }

        boolean validAudio = true;
        if((audio == null) || (audio.equals("")))
        {
            validAudio =false;
        }

        // At least one input is needed, and either one alone is enough.
        if((! validVideo) && (! validAudio))
        {
            JOptionPane.showMessageDialog(this, messages.getString("at"));
            return;
        }

        boolean isMp4;

                                           // Validate the video input.
        if (validVideo)
        {
            // For a path BaseMp4File accepts, the track specifier is stripped and the remaining
            // file compared with the output, so such a video input that names the output file is
            // refused with the message under bb.
            isMp4 = BaseMp4File.isMp4Path(video);
            if (isMp4)
            {
                String vidFile = BaseMp4File.stripTrackSpec(video);
                                           // The input must not be the output file.
                if (new File(vidFile).equals (new File (output)))
                {
                    JOptionPane.showMessageDialog(this, messages.getString("bb"));
                    return;
                }
            }

                                           // Add the track specifier if missing.
            if (isMp4 && !hasFragmentSpecifier(video))
            {
                // The #video specifier is added only to the local string; the text field keeps
                // what the user entered.
                video =video.concat("#video");
            }

           try
            {
                // An exception from isValidInput is treated like a false result: the same message
                // under au is shown and the start is abandoned.
                if (! Converter.isValidInput(video))
                {
                    JOptionPane.showMessageDialog(this, messages.getString("au"));
                    return;
                }
            }
            catch (Exception ioEx)
            {
                JOptionPane.showMessageDialog(this, messages.getString("au"));
                return;
            }

            // The Converter itself must be able to read the video; a BaseMp4File path gets the
            // message under az and any other path the one under au.
            if (! converter.canReadVideo(video))
            {
                String msg = null;
                if (isMp4)
                {
                    msg = messages.getString("az");
                }
                else
                {
                    msg = messages.getString("au");
                }

                JOptionPane.showMessageDialog(this, msg);
                return;
            }
        }

                                           // Validate the audio input.
        if (validAudio)
        {
            // The same checks as for video, with the messages under bc, av and ba and the #audio
            // specifier.
            isMp4 = BaseMp4File.isMp4Path(audio);

            if (isMp4)
            {
                String audFile = BaseMp4File.stripTrackSpec(audio);
                                           // The input must not be the output file.
                if (new File(audFile).equals (new File(output)))
                {
                    JOptionPane.showMessageDialog(this, messages.getString("bc"));
                    return;
                }
            }

                                           // Add the track specifier if missing.
            if (isMp4 && !hasFragmentSpecifier(audio))
            {
                audio =audio.concat("#audio");
            }

            try
            {
                if (! Converter.isValidInput(audio))
                {
                    JOptionPane.showMessageDialog(this, messages.getString("av"));
                    return;
                }
            }
            catch (Exception ioEx)
            {
                JOptionPane.showMessageDialog(this, messages.getString("av"));
                return;
            }

            if (! converter.canReadAudio(audio))
            {
                String msg = null;
                if (isMp4)
                {
                    msg = messages.getString("ba");
                }
                else
                {
                    msg = messages.getString("av");
                }

                JOptionPane.showMessageDialog(this, msg);
                return;
            }
        }

        // Example: with both inputs, size is 2 and the array holds audio then video; with video
        // only, size is 1 and the video sits at index 0.
        int size = 0;

        if(validAudio)
        {
            ++size;
        }
        if(validVideo)
        {
            ++size;
        }

        int index = 0;
        String [] inputFiles = new String[size];
        if(validAudio)
        {
            inputFiles[index] = audio;
            ++index;
        }

        if(validVideo)
        {
            inputFiles[index] = video;
        }

        String outputFile = output;

        // configure the buttons states
        startButton.setEnabled(false);
        // Each setEnabled here also updates the linked menu item through its change listener.
        stopButton.setEnabled(true);
        openOutputButton.setEnabled(false);

                                           // Start the progress bar.
        progressBar.setValue(0);

                                           // Record messages in the conversion
        converter.setListener(this);

        // The saved state is read again on every start, and it is null when saved state is
        // disabled or the file cannot be read.
        savedState = loadSavedState();

        try
        {
                                           // Start the conversion
            int outputRate = settings.getOutputRate();
            // One BufferSize, sized from Settings, is passed along with the Settings output rate
            // for both the rate and buffer argument pairs of prepare.
            BufferSize bufferSize = new BufferSize ();
            bufferSize.setSize (settings.getBufferSize());
            // prepare runs on this event thread, so any exception it throws reaches the catch
            // below before a worker thread exists.
            converter.prepare(
                inputFiles, outputFile, outputFormat
              , settings.getEncodingOptions()
              , outputRate, bufferSize
              , outputRate, bufferSize
              , savedState);

                                           // Run the conversion in its own thread.
            Thread thread = new Thread(converter);
            // The Converter runs as a Runnable on a new thread, leaving the event thread free to
            // drive the Timer.
            thread.start();

                                           // Start the timer for the progress bar.
            progressBar.setMaximum(converter.getProgressMaximum());
            // The maximum is read after the thread starts, and the Timer then polls getProgress
            // through actionPerformed.
            progressTimer.start();
        }
        catch(Exception ex)
        {
            // The exception text goes to the message list, and the start and stop buttons return
            // to their idle states.
            messageModel.addElement(ex.getMessage());
                                           // configure the buttons states
            startButton.setEnabled(true);
            stopButton.setEnabled(false);

                                           // Stop the progress bar.
            progressTimer.stop();
        }
    }

   /**
    * Handle any messages from the conversion class.
    *
    * @param   status  Status message.
    */
   public void onStatusUpdate(Object source, int code, String status)
   {
        // Updates from any other source are ignored; each message from the converter is appended
        // to the list.
        if(source == converter)
        {
            messageModel.addElement(status);

                                           // Code 100 means the conversion has ended.
            if(code == 100)
            {
                                           // configure the buttons states
                startButton.setEnabled(true);
                // Code 100 restores the same idle button states as a failed start.
                stopButton.setEnabled(false);

                                           // Stop the progress bar.
                progressTimer.stop();
                // One last read after the Timer stops shows the final progress value.
                progressBar.setValue(converter.getProgress());

                // The params button and its menu item are enabled only if the output file now
                // exists.
                File outputFile = new File(outputField.getText());
                                           // Only allow browsing of files if they exist
                openOutputButton.setEnabled(outputFile.exists());
            }
        }
    }

   /**
    * Send stdout and stderr to a new log file.
    */
   private void redirectOutputToLog()
   {
       // Any failure is swallowed, leaving System.out and System.err as they were.
       try
       {
           // The log is AVgen.log under the AppDirectory path, joined by plain concatenation with
           // no separator added here.
           String logPath = AppDirectory.getPath() + "AVgen.log";
           File logFile = new File(logPath);
                                           // Start with an empty log.
           if (logFile.exists())
           {
               logFile.delete();
           }

           // stdout and stderr share one PrintStream, so both go to the same file in the order
           // they are written.
           FileOutputStream logStream = new FileOutputStream(logPath);
           PrintStream printStream = new PrintStream(logStream);
           System.setOut(printStream);
           System.setErr(printStream);
       }
       catch(Exception ex)
       {
       }
   }

   /**
    * Build the main application GUI layout.
    */
   private void buildLayout()
   {
                                           // Main window panel
       Container framePanel = new JPanel();
       // framePanel stacks three titled groups in one GridBag column: input files in row 0, output
       // in row 1 and status in row 2.
       framePanel.setLayout(new GridBagLayout ());

                                           // Group of input file selection GUI elements.
       JPanel    inputGroupPanel = new JPanel();
       inputGroupPanel.setLayout(new BoxLayout(inputGroupPanel, BoxLayout.Y_AXIS));
       inputGroupPanel.setBorder(BorderFactory.createTitledBorder
           (messages.getString("b")));

                                           // Location of settings of main group
       GridBagConstraints mainGroupConstraints = new GridBagConstraints ();
       mainGroupConstraints.anchor = GridBagConstraints.CENTER;
       mainGroupConstraints.fill = GridBagConstraints.HORIZONTAL;
       mainGroupConstraints.gridx = 0;
       mainGroupConstraints.gridy = 0;
       mainGroupConstraints.gridwidth = 1;
       mainGroupConstraints.gridheight = 1;
       mainGroupConstraints.weightx = 1;
       // Rows 0 and 1 get weighty 0, so only the status group takes extra height.
       mainGroupConstraints.weighty = 0;
       mainGroupConstraints.insets = new Insets (10, 10, 10, 10);
       framePanel.add (inputGroupPanel, mainGroupConstraints);

                                           // Group of output file GUI elements.
       JPanel    outputGroupPanel = new JPanel();
       outputGroupPanel.setLayout(new BoxLayout(outputGroupPanel, BoxLayout.Y_AXIS));
       outputGroupPanel.setBorder(BorderFactory.createTitledBorder
           (messages.getString("c")));

                                           // Frame for the output file selection group
       mainGroupConstraints.gridy = 1;
       framePanel.add (outputGroupPanel, mainGroupConstraints);

                                           // Group contain progress bar and abort button
       JPanel    statusGroupPanel = new JPanel();
       statusGroupPanel.setLayout(new BoxLayout(statusGroupPanel, BoxLayout.Y_AXIS));
       statusGroupPanel.setBorder(BorderFactory.createTitledBorder
           (messages.getString("g")));

                                           // Location of settings of main group
       mainGroupConstraints.anchor = GridBagConstraints.CENTER;
       // fill BOTH with weighty 1 lets the status group, and the message list inside it, grow with
       // the window.
       mainGroupConstraints.fill = GridBagConstraints.BOTH;
       mainGroupConstraints.gridy = 2;
       mainGroupConstraints.gridwidth = 1;
       mainGroupConstraints.gridheight = 1;
       mainGroupConstraints.weightx = 1;
       mainGroupConstraints.weighty = 1;
       mainGroupConstraints.insets = new Insets (10, 10, 10, 10);
       framePanel.add (statusGroupPanel, mainGroupConstraints);

                                           // Panel used in the file input group
       Container inputPanel = new JPanel();
       inputPanel.setLayout (new GridBagLayout ());
       inputGroupPanel.add(inputPanel, BorderLayout.CENTER);

                                           // Panel used in the output file group
       Container outputPanel = new JPanel();
       outputPanel.setLayout (new GridBagLayout ());
       outputGroupPanel.add(outputPanel, BorderLayout.CENTER);

                                           // Panel used in the status group
       Container statusPanel = new JPanel();
       statusPanel.setLayout (new GridBagLayout ());
       statusGroupPanel.add(statusPanel, BorderLayout.CENTER);

                                           // The same constraints, insets included, are reused
                                           // for the inner panels.
       GridBagConstraints constraints = mainGroupConstraints;

                                           // Layout for the labels in the input group
       constraints.anchor = GridBagConstraints.EAST;
       // Column 0 holds the labels anchored east, column 1 the fields with weightx 1 so they take
       // the spare width, and column 2 the browse buttons.
       constraints.fill = GridBagConstraints.NONE;
       constraints.gridx = 0;
       constraints.gridy = 0;
       constraints.weightx = 0;
       constraints.weighty = 0;

                                           // Video input
       inputPanel.add (new JLabel(messages.getString("e")), constraints);
                                           // Audio input
       constraints.gridy = 1;
       inputPanel.add (new JLabel(messages.getString("d")), constraints);
                                           // Output
       constraints.gridy = 0;
       // The output label can reuse row 0 because it sits in a separate panel from the input rows.
       outputPanel.add (new JLabel(messages.getString("f")), constraints);

                                           // Layout for the fields in the input group
       constraints.anchor = GridBagConstraints.CENTER;
       constraints.fill = GridBagConstraints.HORIZONTAL;
       constraints.gridx = 1;
       // The fields go in column 1, the video field in row 0, the audio field in row 1 and the
       // output field in row 0 of its own panel.
       constraints.gridy = 0;
       constraints.gridwidth = 1;
       constraints.gridheight = 1;
       constraints.weightx = 1;
       constraints.weighty = 0;

                                           // Video input
       inputPanel.add (videoField, constraints);

                                           // Audio input
       constraints.gridy = 1;
       inputPanel.add (audioField, constraints);

                                           // Output
       constraints.gridy = 0;
       outputPanel.add (outputField, constraints);

                                           // Monitor input to the text fields
       videoField.addActionListener (this);
       audioField.addActionListener (this);
       outputField.addActionListener (this);

                                           // Layout for the buttons in the input group
       constraints.fill = GridBagConstraints.NONE;
       constraints.gridx = 2;
       constraints.gridy = 0;
       constraints.weightx = 0;
       constraints.weighty = 0;

                                           // Video input
       inputPanel.add (videoBrowseButton, constraints);

                                           // Audio input
       constraints.gridy = 1;
       inputPanel.add (audioBrowseButton, constraints);

                                           // Output
       constraints.gridy = 0;
       outputPanel.add (outputBrowseButton, constraints);

                                           // Buttons in the input group
       String browseString = messages.getString("a");

       // One bundle string, under key a, labels all three browse buttons.
       audioBrowseButton.setText(browseString);
       videoBrowseButton.setText(browseString);
       outputBrowseButton.setText(browseString);

                                           // Monitor the browse buttons
       audioBrowseButton.addActionListener (this);
       videoBrowseButton.addActionListener (this);
       outputBrowseButton.addActionListener (this);

                                           // Layout for the buttons in the status group
       constraints.anchor = GridBagConstraints.CENTER;
       constraints.fill = GridBagConstraints.NONE;
       constraints.gridx = 0;
       constraints.gridy = 0;
       constraints.weightx = 0;
       constraints.weighty = 0;

                                           // Start button
       statusPanel.add (startButton, constraints);
       // The start, stop and open-output buttons sit in columns 0, 1 and 2 of row 0, with the
       // gridx increments moving each one along.
       startButton.setText(messages.getString("O"));

       constraints.gridx++;
       statusPanel.add (stopButton, constraints);
       stopButton.setText(messages.getString("P"));

       constraints.gridx++;
       statusPanel.add (openOutputButton, constraints);
       openOutputButton.setText(messages.getString("Q"));

                                           // Use a change listener to update the menu items linked to the buttons
       startButton.addChangeListener
           (new ChangeListener()
           {
               public void stateChanged(ChangeEvent ce)
               {
                    // Copies every state change of the start button onto its menu item, so both
                    // controls show the same enabled state.
                    MainFrame.getStartMenuItem (MainFrame.this).setEnabled (MainFrame.getStartButton (MainFrame.this).isEnabled ());
               }
           }
           );

       stopButton.addChangeListener
           (new ChangeListener()
           {
               public void stateChanged(ChangeEvent ce)
               {
                    MainFrame.getStopMenuItem (MainFrame.this).setEnabled (MainFrame.getStopButton (MainFrame.this).isEnabled ());
               }
           }
           );

       openOutputButton.addChangeListener
           (new ChangeListener()
           {
               public void stateChanged(ChangeEvent ce)
               {
                    // The params menu item follows the open output button. Params can therefore
                    // only be opened from the menu while the output file exists.
                    MainFrame.getEditParamsMenuItem (MainFrame.this).setEnabled (MainFrame.getOpenOutputButton (MainFrame.this).isEnabled ());
               }
           }
           );

       // These calls come after the listeners were added, so stopMenuItem and editParamsMenuItem
       // start disabled as well.
       stopButton.setEnabled(false);
       openOutputButton.setEnabled(false);

                                           // Monitor input to the buttons
       startButton.addActionListener (this);
       stopButton.addActionListener (this);
       openOutputButton.addActionListener (this);

                                           // Layout for the progress bar in the status group
       constraints.fill = GridBagConstraints.HORIZONTAL;
       // The progress bar takes column 3 with weightx 1 and fills the space to the right of the
       // buttons.
       constraints.gridx = 3;
       constraints.weightx = 1;
       constraints.weighty = 0;

                                           // Progress bar
       statusPanel.add (progressBar, constraints);
       progressBar.setMinimum(0);
       progressBar.setStringPainted (true);

                                           // Place a list box in the status group
       messageModel = new DefaultListModel();
       // The list model is created here, so messageModel stays null until buildLayout runs;
       // startConversion and onStatusUpdate depend on it.
       messageList = new JList(messageModel);
       JScrollPane messageScroller =
            new JScrollPane(messageList); // Allows the list box to be scrolled

                                           // Status text list
       constraints.fill = GridBagConstraints.BOTH;
       constraints.gridx = 0;
       constraints.gridy = 1;
       // gridwidth 4 makes the message list span the three button columns and the progress bar
       // column in row 1.
       constraints.gridwidth = 4;
       constraints.weightx = 1;
       constraints.weighty = 1;

                                           // Status list
       statusPanel.add (messageScroller, constraints);

       getContentPane ().add (framePanel, BorderLayout.CENTER);
   }

   /**
    * Build a file chooser for opening files, with one filter per extension
    * group. The group that is the same array as fileType is selected.
    *
    * @param   exts  Extensions of each filter.
    * @param   extensions  Descriptions of each filter.
    * @param   currentDirectory. Directory that the file chooser will start
    *               browsing from.
    * @param   fileType  Extension group of the filter to select.
    * @param   fileCategory  Media category shown by the accessory, or null.
    *
    * @return  The file chooser.
    */
   private JFileChooser buildFileChooser
          (
              String [][] exts
            , String [] extensions
            , File currentDirectory
            , String [] fileType
            , String fileCategory
           )
   {
       JFileChooser fileChooser;

       fileChooser = new JFileChooser(currentDirectory);
       // Only files can be picked, and removing the accept-all filter leaves just the given
       // groups.
       fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                                           // Disable the ALL option.
       fileChooser.removeChoosableFileFilter
           (fileChooser.getAcceptAllFileFilter());
       FormatFileFilter defaultFilter = null;
                                           // Add all the file filters to the selections.
       int arraySize =
               (exts.length > extensions.length) ? exts.length : extensions.length;

       // arraySize is the larger of the two lengths; both callers pass one description per
       // extension group, so the lengths are equal.
       for(int cnt = 0; cnt < arraySize; cnt++)
       {
           FormatFileFilter extFilter = new FormatFileFilter(exts[cnt], extensions[cnt]);
           fileChooser.addChoosableFileFilter(extFilter);
                                           // Used to detect the default filter.
           if(fileType == exts[cnt])
           {
               // The match is by reference, not by content, so fileType must be the same array
               // object that was placed in exts.
               defaultFilter = extFilter;
           }
       }

       // With no match, the last filter added stays selected, because adding a filter to a
       // JFileChooser also makes it the current filter.
       if (defaultFilter != null)
       {
           fileChooser.setFileFilter(defaultFilter);
       }
                                           // Add the accessory. Multimedia or output files
       ChooserAccessory accessory;
       // A category gives an accessory built with true and that category; a null category gives
       // one built with false and no category.
       if (fileCategory != null)
       {
           accessory = new ChooserAccessory(fileChooser, true, fileCategory, settings);
       }
       else
       {
           accessory = new ChooserAccessory(fileChooser, false, null, settings);
       }

       fileChooser.setAccessory(accessory);

       return fileChooser;
   }

   /**
   * Create the menu bar.
   */
   private void buildMenuBar()
   {
                                           // Create a menu bar
      JMenuBar menubar = new JMenuBar();
      // Each menu and item takes its label from a bundle string and its mnemonic from a bundle
      // object, and every item reports to actionPerformed.
      setJMenuBar(menubar);

      JMenu fileMenu = new JMenu(messages.getString("R"));
      // The cast expects a Character, so a bundle entry of any other type throws
      // ClassCastException while the menu is built.
      fileMenu.setMnemonic(((Character)messages.getObject("8")).charValue());
      menubar.add(fileMenu);

      openVideoMenuItem = new JMenuItem(messages.getString("S"));
      openVideoMenuItem.setMnemonic(((Character)messages.getObject("9")).charValue());
      openVideoMenuItem.addActionListener (this);
      fileMenu.add(openVideoMenuItem);

      openAudioMenuItem = new JMenuItem(messages.getString("T"));
      openAudioMenuItem.setMnemonic(((Character)messages.getObject("aa")).charValue());
      openAudioMenuItem.addActionListener (this);
      fileMenu.add(openAudioMenuItem);

      saveAsMenuItem = new JMenuItem(messages.getString("U"));
      saveAsMenuItem.setMnemonic(((Character)messages.getObject("ab")).charValue());
      saveAsMenuItem.addActionListener (this);
      fileMenu.add(saveAsMenuItem);

      fileMenu.addSeparator();

      exitMenuItem = new JMenuItem(messages.getString("V"));
      exitMenuItem.setMnemonic(((Character)messages.getObject("ac")).charValue());
      exitMenuItem.addActionListener (this);
      fileMenu.add(exitMenuItem);

      // The license item has a menu of its own, placed between the File and Edit menus.
      JMenu licenseMenu = new JMenu(messages.getString("W"));
      licenseMenu.setMnemonic(((Character)messages.getObject("ad")).charValue());
      menubar.add(licenseMenu);

      licenseMenuItem = new JMenuItem(messages.getString("3"));
      licenseMenuItem.setMnemonic(((Character)messages.getObject("ak")).charValue());
      licenseMenuItem.addActionListener (this);
      licenseMenu.add(licenseMenuItem);

      JMenu editMenu = new JMenu(messages.getString("X"));
      editMenu.setMnemonic(((Character)messages.getObject("ae")).charValue());
      menubar.add(editMenu);

      // The start and stop items have their enabled state driven by the change listeners on the
      // matching buttons in buildLayout.
      startMenuItem = new JMenuItem(messages.getString("Y"));
      startMenuItem.setMnemonic(((Character)messages.getObject("af")).charValue());
      startMenuItem.addActionListener (this);
      editMenu.add(startMenuItem);

      stopMenuItem = new JMenuItem(messages.getString("Z"));
      stopMenuItem.setMnemonic(((Character)messages.getObject("ag")).charValue());
      stopMenuItem.addActionListener (this);
      editMenu.add(stopMenuItem);

      editParamsMenuItem = new JMenuItem(messages.getString("0"));
      editParamsMenuItem.setMnemonic(((Character)messages.getObject("ah")).charValue());
      editParamsMenuItem.addActionListener (this);
      editMenu.add(editParamsMenuItem);

      JMenu helpMenu = new JMenu(messages.getString("4"));
      helpMenu.setMnemonic(((Character)messages.getObject("al")).charValue());
      menubar.add(helpMenu);

      helpContentsMenuItem = new JMenuItem(messages.getString("6"));
      helpContentsMenuItem.setMnemonic(((Character)messages.getObject("an")).charValue());
      helpContentsMenuItem.addActionListener (this);
      helpMenu.add(helpContentsMenuItem);

      helpWebMenuItem = new JMenuItem(messages.getString("7"));
      helpWebMenuItem.setMnemonic(((Character)messages.getObject("ao")).charValue());
      helpWebMenuItem.addActionListener (this);
      helpMenu.add(helpWebMenuItem);

      aboutMenuItem = new JMenuItem(messages.getString("5"));
      aboutMenuItem.setMnemonic(((Character)messages.getObject("am")).charValue());
      aboutMenuItem.addActionListener (this);
      helpMenu.add(aboutMenuItem);
   }

   /**
    * Build the file chooser for the output file. The filter whose
    * description equals the given one is selected.
    */
   private JFileChooser buildFilteredChooser
          (
              String [][] exts
            , String [] extensions
            , File currentDirectory
            , String extension
           )
   {
       JFileChooser chooser;
                    // Simple chooser
       chooser = new JFileChooser(currentDirectory);

       // The dialog title comes from the bundle under key ap.
       chooser.setDialogTitle(messages.getString("ap"));

                                           // Disable the ALL option.
       chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
       FormatFileFilter defaultFilter = null;
                                           // Add all the file filters to the selections.
       int arraySize =
               (exts.length > extensions.length) ? exts.length : extensions.length;

       // Unlike buildFileChooser, this method matches the default by description text with equals,
       // so extension must not be null; chooseOutput always passes a non-empty value.
       for(int cnt = 0; cnt < arraySize; cnt++)
       {
           FormatFileFilter filter = new FormatFileFilter(exts[cnt], extensions[cnt]);
           chooser.addChoosableFileFilter(filter);
                                           // Used to detect the default filter.
           if(extension.equals(extensions[cnt]))
           {
               defaultFilter = filter;
           }
       }

       if (defaultFilter != null)
       {
           chooser.setFileFilter(defaultFilter);
       }

       // This uses the two-argument ChooserAccessory constructor, not the category form used for
       // the input choosers.
       ChooserAccessory accessory = new ChooserAccessory(chooser, settings);
       chooser.setAccessory(accessory);

       return chooser;
   }

   /**
    * Load a previously save state from disk.
    */
   private String loadSavedState()
   {
       // The file is read only when Settings enables saved state; otherwise, or on any exception,
       // the result is null.
       if(Settings.getInstance().isSavedStateEnabled())
       {
           try
           {
               BufferedReader reader =
                   new BufferedReader
                           (
                               new FileReader
                                       (
                                           Settings.getInstance().getSavedStatePath()
                                       )
                           );

               StringBuffer previousSettings =
                   new StringBuffer();

               String str = null;

               // readLine drops line terminators, so lines are joined with nothing between them: a
               // file with lines a and b yields ab.
               while((str = reader.readLine()) != null)
               {
                   previousSettings.append(str);
               }

               reader.close();

               return previousSettings.toString();
           }
           catch(Exception ex)
           {
           }
       }

       return null;
   }

   /**
    * Check whether the path ends with a '#' track specifier.
    *
    * @param   file   The file to check.
    * @return TRUE if the last '#' comes after the last period.
    */
   private static boolean hasFragmentSpecifier(String file)
   {
        // Get the last sharp and the last period
    	int lastSharp    = file.lastIndexOf('#');
    	// Examples: /d/a.ext#video has its last '#' after the last '.', so it returns true;
    	// /d/a#1.ext has the period after the '#', so it returns false; a path with no '#' returns
    	// false; a path with a '#' but no period gives lastPeriod -1 and returns true.
    	int lastPeriod   = file.lastIndexOf('.');

        if(lastSharp < 0)
        {
            return false;
        }
                                           // A period after the last sharp means the sharp is
                                           // part of the file name.
		if(lastSharp < lastPeriod)
		{
			return false;
		}
        else
        {
            return true;
        }
    }

   /**
    * Translate the file type.
    */
   private int indexOfFormat(String extension)
   {
       // Compares the filter description with the strings under keys B to F, giving 0 to 4; any
       // other text falls back to 0, the same as B.
       int index = 0;

       if(extension.equals(messages.getString("B")))
       {
		   index = 0;
       }
       else if(extension.equals(messages.getString("C")))
       {
		   index = 1;
       }
       else if(extension.equals(messages.getString("D")))
       {
		   index = 2;
       }
       else if(extension.equals(messages.getString("E")))
       {
		   index = 3;
       }
       else if(extension.equals(messages.getString("F")))
       {
		   index = 4;
       }

       return index;
   }

    /**
     * These static accessors hand the frame's buttons and menu items to the anonymous change
     * listeners in buildLayout.
     */
    private static JMenuItem getStartMenuItem (MainFrame mf)
    {
        return mf.startMenuItem;
    }

    private static JButton getStartButton (MainFrame mf)
    {
        return mf.startButton;
    }

    private static JMenuItem getStopMenuItem (MainFrame mf)
    {
        return mf.stopMenuItem;
    }

    private static JButton getStopButton (MainFrame mf)
    {
        return mf.stopButton;
    }

    private static JMenuItem getEditParamsMenuItem (MainFrame mf)
    {
        return mf.editParamsMenuItem;
    }

    private static JButton getOpenOutputButton (MainFrame mf)
    {
        return mf.openOutputButton;
    }

                                           /** The params dialog edits the output path. */
    static JTextField getOutputField (MainFrame mf)
    {
        return mf.outputField;
    }

                                           /** Turns the debug output on or off. */
    public static void setDebug (boolean enabled)
    {
        debug = enabled;
    }

    /**
     * Loaded for the default locale when the class is initialized, and a lookup of an absent key
     * throws MissingResourceException. The mnemonic entries must be Character objects, which a
     * properties-file bundle cannot hold because its values are always Strings.
     */
    private static ResourceBundle messages =
        ResourceBundle.getBundle("avgen.resources.AVgenMainFrameRes", Locale.getDefault());
}
