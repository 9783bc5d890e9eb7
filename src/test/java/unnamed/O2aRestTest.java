/*
 * Converts small XMT-O documents to XMT-A with the batch converter and checks the result by
 * searching its DOM. convert wraps a head fragment and a body in a fixed document, copies two
 * images beside it, runs with -a and parses the output. find and has match elements by tag and
 * attribute pairs, and groups lists the element ids kept as media groups. The tests cover
 * animation routes, transitions, switch and test attributes, use and defs, backdrop, hotspots,
 * chromakey, xmtaMedia and delay.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XMT-O to XMT-A from the batch converter's start: animation, transitions, switch and the system
 * and custom tests, use, backdrop, hotspots and anchors.
 */
public class O2aRestTest extends BatchRun {

    /**
     * The head sets pixel metrics and a 64x48 top layout and is left open, so each test can add
     * head children such as a transition or customTest before convert closes it.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n"
        + "<head><layout metrics=\"pixel\" type=\"xmt/xmt-basic-layout\">"
        + "<topLayout width=\"64\" height=\"48\"/></layout>";

    /** Converts the document (head rest, then body) to XMT-A through the batch converter. */
    private Document convert(String head, String body, String... options) throws Exception {
        // The images are copied on every call, since a test may convert more than once and the
        // documents refer to a.jpg and b.jpg.
        for (String image : new String[] {"a.jpg", "b.jpg"}) {
            copy("o2arest/" + image, image);
        }
        String in = file("in.xmt", HEAD + head + "</head>\n<body>\n" + body + "</body>\n</XMT-O>\n");
        File out = new File(dir, "out.xmta");
        List<String> args = new ArrayList<>(List.of(in, "-a", out.getPath()));
        args.addAll(List.of(options));
        // The exit status is not checked, because tests that expect warnings still need an output
        // file, which the next line requires.
        run(args.toArray(new String[0]));
        assertTrue(out.exists(), output);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(out);
    }

