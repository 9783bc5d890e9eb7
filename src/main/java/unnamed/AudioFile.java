package unnamed;

/**
 * Class to describe properites of a an mpeg4 audio
 * file.
 */
public class AudioFile extends SingleFile {
}
