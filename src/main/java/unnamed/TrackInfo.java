/*
 * Holds a track's file, title and integer duration parsed from text, and formats all three for
 * display.
 */
package unnamed;

public class TrackInfo
{
    private final String file, title;
    private int duration;
    
    public TrackInfo(final String file, final String title, final String duration)
    {
        // -1 remains the duration when the text is null or not an integer: "abc" leaves -1, while
        // "215" gives 215.
        this.duration = -1;
        // Null file or title become empty strings, so getFile and toString never yield null for
        // them.
        this.file = ((null != file) ? file : "");
        this.title = ((null != title) ? title : "");
        
        if (null != duration)
        {
            try
            {
                this.duration = Integer.parseInt(duration);
            }
            catch (NumberFormatException ex) {}
        }
    }
    
    public int getDuration()
    {
        return this.duration;
    }
    
    public String getFile()
    {
        return this.file;
    }
    
    /**
     * Example output: File="a.mp3", Title="", Duration="-1".
     */
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("File=\"");
        buffer.append(this.file);
        buffer.append("\", ");
        buffer.append("Title=\"");
        buffer.append(this.title);
        buffer.append("\", ");
        buffer.append("Duration=\"");
        buffer.append(this.duration);
        buffer.append("\"");
        
        return buffer.toString();
    }
}
