package unnamed;

import java.awt.Dimension;

/**
 * Detaches an element whose system test attributes do not all pass against the converter's
 * PlatformInfo. An attribute that is not given passes.
 */
public class SystemTestPruner implements NodeHandler {

  private AlroFenConverter2 converter;
  private XmlElement element;

  public void attach(AlroFenConverter2 context, XmlElement node) throws Exception {
    if (!(node instanceof TestAttr)) {
      // Only elements that carry test attributes can be handled.
      throw new Exception("");
    }
    converter = context;
    element = node;
  }

  public void activate() {
    if (!passes((TestAttr) element, converter.getSettings())) {
      element.detach();
    }
  }

  private static boolean given(String value) {
    // Null and the empty string both count as not given.
    return value != null && !value.equals("");
  }

  /** True when every given system test passes on the platform. */
  static boolean passes(TestAttr t, PlatformInfo p) {
    // Tests are checked in this order, and checking stops at the first one that fails.
    try {
      String v = t.getSystemAudioDesc();
      // Any value other than "on" is passed as false.
      if (given(v) && !p.matchesHeadless(v.equals("on"))) return false;
      v = t.getSystemBitrate();
      // The value must be a whole number, and surrounding blanks are allowed.
      if (given(v) && !p.hasMinimumMemory(Integer.parseInt(v.trim()))) return false;
      v = t.getSystemCaptions();
      if (given(v) && !p.matchesStrict(v.equals("on"))) return false;
      v = t.getSystemComponent();
      if (given(v) && !p.hasAnyFeature(v)) return false;
      v = t.getSystemCPU();
      if (given(v) && !p.matchesArch(v)) return false;
      // An empty language list is given too, and matches no language.
      v = t.getSystemLanguage();
      if (v != null && !p.matchesAnyLocale(v)) return false;
      v = t.getSystemOperatingSystem();
      if (given(v) && !p.matchesOsName(v)) return false;
      v = t.getSystemOverdubOrSubtitle();
      // Only "overdub" gives true. Anything else, "subtitle" included, gives false.
      if (given(v) && !p.matchesActive(v.equals("overdub"))) return false;
      v = t.getSystemRequired();
      if (given(v) && !p.isAllowed(v)) return false;
      v = t.getSystemScreenDepth();
      if (given(v) && !p.hasMinimumColorDepth(Integer.parseInt(v.trim()))) return false;
      // The screen size is given as height "X" width.
      v = t.getSystemScreenSize();
      if (given(v)) {
        // "480X640" or "480x640" gives height 480 and width 640. Without an 'X' the substring call
        // throws, and the test fails.
        int x = v.toUpperCase().indexOf('X');
        int height = Integer.parseInt(v.substring(0, x).trim());
        int width = Integer.parseInt(v.substring(x + 1).trim());
        if (!p.hasMinimumScreenSize(new Dimension(width, height))) return false;
      }
    }
    catch (RuntimeException e) {
      // A value that cannot be read as a number fails its test.
      return false;
    }
    return true;
  }
}
