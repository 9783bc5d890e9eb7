package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** BIFS codec (encode then decode) and MP4 to XMT-A (m2a). */
class SceneTest
{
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
		audio.fields[4] = new FloatValue(2.0f);
		audio.fields[5] = new FloatValue(1.0f);
		IndexedNode root = new eo();
		CommandList scene = new CommandList(new ew(root));
		root.addChild(new VideoEncoder(audio));
		root.addChild(new AudioEncoder(new AudioCodec(new GsmSource(2)), new AudioOutput()));
		String original = print(scene);
		byte[] unit = write(scene, context, null);

		CommandList decoded = read(unit, new CommandList(new Context(context.getDecoderConfig(), 2), new Hashtable()));
		String text = print(decoded);
		assertEquals(original.replace(" speed=\"1\"", ""), text);
		assertTrue(text.contains("<AudioSource url=\"&quot;od:1&quot;\" pitch=\"2\">"), text);
		assertTrue(text.contains("<MovieTexture url=\"&quot;od:2&quot;\">"), text);
		assertTrue(text.contains("<Bitmap>"), text);
	}

	/**
	 * Scene update commands against the DEF'd nodes of an earlier scene: a node insertion, a
	 * route insertion (OUT and IN field indices) and an indexed value replacement; the scene
	 * holds a version 2 node, coded through the escape code of the version 1 table.
	 */
	@Test
	void commandsAgainstDefinedNodes() throws Exception
	{
		Context context = new Context(5, 5, true);
		Hashtable nodes = new Hashtable();
		IndexedNode root = new eo(1, context, nodes);
		Node3 timer = new Node3(91, new Field[9], 2, context, nodes);
		timer.fields[2] = new BoolData(true);
		Node3 interpolator = new Node3(78, new Field[4], 3, context, nodes);
		interpolator.fields[1] = new MultiField(new FloatValue(0.0f));
		interpolator.fields[2] = new MultiField(new FloatValue(1.0f));
		Node3 control = new Node3(118, new Field[9]);
		control.fields[0] = new MultiField(new StreamId(4));
		root.addChild(timer);
		root.addChild(interpolator);
		root.addChild(control);
		byte[] first = write(new CommandList(new ew(root)), context, nodes);

		BitStream b = new BitStream(64);
		b.writeBits(0, 4);
		b.writeBits(1, 5);
		b.writeBits(3, 2);
		new AudioEncoder(new AudioCodec(new PcmSource(3)), new AudioOutput()).writeTo(b, null, ScenePrinter.SFWORLDNODE);
		b.writeBit(true);
		b.writeBits(3, 4);
		b.writeBit(false);
		b.writeBits(2, 5);
		NodeCodec.writeSlotValue(b, 91, 2, 6);
		b.writeBits(3, 5);
		NodeCodec.writeSlotValue(b, 78, 1, 0);
		b.writeBit(true);
		new ReplaceCommand(3, 2, new FloatValue(0.5f), 1).write(b, context, nodes);
		b.writeBit(false);

		CommandList decoder = new CommandList(new Context(context.getDecoderConfig(), 2), new Hashtable());
		String scene = print(read(first, decoder));
		assertTrue(scene.contains("<OrderedGroup DEF=\"ID1\">"), scene);
		assertTrue(scene.contains("<TimeSensor DEF=\"ID2\" loop=\"true\">"), scene);
		assertTrue(scene.contains("<ScalarInterpolator DEF=\"ID3\" key=\"0\" keyValue=\"1\">"), scene);
		assertTrue(scene.contains("<MediaControl url=\"&quot;od:4&quot;\">"), scene);

		String update = print(read(b.toByteArray(), decoder));
		assertTrue(update.contains("<Insert atNode=\"ID1\" position=\"END\">"), update);
		assertTrue(update.contains("<ImageTexture url=\"&quot;od:3&quot;\">"), update);
		assertTrue(update.contains("<ROUTE fromNode=\"ID2\" fromField=\"fraction_changed\" toNode=\"ID3\" toField=\"set_fraction\"/>"), update);
		assertTrue(update.contains("<Replace atNode=\"ID3\" atField=\"keyValue\" position=\"1\" value=\"0.5\"/>"), update);
	}

	/** Streams the decoder cannot take are rejected, not misread. */
	@Test
	void undecodableStreamsAreRejected()
	{
		Context context = new Context(5, 5, false);
		// insertion subtype 1 is reserved
		assertThrows(DecodeException.class, () -> read(new byte[] { 0x10 }, new CommandList(context, new Hashtable())));
		// a scene replacement that declares a PROTO
		assertThrows(DecodeException.class, () -> read(new byte[] { (byte)0xC0, 0x40 }, new CommandList(context, new Hashtable())));
		// a field replacement of a node id that no DEF gave
		assertThrows(DecodeException.class, () -> read(new byte[] { (byte)0x90, 0x40 }, new CommandList(context, new Hashtable())));
	}
}
