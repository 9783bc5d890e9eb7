package unnamed;

/** A LinkSource can be used as a source to create an XLink */
public interface LinkSource {

  /** Returns a unique id for linking for the given key.
  *   This method may create a new id.
  */
  String getUniqueId(ElementRef key);

  /** Returns the href attribute of the linksource. */
  String getHref();
  /** Returns the actuate attribute of the linksource,
  *   true if the actuate is onRequest, false is actuate is
  *   onLoad.
  */
  boolean isOnRequest();
}
