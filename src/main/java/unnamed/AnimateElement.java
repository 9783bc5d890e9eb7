/*
 * Adds the attributeName and attributeType attributes to an animation element. setAttribute stores
 * them after the superclass has seen each attribute. Once the superclass check passes, validate
 * requires attributeName, limits attributeType and then calls validateAttribute with
 * attributeName. A failed check reports a tagged message, detaches the element and returns false.
 */
package unnamed;

public class AnimateElement extends AnimationElement2 {

  private String attributeName;
  private String attributeType;

  private static java.util.ResourceBundle messages3 = java.util.ResourceBundle.getBundle("alrofen.resources.AlroFenRes", java.util.Locale.getDefault());
  private static java.util.ResourceBundle animateMessages = java.util.ResourceBundle.getBundle("alrofen.resources.AnimateRes", java.util.Locale.getDefault());

  public String getAttributeName() {
    return attributeName;
  }
  public boolean setAttribute(String name, String value) {
    // The superclass result is returned only for names other than these two, which always return
    // true.
    boolean result = super.setAttribute(name, value);
    if ("attributeName".equals(name)) {
      attributeName=value;
      return true;
    }
    if ("attributeType".equals(name)) {
      attributeType=value;
      return true;
    }
    return result;
  }
  public boolean validate() {
    boolean resultFlag = super.validate();
	  if (!resultFlag) {
      return resultFlag;
    }
	  // An empty attributeName counts as missing. The message uses key a of the animation bundle
	  // with the tag name, an id clause when the element has an id, and the attribute name.
	  if (attributeName==null || attributeName.equals("")) {
      java.text.Format formatter = new java.text.MessageFormat(animateMessages.getString("a"));
      StringBuffer b = new StringBuffer();
      b.append(getTag().getTagName());
      String _str = getId();
      if (!(_str==null) && !_str.equals("")) {
        b.append(" ").append("id").append("=\"").append(_str).append("\"");
      }
      reportMessage(0x3, 0x0, formatter.format(new Object[] {b.toString(), "attributeName"}), getTag(), "attributeName");
      detach();
      return false;
		} else {
      // An absent attributeType passes. A set value other than exactly XML or auto is reported
      // with the g pattern and detaches the element.
      if (!(attributeType==null)) {
        if (!(attributeType.equals("XML") || attributeType.equals("auto"))) {
          java.text.Format formatter = new java.text.MessageFormat(messages3.getString("g"));
          StringBuffer b = new StringBuffer();
          b.append(getTag().getTagName());
          String _str2 = getId();
          if (!(_str2==null) && !_str2.equals("")) {
            b.append(" ").append("id").append("=\"").append(_str2).append("\"");
          }
          reportMessage(0x3, 0x0, formatter.format(new Object[] {b, attributeType, "attributeType"}), getTag());
          detach();
          return false;
        }
      }
      boolean checkResult = false;
      if ((checkResult = validateAttribute(attributeName))==false) {
        return checkResult;
      }
    }
    return resultFlag;
  }
}
