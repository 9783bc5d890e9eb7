package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** WMF to XMT-O (w2o) on metafiles written here by a small writer. */
class WmfTest extends BatchRun
{
	/** Writes a metafile record by record: the placeable header, the metafile header, EOF. */
	static class Wmf
	{
		final ByteArrayOutputStream records = new ByteArrayOutputStream();
		int objects;

		static void word(ByteArrayOutputStream out, int w)
		{
			out.write(w);
			out.write(w >> 8);
		}

		/** A record of the given function; the parameters are words, in file order. */
		Wmf record(int function, int... words)
		{
			return record(function, new byte[0], words);
		}

		Wmf record(int function, byte[] tail, int... words)
		{
			int size = 3 + words.length + (tail.length + 1) / 2;
			word(records, size);
			word(records, size >> 16);
			word(records, function);
			for (int w : words)
				word(records, w);
			records.write(tail, 0, tail.length);
			if (tail.length % 2 != 0)
				records.write(0);
			return this;
		}

		Wmf pen(int style, int width, int colorref)
		{
			objects++;
			return record(0x02FA, style, width, 0, colorref, colorref >> 16);
		}

		Wmf brush(int style, int colorref)
		{
			objects++;
			return record(0x02FC, style, colorref, colorref >> 16, 0);
		}

		Wmf font(int height, int weight, String face)
		{
			objects++;
			byte[] tail = new byte[8 + 32];
			byte[] name = face.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(name, 0, tail, 8, name.length);
			return record(0x02FB, tail, height, 0, 0, 0, weight);
		}

		/** TextOut: the count, the string padded to a word, then y and x. */
		Wmf text(int x, int y, String s)
		{
			byte[] tail = new byte[(s.length() + 1) / 2 * 2 + 4];
			System.arraycopy(s.getBytes(StandardCharsets.ISO_8859_1), 0, tail, 0, s.length());
			tail[tail.length - 4] = (byte) y;
			tail[tail.length - 3] = (byte) (y >> 8);
			tail[tail.length - 2] = (byte) x;
			tail[tail.length - 1] = (byte) (x >> 8);
			return record(0x0521, tail, s.length());
		}

		/** Points as x, y pairs, after their count. */
		Wmf poly(int function, int... xy)
		{
			int[] words = new int[xy.length + 1];
			words[0] = xy.length / 2;
			System.arraycopy(xy, 0, words, 1, xy.length);
			return record(function, words);
		}

		/** A 2 x 2, 24 bit DIB (rows bottom-up, each padded to 8 bytes): red, green / blue, white. */
		static byte[] dib()
		{
			byte[] dib = new byte[40 + 16];
			dib[0] = 40;
			dib[4] = 2;
			dib[8] = 2;
			dib[12] = 1;
			dib[14] = 24;
			byte[] pixels = { (byte) 255, 0, 0, (byte) 255, (byte) 255, (byte) 255, 0, 0,   // blue, white
							  0, 0, (byte) 255, 0, (byte) 255, 0, 0, 0 };                 // red, green
			System.arraycopy(pixels, 0, dib, 40, 16);
			return dib;
		}

		/** The whole file with a placeable header of the given bounds and units per inch. */
		byte[] bytes(int right, int bottom, int inch)
		{
			record(0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int[] placeable = { 0xCDD7, 0x9AC6, 0, 0, 0, right, bottom, inch, 0, 0 };
			int checksum = 0;
			for (int w : placeable)
			{
				word(out, w);
				checksum ^= w & 0xFFFF;
			}
			word(out, checksum);
			int size = 9 + records.size() / 2;
			for (int w : new int[] { 1, 9, 0x300, size, size >> 16, objects, 100, 0, 0 })
				word(out, w);
			out.write(records.toByteArray(), 0, records.size());
			return out.toByteArray();
		}
	}

