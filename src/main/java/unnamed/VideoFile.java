/*
 * A single-file video media type whose behaviour all comes from SingleFile.
 */
package unnamed;

public class VideoFile extends SingleFile {
}
