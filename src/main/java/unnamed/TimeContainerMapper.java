package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The last mapping pass: gives every media element and every time container its
 * TimeContainerMapping, which writes the temporal nodes of its intervals.
 */
public class TimeContainerMapper extends AnimationMapper {

    public TimeContainerMapper(AlroFenConverter2 converter, Hashtable idMap,
                               Hashtable styleMap, XmlElement root) {
        super(converter, idMap, styleMap, root);
    }

    public void initializeClassLists(Vector treeClasses, Vector mapClasses) {
        // Classes are added in pairs, tree class then mapping class, so both lists stay the same
        // length.
        treeClasses.add(MediaElement.class);
        mapClasses.add(TimeContainerMapping.class);
        treeClasses.add(ContainerElement.class);
        mapClasses.add(TimeContainerMapping.class);
    }
}
