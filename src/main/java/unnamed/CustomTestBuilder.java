package unnamed;

/**
 * Declares the value of a customTest element in the converter's TestRegistry: its defaultState,
 * or the user's value for it (given under its id or uid) when override="visible".
 */
public class CustomTestBuilder implements NodeHandler {

  private AlroFenConverter2 converter;
  private ValidatingElement test;

  /**
   * Only a ValidatingElement can be attached; any other node throws before any field is set.
   */
  public void attach(AlroFenConverter2 context, XmlElement node) throws Exception {
    if (!(node instanceof ValidatingElement)) {
      throw new Exception("");
    }
    converter = context;
    test = (ValidatingElement) node;
  }

  public void activate() {
    String id = test.getId();
    // Only a test with an id can be named by a customTest attribute.
    if (id == null || id.equals("")) {
      return;
    }
    TestRegistry registry = converter.getContext();
    boolean value = test.isDefaultState();
    if (test.isVisible()) {
      // The value under the id wins; the uid is tried only when the id gives none.
      Boolean user = registry.getTest(id);
      if (user == null && test.getUid() != null) {
        user = registry.getTest(test.getUid());
      }
      if (user != null) {
        value = user.booleanValue();
      }
    }
    // Declared even when not visible, so the default state still counts.
    registry.putDeclared(id, Boolean.valueOf(value));
  }
}