    /** The elements with the tag whose attributes hold all the name=value pairs. */
    private static List<Element> find(Document doc, String tag, String... pairs) {
        List<Element> found = new ArrayList<>();
        NodeList list = doc.getElementsByTagName(tag);
        // The label lets a failed pair skip straight to the next element. Pairs alternate name and
        // value. A missing attribute reads as an empty string in DOM, so it fails any pair with a
        // non-empty value.
        next:
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            for (int j = 0; j < pairs.length; j += 2)
                if (!pairs[j + 1].equals(e.getAttribute(pairs[j]))) continue next;
            found.add(e);
        }
        return found;
    }

    private static boolean has(Document doc, String tag, String... pairs) {
        return !find(doc, tag, pairs).isEmpty();
    }

    /** The DEFs of the media groups, one per kept element id. */
    private static String groups(Document doc) {
        StringBuilder b = new StringBuilder();
        // Only groups whose DEF begins ORDEREDGROUP_ count. The ORDEREDGROUP_<number>_ prefix is
        // removed, so ORDEREDGROUP_3_en gives en, and the ids are joined by spaces in document
        // order.
        for (Element e : find(doc, "OrderedGroup"))
            if (e.getAttribute("DEF").startsWith("ORDEREDGROUP_"))
                b.append(e.getAttribute("DEF").replaceFirst("ORDEREDGROUP_[0-9]+_", "")).append(' ');
        return b.toString().trim();
    }

    @Test
    void animateAnimateColorAnimateMotionAndSetDriveTheirTargets() throws Exception {
        Document doc = convert("",
            "<par><rectangle id=\"box\" size=\"40 20\" dur=\"4s\">\n"
            + " <material id=\"mat\" color=\"red\"/><transformation id=\"tr\" translation=\"0 0\"/>\n"
            + " <animate attributeName=\"size\" from=\"40 20\" to=\"80 40\" dur=\"2s\"/>\n"
            + " <animateColor targetElement=\"mat\" attributeName=\"color\" from=\"red\" to=\"blue\" dur=\"2s\"/>\n"
            + " <animateMotion targetElement=\"tr\" from=\"0 0\" to=\"50 50\" dur=\"2s\"/>\n"
            + " <set attributeName=\"size\" to=\"10 10\" begin=\"3s\" dur=\"1s\"/>\n"
            + "</rectangle></par>\n");
        // The size animation from 40 20 to 80 40 becomes an interpolator whose keys and values
        // repeat at the middle key 0.5.
        assertTrue(has(doc, "PositionInterpolator2D", "key", "0 0.5 0.5 1", "keyValue", "40 20 40 20 80 40 80 40"), output);
        assertTrue(has(doc, "ColorInterpolator", "keyValue", "1 0 0 1 0 0 0 0 1 0 0 1"));
        assertTrue(has(doc, "PositionInterpolator2D", "keyValue", "0 0 0 0 50 50 50 50"));
        // Three 2 s animations each get a TimeSensor; the set makes none, so exactly three have a
        // cycle of 2.0.
        assertEquals(3, find(doc, "TimeSensor", "cycleInterval", "2.0").size());
        assertTrue(has(doc, "ROUTE", "toNode", "RECTANGLE_1_box", "toField", "size"));
        // The colour animation targets the material by id and is routed to its emissiveColor
        // field.
        assertTrue(has(doc, "ROUTE", "toNode", "MATERIAL2D_1_mat", "toField", "emissiveColor"));
        assertTrue(has(doc, "ROUTE", "toNode", "TRANSFORM2D_1_box", "toField", "translation"));
        Element set = find(doc, "Replace", "atField", "size", "value", "10 10").get(0);
        // The set becomes a Replace inside a command whose begin is the set's 3 s.
        assertEquals("3.0", ((Element) set.getParentNode()).getAttribute("begin"));
    }

    @Test
    void animationsThatCannotApplyAreDropped() throws Exception {
        Document doc = convert("",
            "<par><rectangle id=\"box\" size=\"40 20\" dur=\"4s\">\n"
            + " <set to=\"10 10\" dur=\"1s\"/>\n"
            + " <animateMotion from=\"0 0\" to=\"5 5\" dur=\"1s\"/>\n"
            + " <set attributeName=\"size\" to=\"1 1\" targetElement=\"nowhere\" dur=\"1s\"/>\n"
            + "</rectangle></par>\n");
        // The set has no attributeName, the animateMotion has no targetElement and the last set
        // targets an unknown id, so none of the three may produce output.
        assertFalse(has(doc, "Replace", "atField", "size"), output);
        assertFalse(has(doc, "PositionInterpolator2D"));
        assertTrue(output.contains("The <set> is missing the required attribute attributeName"), output);
        assertTrue(output.contains("The <set> refers with targetElement=\"nowhere\" to the element \"nowhere\""), output);
    }

    @Test
    void transitionJoinsTwoImages() throws Exception {
        Document doc = convert("<transition id=\"wipe\" type=\"barWipe\" dur=\"1s\"/>",
            "<seq><img id=\"first\" src=\"a.jpg\" dur=\"2s\"/>"
            + "<img id=\"second\" src=\"b.jpg\" dur=\"2s\" transIn=\"wipe\"/></seq>\n");
        Element flip = find(doc, "Replace", "atField", "whichChoice", "value", "1").get(0);
        assertTrue(flip.getAttribute("atNode").endsWith("_second"), output);
        // The first image lasts 2 s, so the switch to choice 1 happens at 2.0, when the second
        // image begins.
        assertEquals("2.0", ((Element) flip.getParentNode()).getAttribute("begin"));
        assertTrue(has(doc, "Insert", "atField", "choice", "atNode", flip.getAttribute("atNode")));
        assertTrue(has(doc, "Conditional"));
        // the wipe widens a Layer2D over the second image
        String layer = find(doc, "Layer2D").get(0).getAttribute("DEF");
        // The Layer2D's size is driven by a route, which is how the wipe widens it.
        assertTrue(has(doc, "ROUTE", "toNode", layer, "toField", "size"));
    }

    @Test
    void aSpiralWipeStartsAtTheCornerThatItsSubtypeNames() throws Exception {
        // the scene is centred: the bottom-left corner cell of the 64x48 scene sits at -17 -13
        String[][] corners = {{"bottomLeftCounterClockwise", "-17.0 -13.0"}, {"bottomRightCounterClockwise", "17.0 -13.0"}};
        for (String[] corner : corners) {
            Document doc = convert("<transition id=\"sp\" type=\"spiralWipe\" subtype=\"" + corner[0] + "\" dur=\"1s\"/>",
                "<seq><img id=\"first\" src=\"a.jpg\" dur=\"2s\"/>"
                + "<img id=\"second\" src=\"b.jpg\" dur=\"2s\" transIn=\"sp\"/></seq>\n");
            Element first = null;
            for (Element t : find(doc, "Transform2D"))
                if (first == null && t.hasAttribute("translation")) first = t;
            // The first Transform2D with a translation, in document order, is taken as the
            // spiral's starting cell.
            assertEquals(corner[1], first.getAttribute("translation"), corner[0]);
        }
    }

    @Test
    void fadeOverAnOutlinedShapeKeepsOnlyTheLineFieldsThatAreSet() throws Exception {
        Document doc = convert("<transition id=\"fade\" type=\"fade\" subtype=\"fadeFromColor\" dur=\"1s\"/>",
            "<seq><rectangle id=\"box\" size=\"8 8\" dur=\"2s\" transIn=\"fade\">"
            + "<material color=\"red\"><outline color=\"blue\" width=\"3\"/></material></rectangle></seq>\n");
        // the shape's own outline and the fade's copy of it: both of width 3, neither with a style
        List<Element> lines = find(doc, "LineProperties", "width", "3");
        // Exactly two line nodes of width 3 must exist, and neither may carry a lineStyle.
        assertEquals(2, lines.size(), output);
        for (Element line : lines)
            assertFalse(line.hasAttribute("lineStyle"), "lineStyle=\"" + line.getAttribute("lineStyle") + "\"");
    }

    /**
     * A switch of French, English and untested rectangles, then one rectangle gated by screen
     * depth and one by a custom test.
     */
    private static final String TESTS =
        "<par><switch>\n"
        + " <rectangle id=\"fr\" size=\"10 10\" systemLanguage=\"fr\" dur=\"2s\"/>\n"
        + " <rectangle id=\"en\" size=\"20 20\" systemLanguage=\"en\" dur=\"2s\"/>\n"
        + " <rectangle id=\"other\" size=\"30 30\" dur=\"2s\"/>\n"
        + "</switch>\n"
        + "<rectangle id=\"deep\" size=\"5 5\" systemScreenDepth=\"256\" dur=\"2s\"/>\n"
        + "<rectangle id=\"custom\" size=\"6 6\" customTest=\"extra\" dur=\"2s\"/></par>\n";

    /**
     * The custom test defaults to true and is visible, so -q may override it.
     */
    private static final String CUSTOM = "<customTest id=\"extra\" defaultState=\"true\" override=\"visible\"/>";

    @Test
    void switchKeepsTheFirstChildWhoseSystemTestsPass() throws Exception {
        // With en and extra=false, the switch keeps en and custom is dropped by the override. With
        // fr and depth 256, fr is kept, deep passes and custom keeps its default true.
        assertEquals("en", groups(convert(CUSTOM, TESTS, "-systemLanguage", "en", "-q", "extra=false")), output);
        assertEquals("fr deep custom", groups(convert(CUSTOM, TESTS, "-systemLanguage", "fr", "-systemScreenDepth", "256")), output);
    }

    @Test
    void aHiddenOrUndeclaredCustomTestIsNotOverridden() throws Exception {
        // extra defaults to false and is hidden, and missing is never declared, so neither -q
        // override takes effect and only kept remains.
        assertEquals("kept", groups(convert("<customTest id=\"extra\" defaultState=\"false\" override=\"hidden\"/>",
            "<par><rectangle id=\"custom\" size=\"6 6\" customTest=\"extra\" dur=\"2s\"/>"
            + "<rectangle id=\"unknown\" size=\"6 6\" customTest=\"missing\" dur=\"2s\"/>"
            + "<rectangle id=\"kept\" size=\"6 6\" dur=\"2s\"/></par>\n", "-q", "extra=true", "missing=true")), output);
    }

    @Test
    void useOfADefinedElement() throws Exception {
        Document doc = convert("",
            "<defs><rectangle id=\"proto\" size=\"8 8\"/><img id=\"pic\" src=\"a.jpg\"/>"
            + "<group id=\"gp\"><circle radius=\"3\"/></group></defs>\n"
            + "<par><use id=\"copy\" xlink:href=\"#proto\" dur=\"3s\"/><use xlink:href=\"#pic\"/><use xlink:href=\"#gp\"/></par>\n");
        assertTrue(has(doc, "Rectangle", "size", "8 8"), output);
        // each use holds the group that the defs insert holds for the defined element
        List<Element> defs = find(doc, "Insert", "atNode", "ROOT_DEFS_GROUP_1");
        assertEquals(3, defs.size(), output);
        for (Element insert : defs)
            assertTrue(has(doc, "OrderedGroup", "USE", ((Element) insert.getElementsByTagName("OrderedGroup").item(0)).getAttribute("DEF")));
        // The use with an id and a 3 s dur gets a Delete for its group when that time ends.
        assertTrue(find(doc, "Delete").stream().anyMatch(d -> d.getAttribute("atNode").matches("GROUP_\\d+_copy")));
    }

    @Test
    void aUseOfAnElementThatCannotBeUsedIsReported() throws Exception {
        Document doc = convert("",
            "<defs><material id=\"mat\" color=\"red\"/><rectangle id=\"proto\" size=\"8 8\"/></defs>\n"
            + "<par><use id=\"copy\" xlink:href=\"#mat\"/><use xlink:href=\"#proto\" dur=\"2s\"/></par>\n", "-level", "2");
        // The material cannot be used, so its use is reported and ignored, while the use of the
        // rectangle still yields the rectangle.
        assertTrue(output.contains("The <use id=\"copy\"> uses the element <material id=\"mat\">, which cannot be used,"
            + " and it is being ignored."), output);
        assertTrue(has(doc, "Rectangle", "size", "8 8"));
    }

    @Test
    void defsContentIsTimedOutsideTheBody() throws Exception {
        // the defined element (of indefinite time) holds back neither the seq nor the duration
        Document doc = convert("",
            "<seq><defs><rectangle id=\"proto\" size=\"8 8\"/></defs><rectangle size=\"4 4\" dur=\"5s\"/></seq>\n");
        assertTrue(has(doc, "Rectangle", "size", "4 4"), output);
        // The duration metadata comes from the body rectangle alone.
        assertEquals("5.0", find(doc, "meta", "name", "duration").get(0).getAttribute("content"));
    }

    @Test
    void backdropIsBoundForItsActiveTime() throws Exception {
        Document doc = convert("", "<par><backdrop id=\"bg\" backColor=\"blue\" src=\"a.jpg\" dur=\"2s\"/></par>\n");
        // backColor blue is written as the RGB triple 0 0 1.
        Element background = find(doc, "Background2D", "backColor", "0 0 1").get(0);
        String def = background.getAttribute("DEF");
        String od = background.getAttribute("url").substring("od://".length());
        assertTrue(has(doc, "ObjectDescriptor", "objectDescriptorID", od), output);
        assertEquals("a.jpg", find(doc, "StreamSource").get(0).getAttribute("url"));
        assertTrue(has(doc, "DecoderConfigDescriptor", "objectTypeIndication", "108", "streamType", "4"));
        Element unbind = find(doc, "Replace", "atNode", def, "atField", "set_bind", "value", "false").get(0);
        // The background is unbound by a command at 2.0, the end of its dur; it is bound earlier,
        // and its object descriptor is removed.
        assertEquals("2.0", ((Element) unbind.getParentNode()).getAttribute("begin"));
        assertTrue(has(doc, "Replace", "atNode", def, "atField", "set_bind", "value", "true"));
        assertTrue(has(doc, "ObjectDescriptorRemove", "objectDescriptorId", od));
    }

    @Test
    void hotspotsHoldAnAnchor() throws Exception {
        Document doc = convert("",
            "<par><img id=\"pic\" src=\"b.jpg\" dur=\"3s\"><hotspots id=\"hs\">"
            + "<a id=\"link\" href=\"http://example.org/\"><rectangle id=\"spot\" size=\"4 4\"/></a>"
            + "</hotspots></img></par>\n");
        String hotspots = null;
        for (Element e : find(doc, "OrderedGroup"))
            if (e.getAttribute("DEF").endsWith("hs")) hotspots = e.getAttribute("DEF");
        // The hotspots group is found by its DEF ending in the element id hs. Its Insert must hold
        // the Anchor with the link's url and the rectangle.
        Element insert = find(doc, "Insert", "atNode", hotspots).get(0);
        Element anchor = (Element) insert.getElementsByTagName("Anchor").item(0);
        assertEquals("http://example.org/", anchor.getAttribute("url"), output);
        assertEquals(1, anchor.getElementsByTagName("Rectangle").getLength());
    }

    @Test
    void chromakeyKeysAnImageAndIsDefined() throws Exception {
        Document doc = convert("",
            "<defs><chromakey id=\"shared\" keyColor=\"lime\" lowThreshold=\"0.2\"/></defs>\n"
            + "<par><img id=\"pic\" src=\"b.jpg\" dur=\"3s\">"
            + "<chromakey keyColor=\"blue\" lowThreshold=\"0.1\" highThreshold=\"0.3\"/></img></par>\n");
        // The image's own chromakey sits directly in a material element, with blue written as 0 0
        // 1.
        Element key = find(doc, "MaterialKey", "keyColor", "0 0 1").get(0);
        assertEquals("0.3", key.getAttribute("highThreshold"), output);
        assertEquals("material", key.getParentNode().getNodeName());
        // The defined chromakey, lime as 0 1 0, lies five levels below the Insert into the defs
        // group.
        Element shared = find(doc, "MaterialKey", "keyColor", "0 1 0", "lowThreshold", "0.2").get(0);
        assertEquals("ROOT_DEFS_GROUP_1", ((Element) shared.getParentNode().getParentNode().getParentNode()
            .getParentNode().getParentNode()).getAttribute("atNode"));
    }

    @Test
    void xmtaMediaNodesAreCopied() throws Exception {
        Document doc = convert("",
            "<par><xmtaMedia id=\"xm\" type=\"2D\" dur=\"2s\"><xmto:nodes xmlns:xmto=\"urn:mpeg:mpeg4:xmto:schema:2002\">"
            + "<Shape><geometry><Circle radius=\"5\"/></geometry></Shape></xmto:nodes></xmtaMedia></par>\n");
        Element circle = find(doc, "Circle", "radius", "5").get(0);
        // Three levels up from the Circle, past geometry and Shape, is the Insert, whose atNode
        // must name an OrderedGroup.
        Element insert = (Element) circle.getParentNode().getParentNode().getParentNode();
        assertTrue(has(doc, "OrderedGroup", "DEF", insert.getAttribute("atNode")), output);
        assertTrue(has(doc, "Delete", "atNode", "GROUP_1_xm"));
    }

    @Test
    void delayHoldsBackTheNextElementOfASeq() throws Exception {
        Document doc = convert("", "<seq><delay dur=\"1.5s\"/><rectangle id=\"r\" size=\"4 4\" dur=\"1s\"/></seq>\n");
        // The 1.5 s delay makes the rectangle's insert begin at 1.5 and its Delete at 1.5 + 1 =
        // 2.5.
        Element insert = (Element) find(doc, "OrderedGroup", "DEF", "ORDEREDGROUP_1_r").get(0).getParentNode();
        assertEquals("1.5", ((Element) insert.getParentNode()).getAttribute("begin"), output);
        assertEquals("2.5", ((Element) find(doc, "Delete", "atNode", "ORDEREDGROUP_1_r").get(0).getParentNode()).getAttribute("begin"));
    }
}