	/** The drawing of the job test: 1000 x 500 units at 480 per inch, a 200 x 100 pixel frame. */
	static byte[] drawing()
	{
		Wmf w = new Wmf();
		w.record(0x020B, 0, 0)                          // SetWindowOrg
		 .record(0x020C, 500, 1000)                     // SetWindowExt
		 .pen(0, 10, 0x0000FF)                          // 0: red pen
		 .brush(0, 0x00FF00)                            // 1: green brush
		 .record(0x012D, 0).record(0x012D, 1)           // SelectObject
		 .record(0x0626, 15, 4, 1, 2)                   // Escape, skipped
		 .record(0x041B, 300, 500, 100, 100)            // Rectangle 100,100 - 500,300
		 .pen(1, 0, 0xFF0000)                           // 2: blue dashed pen
		 .record(0x012D, 2)
		 .record(0x01F0, 1)                             // DeleteObject: slot 1 is free again
		 .brush(0, 0x00FFFF)                            // 1: yellow brush
		 .record(0x012D, 1)
		 .record(0x0418, 200, 1000, 100, 600)           // Ellipse 600,100 - 1000,200
		 .poly(0x0324, 0, 0, 100, 0, 0, 100)            // Polygon
		 .poly(0x0325, 1000, 500, 900, 400, 1000, 400)  // Polyline
		 .record(0x0214, 500, 0)                        // MoveTo 0,500
		 .record(0x0213, 0, 1000)                       // LineTo 1000,0
		 .font(-48, 700, "Times New Roman")             // 3
		 .record(0x012D, 3)
		 .record(0x0209, 0x80, 0x80)                    // SetTextColor 0x800080
		 .record(0x012E, 6 | 24)                        // SetTextAlign center, baseline
		 .text(500, 250, "Hi, WMF")
		 // DIBStretchBlt SRCCOPY of the 2 x 2 DIB to 800,300 at 100 x 100
		 .record(0x0B41, Wmf.dib(), 0x0020, 0x00CC, 2, 2, 0, 0, 100, 100, 300, 800);
		return w.bytes(1000, 500, 480);
	}

	static float[] floats(String s)
	{
		String[] parts = s.replace(';', ' ').trim().split("\\s+");
		float[] f = new float[parts.length];
		for (int i = 0; i < parts.length; i++)
			f[i] = Float.parseFloat(parts[i]);
		return f;
	}

	static void assertFloats(String expected, String actual)
	{
		assertArrayEquals(floats(expected), floats(actual), 0.001f, actual);
	}

	static Element first(Element parent, String tag)
	{
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/**
	 * A window of other proportions than the frame, an outlined PolyPolygon and an ExtTextOut that
	 * only fills its rectangle.
	 */
	@Test
	void stretchedEllipseOutlinedPolyPolygonAndAnEmptyText() throws Exception
	{
		Wmf w = new Wmf();
		w.record(0x020B, 0, 0)                          // SetWindowOrg
		 .record(0x020C, 1000, 1000)                    // SetWindowExt: x and y shrink 5 and 10 times
		 .pen(0, 10, 0x0000FF)                          // 0: red pen
		 .brush(1, 0)                                   // 1: null brush
		 .record(0x012D, 0).record(0x012D, 1)
		 .record(0x0418, 1000, 1000, 0, 0)              // Ellipse 0,0 - 1000,1000
		 .record(0x0538, 2, 3, 3, 0, 0, 100, 0, 0, 100, 500, 500, 600, 500, 500, 600) // PolyPolygon
		 .record(0x0A32, 10, 10, 0, 2, 0, 0, 100, 100); // ExtTextOut, ETO_OPAQUE, no characters
		File wmf = new File(dir, "pic.wmf");
		Files.write(wmf.toPath(), w.bytes(1000, 500, 480));
		File xmto = new File(dir, "pic.xml");
		assertEquals(0, run(wmf.getPath(), "-o", xmto.getPath(), "-n", "-pixelMetrics"), output);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmto).getDocumentElement();
		// the ellipse fills the 200 x 100 frame: a circle of radius 50 stretched 2 times in x
		Element circle = first(root, "circle");
		assertFloats("50", circle.getAttribute("radius"));
		assertFloats("2 1", first(circle, "transformation").getAttribute("scale"));
		assertEquals("1.0 0.0 0.0", first(first(root, "curve"), "outline").getAttribute("color"));
	}

