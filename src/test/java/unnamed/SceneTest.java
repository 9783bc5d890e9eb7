package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** BIFS codec (encode then decode) and MP4 to XMT-A (m2a). */
class SceneTest extends BatchRun
{
	/** An MP4 made with ffmpeg (MPEG-4 video, AAC, an iods box), copied to the test folder. */
	File movie() throws Exception
	{
		return copy("scene/av.mp4", "av.mp4");
	}

	/**
	 * Namespace awareness is required: without it getElementsByTagNameNS("*", ...) matches
	 * nothing, because elements then carry no local name.
	 */
	static Document load(File xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(xml);
	}

	/**
	 * Matches the local name in any namespace and fails unless there is exactly one such element.
	 * The assertion message names the element.
	 */
	static Element only(Document doc, String name)
	{
		NodeList list = doc.getElementsByTagNameNS("*", name);
		assertEquals(1, list.getLength(), name);
		return (Element)list.item(0);
	}

	/**
	 * m2a of a plain MP4: the IOD in the Header, one object descriptor per track, and each track
	 * extracted to the file its StreamSource names (MPEG-4 video after its configuration, AAC with
	 * ADTS headers).
	 */
	@Test
	void mp4ToXmta() throws Exception
	{
		File xml = new File(dir, "av.xml");
		assertEquals(0, run(movie().getPath(), "-a", xml.getPath(), "-validateXmta"));

		Document doc = load(xml);
		assertEquals("Unspecified", only(doc, "Profiles").getAttribute("visualProfileLevelIndication"));
		// The IOD itself lists no streams; the two tracks appear only as object descriptors.
		assertEquals(0, only(doc, "InitialObjectDescriptor").getElementsByTagNameNS("*", "ES_Descriptor").getLength());
		NodeList ods = doc.getElementsByTagNameNS("*", "ObjectDescriptor");
		assertEquals(2, ods.getLength());
		NodeList sources = doc.getElementsByTagNameNS("*", "StreamSource");
		// StreamSource urls are relative to the output folder and come in document order: video
		// first, then audio.
		byte[] video = Files.readAllBytes(new File(dir, ((Element)sources.item(0)).getAttribute("url")).toPath());
		byte[] audio = Files.readAllBytes(new File(dir, ((Element)sources.item(1)).getAttribute("url")).toPath());
		assertEquals("av_1.m4v", ((Element)sources.item(0)).getAttribute("url"));
		// The video file opens with its decoder configuration, whose first start code is 00 00 01
		// B0.
		assertArrayEquals(new byte[] { 0, 0, 1, (byte)0xB0 }, java.util.Arrays.copyOf(video, 4));
		// ADTS header: 12-bit syncword FFF, then MPEG-4 ID, layer 00 and protection_absent 1,
		// giving 0xFFF1.
		assertEquals(0xFFF1, ((audio[0] & 0xFF) << 8) | (audio[1] & 0xFF));
		// frame_length is 13 bits: the low 2 bits of byte 3, all of byte 4 and the top 3 bits of
		// byte 5. It counts the header too, e.g. 0x00, 0x2E, 0x20 gives 368 + 1 = 369.
		int frame = ((audio[3] & 3) << 11) | ((audio[4] & 0xFF) << 3) | ((audio[5] & 0xFF) >> 5);
		// A second header at that offset shows the frames are written back to back, each with its
		// own header.
		assertEquals(0xFFF1, ((audio[frame] & 0xFF) << 8) | (audio[frame + 1] & 0xFF));
	}

