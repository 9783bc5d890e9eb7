/*
 * Runs XMT-O scenes through the batch converter's o2a stage and checks the XMT-A it saves: scene
 * nodes, object descriptors, the timed commands, and the messages for input it rejects. Most tests
 * wrap a body in the fixed XMT-O head and tail, write it with file(), call run() with "-a" and an
 * output path, and parse the result with a DOM parser that is not namespace aware. The static
 * helpers then find nodes by tag name and read the begin times of the pars that hold them. Tests
 * that need another head build it with String.replace on HEAD, so those substrings must stay
 * exactly as written.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XMT-O to XMT-A (o2a) from the batch converter's start: layout, time containers and media.
 */
public class O2aTest extends BatchRun {

    /**
     * A 320 x 240 pixel topLayout shared by the tests; the replace calls elsewhere match "
     * height=\"240\"" and the whole topLayout element, so editing this text silently breaks them.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\">\n"
        + "<head><layout metrics=\"pixel\" type=\"xmt/xmt-basic-layout\">"
        + "<topLayout width=\"320\" height=\"240\"/></layout></head>\n<body>\n";

    private static final String TAIL = "</body>\n</XMT-O>\n";

    /** Converts the body to XMT-A through the batch converter and returns the saved document. */
    private Document convert(String body, String... options) throws Exception {
        // Expects exit code 0, the code of a run with no warnings.
        return convert(0, body, options);
    }

