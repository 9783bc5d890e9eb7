package unnamed;

import java.util.Vector;

/**
 * Selects the content of a switch: the first child left after the system and custom test passes
 * is kept, and the others are detached.
 */
public class SwitchSelector implements NodeHandler {

  private TreeSwitch element;

  public void attach(AlroFenConverter2 context, XmlElement node) throws Exception {
    if (!(node instanceof TreeSwitch)) {
      // Only a TreeSwitch can be handled.
      throw new Exception("");
    }
    element = (TreeSwitch) node;
  }

  public void activate() {
    Vector children = element.getChildren();
    // Starting at index 1 keeps only the first remaining child.
    for (int i = 1; i < children.size(); i++) {
      ((XmlElement) children.elementAt(i)).detach();
    }
  }
}
