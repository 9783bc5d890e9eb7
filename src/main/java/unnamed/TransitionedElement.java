package unnamed;

import java.awt.Dimension;
import java.util.Hashtable;

public abstract class TransitionedElement extends AttributeElement implements IdProvider{

  private String transIn, transOut;

  /**
  * used by getElementId(ElementRef) as a cache.
  */
  private Hashtable keyCache;

  /**
   * Returns the declared size, optionally adjusted, and intersected with 
   * the fallback size when there is one.
   */
  public Vec2[] computeBounds(boolean  adjust) {

    Vec2 [] bounds = getDeclaredSize();
    
    // A -1 in either coordinate means no size is known, so the unknown marker is returned without
    // adjustment or intersection.
    if ( (bounds[0].getX() == -1) || (bounds[0].getY() == -1) ) {
      return bounds;
    } else {
      
      if (adjust)
	adjustExtents(bounds, true);
      
      Vec2 mediaSize = getFallbackSize();
      if ( null != mediaSize ) {
	// The fallback size is paired with a (0, 0) second entry, the same layout getDeclaredSize
	// uses, so both arrays can be intersected.
	Vec2 []avs = new Vec2[2];
	avs[0] = mediaSize;
	avs[1] = new Vec2(0, 0);
	bounds = Vec2.intersection(bounds, avs);
      }
      
      return bounds;
    }
  }

  /**
  * Returns the size given by the media spec, or the fallback size when the 
  * spec gives none. The first entry is (-1, -1) if neither is known.
  */
  public Vec2[] getDeclaredSize() {
    
    // Entry 0 holds the size, or (-1, -1) when unknown; entry 1 is always (0, 0) here.
    Vec2 [] mos = new Vec2[2];
    mos[0] = new Vec2(-1, -1);
    mos[1] = new Vec2(0, 0);

    //see if there is a media spec
    boolean useNormal = true;
    String mediaSpec = this.getMediaSpec();
    if ( ( null != mediaSpec ) && (mediaSpec.length() > 0) ) {
      DecoderConfig moi = new DecoderConfig(mediaSpec);
      // A media category of 0 means the spec gives no size, so the fallback size is used instead.
      if (moi.getMediaCategory() != 0) {
	useNormal = false;
	Dimension d = moi.getDimension();
	mos[0] = new Vec2(d.getWidth(), d.getHeight());
      }
    }

    //the normal way to get the mediaSize
    if (useNormal) {
      Vec2 mediaSize = getFallbackSize();
      if ( null != mediaSize ) {
        mos[0] = mediaSize;
      }
    }

    return mos;
  }

  /**
  * Returns an id cached per key, suffixed with this element's id 
  * when it has one.
  */
  public String getElementId(ElementRef key) {
    if (null == keyCache)
      keyCache = new Hashtable(89);
    
    String xmtaId =(String) keyCache.get(key);
    if (null == xmtaId) {
      xmtaId = IdManager.nextPrefixedId(39);
      if ( ( null != this.getId() ) && !"".equals( this.getId() ) ) 
        xmtaId = xmtaId+"_"+this.getId();
      keyCache.put(key, xmtaId);
    }
    return xmtaId;
  }


  /**
  * A smil transIn attribute.
  */
  public String getTransIn() {
    return transIn; 
  }

  /**
  * A smil transOut attribute.
  */
  public String getTransOut() {
    return transOut; 
  } 

  /**
  * Passes every attribute to AttributeElement, then reads the 
  * transIn and transOut attributes into cache.
  */
  public boolean setAttribute(String name, String value) {
    // The superclass always sees the attribute first; transIn and transOut then report true
    // whatever it returned.
    boolean handled = super.setAttribute(name, value);
    
    // transIn
    if ( "transIn".equals(name) ) {
      transIn = value; 
      return true;
    } 
    
    // transOut
    if ( "transOut".equals(name) ) {
      transOut = value; 
      return true;
    } 

    return handled;
  }

  
}
