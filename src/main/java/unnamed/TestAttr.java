package unnamed;

/**
 * The SMIL system test attributes of an XMT-O element, as the attribute strings (null when absent).
 */
public interface TestAttr
{
  /**
   * Null and "" both mean the attribute is not given, except for the language, where "" matches
   * nothing.
   */
  public String getSystemAudioDesc();
  public String getSystemBitrate();
  public String getSystemCPU();
  public String getSystemCaptions();
  public String getSystemComponent();
  public String getSystemLanguage();
  public String getSystemOperatingSystem();
  public String getSystemOverdubOrSubtitle();
  public String getSystemRequired();
  public String getSystemScreenDepth();
  public String getSystemScreenSize();
}
