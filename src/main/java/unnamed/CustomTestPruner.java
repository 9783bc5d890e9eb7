package unnamed;

import java.util.StringTokenizer;

/**
 * Detaches an element whose customTest attribute names a test that is not declared true. The
 * attribute lists test ids; all of them must be true.
 */
public class CustomTestPruner implements NodeHandler {

  private AlroFenConverter2 converter;
  private XmlElement element;

  public void attach(AlroFenConverter2 context, XmlElement node) throws Exception {
    if (!(node instanceof CustomTestHolder)) {
      throw new Exception("");
    }
    converter = context;
    element = node;
  }

  public void activate() {
    String tests = ((CustomTestHolder) element).getCustomTest();
    if (tests == null) {
      return;
    }
    // Ids are split on white space; an empty or blank attribute names no test and keeps the
    // element.
    StringTokenizer tk = new StringTokenizer(tests, " \t\r\n");
    while (tk.hasMoreTokens()) {
      Boolean value = converter.getContext().getDeclared(tk.nextToken());
      // A test never declared counts as false; the first failing id detaches the element and ends
      // the scan.
      if (value == null || !value.booleanValue()) {
        element.detach();
        return;
      }
    }
  }
}
