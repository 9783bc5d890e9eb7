package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class LayoutElement extends BaseElement implements PixelMetricsProvider {

  /**
  * Cached from the metrics attribute:
  * true  if metrics="pixel" 
  * false otherwise
  */
  private boolean pixelMetrics;

  /**
  * A required attribute set by the layout element.
  */
  private String layoutType;

  /**
  * Message resources.
  */
  private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.LayoutRes", Locale.getDefault());

  /**
  * Returns the cached metrics value.
  */
  public boolean isPixelMetrics() {
    return pixelMetrics;
  }
    
  /**
   * Applies attributes to the layout element.
   * metrics: sets pixel metrics when "pixel" and passes this to the document.
   * type: the layout type, checked by validate().
   */
  public boolean setAttribute(String name, String value) {
    boolean handled = super.setAttribute(name, value);
    
    // metrics
    if ( "metrics".equals(name) ) {
      // Any value other than exactly "pixel", including a different case, turns pixel metrics off.
      // A null value would throw here.
      pixelMetrics = value.equals("pixel");
      // The document's setting follows the last metrics attribute applied to any layout element.
      getDocument().setPixelMetrics(pixelMetrics);
      return true;
    } 
    
    // type
    if ( "type".equals(name) ) {
      layoutType = value;
      return true;
    } 
    return handled;
  }

  /**
   * Validates the layout element. The type attribute is required and 
   * must be "xmt/xmt-basic-layout"; otherwise an error is reported and 
   * the element is detached.
   */
  public boolean validate() {
    boolean result = super.validate();
    // A failure in the superclass is returned at once, so the type check and detach do not run.
    if (!result)
      return result;
    
    if (null == layoutType) {
      // no type attribute
      // illegal
      reportMessage(3,
		    0,
		    resources.getString("a"),
                    getTag());
      // The element is detached before false is returned, so it leaves the tree on either failure.
      this.detach();
      return false;

    } else if (!layoutType.equals("xmt/xmt-basic-layout")){
      // type must be "xmt/xmt-basic-layout"
      MessageFormat msb = new MessageFormat(resources.getString("b"));
      // The message gets the actual type and the required type as its two format arguments.
      reportMessage(3,
		    0,
		    msb.format(new Object[] {layoutType, "xmt/xmt-basic-layout"}),
		    getTag(),
		    "type");
      this.detach();
      return false;
    }

    return result;
  }
}
