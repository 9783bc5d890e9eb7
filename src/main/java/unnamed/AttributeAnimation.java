package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The set element: sets one attribute of its target to the "to" value for the active time.
 */
public class AttributeAnimation extends AnimationBaseElement2 {

  private String attributeName;
  private String attributeType;

  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
  private static ResourceBundle animateMessages = ResourceBundle.getBundle("alrofen.resources.AnimateRes", Locale.getDefault());

  public String getAttributeName() {
    return attributeName;
  }

  /** The target whose parameter is set. */
  public ParamProvider getParamProvider() {
    return getTargetAnimation();
  }

  /** The value that is set. */
  public String getAnimationData() {
    return getTo();
  }

  public boolean setAttribute(String name, String value) {
    // The base class sees every attribute first; its result counts only for names not handled
    // here.
    boolean result = super.setAttribute(name, value);
    if ("attributeName".equals(name)) {
      attributeName = value;
      return true;
    }
    if ("attributeType".equals(name)) {
      attributeType = value;
      return true;
    }
    return result;
  }

  /**
   * Tag name, plus id="..." when the id is non-empty, to name the element in messages.
   */
  private String describe() {
    StringBuffer b = new StringBuffer();
    b.append(getTag().getTagName());
    String id = getId();
    if (id != null && !id.equals("")) {
      b.append(" ").append("id").append("=\"").append(id).append("\"");
    }
    return b.toString();
  }

  /**
   * Like animate: attributeName is required, attributeType must be XML or auto, and the target
   * must have the named parameter. A failing set is reported and detached.
   */
  public boolean validate() {
    boolean ok = super.validate();
    // A failure in the base check stops here, before the checks below.
    if (!ok) {
      return ok;
    }
    if (attributeName == null || attributeName.equals("")) {
      MessageFormat mf = new MessageFormat(animateMessages.getString("a"));
      reportMessage(3, 0, mf.format(new Object[] {describe(), "attributeName"}), getTag(), "attributeName");
      detach();
      return false;
    }
    // A missing attributeType passes; a given one must be exactly XML or auto.
    if (attributeType != null && !(attributeType.equals("XML") || attributeType.equals("auto"))) {
      MessageFormat mf = new MessageFormat(messages.getString("g"));
      reportMessage(3, 0, mf.format(new Object[] {describe(), attributeType, "attributeType"}), getTag());
      detach();
      return false;
    }
    // A parameter type of 0 means the target has no parameter of this name.
    if (getParamProvider().getParamType(attributeName) == 0) {
      MessageFormat mf = new MessageFormat(messages.getString("g"));
      reportMessage(3, 0, mf.format(new Object[] {describe(), "attributeName", attributeName}), getTag(), "attributeName");
      detach();
      return false;
    }
    return ok;
  }
}