	/** The batch converter writes the XMT-O file, the JPEG and the BMP of the drawing. */
	@Test
	void batchWritesXmtoShapesColoursTextAndImages() throws Exception
	{
		File wmf = new File(dir, "pic.wmf");
		Files.write(wmf.toPath(), drawing());
		File xmto = new File(dir, "pic.xml");
		assertEquals(0, run(wmf.getPath(), "-o", xmto.getPath(), "-n",
				"-pixelMetrics", "-saveBitmaps", "-C", dir.getPath() + File.separator, "-D", "img/"));

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(xmto).getDocumentElement();
		assertEquals("XMT-O", root.getTagName());
		Element top = first(root, "topLayout");
		assertEquals("200", top.getAttribute("width"));
		assertEquals("100", top.getAttribute("height"));
		assertEquals("pixel", first(root, "layout").getAttribute("metrics"));
		Element group = first(root, "group");
		List<Element> shapes = new ArrayList<>();
		for (org.w3c.dom.Node n = group.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				shapes.add((Element) n);
		List<String> tags = new ArrayList<>();
		for (Element e : shapes)
			tags.add(e.getTagName());
		assertEquals(List.of("rectangle", "circle", "polygons", "lines", "lines", "string", "rectangle"), tags);

		Element rect = shapes.get(0);
		assertFloats("80 40", rect.getAttribute("size"));
		assertFloats("-40 10", first(rect, "transformation").getAttribute("translation"));
		Element material = first(rect, "material");
		assertEquals("0.0 1.0 0.0", material.getAttribute("color"));
		assertEquals("true", material.getAttribute("filled"));
		Element outline = first(material, "outline");
		assertEquals("1.0 0.0 0.0", outline.getAttribute("color"));
		assertFloats("2", outline.getAttribute("width"));
		assertEquals("solid", outline.getAttribute("style"));

		// the ellipse: 80 x 20 pixels around 60, 35
		Element circle = shapes.get(1);
		assertFloats("10", circle.getAttribute("radius"));
		assertFloats("60 20", first(circle, "transformation").getAttribute("translation"));
		assertFloats("4 1", first(circle, "transformation").getAttribute("scale"));
		assertEquals("1.0 1.0 0.0", first(circle, "material").getAttribute("color"));
		assertEquals("0.0 0.0 1.0", first(circle, "outline").getAttribute("color"));
		assertEquals("dash", first(circle, "outline").getAttribute("style"));

		assertFloats("-100 50; -80 50; -100 30", shapes.get(2).getAttribute("coord"));
		assertFloats("100 -50; 80 -30; 100 -30", shapes.get(3).getAttribute("coord"));
		assertFloats("-100 -50; 100 50", shapes.get(4).getAttribute("coord"));

		Element text = shapes.get(5);
		assertEquals("\"Hi, WMF\"", text.getAttribute("textLines"));
		assertFloats("0 0", first(text, "transformation").getAttribute("translation"));
		assertFloats("0.5019608 0 0.5019608", first(text, "material").getAttribute("color"));
		Element font = first(text, "fontStyle");
		assertEquals("BOLD", font.getAttribute("style"));
		assertEquals("\"Times New Roman\" ;\"SERIF\"", font.getAttribute("family"));
		assertEquals("MIDDLE; FIRST", font.getAttribute("justify"));
		assertFloats("12.8", font.getAttribute("size"));

		Element image = shapes.get(6);
		assertFloats("20 20", image.getAttribute("size"));
		assertFloats("70 -20", first(image, "transformation").getAttribute("translation"));
		assertEquals("img/pic_1.jpg", first(image, "texture").getAttribute("src"));
		BufferedImage jpg = ImageIO.read(new File(dir, "pic_1.jpg"));
		assertEquals(2, jpg.getWidth());
		assertEquals(2, jpg.getHeight());
		// JPEG shares the colour of 2 x 2 pixels, but keeps their brightness: white, green, red, blue
		int[] green = { jpg.getRGB(1, 1) >> 8 & 255, jpg.getRGB(1, 0) >> 8 & 255,
						jpg.getRGB(0, 0) >> 8 & 255, jpg.getRGB(0, 1) >> 8 & 255 };
		assertTrue(green[0] > green[1] && green[1] > green[2] && green[2] > green[3], java.util.Arrays.toString(green));
		BufferedImage bmp = ImageIO.read(new File(dir, "pic_1.bmp"));
		assertEquals(0xFF0000, bmp.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, bmp.getRGB(1, 1) & 0xFFFFFF);
	}

	/** A 2 x 2 monochrome DIB, black row under a white one, drawn with NOTSRCCOPY: its rows come out inverted. */
	@Test
	void monochromeImageRowsAreReadAndInverted() throws Exception
	{
		byte[] dib = new byte[40 + 8 + 8];
		dib[0] = 40;
		dib[4] = 2;
		dib[8] = 2;
		dib[12] = 1;
		dib[14] = 1;
		dib[44] = dib[45] = dib[46] = (byte) 255;        // palette: black, white
		dib[52] = (byte) 0xC0;                           // top row white, bottom row black
		Wmf w = new Wmf();
		w.record(0x020C, 500, 1000)
		 .record(0x0B41, dib, 0x0008, 0x0033, 2, 2, 0, 0, 100, 100, 0, 0);
		File wmf = new File(dir, "mono.wmf");
		Files.write(wmf.toPath(), w.bytes(1000, 500, 480));
		assertEquals(0, run(wmf.getPath(), "-o", new File(dir, "mono.xml").getPath(), "-C", dir.getPath() + File.separator));
		BufferedImage jpg = ImageIO.read(new File(dir, "mono_1.jpg"));
		assertTrue((jpg.getRGB(0, 0) & 255) < 64 && (jpg.getRGB(0, 1) & 255) > 192);
	}

	/** Meter metrics and a pixel width as scaling, SaveDC / RestoreDC, ExtTextOut with ETO_OPAQUE. */
	@Test
	void meterMetricsScalingAndSavedState() throws Exception
	{
		Wmf w = new Wmf();
		w.record(0x020C, 500, 1000)                     // SetWindowExt, the origin stays 0,0
		 .record(0x001E)                                // SaveDC
		 .pen(5, 0, 0)                                  // null pen
		 .brush(1, 0)                                   // null brush
		 .record(0x012D, 0).record(0x012D, 1)
		 .record(0x041B, 300, 500, 100, 100)            // invisible, so nothing is written
		 .record(0x0127, -1)                            // RestoreDC: black pen, white brush
		 .record(0x0127, -1)                            // nothing left to restore: no change
		 .record(0x041B, 300, 500, 100, 100)
		 // ExtTextOut at 250,125 with an opaque rectangle before the text
		 .record(0x0A32, "Opaque".getBytes(StandardCharsets.ISO_8859_1), 125, 250, 6, 2, 200, 400, 100, 200);
		File wmf = new File(dir, "m.wmf");
		Files.write(wmf.toPath(), w.bytes(1000, 500, 480));
		XmtOFile out = new XmtOFile();
		assertTrue(out.create());
		assertTrue(new WmfToXmtoEngine().convert(wmf.getPath(), out.getDocument(), true, "640", false,
				dir.getPath() + File.separator, "", 3));

		Element root = out.getDocument().getDocumentElement();
		assertEquals("meter", first(root, "layout").getAttribute("metrics"));
		assertEquals("640", first(root, "topLayout").getAttribute("width"));
		assertEquals("320", first(root, "topLayout").getAttribute("height"));
		NodeList rects = root.getElementsByTagName("rectangle");
		assertEquals(1, rects.getLength());
		Element rect = (Element) rects.item(0);
		// 2.0 meters across 1000 units, 1.0 down 500
		assertFloats("0.8 0.4", rect.getAttribute("size"));
		assertFloats("-0.4 0.1", first(rect, "transformation").getAttribute("translation"));
		assertEquals("1.0 1.0 1.0", first(rect, "material").getAttribute("color"));
		assertEquals("0.0 0.0 0.0", first(rect, "outline").getAttribute("color"));
		assertFloats("0.003125", first(rect, "outline").getAttribute("width"));
		Element text = first(root, "string");
		assertEquals("\"Opaque\"", text.getAttribute("textLines"));
		assertFloats("-0.5 0.25", first(text, "transformation").getAttribute("translation"));
	}

	/** The same drawing through o2a: the XMT-A scene holds its shapes. */
	@Test
	void batchWritesXmtaShapes() throws Exception
	{
		File wmf = new File(dir, "pic.wmf");
		Files.write(wmf.toPath(), drawing());
		File xmta = new File(dir, "pic-a.xml");
		assertTrue(run(wmf.getPath(), "-a", xmta.getPath(), "-pixelMetrics",
				"-C", dir.getPath() + File.separator) < 2);

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmta).getDocumentElement();
		Element rect = first(root, "Rectangle");
		assertFloats("80 40", rect.getAttribute("size"));
		List<String> moves = new ArrayList<>();
		NodeList transforms = root.getElementsByTagName("Transform2D");
		for (int i = 0; i < transforms.getLength(); i++)
			moves.add(((Element) transforms.item(i)).getAttribute("translation"));
		assertTrue(moves.contains("-40 10") && moves.contains("60 20"), moves.toString());
		assertFloats("10", first(root, "Circle").getAttribute("radius"));
		assertFloats("0 1 0", first(root, "Material2D").getAttribute("emissiveColor"));
		assertFloats("1 0 0", first(root, "LineProperties").getAttribute("lineColor"));
		assertEquals("1", ((Element) root.getElementsByTagName("LineProperties").item(1)).getAttribute("lineStyle"));
		assertFloats("-100 50 -80 50 -100 30", first(first(root, "IndexedFaceSet2D"), "Coordinate2D").getAttribute("point"));
		assertEquals("\"Times New Roman\" \"SERIF\"", first(root, "FontStyle").getAttribute("family"));
		assertEquals("\"MIDDLE\" \"FIRST\"", first(root, "FontStyle").getAttribute("justify"));
	}

