/*
 * Declares queries for an element's defs id and in-defs status.
 */
package unnamed;

public interface DefsAware {

  public String getXmtaDefsId();

  public boolean isInDefs();
}
