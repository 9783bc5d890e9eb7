package unnamed;

/**
 * The <code>AudioStage</code> class wraps the details
 * necessary for parsing and manipulating XMT-A files.
 */
public class AudioStage extends XmtFileBase
{

  /**
   * Generates a new, empty XMT-A document whose schema location
   * points to the file name of this object.
   * @return true if the document was generated, false if not.
   */
  public boolean create ()
  {
       StringBuffer rootAtts = new StringBuffer();

       rootAtts.append("xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\"");
       rootAtts.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
       // schemaLocation pairs a namespace and a location, separated by a space; the file name is
       // the location.
       rootAtts.append(" xsi:schemaLocation=\"urn:mpeg:mpeg4:xmta:schema:2002 ");
       rootAtts.append(getFileName()).append("\"");

       // Returns generateDocument's result for an XMT-A root element with these attributes.
       return generateDocument("XMT-A", rootAtts.toString());
  }

}