    /** The same, where the run ends with the given exit code (warnings give a non-zero one). */
    private Document convert(int code, String body, String... options) throws Exception {
        // Writes the input as in.xmt; each call overwrites the file and out.xmta in the same
        // folder, so a test that converts twice reads only its latest run.
        String in = file("in.xmt", HEAD + body + TAIL);
        String out = new File(dir, "out.xmta").getPath();
        // The argument order is input, "-a", output, then the extra options, which keep their own
        // order.
        String[] args = new String[options.length + 3];
        args[0] = in;
        args[1] = "-a";
        args[2] = out;
        System.arraycopy(options, 0, args, 3, options.length);
        // The captured output is the failure message, so a wrong exit code shows the converter's
        // own report.
        assertEquals(code, run(args), output);
        // Checked before parsing, so a run that wrote nothing fails here with its messages instead
        // of inside the parser.
        assertTrue(new File(out).isFile(), output);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out));
    }

    /**
     * Fails the test with "no <tag>" when the tag is absent, so callers never get null.
     */
    private static Element first(Document doc, String tag) {
        NodeList nl = doc.getElementsByTagName(tag);
        assertTrue(nl.getLength() > 0, "no <" + tag + ">");
        return (Element) nl.item(0);
    }

    /** The begin times of the timed pars that hold the Delete commands, in document order. */
    private static String deleteTimes(Document doc) {
        NodeList deletes = doc.getElementsByTagName("Delete");
        StringBuilder ends = new StringBuilder();
        for (int i = 0; i < deletes.getLength(); i++) {
            ends.append(((Element) deletes.item(i).getParentNode()).getAttribute("begin")).append(' ');
        }
        // trim drops the space left after the last time.
        return ends.toString().trim();
    }

    /** The begin time of the timed par that holds the first node with this tag. */
    private static String beginOf(Document doc, String tag) {
        // Walks up from the first node with the tag and returns the begin of the first par whose
        // grandparent is a Body element; null if no ancestor matches.
        for (org.w3c.dom.Node n = first(doc, tag); n != null; n = n.getParentNode()) {
            if (n instanceof Element && "par".equals(((Element) n).getTagName())
                && n.getParentNode() != null && n.getParentNode().getParentNode() != null
                && "Body".equals(((Element) n.getParentNode().getParentNode()).getTagName())) {
                return ((Element) n).getAttribute("begin");
            }
        }
        return null;
    }

    @Test
    public void convertsParAndSeqOfMediaToScenesDescriptorsAndTimedCommands() throws Exception {
        // The media files are copied beside the input so the converter can probe them for their
        // object descriptors.
        copy("o2a/pic.jpg", "pic.jpg");
        copy("o2a/movie.mp4", "movie.mp4");
        // The seq plays its children one after another: the string from 0s to 2s, then the
        // rectangle from 2s to 5s.
        Document doc = convert("<par>\n"
            + "<img id=\"pic\" src=\"pic.jpg\" begin=\"0s\" dur=\"5s\"/>\n"
            + "<video id=\"mov\" src=\"movie.mp4\" begin=\"1s\" dur=\"4s\"/>\n"
            + "<seq><string id=\"txt\" textLines=\"Hello\" dur=\"2s\"/>\n"
            + "<rectangle id=\"box\" size=\"100 50\" dur=\"3s\"><material color=\"red\" filled=\"true\"/>"
            + "<transformation translation=\"10 20\"/></rectangle></seq>\n"
            + "</par>\n", "-validateXmta");
        // -validateXmta adds a validation pass whose success the run reports.
        assertTrue(output.contains("Validated XMT-A file"), output);

        Element root = doc.getDocumentElement();
        assertEquals("XMT-A", root.getTagName());
        assertEquals("Header", ((Element) root.getElementsByTagName("Header").item(0)).getTagName());
        assertNotNull(first(doc, "InitialObjectDescriptor"));
        // The scene size takes the topLayout's height of 240 pixels.
        assertEquals("240", first(doc, "size").getAttribute("pixelHeight"));

        // scene nodes of each media element
        assertTrue(first(doc, "ImageTexture").getAttribute("url").startsWith("od://"));
        assertNotNull(first(doc, "Bitmap"));
        assertTrue(first(doc, "MovieTexture").getAttribute("url").startsWith("od://"));
        assertEquals("\"Hello\"", first(doc, "Text").getAttribute("string"));
        assertEquals("100 50", first(doc, "Rectangle").getAttribute("size"));
        // The material's colour red becomes the RGB triple "1 0 0".
        assertEquals("1 0 0", first(doc, "Material2D").getAttribute("emissiveColor"));
        // The fourth Transform2D in document order, index 3, is the one that carries the
        // rectangle's translation.
        assertEquals("10 20", ((Element) doc.getElementsByTagName("Transform2D").item(3)).getAttribute("translation"));

        // object descriptors of the media, with the probed stream types
        NodeList sources = doc.getElementsByTagName("StreamSource");
        // Only the image and the video refer to files, so there are two StreamSources; the string
        // and the rectangle are drawn nodes and need none.
        assertEquals(2, sources.getLength());
        assertEquals("pic.jpg", ((Element) sources.item(0)).getAttribute("url"));
        NodeList ods = doc.getElementsByTagName("ObjectDescriptor");
        // The descriptors follow the media's order, image first and then video, each with the
        // objectTypeIndication the converter picked by probing that file.
        assertEquals("108", ((Element) ((Element) ods.item(0)).getElementsByTagName("DecoderConfigDescriptor").item(0))
            .getAttribute("objectTypeIndication"));
        assertEquals("32", ((Element) ((Element) ods.item(1)).getElementsByTagName("DecoderConfigDescriptor").item(0))
            .getAttribute("objectTypeIndication"));
        assertEquals("od://" + ((Element) doc.getElementsByTagName("ObjectDescriptor").item(0))
            .getAttribute("objectDescriptorID"), first(doc, "ImageTexture").getAttribute("url"));

        // commands at the begin and end times: the rectangle follows the string in the seq
        assertEquals("0.0", beginOf(doc, "Bitmap"));
        assertEquals("1.0", beginOf(doc, "MovieTexture"));
        assertEquals("0.0", beginOf(doc, "Text"));
        assertEquals("2.0", beginOf(doc, "Rectangle"));
        // The first Delete in document order sits in the par at 5.0, when the image (0s + 5s), the
        // video (1s + 4s) and the rectangle (2s + 3s) all end.
        assertEquals("5.0", beginOf(doc, "Delete"));
    }

    /**
     * An unsupported element gives exit code 1: the element is reported, the rectangle inside it
     * is dropped with it, and its sibling circle still converts.
     */
    @Test
    public void unknownElementIsReportedAndTheRestConverts() throws Exception {
        Document doc = convert(1, "<par><unknownThing><rectangle size=\"5 5\"/></unknownThing>"
            + "<circle id=\"c\" radius=\"20\" dur=\"1s\"/></par>\n", "-level", "2");
        assertTrue(output.contains("The element <unknownThing> is not supported"), output);
        assertEquals("20", first(doc, "Circle").getAttribute("radius"));
        assertEquals(0, doc.getElementsByTagName("Rectangle").getLength());
    }

    @Test
    public void invalidLayoutAndTimingAreReportedAndDropped() throws Exception {
        // The "late" circle has a wallclock begin and the img names a file that was never copied;
        // only the "ok" circle is valid.
        String body = "<par><circle id=\"late\" radius=\"3\" begin=\"wallclock(2000-01-01T00:00:00Z)\"/>"
            + "<circle id=\"ok\" radius=\"4\" dur=\"1s\"/><img src=\"missing.jpg\" dur=\"1s\"/></par>\n";
        // Taking height out of the topLayout leaves width alone, which the converter reports.
        String in = file("in.xmt", HEAD.replace(" height=\"240\"", "") + body + TAIL);
        String out = new File(dir, "out.xmta").getPath();
        // Exit code 2 here, above the 1 of a lone unsupported element, with three problems
        // reported and the file still written.
        assertEquals(2, run(in, "-a", out));
        assertTrue(output.contains("The <topLayout> sets width but not height"), output);
        assertTrue(output.contains("invalid value for the attribute begin: \"wallclock("), output);
        assertTrue(output.contains("The <img> names the media \"missing.jpg\", which is not a supported media file"), output);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out));
        // Without a height no scene size is written, and the missing image gets no object
        // descriptor.
        assertEquals(0, doc.getElementsByTagName("size").getLength());
        assertEquals(0, doc.getElementsByTagName("ObjectDescriptor").getLength());
        NodeList circles = doc.getElementsByTagName("Circle");
        // The circle whose begin was rejected is dropped, so only the radius 4 circle is left.
        assertEquals(1, circles.getLength());
        assertEquals("4", ((Element) circles.item(0)).getAttribute("radius"));
    }

    @Test
    public void engineRejectsDocumentsWithTheWrongRoot() throws Exception {
        // Calls the engine directly on DOM documents and skips the command line.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document in = f.newDocumentBuilder().newDocument();
        in.appendChild(in.createElement("XMT-A"));
        Document out = f.newDocumentBuilder().newDocument();
        out.appendChild(out.createElement("XMT-A"));
        Exception e = assertThrows(Exception.class, () -> new AlroFenConverter2().convert(in, out));
        assertEquals("The root element of the XMT-O document must be <XMT-O>, but it is <XMT-A>.", e.getMessage());
        // The check of the root fails before anything is added, so the output root stays empty.
        assertFalse(out.getDocumentElement().hasChildNodes());
    }

    @Test
    public void colorsAndTransformationsTakeTheirXmtoForms() throws Exception {
        // The first rectangle's colour is in rgb() form and it is rotated and hidden; the second
        // uses a three-digit hex colour.
        Document doc = convert("<par><rectangle size=\"1 1\" dur=\"1s\"><material color=\"rgb(0,0,255)\"/>"
            + "<transformation rotation=\"180\" visibility=\"false\"/></rectangle>"
            + "<rectangle size=\"2 2\" dur=\"1s\"><material color=\"#0f0\"/></rectangle></par>\n");
        NodeList materials = doc.getElementsByTagName("Material2D");
        // rgb(0,0,255) scales each channel by 255 and gives "0 0 1"; "#0f0" expands each digit and
        // gives "0 1 0".
        assertEquals("0 0 1", ((Element) materials.item(0)).getAttribute("emissiveColor"));
        assertEquals("0 1 0", ((Element) materials.item(1)).getAttribute("emissiveColor"));
        NodeList transforms = doc.getElementsByTagName("Transform2D");
        // 180 degrees becomes radians: 180 × π / 180 = π, written as 3.1415927.
        assertEquals("3.1415927", ((Element) transforms.item(0)).getAttribute("rotationAngle"));
        // hidden: whichChoice -1, the Switch's default, which the optimizer leaves out
        assertFalse(((Element) transforms.item(0).getParentNode().getParentNode()).hasAttribute("whichChoice"));
        // The visible rectangle's Switch picks child 0.
        assertEquals("0", ((Element) transforms.item(1).getParentNode().getParentNode()).getAttribute("whichChoice"));
    }

    @Test
    public void regionsAndGroupsReceiveTheirChildren() throws Exception {
        // Adds a region r1 to the topLayout; the test writes its own input because convert()
        // always uses the unchanged HEAD.
        String head = HEAD.replace("<topLayout width=\"320\" height=\"240\"/>",
            "<topLayout width=\"320\" height=\"240\"><region id=\"r1\" size=\"100 80\" zIndex=\"2\"/></topLayout>");
        String in = file("in.xmt", head + "<par><group id=\"g\" size=\"50 50\" dur=\"3s\">"
            + "<rectangle size=\"4 4\" dur=\"2s\"/></group><circle radius=\"7\" region=\"r1\" dur=\"1s\"/></par>\n" + TAIL);
        String out = new File(dir, "out.xmta").getPath();
        assertEquals(0, run(in, "-a", out), output);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out));
        // The region becomes the first Layer2D, and media placed in it go into that layer's
        // OrderedGroup.
        Element regionGroup = (Element) first(doc, "Layer2D").getElementsByTagName("OrderedGroup").item(0);
        // The group g becomes the second Layer2D, sized from its size attribute of 50 50.
        Element groupLayer = (Element) doc.getElementsByTagName("Layer2D").item(1);
        assertEquals("50 50", groupLayer.getAttribute("size"));
        Element geometry = (Element) groupLayer.getElementsByTagName("OrderedGroup").item(0);
        // The circle names region r1, so its Insert targets the region's OrderedGroup by its DEF
        // name; the rectangle goes into the group's own OrderedGroup.
        assertEquals(regionGroup.getAttribute("DEF"), insertOf(first(doc, "Circle")).getAttribute("atNode"));
        assertEquals(geometry.getAttribute("DEF"), insertOf(first(doc, "Rectangle")).getAttribute("atNode"));
    }

    /**
     * Climbs from the node until it reaches an Insert; the node must sit under one.
     */
    private static Element insertOf(org.w3c.dom.Node n) {
        while (!"Insert".equals(((Element) n).getTagName())) n = n.getParentNode();
        return (Element) n;
    }

    @Test
    public void syncbaseAndEventBeginsFollowTheirElements() throws Exception {
        // The first rectangle begins at c.end, which is 0s + 2s; the one with id e begins on a
        // click on the circle.
        Document doc = convert("<par><circle id=\"c\" radius=\"7\" dur=\"2s\"/>"
            + "<rectangle size=\"3 3\" begin=\"c.end\" dur=\"1s\"/>"
            + "<rectangle id=\"e\" size=\"5 5\" begin=\"c.click\" dur=\"1s\"/></par>\n");
        assertEquals("2.0", beginOf(doc, "Rectangle"));
        // the click begin: the circle's TouchSensor is routed, through a Valuator, to the
        // Conditional whose buffer inserts the second rectangle
        String sensor = first(doc, "TouchSensor").getAttribute("DEF");
        // Climbs from the second rectangle to the Conditional whose buffer holds its Insert.
        Element conditional = (Element) ((Element) doc.getElementsByTagName("Rectangle").item(1))
            .getParentNode().getParentNode();
        while (!"Conditional".equals(conditional.getTagName())) conditional = (Element) conditional.getParentNode();
        String valuator = null;
        NodeList routes = doc.getElementsByTagName("ROUTE");
        for (int i = 0; i < routes.getLength(); i++) {
            Element r = (Element) routes.item(i);
            // The first route out of the sensor is taken as the one to the Valuator; later routes
            // from the sensor are ignored.
            if (sensor.equals(r.getAttribute("fromNode")) && valuator == null) valuator = r.getAttribute("toNode");
        }
        boolean routed = false;
        for (int i = 0; i < routes.getLength(); i++) {
            Element r = (Element) routes.item(i);
            // Passes if any route leads from that Valuator into the Conditional.
            routed |= r.getAttribute("fromNode").equals(valuator)
                && r.getAttribute("toNode").equals(conditional.getAttribute("DEF"));
        }
        assertTrue(routed, "no route from " + sensor + " to " + conditional.getAttribute("DEF"));

        // prev on a first child is its parent's begin, in each repeat of the parent
        doc = convert("<par dur=\"3s\" repeatCount=\"2\"><rectangle size=\"4 4\" begin=\"prev.begin+1s\" dur=\"1s\"/></par>\n");
        assertEquals(2, doc.getElementsByTagName("Rectangle").getLength());
        assertEquals("1.0", beginOf(doc, "Rectangle"));
    }

    @Test
    public void aNegativeBeginStartsTheElementPartWayThrough() throws Exception {
        // a begins at -1s and lasts 3s, so it shows from 0s with 1s already gone and ends at 2s;
        // the circle z follows from a.end.
        Document doc = convert("<par><rectangle id=\"a\" size=\"10 10\" begin=\"-1s\" dur=\"3s\"/>"
            + "<circle id=\"z\" radius=\"3\" begin=\"a.end\" dur=\"1s\"/></par>\n");
        assertEquals("0.0", beginOf(doc, "Rectangle"));
        // a is deleted at 2.0 and z at 2.0 + 1s = 3.0.
        assertEquals("2.0 3.0", deleteTimes(doc));
    }

    @Test
    public void endsyncOnAChildEndsTheParWithThatChild() throws Exception {
        // With endsync="a" the par ends when a ends; z begins at the par's end.
        Document doc = convert("<par id=\"p\" endsync=\"a\"><rectangle id=\"a\" size=\"10 10\" dur=\"2s\"/>"
            + "<circle id=\"b\" radius=\"5\" dur=\"5s\"/></par>"
            + "<rectangle id=\"z\" size=\"1 1\" begin=\"p.end\" dur=\"1s\"/>\n");
        // a ends at 2s, and with it the par: b is cut there and z follows
        assertEquals("2.0 2.0 3.0", deleteTimes(doc));
    }

    @Test
    public void minAndMaxOfMediaTakeTheMediaFilesDuration() throws Exception {
        // The same movie is used for both limits; each pass converts again and overwrites the
        // output.
        copy("o2a/movie.mp4", "movie.mp4");
        // the movie lasts 0.4s: min stretches a 0.2s duration to it, max cuts a 2s one to it
        for (String limit : new String[] {"dur=\"0.2s\" min=\"media\"", "dur=\"2s\" max=\"media\""}) {
            Document doc = convert("<par><video id=\"v\" src=\"movie.mp4\" " + limit + "/>"
                + "<circle id=\"z\" radius=\"3\" begin=\"v.end\" dur=\"1s\"/></par>\n");
            // In both cases v.end comes out at 0.4, so z's par begins there.
            assertEquals("0.4", beginOf(doc, "Circle"), limit);
        }
    }

    @Test
    public void aClickBegunImageKeepsItsObjectDescriptorUntilItEnds() throws Exception {
        copy("o2a/pic.jpg", "pic.jpg");
        // The image begins only on a click on the circle, so its descriptor cannot be timed to a
        // fixed begin.
        Document doc = convert("<par><circle id=\"c\" radius=\"7\" dur=\"9s\"/>"
            + "<img id=\"pic\" src=\"pic.jpg\" begin=\"c.click\" dur=\"3s\"/></par>\n");
        // One ObjectDescriptorUpdate carries the image's descriptor, and no timed
        // ObjectDescriptorRemove is written for it.
        assertEquals(1, doc.getElementsByTagName("ObjectDescriptorUpdate").getLength());
        assertEquals(0, doc.getElementsByTagName("ObjectDescriptorRemove").getLength());
    }

    @Test
    public void restartAndRestartDefaultDecideWhichBeginsRestartAnElement() throws Exception {
        // Three begins of a 5s rectangle under restartDefault="whenNotActive".
        Document doc = convert("<par><rectangle id=\"r\" size=\"4 4\" begin=\"0s;2s;7s\" dur=\"5s\""
            + " restartDefault=\"whenNotActive\"/></par>\n");
        // the begin at 2s comes while the rectangle plays (0s to 5s); only the one at 7s restarts it
        assertEquals("5.0 12.0", deleteTimes(doc));
        // One copy of the rectangle for each interval that actually starts.
        assertEquals(2, doc.getElementsByTagName("Rectangle").getLength());
        // restart="never": the begin at 7s, after the first interval, starts nothing
        doc = convert("<par><rectangle size=\"4 4\" begin=\"0s;7s\" dur=\"5s\" restart=\"never\"/></par>\n");
        // Only the first interval is kept, so a single rectangle.
        assertEquals(1, doc.getElementsByTagName("Rectangle").getLength());
    }

    @Test
    public void beginOnTheBeginOfAClickBegunElementAddsEachOffsetOnce() throws Exception {
        // a begins 1s after a click on c and ends with x, b 1s after a, e on a click on b
        Document doc = convert("<par><circle id=\"c\" radius=\"7\" dur=\"2s\"/>"
            + "<rectangle id=\"a\" size=\"3 3\" begin=\"c.click+1s\" end=\"x.end\"/>"
            + "<rectangle id=\"b\" size=\"5 5\" begin=\"a.begin+1s\" dur=\"1s\"/>"
            + "<rectangle id=\"e\" size=\"4 4\" begin=\"b.click\" dur=\"1s\"/>"
            + "<rectangle id=\"x\" size=\"2 2\" dur=\"6s\"/></par>\n");
        // the TimeSensors that hold back the inserts run from the click: 1s for a (TimeSensor's
        // default cycleInterval, so not written), 1s + 1s for b
        java.util.Map<String, String> delays = new java.util.TreeMap<>();
        NodeList sensors = doc.getElementsByTagName("TimeSensor");
        for (int i = 0; i < sensors.getLength(); i++) {
            Element s = (Element) sensors.item(i);
            String def = s.getAttribute("DEF");
            // The key is the text after the last '_' of the sensor's DEF name, which ends in the
            // element's id; two sensors with the same id would overwrite each other here.
            delays.put(def.substring(def.lastIndexOf('_') + 1), s.getAttribute("cycleInterval"));
        }
        // getAttribute gives "" for a missing attribute, so a's 1s delay, the default that is not
        // written, reads as "".
        assertEquals("", delays.get("a"), delays.toString());
        // b waits c's 1s offset plus its own 1s after the click, which gives 2.0.
        assertEquals("2.0", delays.get("b"), delays.toString());
        // Each of a, b, e and x is converted once, so there are four Rectangles.
        assertEquals(4, doc.getElementsByTagName("Rectangle").getLength());
    }

    @Test
    public void mouseoutEndRoutesTheSensorInAnInsertOfItsOwn() throws Exception {
        // The rectangle begins on a click on c and ends when the pointer leaves c.
        Document doc = convert("<par><circle id=\"c\" radius=\"7\" dur=\"5s\"/>"
            + "<rectangle size=\"3 3\" begin=\"c.click\" end=\"c.mouseout\"/></par>\n");
        // the pointer leaving the circle reverse-activates the Conditional that ends the rectangle
        Element route = null;
        NodeList routes = doc.getElementsByTagName("ROUTE");
        for (int i = 0; i < routes.getLength(); i++)
            if ("isOver".equals(((Element) routes.item(i)).getAttribute("fromField"))) route = (Element) routes.item(i);
        assertNotNull(route, "no isOver route");
        // The sensor's DEF name is built from its kind, a number and the circle's id c.
        assertEquals("TOUCHSENSOR_1_c", route.getAttribute("fromNode"));
        assertEquals("reverseActivate", route.getAttribute("toField"));
        Element insert = (Element) route.getParentNode();
        assertEquals("Insert", insert.getTagName());
        // An Insert with no atNode holds the route itself, which is not inserted into any node.
        assertFalse(insert.hasAttribute("atNode"), "the route is inside the Insert at " + insert.getAttribute("atNode"));
        NodeList inserts = doc.getElementsByTagName("Insert");
        // Every Insert in the output must hold something.
        for (int i = 0; i < inserts.getLength(); i++)
            assertTrue(inserts.item(i).hasChildNodes(), "an empty Insert");
    }

    @Test
    public void linkedXmtaMediaInARegionLeavesTheOrderOfItsContainer() throws Exception {
        // The region r1 receives the linked xmtaMedia, while the rectangle stays in the par and is
        // listed in its order through order="1".
        String head = HEAD.replace("<topLayout width=\"320\" height=\"240\"/>",
            "<topLayout width=\"320\" height=\"240\"><region id=\"r1\" size=\"100 80\"/></topLayout>");
        String in = file("in.xmt", head + "<par><rectangle size=\"4 4\" dur=\"3s\"><transformation order=\"1\"/></rectangle>"
            + "<a href=\"http://example.org/\"><xmtaMedia id=\"xm\" type=\"2D\" region=\"r1\" dur=\"2s\">"
            + "<xmto:nodes xmlns:xmto=\"urn:mpeg:mpeg4:xmto:schema:2002\"><Shape><geometry><Circle radius=\"5\"/></geometry>"
            + "</Shape></xmto:nodes></xmtaMedia></a></par>\n" + TAIL);
        String out = new File(dir, "out.xmta").getPath();
        assertEquals(0, run(in, "-a", out), output);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out));
        // the media went into the region, so its end deletes no order entry of the par: only the
        // ordered rectangle's end does
        NodeList deletes = doc.getElementsByTagName("Delete");
        // orderDeletes collects, each followed by a space, the begin of every Delete that removes
        // an entry of an order field; mediaDelete holds the begin of the Delete aimed at the
        // media's GROUP node.
        String orderDeletes = "", mediaDelete = null;
        for (int i = 0; i < deletes.getLength(); i++) {
            Element delete = (Element) deletes.item(i);
            String begin = ((Element) delete.getParentNode()).getAttribute("begin");
            if ("order".equals(delete.getAttribute("atField"))) orderDeletes += begin + " ";
            if (delete.getAttribute("atNode").matches("GROUP_\\d+_xm")) mediaDelete = begin;
        }
        // The media lasts 2s and is removed then from its region.
        assertEquals("2.0", mediaDelete, output);
        // Only the rectangle's end at 3.0 removes an order entry; the trailing space comes from
        // the loop above.
        assertEquals("3.0 ", orderDeletes);
    }

    @Test
    public void textureMediaPrefixAndQuotedTextLinesTakeTheirXmtoForms() throws Exception {
        copy("o2a/pic.jpg", "pic.jpg");
        // -xmtaMediaPrefix sets the folder written before media file names. The textLines holds
        // two quoted lines, and the second has escaped quotes inside it.
        Document doc = convert("<par><rectangle size=\"8 8\" dur=\"1s\"><texture src=\"pic.jpg\"/></rectangle>"
            + "<string textLines=\"&quot;one&quot; &quot;two \\&quot;2\\&quot;&quot;\" dur=\"1s\"/></par>\n",
            "-xmtaMediaPrefix", "media");
        Element texture = first(doc, "ImageTexture");
        Element od = (Element) doc.getElementsByTagName("ObjectDescriptor").item(0);
        assertEquals("od://" + od.getAttribute("objectDescriptorID"), texture.getAttribute("url"));
        assertEquals("media/pic.jpg", first(doc, "StreamSource").getAttribute("url"));
        // Both quoted lines and their escaped inner quotes reach the Text node as XMT-O wrote
        // them.
        assertEquals("\"one\" \"two \\\"2\\\"\"", first(doc, "Text").getAttribute("string"));
    }
}
