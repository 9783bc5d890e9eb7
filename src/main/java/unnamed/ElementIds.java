/*
 * uniqueId hands out one generated id per ElementRef, creating its table on first use, drawing a
 * fresh id from IdManager only for an unseen key and suffixing this element's own id when it has
 * one.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Adds a per-element cache of generated ids keyed by ElementRef.
 */
public class ElementIds extends TransitionedElement {
    private Hashtable ids;
    public String uniqueId(ElementRef id) {
        if (ids == null) {
            ids = new Hashtable(89);
        }
        String tmpStr = (String)ids.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(20);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            ids.put(id,tmpStr);
        }
        return tmpStr;
    }
}
