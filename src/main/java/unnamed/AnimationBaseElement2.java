/*
 * Resolves which element an animation acts on and checks the timing it inherits. setAttribute
 * records to, targetElement and xlink:href after TimingElement has handled the timing attributes.
 * validate then runs TimingElement's checks, settles conflicting or malformed references, and
 * looks the target up by id, falling back to the parent. It accepts the target only if it is a
 * ParamProvider. Each failure reports a formatted message and detaches the element, and
 * getUniqueName hands out one generated name per ElementRef.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class AnimationBaseElement2 extends TimingElement {
	
	/**
	 * Static, so one switch covers all instances; when on, validate reports which element was
	 * found as the target.
	 */
	private static boolean debug = false;
	
	private String to;
	private String xlinkHref;
	private String targetName;
	/**
	 * Set by validate once the resolved target turns out to be a ParamProvider; null before that.
	 */
	private ParamProvider targetAnimation;
	
	private Hashtable uniqueNames;
	
  private static ResourceBundle xmtoResources2 = ResourceBundle.getBundle("alrofen.resources.AlroFenRes",Locale.getDefault());

	private static ResourceBundle animationResources = ResourceBundle.getBundle("alrofen.resources.AnimationBaseElementRes",Locale.getDefault());

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}
	
  /**
   * Returns the cached name for r, or creates one from IdManager.nextPrefixedId(25) and adds "_"
   * plus this element's id when the id is non-empty. For id "fly" the result is the generated
   * prefix followed by "_fly". Later calls with an equal ref return the same string.
   */
  public String getUniqueName(ElementRef r) {
		if (uniqueNames == null) uniqueNames = new Hashtable(89);
		String t = (String) uniqueNames.get(r);
		if (t == null) {
			t = IdManager.nextPrefixedId(25);
			if ((getId() != null) && (!getId().equals(""))) t = t+"_"+getId();
			uniqueNames.put(r,t);
		}
		return t;
	}

	public ParamProvider getTargetAnimation() { return targetAnimation; }
	public String getTo() { return to; }

	public boolean setAttribute(String name, String value) {
		// Timing attributes go to TimingElement first. The result is forced to true for the three
		// attributes handled here.
		boolean b = super.setAttribute(name,value);
    if ("to".equals(name)) {
    	to = value;
    	b = true;
    }
    else if ("targetElement".equals(name)) {
    	targetName = value;
    	b = true;
    }
    else if ("xlink:href".equals(name)) {
    	xlinkHref = value;
    	b = true;
    }
    return b;	
	}

	public boolean validate() {
		boolean ok = super.validate();
		if (!ok) return ok;

		if ((xlinkHref != null) || (targetName != null)) {
			// When both reference attributes are given, message "a" is reported and xlink:href is
			// dropped, so targetElement decides the target from here on.
			if ((xlinkHref != null) && (targetName != null)) {
				MessageFormat m = new MessageFormat(animationResources.getString("a"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				StringBuffer  p2 = new StringBuffer(); p2.append(" ").append("xlink:href").append("=\"").append(xlinkHref).append("\"");
				StringBuffer  p3 = new StringBuffer(); p3.append(" ").append("targetElement").append("=\"").append(targetName).append("\"");
				StringBuffer  p4 = p2;				
				Object[] params = new Object[4]; params[0] = p1; params[1] = p2; params[2] = p3; params[3] = p4;
				reportMessage(3,0,m.format(params),getTag());
				xlinkHref = null;
			}
			// xlink:href must be non-empty and start with '#'. For example, "#ball" passes, while
			// "ball" or "" is reported with message "b" and detaches the element.
			if ((xlinkHref != null) && ((xlinkHref.length() == 0) || (xlinkHref.charAt(0) != '#'))) {
				MessageFormat mf = new MessageFormat(animationResources.getString("b"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				StringBuffer  p2 = new StringBuffer(); p2.append("xlink:href").append("=\"").append(xlinkHref).append("\"");
				Object[] params = new Object[] { p1.toString(), p2.toString() };
				reportMessage(3,0,mf.format(params),getTag(),"xlink:href");
				xlinkHref = null;

				detach();
				return false;
			}
		}
		
		XmlElement candidate = null;
		if ((xlinkHref == null) && (targetName == null)) {
			// With neither attribute set, the animation targets its parent element.
			candidate = (XmlElement)this.getParent();
		}
		else {
			// The lookup key is targetElement, or the href without its leading '#', so "#ball"
			// gives "ball". A bare "#" leaves an empty key, which skips the lookup and ends in the
			// not-found report below.
			String codomain = (xlinkHref == null) ? targetName : xlinkHref.substring(1);
			if ((codomain != null) && (!codomain.equals(""))) {
      	candidate = (XmlElement) getIdMap().get(codomain);
			}
			if (candidate == null) {
				MessageFormat mf = new MessageFormat(animationResources.getString("c"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				StringBuffer  p2 = new StringBuffer();
				String attr = null;
				// The report names whichever attribute supplied the key, preferring targetElement.
				if (targetName != null) { p2.append("targetElement").append("=\"").append(targetName).append("\""); attr = "targetElement"; }
				else { p2.append("xlink:href").append("=\"").append(xlinkHref).append("\""); attr = "xlink:href"; }				
				Object[] params = new Object[] { p1.toString(), p2, codomain };
				reportMessage(3,0,mf.format(params),getTag(),attr);
				targetName = null;
				xlinkHref = null;

				detach();
				return false;
			}
		}
		// Only ParamProvider targets are accepted. Any other element leads to message "d" and
		// detaches this one.
		if ((candidate instanceof ParamProvider)) {
			targetAnimation = (ParamProvider) candidate;
			
			if (debug) {
				StringBuffer msg = new StringBuffer();
				msg.append("AnimationBaseElement.validateSyntax() - <").append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) msg.append(" ").append("id").append("=\"").append(i).append("\"");
				msg.append("> animates <").append(((XmlElement)targetAnimation).getTag().getTagName());
				i = ((XmlElement)targetAnimation).getId();
				if ((i != null) && (!i.equals(""))) msg.append(" ").append("id").append("=\"").append(i).append("\"");
				msg.append(">");
				String attr = (targetName != null) ? "targetElement" : "xlink:href";
				reportMessage(1,0,msg.toString(),getTag(),attr);
			}
			TimeValue2 dur = getDuration();
			// TimingElement.setAttribute allows a dur of type 10, but it is refused here for
			// animations. Inside defs, TimingElement.validate has already replaced the duration
			// with new TimeValue2(9) by this point.
			if ((dur != null) && (dur.getType() == 10)) {
				MessageFormat m = new MessageFormat(xmtoResources2.getString("g"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				Object[] params = new Object[] { p1, "dur", "media" };
				reportMessage(3,0,m.format(params),getTag());
				detach();
				ok = false;
			}
		}
		else {
			MessageFormat m = new MessageFormat(animationResources.getString("d"));
			StringBuffer  p1 = new StringBuffer();
			p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append(candidate.getTag().getTagName());
			i = candidate.getId();
			if ((i != null) && (!i.equals(""))) p2.append(" ").append("id").append("=\"").append(i).append("\"");
			Object[] params = new Object[] { p1.toString(), p2 };
			reportMessage(3,0,m.format(params),getTag());
			detach();
			ok = false;
		}
		
		return ok;
	}

}
