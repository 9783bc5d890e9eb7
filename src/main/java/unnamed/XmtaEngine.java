package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The m2a engine: decodes an MP4 file's initial object descriptor, object descriptor stream and
 * scene stream into XMT-A (Header with the InitialObjectDescriptor, Body with one par per access
 * unit at its time) and writes each media track to its own file, which the StreamSource urls
 * name. A file with no object descriptor stream gets one object descriptor per media track at
 * time 0.
 */
public class XmtaEngine implements XmtaWriter {
	/**
	 * Handler types as four-character codes: 'odsm', 'sdsm' and 'hint'.
	 */
	private static final int ODSM = 0x6F64736D, SDSM = 0x7364736D, HINT = 0x68696E74;

	private BaseMp4File mp4;
	/**
	 * Track id to extracted file name. It is filled before any descriptor prints, so StreamSource
	 * urls can be written.
	 */
	private Hashtable urls = new Hashtable();
	/**
	 * Volatile, so a cancel from another thread is seen by a running conversion.
	 */
	private volatile boolean cancelled;
	private int status;

	public boolean convertFile(String mp4Path, Document doc, String mediaDir, String stub) throws Exception {
		// Reset on each call, so an earlier cancel does not stop this one.
		cancelled = false;
		status = 0;
		try {
			mp4 = new BaseMp4File(mp4Path);
			Vector mediaTracks = new Vector();
			Vector units = new Vector();
			// Track ids are walked until nextTrackId returns 0.
			for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
				int handler = mp4.getTrackType(t);
				// OD and scene tracks become units to print. Hint tracks are skipped. All other
				// tracks are media written to files.
				if (handler == ODSM || handler == SDSM) {
					readUnits(t, handler == ODSM, units);
				} else if (handler != HINT) {
					mediaTracks.addElement(new Integer(t));
				}
			}
			// Extraction fills the first half of the progress range, e.g. 2 of 4 tracks gives 25.
			for (int i = 0; i < mediaTracks.size() && !cancelled; i++) {
				int t = ((Integer)mediaTracks.elementAt(i)).intValue();
				urls.put(new Integer(t), extract(t, mediaDir, stub));
				status = 50 * (i + 1) / mediaTracks.size();
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			// Autoflush, so every printed line reaches the buffer before it is parsed; UTF-8
			// matches how the scene text was captured.
			PrintStream p = new PrintStream(text, true, "UTF-8");
			// Uses the target's namespace, so the parsed children import into doc with matching
			// names.
			p.println("<XMT-A xmlns=\"" + doc.getDocumentElement().getNamespaceURI() + "\">");
			p.println(" <Header>");
			printIod(mp4.readObjectDescriptor(), p);
			p.println(" </Header>");
			p.println(" <Body>");
			// A synthetic descriptor update at time 0 is written only when no OD stream carried
			// one.
			if (!hasObjectDescriptors(units)) {
				printMediaDescriptors(mediaTracks, p);
			}
			printUnits(units, p);
			p.println(" </Body>");
			p.println("</XMT-A>");
			// A cancel returns before anything is imported, so doc is unchanged; files already
			// written remain.
			if (cancelled) {
				return false;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document parsed = factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.toByteArray()));
			// Children of the temporary root are imported deep and appended after any children doc
			// already has.
			for (Node n = parsed.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				doc.getDocumentElement().appendChild(doc.importNode(n, true));
			}
			status = 100;
			return true;
		} finally {
			// The file is closed on every path. A close failure is ignored so it cannot hide the
			// result or an earlier exception.
			try {
				if (mp4 != null) {
					mp4.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public int getConversionStatus() {
		return status;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Decodes the access units of an object descriptor or scene track, each with its time.
	 */
	private void readUnits(int track, boolean od, Vector units) throws Exception {
		ChunkReader reader = mp4.openFragment(track);
		FrameBuffer config = reader.getTrack().getFrameBuffer();
		CommandList scene = null;
		if (!od) {
			// Scene decoding needs the stream's decoder config. One CommandList carries its state
			// across all units of the track.
			scene = new CommandList(new Context(config.getContent().getData(), config.getObjectType()), new Hashtable());
		}
		NalSample sample;
		while ((sample = reader.nextSample()) != null) {
			byte[] data = sample.getData();
			Object unit;
			if (od) {
				unit = new ElementSequence(data, sample.getSize());
			} else {
				// Only the first getSize() bytes of the data are decoded.
				scene.read(new BitStream(data, 0, sample.getSize()));
				ByteArrayOutputStream commands = new ByteArrayOutputStream();
				PrintStream p = new PrintStream(commands, true, "UTF-8");
				scene.printSceneBody(2, p);
				unit = commands.toString("UTF-8");
			}
			// Each unit is {start time, track id, OD commands or printed scene text}.
			units.addElement(new Object[] { new Double(sample.getStartTime()), new Integer(track), unit });
		}
		reader.close();
	}

	private static boolean hasObjectDescriptors(Vector units) {
		for (int i = 0; i < units.size(); i++) {
			if (((Object[])units.elementAt(i))[2] instanceof ElementSequence) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints each access unit in a par at its time, in time order; at the same time object
	 * descriptors come before the scene.
	 */
	private void printUnits(Vector units, PrintStream p) throws Exception {
		Object[][] sorted = new Object[units.size()][];
		units.copyInto(sorted);
		Arrays.sort(sorted, new Comparator() {
			public int compare(Object x, Object y) {
				Object[] a = (Object[])x;
				Object[] b = (Object[])y;
				int c = Double.compare(((Double)a[0]).doubleValue(), ((Double)b[0]).doubleValue());
				// At equal times, OD units (not String) sort before scene text (String), so
				// descriptors come before the scene that uses them.
				return c != 0 ? c : Boolean.compare(a[2] instanceof String, b[2] instanceof String);
			}
		});
		for (int i = 0; i < sorted.length; i++) {
			// Each unit gets its own par, even when several share a time.
			p.println("  <par begin=\"" + ScenePrinter.number(((Double)sorted[i][0]).doubleValue()) + "\">");
			if (sorted[i][2] instanceof String) {
				p.print(sorted[i][2]);
			} else {
				printOdCommands((ElementSequence)sorted[i][2], ((Integer)sorted[i][1]).intValue(), p);
			}
			p.println("  </par>");
		}
	}

	private void printMediaDescriptors(Vector mediaTracks, PrintStream p) throws Exception {
		if (mediaTracks.isEmpty()) {
			return;
		}
		p.println("  <par begin=\"0\">");
		p.println("   <ObjectDescriptorUpdate>");
		p.println("    <OD>");
		for (int i = 0; i < mediaTracks.size(); i++) {
			int t = ((Integer)mediaTracks.elementAt(i)).intValue();
			// Each media track's object descriptor id is its track id, and odTrack 0 is passed.
			printObjectDescriptor(t, new BitStringElement[] { mp4.openFragment(t).getTrack() }, 0, 5, p);
		}
		p.println("    </OD>");
		p.println("   </ObjectDescriptorUpdate>");
		p.println("  </par>");
	}

	private void printIod(OidElement iod, PrintStream p) throws Exception {
		if (iod == null) {
			return;
		}
		// Indexed 0..4 in the same order as names.
		int[] profiles = iod.getProfiles();
		String[] names = { "ODProfileLevelIndication", "sceneProfileLevelIndication", "audioProfileLevelIndication",
				"visualProfileLevelIndication", "graphicsProfileLevelIndication" };
		p.println("  <InitialObjectDescriptor objectDescriptorID=\"IODID_" + iod.getId() + "\" binaryID=\"" + iod.getId() + "\">");
		p.print("   <Profiles");
		// as o2a writes them: 0xFE (no profile specified) is "Unspecified"; 0xFF (none needed) is left out
		for (int i = 0; i < names.length; i++) {
			if (profiles[i] != 0xFF) {
				p.print(" " + names[i] + "=\"" + (profiles[i] == 0xFE ? "Unspecified" : String.valueOf(profiles[i])) + "\"");
			}
		}
		p.println(" includeInlineProfileLevelFlag=\"" + iod.includesInlineProfiles() + "\"/>");
		printDescriptors(esArray(iod), 0, 3, p);
		p.println("  </InitialObjectDescriptor>");
	}

	private static BitStringElement[] esArray(OidElement iod) {
		BitStringElement[] es = new BitStringElement[iod.getCount()];
		for (int i = 0; i < es.length; i++) {
			es[i] = iod.getElement(i);
		}
		return es;
	}

	private void printObjectDescriptor(int id, BitStringElement[] streams, int odTrack, int indent, PrintStream p) throws Exception {
		PropertyHolder.indent(indent, p);
		p.println("<ObjectDescriptor objectDescriptorID=\"ODID_" + id + "\" binaryID=\"" + id + "\">");
		printDescriptors(streams, odTrack, indent + 1, p);
		PropertyHolder.indent(indent, p);
		p.println("</ObjectDescriptor>");
	}

	private void printDescriptors(BitStringElement[] streams, int odTrack, int indent, PrintStream p) throws Exception {
		// An empty list prints no Descr element at all.
		if (streams.length == 0) {
			return;
		}
		PropertyHolder.indent(indent, p);
		p.println("<Descr>");
		PropertyHolder.indent(indent + 1, p);
		p.println("<esDescr>");
		for (int i = 0; i < streams.length; i++) {
			printEsDescriptor(streams[i], odTrack, indent + 2, p);
		}
		PropertyHolder.indent(indent + 1, p);
		p.println("</esDescr>");
		PropertyHolder.indent(indent, p);
		p.println("</Descr>");
	}

	/**
	 * Prints an ES descriptor. An ES_ID_Ref of an object descriptor track stands for the ES
	 * descriptor of the track its mpod reference names.
	 */
	private void printEsDescriptor(BitStringElement es, int odTrack, int indent, PrintStream p) throws Exception {
		// an ES descriptor read from a track's sample entry knows its track; one carried in an
		// object descriptor names its track by its ES_ID
		int track = es.getTrackId() != 0 ? es.getTrackId() : es.getId();
		if (es instanceof ShortElement) {
			// The resolved track also keys the url lookup below, so a reference gets its target
			// track's StreamSource.
			track = mp4.getMpodTrackId(odTrack, ((ShortElement)es).getValue());
			es = mp4.openFragment(track).getTrack();
		}
		FrameBuffer config = es.getFrameBuffer();
		PropertyHolder.indent(indent, p);
		p.println("<ES_Descriptor ES_ID=\"ESID_" + es.getId() + "\" binaryID=\"" + es.getId() + "\">");
		// With no decoder config, the whole decConfigDescr is left out.
		if (config != null) {
			// the value forms of o2a's descriptors: the object descriptor and scene stream types by
			// name, object type 0xFF as "Unspecified", other values as numbers
			int streamType = config.getStreamType();
			int objectType = config.getObjectType();
			PropertyHolder.indent(indent + 1, p);
			p.println("<decConfigDescr>");
			PropertyHolder.indent(indent + 2, p);
			p.println("<DecoderConfigDescriptor objectTypeIndication=\"" + (objectType == 0xFF ? "Unspecified" : String.valueOf(objectType))
					+ "\" streamType=\"" + (streamType == 1 ? "ObjectDescriptor" : streamType == 3 ? "SceneDescription" : String.valueOf(streamType))
					+ "\" bufferSizeDB=\"" + config.getBufferSize() + "\" maxBitrate=\"" + config.getMaxBitrate() + "\" avgBitrate=\"" + config.getAvgBitrate() + "\">");
			Content info = config.getContent();
			byte[] data = info == null ? null : info.getData();
			if (streamType == 3 && data != null) {
				Context context = new Context(data, objectType);
				PropertyHolder.indent(indent + 3, p);
				p.print("<decSpecificInfo><BIFSConfig nodeIDbits=\"" + context.nodeIdBits + "\" routeIDbits=\"" + context.routeIdBits + "\">");
				if (context.commandStream) {
					p.print("<commandStream pixelMetric=\"" + context.isPixelMetric() + "\">");
					// The size element is written only when a pixel dimension is nonzero.
					if (context.pixelWidth != 0 || context.pixelHeight != 0) {
						p.print("<size pixelWidth=\"" + context.pixelWidth + "\" pixelHeight=\"" + context.pixelHeight + "\"/>");
					}
					p.print("</commandStream>");
				}
				p.println("</BIFSConfig></decSpecificInfo>");
			} else if (streamType != 1 && streamType != 3) {
				// parameter sets (H.264) travel in the extracted file only
				PropertyHolder.indent(indent + 3, p);
				// Percent-encoded, e.g. bytes 0x0A 0xFF give %0A%FF. OD streams, and scene streams
				// without data, get no decSpecificInfo.
				p.println("<decSpecificInfo><DecoderSpecificInfo type=\"auto\"" + (data == null ? "" : " src=\"data:application/octet-string," + percent(data) + "\"") + "/></decSpecificInfo>");
			}
			PropertyHolder.indent(indent + 2, p);
			p.println("</DecoderConfigDescriptor>");
			PropertyHolder.indent(indent + 1, p);
			p.println("</decConfigDescr>");
		}
		PropertyHolder.indent(indent + 1, p);
		p.println("<slConfigDescr><SLConfigDescriptor>" + slConfig(es.getMediaHeader()) + "</SLConfigDescriptor></slConfigDescr>");
		Object url = urls.get(new Integer(track));
		// Tracks that were not extracted, such as OD and scene tracks, get no StreamSource.
		if (url != null) {
			PropertyHolder.indent(indent + 1, p);
			p.println("<StreamSource url=\"" + ScenePrinter.escape((String)url) + "\"/>");
		}
		PropertyHolder.indent(indent, p);
		p.println("</ES_Descriptor>");
	}

	/**
	 * The content of an SLConfigDescriptor as o2a writes it: a predefined setting by its value, a
	 * custom one by its access unit start flag, time stamp resolution and time stamp length.
	 */
	private static String slConfig(SyncLayerConfig sl) {
		if (sl.predefined != 0) {
			return "<predefined value=\"" + sl.predefined + "\"/>";
		}
		byte[] b = sl.toBytes();
		int body = b.length - sl.bodySize();
		// The flags byte and the time stamp length byte sit at offsets 1 and 10 of the body. Each
		// is 0 when the array is too short.
		int flags = body + 1 < b.length ? b[body + 1] & 0xFF : 0;
		int length = body + 10 < b.length ? b[body + 10] & 0xFF : 0;
		return "<custom useAccessUnitStartFlag=\"" + ((flags & 0x80) != 0) + "\" timeStampResolution=\"" + sl.timescale
				+ "\" timeStampLength=\"" + length + "\"/>";
	}

	private static String percent(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// 0x100 | b forces three hex digits so substring(1) keeps two, e.g. 0x0A gives "10a",
			// then "0A".
			sb.append('%').append(Integer.toHexString(0x100 | (data[i] & 0xFF)).substring(1).toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Prints the commands of one object descriptor access unit.
	 */
	private void printOdCommands(ElementSequence unit, int odTrack, PrintStream p) throws Exception {
		for (int i = 0; i < unit.getElementCount(); i++) {
			Element2 command = unit.getElement(i);
			if (command instanceof ItemArray) {
				ItemArray update = (ItemArray)command;
				p.println("   <ObjectDescriptorUpdate>");
				p.println("    <OD>");
				for (int j = 0; j < update.getCount(); j++) {
					Entry od = update.getEntry(j);
					BitStringElement[] streams = new BitStringElement[od.getCount()];
					for (int k = 0; k < streams.length; k++) {
						streams[k] = od.getStream(k);
					}
					printObjectDescriptor(od.getId(), streams, odTrack, 5, p);
				}
				p.println("    </OD>");
				p.println("   </ObjectDescriptorUpdate>");
			} else if (command instanceof IntSequence) {
				p.println("   <ObjectDescriptorRemove objectDescriptorId=\"" + idList("ODID_", ((IntSequence)command).getValues()) + "\"/>");
			} else if (command instanceof ItemWithTable) {
				ItemWithTable update = (ItemWithTable)command;
				BitStringElement[] streams = new BitStringElement[update.getCount()];
				for (int k = 0; k < streams.length; k++) {
					streams[k] = update.getEntry(k);
				}
				p.println("   <ES_DescriptorUpdate objectDescriptorId=\"ODID_" + update.getObjectDescriptorId() + "\">");
				printDescriptors(streams, odTrack, 4, p);
				p.println("   </ES_DescriptorUpdate>");
			} else if (command instanceof PairIntList) {
				PairIntList remove = (PairIntList)command;
				p.println("   <ES_DescriptorRemove objectDescriptorId=\"ODID_" + remove.getObjectDescriptorId() + "\" ES_ID=\"" + idList("ESID_", remove.getValues()) + "\"/>");
			} else {
				p.println("   <!-- IPMP command not decoded -->");
			}
		}
	}

	private static String idList(String prefix, int[] ids) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(i == 0 ? "" : " ").append(prefix).append(ids[i]);
		}
		return sb.toString();
	}

	/**
	 * Writes the samples of a media track to mediaDir + stub + "_" + track + an extension of its
	 * format: MPEG-4 video after its decoder configuration (.m4v), AAC with ADTS headers (.aac),
	 * MPEG audio (.mp3), JPEG and PNG images, H.263 (.263) and G.723.1 (.723) frames, H.264 with
	 * start codes after its parameter sets (.h264), and any other stream as its decoder
	 * configuration and samples (.es). Returns the file name the StreamSource url gives.
	 */
	private String extract(int track, String mediaDir, String stub) throws Exception {
		ChunkReader reader = mp4.openFragment(track);
		FrameBuffer config = reader.getTrack().getFrameBuffer();
		int type = config == null ? 0 : config.getObjectType();
		Content content = config == null ? null : config.getContent();
		// A missing config or missing data gives an empty header, so .m4v and .es files then hold
		// samples only.
		byte[] info = content == null || content.getData() == null ? new byte[0] : content.getData();
		// NalUnitPair content is checked only when no listed object type matched.
		String ext = type == 0x20 ? ".m4v" : (type == 0x40 || (type >= 0x66 && type <= 0x68)) ? ".aac"
				: (type == 0x69 || type == 0x6B) ? ".mp3" : type == 0x6C ? ".jpg" : type == 0x6D ? ".png"
				: type == 0xC2 ? ".263" : type == 0xC1 ? ".723" : content instanceof NalUnitPair ? ".h264" : ".es";
		String name = stub + "_" + track + ext;
		// mediaDir is prefixed as is, so it must end with a separator. An existing file is
		// overwritten.
		OutputStream out = new FileOutputStream(mediaDir + name);
		try {
			if (ext.equals(".m4v") || ext.equals(".es")) {
				out.write(info);
			} else if (ext.equals(".h264")) {
				NalUnitPair units = (NalUnitPair)content;
				out.write(units.getFirst().getData(), 0, units.getFirst().getLength());
				out.write(units.getSecond().getData(), 0, units.getSecond().getLength());
			}
			NalSample sample;
			// A cancel stops writing partway, leaving a partial file.
			while ((sample = reader.nextSample()) != null && !cancelled) {
				byte[] data = sample.getData();
				if (ext.equals(".aac")) {
					// Each AAC frame gets its own header carrying that frame's length.
					out.write(adtsHeader(info, sample.getSize()));
				}
				if (ext.equals(".h264")) {
					// length-prefixed NAL units become start-code prefixed ones
					int prefix = config.getNalLengthSize() == 0 ? 4 : config.getNalLengthSize();
					// E.g. prefix 4 with bytes 00 00 00 05 and then five bytes writes 00 00 00 01
					// and those five bytes. A tail shorter than a prefix is dropped.
					for (int pos = 0; pos + prefix <= sample.getSize();) {
						int length = 0;
						for (int i = 0; i < prefix; i++) {
							length = (length << 8) | (data[pos++] & 0xFF);
						}
						out.write(new byte[] { 0, 0, 0, 1 });
						out.write(data, pos, length);
						pos += length;
					}
				} else {
					out.write(data, 0, sample.getSize());
				}
			}
		} finally {
			// Both close even when a write fails.
			out.close();
			reader.close();
		}
		return name;
	}

	/**
	 * The 7-byte ADTS header of an AAC frame, from the AudioSpecificConfig's object type,
	 * sampling frequency index and channel configuration.
	 */
	private static byte[] adtsHeader(byte[] config, int size) {
		BitStream in = new BitStream(config);
		// The audio object type minus one is the 2-bit ADTS profile, e.g. AAC LC, type 2, gives 1.
		int profile = in.readBits(5) - 1;
		int rate = in.readBits(4);
		int channels = in.readBits(4);
		BitStream out = new BitStream(7);
		out.writeBits(0xFFF, 12);
		// The bits 0001 are ID 0, layer 0 and protection absent, so no CRC follows and the header
		// stays 7 bytes.
		out.writeBits(1, 4);
		out.writeBits(profile, 2);
		out.writeBits(rate, 4);
		out.writeBits(0, 1);
		out.writeBits(channels, 3);
		out.writeBits(0, 4);
		// The frame length counts the header: a 100-byte frame gives 107.
		out.writeBits(size + 7, 13);
		// Buffer fullness 0x7FF marks variable bit rate; the final 0 means one raw data block.
		out.writeBits(0x7FF, 11);
		out.writeBits(0, 2);
		return out.toByteArray();
	}
}
