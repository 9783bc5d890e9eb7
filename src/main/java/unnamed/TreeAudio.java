package unnamed;

import java.util.Hashtable;

/**
 * The XMT-O audio element: a Sound2D whose AudioSource plays the audio file's stream.
 */
public class TreeAudio extends AttributeElement
{
  /**
   * Separate caches give an instance's Sound2D and AudioSource different ids, each stable across
   * calls.
   */
  private Hashtable soundIds = new Hashtable(89);
  private Hashtable sourceIds = new Hashtable(89);

  /** The DEF of the Sound2D of the instance. */
  public String getElementId(ElementRef key)
  {
    return idFor(soundIds, key, IdManager.SOUND2D_ID);
  }

  /** The DEF of the AudioSource of the instance. */
  public String getDefId(ElementRef key)
  {
    return idFor(sourceIds, key, IdManager.AUDIOSOURCE_ID);
  }
}
