/*
 * Keeps hotspots elements from nesting inside one another. On first demand it also works out
 * add-order positions for its media, mouse, action and OdAware children. getDeletePosition and
 * usesDeletePositions both trigger the lazy computation, which hands the decision and the ordering
 * to GroupElement. getKey gives out one generated key per ElementRef.
 */
package unnamed;

import org.w3c.dom.Element;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class HotspotsElement extends ScaledElement implements DeletePositionProvider, Positionable {
	
	private static boolean debug = false;
	
	/**
	 * Maps a child ref to an Integer position; filled only when usePositions comes out true.
	 */
	private Hashtable deleteFieldPositions;
	private boolean determined = false;
  private boolean usePositions = false;

	private Hashtable uniqueNames;

  private static ResourceBundle hotspotsResources = ResourceBundle.getBundle("alrofen.resources.HotspotsRes",Locale.getDefault());

  public static void setDebug(boolean enabled) {
  	debug = enabled;
  }
  
  /**
   * Looks only at direct children, kept in child order; other child types are left out.
   */
  private Vector collectHotspotChildren(XmlElement g) {
  	Vector v = new Vector();
  	Enumeration enr = g.getChildren().elements();
  	while(enr.hasMoreElements()) {
  		Object o = enr.nextElement();
  		if ((o instanceof MediaElement) || (o instanceof MouseElement) || (o instanceof ActionElement) || (o instanceof OdAware)) v.add(o);
  	}
  	return v;
  }
	
  private void determineDeleteFieldPositions() {
 		// Set before the work so that later calls skip recomputation.
 		determined = true;
 		Vector v = collectHotspotChildren(this);

 		if (debug) {
 			StringBuffer p1 = new StringBuffer();
 			p1.append(" Element=<").append(getTag().getTagName());
 			String i = getId();
 			if ((i != null) && (!i.equals(""))) p1.append(" id=").append(i);
 			p1.append(">");
 			for(int j=0;j<v.size();j++) {
 				XmlElement child = (XmlElement)v.elementAt(j); 
 				StringBuffer msg = new StringBuffer();
 				msg.append("hotspots.determineDeleteFieldPositions() -").append(p1).append(" child[").append(j).append("]=<");
 				msg.append(child.getTag().getTagName());
 				i = child.getId();
 				if ((i != null) && (!i.equals(""))) msg.append(" id=").append(child.getId());
 				msg.append(">");
 	 			reportMessage(1,0,msg.toString(),getTag());
 			}
 		}
 		
 		usePositions = GroupElement.shouldUsePositions(this,v);
 		if (debug) reportMessage(1,0,"hotspots.determineDeleteFieldPositions() - usePositions="+usePositions,getTag());
 		if (!usePositions) return;
 		
 		deleteFieldPositions = GroupElement.determineAddOrder(this,v);
  }
	
	
  public int getDeletePosition(ElementRef r) {
  	if (!determined) determineDeleteFieldPositions();

  	Object o = deleteFieldPositions.get(r);
 		// A ref without an entry gets position 0.
 		if (o == null) return 0;
  	else return ((Integer)o).intValue();
  }

  public String getKey(ElementRef r) {
  	if (uniqueNames == null) uniqueNames = new Hashtable(89);
  	String t = (String) uniqueNames.get(r);
  	if (t == null) {
  		t = IdManager.nextPrefixedId(22);
  		// Unlike the names in TimingElement, the id is appended here with no separator.
  		if (getId() != null && !getId().equals("")) t = t + getId();
  		uniqueNames.put(r,t);
  	}
  	return t;
  }

  public boolean usesDeletePositions() {
  	if (!determined) determineDeleteFieldPositions();

  	return usePositions;
  }	

	public boolean validate() {
		boolean ok = super.validate();
		if (!ok) return ok;

		// hotspots must not be nested inside another hotspots element
		TreeNode p = getParent();
		// Walks every ancestor, not just the parent, so nesting at any depth is reported and
		// detaches this element.
		while(p != null) {
			if (p instanceof HotspotsElement) {
				MessageFormat m = new MessageFormat(hotspotsResources.getString("a"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" id=").append(i);
				Object[] params = new Object[] { p1.toString() };
				reportMessage(3,0,m.format(params),getTag());
				detach();
				return false;
			}
			p = p.getParent();
		}
		
		return ok;
	}

}
