package unnamed;

import java.util.Hashtable;

/**
 * The custom test values of one conversion: the values the user gave by name, and the
 * customTest elements that the XMT-O document declares by id.
 */
public class TestRegistry
{
  /**
   * The initial capacity is 89. The user's table replaces this one when setTests is called.
   */
  private Hashtable tests = new Hashtable(89);
  private Hashtable declared = new Hashtable(89);

  /** Sets the user's custom test values, test name to Boolean. */
  public void setTests(Hashtable tests)
  {
    // A null table keeps the current values. A given table is used as it is, not copied.
    if (tests != null) this.tests = tests;
  }

  /** The user's value of a custom test, or null when the user gave none. */
  public Boolean getTest(String name)
  {
    return (Boolean) tests.get(name);
  }

  /** Called by the converter that runs the conversion: forgets earlier declarations. */
  public void register(ConverterInterface c)
  {
    // Clearing here means each run starts without the previous document's declarations.
    declared.clear();
  }

  /** Declares the value of the document's customTest element id. */
  public void putDeclared(String id, Boolean value)
  {
    // A later declaration of the same id replaces the earlier one. Hashtable rejects a null id or
    // value.
    declared.put(id, value);
  }

  /** The value of the document's customTest element id, or null when none is declared. */
  public Boolean getDeclared(String id)
  {
    return (Boolean) declared.get(id);
  }

  /** Forgets the document's declarations once the tests have been evaluated. */
  public void reset()
  {
    declared.clear();
  }
}