	/** A file that is not a metafile is reported, and no XMT-O file is written. */
	@Test
	void batchReportsNonWmfInput() throws Exception
	{
		File wmf = new File(dir, "text.wmf");
		Files.write(wmf.toPath(), "not a metafile".getBytes(StandardCharsets.ISO_8859_1));
		File xmto = new File(dir, "text.xml");
		assertNotEquals(0, run(wmf.getPath(), "-o", xmto.getPath(), "-n"));
		assertFalse(xmto.exists());
		assertTrue(output.contains("WMF placeable header magic error"), output);
	}
	/** An image that cannot be written (no such -C folder) is reported, not left out silently. */
	@Test
	void batchReportsUnwritableImage() throws Exception
	{
		File wmf = new File(dir, "pic.wmf");
		Files.write(wmf.toPath(), drawing());
		File xmto = new File(dir, "pic.xml");
		String missing = new File(dir, "imgs").getPath() + File.separator;
		assertNotEquals(0, run(wmf.getPath(), "-o", xmto.getPath(), "-n", "-C", missing));
		assertFalse(xmto.exists());
		assertTrue(output.contains("could not be converted") && output.contains("pic_1.jpg"), output);
	}

	/** Quotes in a text are escaped in XMT-O's textLines, so o2a reads the text back whole. */
	@Test
	void quotedTextKeepsItsQuotes() throws Exception
	{
		Wmf w = new Wmf();
		w.text(100, 100, "Rot,ated \"q\"");
		File wmf = new File(dir, "q.wmf");
		Files.write(wmf.toPath(), w.bytes(1000, 500, 480));
		File xmto = new File(dir, "q-o.xml");
		File xmta = new File(dir, "q-a.xml");
		assertTrue(run(wmf.getPath(), "-o", xmto.getPath(), "-a", xmta.getPath()) < 2, output);
		Element o = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmto).getDocumentElement();
		assertEquals("\"Rot,ated \\\"q\\\"\"", first(o, "string").getAttribute("textLines"));
		Element a = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmta).getDocumentElement();
		assertEquals("\"Rot,ated \\\"q\\\"\"", first(a, "Text").getAttribute("string"));
	}

	/** Both axes keep one scale where the picture's pixel height is not whole (57.6 at 96 per inch). */
	@Test
	void verticalScaleOfAPictureOfNoWholePixelHeight() throws Exception
	{
		Wmf w = new Wmf();
		w.record(0x041B, 200, 400, 0, 0)                // Rectangle 0,0 - 400,200
		 .record(0x0418, 100, 400, 0, 0);               // Ellipse 0,0 - 400,100
		File wmf = new File(dir, "s.wmf");
		Files.write(wmf.toPath(), w.bytes(1000, 600, 1000));
		File xmto = new File(dir, "s.xml");
		// 200 pixels across 1000 units: 0.2 a unit both ways
		assertEquals(0, run(wmf.getPath(), "-o", xmto.getPath(), "-n", "-pixelMetrics", "-R", "200"));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmto).getDocumentElement();
		assertEquals("120", first(root, "topLayout").getAttribute("height"));
		assertFloats("80 40", first(root, "rectangle").getAttribute("size"));
		assertFloats("-60 40", first(first(root, "rectangle"), "transformation").getAttribute("translation"));
		assertFloats("4 1", first(first(root, "circle"), "transformation").getAttribute("scale"));
		// 2.0 meters across 1000 units
		assertEquals(0, run(wmf.getPath(), "-o", xmto.getPath(), "-n", "-meterMetrics"));
		root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmto).getDocumentElement();
		assertFloats("0.8 0.4", first(root, "rectangle").getAttribute("size"));
		assertFloats("-0.6 0.4", first(first(root, "rectangle"), "transformation").getAttribute("translation"));
	}
}
