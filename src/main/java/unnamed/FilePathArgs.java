/*
 * Splits a path at its last platform separator into a directory prefix, which keeps the trailing
 * separator, and a base name with its last extension removed.
 */
package unnamed;

import java.io.File;

/**
 * Splits a file path into a directory and a base name; it carries no conversion settings, so
 * applyTo and readDefaults do nothing.
 */
public class FilePathArgs extends ConvertArgs
{
  private String directory = null;
  private String fileName = null;

  public FilePathArgs()
  {
    super();
  }

  public FilePathArgs(FilePathArgs arg)
  {
    super(arg);

    directory = arg.getDirectory();
    fileName = arg.getFileName();
  }

  public boolean applyTo(ConvertOptions settings)
  {
    return(true);
  }

  private String parseDirectory(String path)
  {
    if ((path == null) || (path.equals("")))
    {
      return("");
    }
    // With no separator, lastIndexOf gives -1, so the directory is empty. On a '/' system,
    // "/tmp/clip.mp4" gives "/tmp/".
    return path.substring(0, path.lastIndexOf(File.separatorChar) + 1);
  }

  private String parseBaseName(String path)
  {
    if ((path == null) || (path.equals("")))
    {
      return("");
    }
    int startFileName = path.lastIndexOf(File.separatorChar);
    int endFileName = path.lastIndexOf('.');
    // A dot that comes before the last separator, as in "a.b/c", or no dot at all, marks no
    // extension, so the name runs to the end and gives "c".
    if (endFileName <= startFileName)
    {
      endFileName = path.length();
    }
    return path.substring(startFileName + 1, endFileName);
  }

  public String getDirectory()
  {
    return directory;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setPath(String path)
  {
    // A null or empty path leaves the earlier values unchanged; both stay null until a path is
    // first set.
    if ((path == null) || (path.equals("")))
    {
      return;
    }
    directory = parseDirectory(path);
    fileName = parseBaseName(path);
  }

  public boolean readDefaults(ConvertOptions settings)
  {
    return(true);
  }
}