	/**
	 * m2a of the ISMA-mode output of m2h: the Body holds the decoded scene, whose urls name the
	 * object descriptors of the audio and video streams.
	 */
	@Test
	void ismaHintedMp4ToXmta() throws Exception
	{
		File hinted = new File(dir, "hinted.mp4");
		File xml = new File(dir, "scene.xml");
		assertEquals(0, run(movie().getPath(), "-h", hinted.getPath(), "-isma"));
		assertEquals(0, run(hinted.getPath(), "-a", xml.getPath()));

		Document doc = load(xml);
		Element scene = only(doc, "Scene");
		// The first children element belongs to the scene's root, which must be an OrderedGroup.
		assertEquals("OrderedGroup", ((Element)scene.getElementsByTagNameNS("*", "children").item(0).getParentNode()).getLocalName());
		String audioUrl = ((Element)scene.getElementsByTagNameNS("*", "AudioSource").item(0)).getAttribute("url").trim();
		String videoUrl = ((Element)scene.getElementsByTagNameNS("*", "MovieTexture").item(0)).getAttribute("url").trim();
		assertEquals(1, scene.getElementsByTagNameNS("*", "Bitmap").getLength());
		NodeList ods = only(doc, "ObjectDescriptorUpdate").getElementsByTagNameNS("*", "ObjectDescriptor");
		for (int i = 0; i < ods.getLength(); i++) {
			Element od = (Element)ods.item(i);
			String type = ((Element)od.getElementsByTagNameNS("*", "DecoderConfigDescriptor").item(0)).getAttribute("streamType");
			assertEquals("\"od://" + od.getAttribute("binaryID") + "\"", type.equals("5") ? audioUrl : videoUrl);
		}
		// The count is checked separately because the loop alone would pass with no descriptors at
		// all.
		assertEquals(2, ods.getLength());
		// the IOD's streams take o2a's forms (XmtoRootMapping): stream types by name, commandStream in
		// BIFSConfig, SLConfigDescriptor holding predefined
		Element stream = only(doc, "commandStream");
		Element predefined = (Element)doc.getElementsByTagNameNS("*", "predefined").item(0);
		// All five values go into one string, so a failure shows every one of them. commandStream
		// sits three levels below the descriptor whose streamType is read.
		assertEquals("SceneDescription BIFSConfig ObjectDescriptor SLConfigDescriptor 2",
				((Element)stream.getParentNode().getParentNode().getParentNode()).getAttribute("streamType") + " " + stream.getParentNode().getLocalName()
				+ " " + ((Element)doc.getElementsByTagNameNS("*", "DecoderConfigDescriptor").item(1)).getAttribute("streamType")
				+ " " + predefined.getParentNode().getLocalName() + " " + predefined.getAttribute("value"));
	}
	/**
	 * Prints from indent 0 into memory; autoflush makes every print reach the buffer before
	 * toString.
	 */
	static String print(CommandList list)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		list.printSceneBody(0, new PrintStream(out, true));
		return out.toString();
	}

	static byte[] write(CommandList list, Context context, Hashtable nodes) throws Exception
	{
		BitStream b = new BitStream(64);
		list.write(b, context, nodes);
		return b.toByteArray();
	}

	/**
	 * Returns the decoder it was given, so a later unit read with it resolves the node ids that
	 * earlier units DEF'd.
	 */
	static CommandList read(byte[] unit, CommandList decoder) throws Exception
	{
		decoder.read(new BitStream(unit));
		return decoder;
	}

	/**
	 * The ISMA scene (audio and video of objects 1 and 2) decodes to the tree it was built from;
	 * a field equal to its default is not coded, a changed one is.
	 */
	@Test
	void ismaSceneRoundTrip() throws Exception
	{
		Context context = new Context(0, 0, false);
		SampleSettings audio = new SampleSettings(1);
		// Pitch 2.0 differs from its default and is coded. Speed 1.0 equals its default, so
		// decoding leaves that field null, as checked at the end.
		audio.fields[4] = new FloatValue(2.0f);
		audio.fields[5] = new FloatValue(1.0f);
		IndexedNode root = new eo();
		CommandList scene = new CommandList(new ew(root));
		root.addChild(new VideoEncoder(audio));
		root.addChild(new AudioEncoder(new AudioCodec(new GsmSource(2)), new AudioOutput()));
		String original = print(scene);
		byte[] unit = write(scene, context, null);

		// The decoder's Context is built from the encoder's decoder config, so both sides use the
		// same settings. Its node table starts empty.
		CommandList decoded = read(unit, new CommandList(new Context(context.getDecoderConfig(), 2), new Hashtable()));
		String text = print(decoded);
		// Exact match, whitespace included. Whitespace is collapsed only afterwards, for the
		// contains checks.
		assertEquals(original, text);
		text = text.replaceAll("\\s+", " ");
		assertTrue(text.contains("<AudioSource url=\"&quot;od://1&quot; \" pitch=\"2.0\" speed=\"1.0\""), text);
		assertTrue(text.contains("url=\"&quot;od://2&quot; \" repeatS"), text);
		assertTrue(text.contains("<Bitmap scale=\"-1.0 -1.0\">"), text);
		// Walks to the first value of the root's field 2, then to that node's field 2.
		Node3 sound = (Node3)((MultiField)((ew)decoded.getCommands()[0]).getNode().getField(2)).getValue(0);
		Node3 source = (Node3)sound.getField(2);
		assertNull(source.fields[5]);
		assertNotNull(source.fields[4]);
	}

	/**
	 * Scene update commands against the DEF'd nodes of an earlier scene: a node insertion, a
	 * route insertion (OUT and IN field indices) and an indexed value replacement; the scene
	 * holds a version 2 node, coded through the escape code of the version 1 table, and a
	 * command buffer.
	 */
	@Test
	void commandsAgainstDefinedNodes() throws Exception
	{
		Context context = new Context(5, 5, true);
		Hashtable nodes = new Hashtable();
		// Nodes built with an id, the context and the table are entered in the table; they print
		// as DEF ID1 to ID4. The control node has none.
		IndexedNode root = new eo(1, context, nodes);
		Node3 timer = new Node3(91, new Field[9], 2, context, nodes);
		timer.fields[2] = new BoolData(true);
		Node3 interpolator = new Node3(78, new Field[4], 3, context, nodes);
		interpolator.fields[1] = new MultiField(new FloatValue(0.0f));
		interpolator.fields[2] = new MultiField(new FloatValue(1.0f));
		Node3 control = new Node3(118, new Field[9]);
		control.fields[0] = new MultiField(new StreamId(4));
		// A command buffer written bit by bit; it must decode to the deletion of ID3 asserted
		// below.
		BitStream buffer = new BitStream(4);
		buffer.writeBits(2, 5);
		buffer.writeBits(2, 2);
		buffer.writeBits(0x4180, 16);
		Node3 conditional = new Node3(21, new Field[4], 4, context, nodes);
		conditional.fields[2] = new BufferValue(new BitStream(buffer.toByteArray()));
		root.addChild(timer);
		root.addChild(interpolator);
		root.addChild(control);
		root.addChild(conditional);
		// The first unit replaces the scene and DEFs ids 1 to 4 in the shared table.
		byte[] first = write(new CommandList(new ew(root)), context, nodes);

		BitStream b = new BitStream(64);
		// 4 bits 0: insertion of a node. It targets node id 1 in 5 bits, and 2 bits 3 place it at
		// the end, printed as END.
		b.writeBits(0, 4);
		b.writeBits(1, 5);
		b.writeBits(3, 2);
		new AudioEncoder(new AudioCodec(new PcmSource(3)), new AudioOutput()).writeTo(b, null, ScenePrinter.SFWORLDNODE);
		// Each true bit announces one more command; the false bit at the end closes the list.
		b.writeBit(true);
		// Insertion subtype 3 is a ROUTE; the false bit after it gives the route no id of its own.
		b.writeBits(3, 4);
		b.writeBit(false);
		// From node ID2 through its OUT field index, to node ID3 through its IN field index.
		b.writeBits(2, 5);
		NodeCodec.writeSlotValue(b, 91, 2, 6);
		b.writeBits(3, 5);
		NodeCodec.writeSlotValue(b, 78, 1, 0);
		b.writeBit(true);
		new ReplaceCommand(3, 2, new FloatValue(0.5f), 1).write(b, context, nodes);
		b.writeBit(false);

		// Fresh node table: ID1 to ID3 exist only once the first unit is decoded.
		CommandList decoder = new CommandList(new Context(context.getDecoderConfig(), 2), new Hashtable());
		String scene = print(read(first, decoder)).replaceAll("\\s+", " ");
		assertTrue(scene.contains("<OrderedGroup DEF=\"ID1\" order=\"\">"), scene);
		assertTrue(scene.contains("<TimeSensor DEF=\"ID2\" cycleInterval=\"1.0\" enabled=\"true\" loop=\"true\""), scene);
		assertTrue(scene.contains("<ScalarInterpolator DEF=\"ID3\" key=\"0.0\" keyValue=\"1.0\">"), scene);
		assertTrue(scene.contains("<MediaControl url=\"&quot;od://4&quot; \""), scene);
		// the command buffer (a node deletion) decodes against the scene's DEF'd nodes
		assertTrue(scene.contains("<buffer> <Delete atNode=\"ID3\"/> </buffer>"), scene);

		// Same decoder as for the first unit, so atNode ID1 and the route ends resolve.
		String update = print(read(b.toByteArray(), decoder)).replaceAll("\\s+", " ");
		assertTrue(update.contains("<Insert atNode=\"ID1\" position=\"END\">"), update);
		assertTrue(update.contains("<ImageTexture url=\"&quot;od://3&quot; \""), update);
		assertTrue(update.contains("<ROUTE fromNode=\"ID2\" fromField=\"fraction_changed\" toNode=\"ID3\" toField=\"set_fraction\"/>"), update);
		assertTrue(update.contains("<Replace atNode=\"ID3\" atField=\"keyValue\" position=\"1\" value=\"0.5\"/>"), update);
	}

	/** Streams the decoder cannot take are rejected, not misread. */
	@Test
	void undecodableStreamsAreRejected()
	{
		// Each case gets a new decoder and an empty table, so no node id is DEF'd.
		Context context = new Context(5, 5, false);
		// insertion subtype 1 is reserved
		assertThrows(DecodeException.class, () -> read(new byte[] { 0x10 }, new CommandList(context, new Hashtable())));
		// a scene replacement that declares a PROTO
		assertThrows(DecodeException.class, () -> read(new byte[] { (byte)0xC0, 0x40 }, new CommandList(context, new Hashtable())));
		// a field replacement of a node id that no DEF gave
		assertThrows(DecodeException.class, () -> read(new byte[] { (byte)0x90, 0x40 }, new CommandList(context, new Hashtable())));
	}

	/** An input m2a cannot read is reported as an error, with no XMT-A written. */
	@Test
	void unreadableMp4IsReported() throws Exception
	{
		String broken = file("broken.mp4", "not an MPEG-4 file");
		File xml = new File(dir, "broken.xml");
		// Exit code 2 marks a failed conversion; no partial XMT-A file may be left behind.
		assertEquals(2, run(broken, "-a", xml.getPath()));
		assertTrue(output.contains("Error converting from MPEG-4 binary to XMT-A"), output);
		assertFalse(xml.exists());
	}
}
