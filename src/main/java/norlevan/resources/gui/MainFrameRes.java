/*
 * Supplies the application frame's localizable values as one ListResourceBundle table keyed by
 * short, case-sensitive strings, so "a" and "A" are separate entries. Values are grouped as button
 * and label text, file extension strings and their descriptions, mnemonic characters, menu entry
 * text, message box text, and preference labels. Mnemonics are stored as Character objects rather
 * than strings, so callers must fetch them with getObject and cast; getString on those keys throws
 * ClassCastException. Message texts with {0}, {1} and {2} placeholders expect their arguments to
 * be filled in by the caller before display, for example with java.text.MessageFormat.
 */
package norlevan.resources.gui;

import java.util.ListResourceBundle;

/**
 *  Localizable resource bundle copying specific for the application frame
 */
public class MainFrameRes extends ListResourceBundle
{
    /**
     *  Default constructor
     */
    public MainFrameRes()
    {
    }

    /**
     *  Returns the constant resource array
     *  
     *  @return the constant resource array
     */
    public Object[][] getContents()
    {
        // Returns the same static array on every call rather than a copy. ListResourceBundle reads
        // it on the first lookup and builds its own key table from it. Every key and value in the
        // array must therefore be non-null, or that first lookup fails with a
        // NullPointerException.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        // All strings
        { "aw", "Browse..." },
        { "ay", "Input" },
        { "aA", "Output" },
        { "ax", "Generate" },
        { "aB", "IBM MPEG-4 XMT Batch Converter" },
        { "at", "Start" },
        { "au", "Stop" },
        { "aD", "View..." },
        { "a", "Export" },
        { "as", "Open" },

        // File extensions and their descriptions
        { "c", "wmf" },
        { "d", "rap" },
        { "e", "xml" },
        { "f", "xml" },
        { "b", "mp4" },
        { "o", "Windows Metafile Format" },
        { "p", "Lotus Sametime Record And Playback format" },
        { "q", "MPEG-4 XMT-A low level Textual format" },
        { "r", "MPEG-4 XMT-O high level Textual format" },
        { "n", "MPEG-4 binary format" },
        { "h", "mp4" },
        { "i", "mv4" },
        { "g", "mp4" },
        { "j", "m4x" },
        { "k", "xml" },
        { "l", "xml" },
        { "t", "MPEG-4 binary files" },
        { "s", "MPEG-4 hinted file for RTP" },
        { "u", "MPEG-4 MVR file" },
        { "v", "MPEG-4 Multiplex file" },
        { "w", "MPEG-4 XMT-A low level Textual format" },
        { "x", "MPEG-4 XMT-O high level Textual format" },

        // Mnemonics location
        { "N", new Character ('F') }, 
        { "P", new Character ('O') }, 
        { "Q", new Character ('E') }, 
        { "O", new Character ('x') }, 
        { "R", new Character ('G') }, 
        { "S", new Character ('S') }, 
        { "T", new Character ('V') }, 
        { "U", new Character ('p') }, 
        { "5", new Character ('W') },
        { "6", new Character ('D') },
        { "V", new Character ('H') }, 
        { "X", new Character ('C') }, 
        { "Y", new Character ('W') }, 
        { "W", new Character ('A') }, 
        { "Z", new Character ('e') }, 
        { "0", new Character ('o') }, 
        { "4", new Character ('O') },
        { "3", new Character ('A') },
        { "1", new Character ('H') },
        { "2", new Character ('M') },
        { "M", new Character ('E') }, 

        // Menu entries
        { "A", "File" },                            //0
        { "C", "Open..." },                         //1
        { "D", "Export..." },                       //2
        { "B", "Exit" },                            //3
        { "E", "Generate" },                        //4
        { "F", "Start" },                           //5
        { "G", "Stop" },                            //6
        { "H", "View" },                            //7
        { "ad", "Window" },                         //8
        { "ae", "Detail messages..." },             //9
        { "I", "Help" },                            //10
        { "K", "Contents" },                        //11
        { "L", "Go to the Web page" },              //12
        { "J", "About..." },                        //13
        { "7", "Preferences..." },                  //14
        { "8", "Converter preferences" },           //15
        { "ac", "XMT-O generation..." },            //16
        { "ab", "XMT-A generation..." },            //17     
        { "9", "Hinted MPEG-4 generation..." },     //18
        { "aa", "MVR and M4Mux generation..." },    //19
        { "z", "Edit" },                             //20    
        
        // Messages box messages
        { "an", "An output file must be specified." },
        { "am", "An input file must be specified." },
        { "ak", "Invalid video file specified." },
        { "ao", "No video track found." },
        { "aj", "Invalid audio file specified." },
        { "al", "No audio track found." },
        { "ap", "Input is not ISMA compliant media." },
        { "ar", "The output file cannot be the same as the input video file." },
        { "aq", "The output file cannot be the same as the input audio file." },

        // Messages box help messages
        { "ah", "Help file was not found.  ({0})  Modify the program preferences to locate the file." },
        { "ai", "Help error" },
        { "af", "Browser was not found.  ({0})  Modify the program  preferences to locate the browser." },
        { "ag", "Help error" },
        
        { "aE", "About IBM MPEG-4 XMT Batch Converter" },
        { "aF", "IBM \u00ae MPEG-4 XMT Batch Converter" }, 
        
        { "aG", "Unsupported input file {0}." },
        { "aH", "An input file of type {0} was requested but {1} is of type {2}.\n Do you want to use this file?" },

        // Preferences
        { "aI", "Help file" },
        { "aJ", "Web page" },
        { "aK", "Browser" }


    };
}
