/*
 * Base element that parses the defaultState, override and uid attributes and checks every
 * attribute on its DOM tag. validate feeds each attribute node through setAttribute, so any
 * subclass override takes part in the check. It reports each attribute that no class in the chain
 * accepted, using a localized message pattern.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Attr;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ValidatingElement extends BaseElement {

  /**
   * The bundle is loaded once for the default locale when the class initializes, so a missing
   * bundle makes class loading fail.
   */
  private static ResourceBundle resources = ResourceBundle.getBundle(
      "alrofen.resources.AlroFenRes",
      Locale.getDefault());

  private boolean defaultState = false;
  private boolean visible = true;
	private String uid;

  public boolean isDefaultState() {
    return defaultState;
  }

  public boolean isVisible() {
    return visible;
  }

	public String getUid() {
		return uid;
	}

  /**
   * defaultState accepts only "true" or "false", and override only "visible" or "hidden". Any
   * other value falls back to the superclass result.
   */
  public boolean setAttribute(String key, String value) {
    boolean valueSet = super.setAttribute(key, value);

    if ("defaultState".equals(key)) {
      if (value.equals("true")) {
        defaultState = true;
        return true;
      }
      else if (value.equals("false")) {
        defaultState = false;
        return true;
      }
    }
    if ("override".equals(key)) {
      if (value.equals("visible")) {
        visible = true;
        return true;
      }
      else if (value.equals("hidden")) {
        visible = false;
        return true;
      }
    }
		if ("uid".equals(key)) {
			uid = value;
			return true;
		}
    return valueSet;
  }

  /**
   * Always returns true, because problems are reported through reportMessage rather than returned.
   * Example: an unaccepted attribute foo="1" on tag g with id "a" is reported with the arguments g
   * id="a" and foo="1".
   */
  public boolean validate() {
    NamedNodeMap attributes = getTag().getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
			Node node = attributes.item(i);
			// only attribute nodes are checked
			if (node.getNodeType() == 2) {
				String name = node.getNodeName();
				String value = node.getNodeValue();
				boolean attrOk = false;
				// An empty name or value is never passed to setAttribute, so such an attribute is
				// treated as not accepted unless the next check saves it.
				if (name != null && value != null &&
						!("".equals(name)) && !("".equals(value))) {
					attrOk = setAttribute(name, value);
				}
				if (!attrOk && (node instanceof Attr)) {
					// An attribute that was not explicitly specified, such as one filled in from a
					// DTD default, is accepted even if no class recognized it.
					attrOk = !((Attr)node).getSpecified();
				}
				if (!attrOk) {
          // The pattern under key "e" receives the tag description as argument 0 and the attribute
          // text as argument 1.
          Format f = new MessageFormat(resources.getString("e"));
          StringBuffer idString = new StringBuffer();
					idString.append(getTag().getTagName());
					String idValue = getTag().getAttribute("id");
					if (idValue != null && !"".equals(idValue)) {
            idString.append(" id=\"").append(idValue).
                append("\"");
					}
					StringBuffer attrString = new StringBuffer();
					attrString.append(name);
					if (value != null && !"".equals(value)) {
						attrString.append("=\"").append(value).append("\"");
					}
					reportMessage(2, 0,
							f.format(new Object[] { idString.toString(), attrString.toString() }),
							getTag(), name);
        }
      }
    }
    return true;
  }

}
