package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Contains the logic to extend the basic attach() and activate()
 * operations. Maps a <use> element with the mapper class registered
 * for the type of the element it uses.
 */
public class UseMapper extends UseMapperBase {
	// Debug indicator for this class
	private static boolean debug = false;

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	// The mapper element created from the dom element
	private UseElement treeUse = null;

	// The context to use for attaching any sub-nodes
	private AlroFenConverter2 context2 = null;

	// The list of elements which were mapped within this element's processing
	private Hashtable mappedElements = new Hashtable(89);

	// Initialization indicator for classLists
	private static boolean classListsInitialized = false;
	
	// List of treeClasses for which the usage is handled by another class
	private static Vector treeClasses = new Vector();
	
	// List of mapperClasses to which the treeClass use is mapped
	private static Vector mapperClasses = new Vector();

	// Resource bundle for message formatting
	private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.UseRes", 
		Locale.getDefault());

  /**
	 * Maps the element referenced by the <use> element.
   */
	public void activate() {

		if (UseMapper.debug)
			this.log(1, 0, "UseUse.doMapping() - entered convertElement=" + this.getElement());
		
		// Fetch the element to which we are pointing
		DefsAware usedElement = treeUse.getReferencedElement();

		// Perform the <use> mapping...
		this.mapClass(this.getElement(), usedElement);

		if (UseMapper.debug)
			this.log(1, 0, "UseUse.doMapping() - exiting");
	}

  /**
	 * Performs one-time initialization for each instance in an interface-
	 * specific manner.
   */
	public void attach(AlroFenConverter2 context, XmlElement element) throws Exception {

		super.attach(context, element);
		
		// Ensure the type of the node returned is correct
		if (!(element instanceof UseElement)) {
			if (UseMapper.debug)
				this.log(1, 0, "UseUse.init() - element=" + element + " is not an instance of use");
			throw (new Exception(""));
		}
		treeUse = (UseElement) element;
		
		// Obtain the context for attaching any sub-nodes
		this.context2 = context;
		
		// Ensure that the class lists are properly initialized
		if (!UseMapper.classListsInitialized) {
			// The static lists are filled once per class load, on the first attach, and shared by
			// all instances; there is no synchronization.
			UseMapper.initializeClassLists(this);
		}

		if (UseMapper.debug)
			this.log(1, 0, "UseUse.init() - treeUse_ =" + treeUse);
	}

  /**
	 * Initialization of the class lists used to map nodes from the tree to
	 * their proper mapping.
   */
	private static void initializeClassLists(UseMapper mapper) {

		// If already initialized, return to the caller
		if (UseMapper.classListsInitialized)
			return;
		// The flag is set before any lookup, so a failed lookup is never retried and its pair is
		// missing for the life of the class.
		UseMapper.classListsInitialized = true;

		// Add MediaElement to the two lists
		try {
			Class treeClass = Class.forName("unnamed.ClickElement");
			Class mpClass = Class.forName("unnamed.UseMediaGroupElement");
			// Class.forName either returns a class or throws, so a pair is added only when both
			// lookups succeed, keeping the two lists index-aligned.
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for MediaElement" + " exception=" + e);
		}

		// Add group to the two lists
		try {
			Class treeClass = Class.forName("unnamed.TreeGroup");
			Class mpClass = Class.forName("unnamed.UseMediaGroupElement");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for group" + " exception=" + e);
		}

		// Add XMTA node to the two lists
		try {
			Class treeClass = Class.forName("unnamed.MediaNodeElement");
			Class mpClass = Class.forName("unnamed.UseMediaGroupElement");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for xmtaMedia" + " exception=" + e);
		}

		// Add fontStyle to the two lists
		try {
			Class treeClass = Class.forName("unnamed.FontElement");
			Class mpClass = Class.forName("am2");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for fontStyle" + " exception=" + e);
		}

		// Add material to the two lists
		try {
			Class treeClass = Class.forName("unnamed.MaterialElement");
			Class mpClass = Class.forName("am4");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for material" + " exception=" + e);
		}

		// Add outline to the two lists
		try {
			Class treeClass = Class.forName("unnamed.ve");
			Class mpClass = Class.forName("am5");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for outline" + " exception=" + e);
		}

		// Add chromakey to the two lists
		try {
			Class treeClass = Class.forName("unnamed.ChromaKeyElement");
			Class mpClass = Class.forName("am6");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for chromakey" + " exception=" + e);
		}

		// Add texture to the two lists
		try {
			Class treeClass = Class.forName("unnamed.TextureProperties");
			Class mpClass = Class.forName("am7");
			if (treeClass != null && mpClass != null) {
				treeClasses.add(treeClass);
				mapperClasses.add(mpClass);
			}
		} catch (Exception e) {
			if (UseMapper.debug)
				mapper.log(1, 0, "UseMapper.initializeClassLists() - Unable to create classes for texture" + " exception=" + e);
		}

		// Dump the list of classes
		if (UseMapper.debug) {
			for (int i = 0; i < treeClasses.size(); i++) {
				Class treeClass = (Class) treeClasses.get(i);
				Class mpClass = (Class) mapperClasses.get(i);
				mapper.log(1, 0, "UseUse.initializeClassLists() - Created treeClass[" + i + "]=" + treeClass + "" + " mpClass[" + i + "]=" + mpClass);
			}
		}
	}

  /**
	 * Maps the <use> element with the first mapper class registered for the
	 * type of the used element.
   */
	private void mapClass(XmlElement use, DefsAware usedElement) {

		// Entries are tested in registration order and the first match wins, so earlier
		// registrations take precedence over later ones with overlapping types.
		for (int i = 0; i < treeClasses.size(); i++) {
			Class treeClass = (Class) treeClasses.get(i);
			if (treeClass.isInstance(usedElement)) {
				Class mpClass = (Class) mapperClasses.get(i);
				try {
					// Create the instance...
					NodeHandler inst = (NodeHandler) mpClass.newInstance();
					
					// Attach the <use> element to the instance
					inst.attach(this.context2, use);

					// Save the instance in the mappedElements result for this class
					this.mappedElements.put(use.getKey(), inst);

					// Activate the element for additional processing
					inst.activate();
					// On success the search ends; an exception from a matching mapper falls
					// through to the next registered match.
					return;

				} catch (Exception e) {
					if (UseMapper.debug) {
						this.log(1, 0, "UseUse.mapClass() - unable to create class=" + mpClass.getName() + " exception=" + e);
						e.printStackTrace();
					}
				}
			}
		}
		// An unmatched <use> is reported as an error and detached.
		{
			MessageFormat mf = new MessageFormat(resources.getString("e"));
			StringBuffer sb = new StringBuffer();
			sb.append(this.treeUse.getTag().getTagName());
			String id = this.treeUse.getId();
			if (id != null && !id.equals(""))
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			StringBuffer sb2 = new StringBuffer();
			sb2.append(((XmlElement)usedElement).getTag().getTagName());
			String id2 = ((XmlElement)usedElement).getId();
			if (id2 != null && !id2.equals(""))
				sb2.append(" ").append("id").append("=\"").append(id2).append("\"");
			this.log(2, 0, mf.format(new Object[] { sb, sb2 }), this.treeUse.getTag());
			this.treeUse.detach();
		}
	}

	/**
	 * Object superclass override
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("<UseUse>");
		sb.append(super.toString());
		sb.append("</UseUse>");
		return sb.toString();
	}
}
