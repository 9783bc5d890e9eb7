/*
 * Holds a layout element's width, height and background color, checks them as they are set and
 * pushes valid sizes on to the document. Width and height must be non-negative integers; a bad
 * value clears the field and is reported, and validate then requires both or neither to be
 * present. getLayoutId makes one id lazily, and getLabel takes the root layout group id from the
 * nearest RootElement ancestor.
 */
package unnamed;

import java.awt.Color;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class LayoutElement2 extends BaseElement implements LayoutHolder {
  private String width;
  private String height;
  private String backgroundColor;
  private String layoutId;


  // returned values of -1, -1 mean nothing was set
  public Vec2 getSize() {
    // Each axis stays -1 unless its string parses as a non-negative number; e.g. width "640" and
    // height null give (640, -1).
    Vec2 size = new Vec2(-1.0, -1.0);

    if (width != null) {
      double d = -1;
      try {
         d = new Double(width).doubleValue();
         if (d >= 0) {
           size.setX(d);
         }
      }
      catch (Exception x) {}
    }

    if (height != null) {
      double d = -1;
      try {
         d = new Double(height).doubleValue();
         if (d >= 0) {
           size.setY(d);
         }
      }
      catch (Exception x) {}
    }


    return size;
  }

  public String getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Generated once and cached; an element id "main" is appended as "_main".
   */
  public String getLayoutId() {
    if (layoutId == null) {
      layoutId = IdManager.nextPrefixedId(24);
      if (getId() != null &&
          !getId().equals("")) {
        layoutId = layoutId + "_" + getId();
      }
    }
    return layoutId;
  }

  public String getLabel() {

    TreeNode node = getParent();
    // Walks up to the nearest RootElement; with none, the label is empty.
    while (node != null) {
      if (node instanceof RootElement) {
        return ((RootElement) node).getRootLayoutGroupId();
      } else {
        node = node.getParent();
      }
    }
    return "";

  }

  public String getHeight() {
    return height;
  }

  public String getWidth() {
    return width;
  }


  // overrides
  public boolean setAttribute(String attribute, String value) {
    boolean result = super.setAttribute(attribute, value);

    if ("width".equals(attribute)) {
      // Cleared first so a rejected value also drops an earlier valid width. Parsed as an Integer,
      // so "640.5" is rejected while "640" stores the string and calls setWidth(640) on the
      // document.
      width = null;
      try {
        double d = new Integer(value).intValue();
        if (d >= 0) {
          width = value;
          getDocument().setWidth((int) d);
        }
      }
      catch (Exception e) {}

      // Null here means parsing failed or the number was negative; the message arguments are tag
      // name, attribute and value.
      if (width == null) {
        Format fm = new MessageFormat(messages.getString("g"));
        reportMessage(3,
                      0,
                      fm.format(new Object[] {getTag().getTagName(), attribute, value}),
                      getTag(), attribute);
      }

      return true;
    }

    if ("height".equals(attribute)) {
      height = null;
      try {
        double d = new Integer(value).intValue();
        if (d >= 0) {
          height = value;
          getDocument().setHeight((int) d);
        }
      }
      catch (Exception e) {}

      if (height == null) {
        Format fm = new MessageFormat(messages.getString("g"));
        reportMessage(3,
                      0,
                      fm.format(new Object[] {getTag().getTagName(), attribute, value}),
                      getTag(), attribute);
      }

      return true;
    }
    if ("backgroundColor".equals(attribute)) {
      // A color that parses is stored in formatted form; an unparsable one is reported and the
      // previous value is kept.
      Color color = ColorParser.parseColor(value);
      if (color != null) {
        backgroundColor = AttributeFormatter.formatColor(color);
      } else {
        Format fm = new MessageFormat(messages.getString("g"));
        reportMessage(3,
                      0,
                      fm.format(new Object[] {getTag().getTagName(), attribute, value}),
                      getTag(), attribute);
      }
      return true;

    }
    return result;
  }

  // overrides
  public boolean validate() {
    boolean result = super.validate();
    if (!result) {
      return result;
    }

    // if width is set, height must be set too
    boolean widthSet = false;
    boolean heightSet = false;

    // Empty strings count as unset and are turned back to null.
    if (width != null) {
      if (width.equals("")) {
        width = null;
      } else {
        widthSet = true;
      }
    }

    if (height != null) {
      if (height.equals("")) {
        height = null;
      } else {
        heightSet = true;
      }
    }

    // Exactly one set: e.g. width only gives arguments ("width", "height"); the report is tied to
    // attribute type and the element detaches.
    if (widthSet != heightSet) {
      Format fm = new MessageFormat(layoutMessages.getString("a"));
      String set = heightSet ? "height"  : "width";
      String notSet = heightSet ? "width"  : "height";
      reportMessage(3,
                    0,
                    fm.format(new Object[] {set, notSet}),
                    getTag(), "type");
      detach();
      result = false;
    }
    return result;

  }


  /**
   * layoutMessages holds the size pairing rule, messages the invalid attribute value text.
   */
  private static ResourceBundle layoutMessages = ResourceBundle.getBundle("alrofen.resources.TopLayoutRes",
    Locale.getDefault());
  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes",
    Locale.getDefault());
}
