package unnamed;

/**
 * The <code>XmtOFile</code> class wraps the details
 * necessary for parsing and manipulating XMT-O files.
 */
public class XmtOFile extends XmtFileBase
{

  /**
   * Generates a new, empty XMT-O document whose schema location
   * points to the file name of this object.
   * @return true if the document was generated, false if not.
   */
  public boolean create ()
  {
  	   String NODE_NAME = "XMT-O";
       StringBuffer rootAtts = new StringBuffer();

       // The default namespace and the xmto prefix share one URN; schemaLocation pairs that URN
       // with this object's file name.
       rootAtts.append("xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\"");
       rootAtts.append(" xmlns:xmto=\"urn:mpeg:mpeg4:xmto:schema:2002\"");
       rootAtts.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
       rootAtts.append(" xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
       rootAtts.append(" xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 ");
       rootAtts.append(getFileName()).append("\"");


       return generateDocument(NODE_NAME, rootAtts.toString());
  }

}
