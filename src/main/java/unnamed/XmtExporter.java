/*
 * Turns drawing calls that carry a MetaContext (current pen, brush, font, mix mode and coordinate
 * mapping) into an XMT-O scene held in a DOM tree. onInit must run before any drawing call: unless
 * a group was supplied up front, it writes the head, layout and body skeleton and keeps the
 * innermost group as sceneGroup. Each drawing method with a body then appends at most one timed
 * node to that shared group. The node gets a transformation child placing it through toX/toY, plus
 * material, outline, fontStyle or texture children built from the context state. Bitmaps go
 * through exportDib, and the returned URL is referenced with the configured prefix.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmtExporter extends WmfPlayer
{
	/**
	 * Factory for every created element; with the group constructor it is the group's owner
	 * document, so new nodes can be appended into that group.
	 */
	private Document document;
	/**
	 * Parent of every shape node. It is null after the first constructor until onInit writes the
	 * header, and set at once by the second constructor, which makes onInit skip the header.
	 */
	private Element sceneGroup;
	/**
	 * Prepended to each exported image URL in texture src attributes.
	 */
	private String texturePrefix;

	/**
	 * Starts a fresh scene. sceneGroup stays null, so onInit later builds head and body under the
	 * document element, which must already exist.
	 */
	public XmtExporter(
		Document document,
		boolean vectorize,
		boolean imagesSeparate,
		int maxResolution,
		boolean convertJPEG,
		String imageBaseName,
		String imageDirectory,
		String imagePrefix)
	{
		super(vectorize, imagesSeparate, maxResolution, convertJPEG, imageBaseName, imageDirectory);
		this.document = document;
		this.sceneGroup = null;
		this.texturePrefix = imagePrefix;
	}

	/**
	 * Draws into a group that already lives in a document. onInit then writes no header, and nodes
	 * come from the group's owner document so appendChild accepts them.
	 */
	public XmtExporter(
		Element sceneGroup,
		boolean vectorize,
		boolean imagesSeparate,
		int maxResolution,
		boolean convertJPEG,
		String imageBaseName,
		String imageDirectory,
		String imagePrefix)
	{
		super(vectorize, imagesSeparate, maxResolution, convertJPEG, imageBaseName, imageDirectory);
		this.document = sceneGroup.getOwnerDocument();
		this.sceneGroup = sceneGroup;
		this.texturePrefix = imagePrefix;
	}

	/**
	 * Takes no action; records routed here add nothing to the scene.
	 */
	public void drawRecord8(MetaContext ctx, int rdSize, int rdFunction,
							int param1, int param2, int param3, int objCount,
							int sizeLow, int sizeHigh)
	{
	}

	public void drawFillRecord8(MetaContext ctx, int rdSize, int rdFunction,
                int param1, int param2, int param3, int param4,
                int color, int param5)
	{
	}

	private Element createElement(String name)
	{
		return document.createElement(name);
	}

	/**
	 * Every shape node gets dur indefinite, so it stays active for the whole presentation.
	 */
	private Element createTimedElement(String name)
	{
		Element node = createElement(name);
		node.setAttribute("dur", "indefinite");
		return node;
	}

	/**
	 * Appends head and body to the root, then descends body, par, group; only that last group
	 * receives shapes afterwards.
	 */
	private void writeHeader(MetaContext ctx)
	{
		Node document = this.document.getDocumentElement();
		Node head = createElement("head");
		document.appendChild(head);
		Element layout = createElement("layout");
		layout.setAttribute("type", "xmt/xmt-basic-layout");
		// The context decides whether coordinates are pixels or meters, and createOutline uses the
		// same flag for zero-width pens.
		layout.setAttribute("metrics", ctx.usesPixels() ? "pixel" : "meter");
		head.appendChild(layout);
		Element topLayout = createElement("topLayout");
		// A value of -1 marks an unknown extent; then width and height are left out and only the
		// white background is set.
		if (ctx.width() != -1 && ctx.height() != -1)
		{
			topLayout.setAttribute("width", String.valueOf(ctx.width()));
			topLayout.setAttribute("height", String.valueOf(ctx.height()));
		}
		topLayout.setAttribute("backgroundColor", "1.0 1.0 1.0");
		layout.appendChild(topLayout);
		Node body = createElement("body");
		document.appendChild(body);
		Node par = createElement("par");
		body.appendChild(par);
		Element group = createElement("group");
		par.appendChild(group);
		sceneGroup = group;
	}

	public void drawDib(MetaContext ctx, int dstX, int dstY, int dstWidth,
	 					int dstHeight, int srcX, int srcY, int rop, byte[] data)
	{
		// Bitmaps become a rectangle sized to the destination box, with a texture or a solid
		// colour.
		Element image = createTimedElement("rectangle");
		StringBuffer tempBuffer = new StringBuffer(20);
		tempBuffer.append(ctx.toWidth(dstWidth));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toHeight(dstHeight));
		image.setAttribute("size", tempBuffer.toString());
		Element transform = createElement("transformation");
		tempBuffer.setLength(0);
		// The translation is the box centre; integer halving drops the remainder, e.g. dstX 10 and
		// dstWidth 5 give 12 before toX maps it.
		tempBuffer.append(ctx.toX(dstX + dstWidth / 2));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY(dstY + dstHeight / 2));
		transform.setAttribute("translation", tempBuffer.toString());
		image.appendChild(transform);
		// These two raster ops paint a fixed colour whatever the source holds, so they get a plain
		// filled material and no texture.
		switch (rop)
		{
		case 0x00000042: // BLACKNESS
		case 0x00FF0062: // WHITENESS
			{
				Element material = createElement("material");
				material.setAttribute("filled", "true");
				material.setAttribute("color", rop == 0x00000042 ? "Black" : "White");
				image.appendChild(material);
			}
			break;
		default:
			if (data == null)
			{
				// no image data, so only fill the area
				applyFill(ctx, image);
			}
			else
			{
				Element material = createElement("material");
				material.setAttribute("filled", "true");
				image.appendChild(material);
				// With a null url the rectangle keeps only its filled material and gets no
				// texture.
				String url = exportDib(srcX, srcY, dstWidth, dstHeight, data, rop);
				if (url != null) {
					Element texture = createElement("texture");
					// String.valueOf turns a null prefix into the text null; e.g. prefix img/ and
					// url a.png give img/a.png.
					texture.setAttribute("src", new StringBuffer(String.valueOf(texturePrefix)).append(url).toString());
					image.appendChild(texture);
				}
			}
			break;
		}
		sceneGroup.appendChild(image);
	}

	/**
	 * Returns with nothing added when both brush and pen are null-styled. Otherwise it emits a
	 * circle node whose radius is half the height, centred on the box, with the scale taken from
	 * scaleString of width and height plus a trailing 1.0 component.
	 */
	public void drawRect(MetaContext ctx, int left, int top, int right, int bottom)
	{
		if (ctx.brush().style() == BrushStyle.BS_NULL &&
			ctx.pen().style() == MetaPen.PS_NULL)
			// everything would be invisible, so don't create anything
			return;

		Element rectangle = createTimedElement("circle");
		StringBuffer tempBuffer = new StringBuffer(20);
		// Float division keeps half units, e.g. top 0 and bottom 5 give 2.5 before toHeight.
		tempBuffer.append(ctx.toHeight((float)(bottom - top)/2));
		rectangle.setAttribute("radius", tempBuffer.toString());
		Element transform = createElement("transformation");
		tempBuffer.setLength(0);
		tempBuffer.append(ctx.toX((float)(left + right)/2));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY((float)(top + bottom)/2));
		transform.setAttribute("translation", tempBuffer.toString());
		tempBuffer.setLength(0);
		tempBuffer.append(ctx.scaleString(right - left, bottom - top));
		tempBuffer.append(" 1.0");
		transform.setAttribute("scale", tempBuffer.toString());
		rectangle.appendChild(transform);
		applyFillAndOutline(ctx, rectangle);
		sceneGroup.appendChild(rectangle);
	}

	public void drawEllipse(MetaContext ctx, int left, int top, int right, int bottom)
	{
	}

	public void drawPolyText(MetaContext ctx, int x, int y,
	 						 int textLeft, int textTop, int textRight, int textBottom,
	 						 int refX, String text, int fontSize, int[] dxs)
	{
		// an ExtTextOut that only fills its rectangle, or a TextOut, of no characters has no text
		if (text == null)
			return;
		// One string node carries the text, its placement, colour and font.
		Element string = createTimedElement("string");
		FontInfo font = ctx.font();
		StringBuffer tempBuffer = new StringBuffer(60);
		// quote strings to enclose commata
		tempBuffer.append("\"");
		// quotes and backslashes inside are escaped, as XMT-O's quoted string lists need
		tempBuffer.append(text.replace("\\", "\\\\").replace("\"", "\\\""));
		tempBuffer.append("\"");
		string.setAttribute("textLines", tempBuffer.toString());
		Element transform = createElement("transformation");
		tempBuffer.setLength(0);
		tempBuffer.append(ctx.toX(x));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY(y));
		transform.setAttribute("translation", tempBuffer.toString());
		// A zero escapement leaves out the rotation attribute entirely.
		if (font.escapement() != 0)
			transform.setAttribute("rotation", ctx.rotationString(font.escapement()));
		string.appendChild(transform);
		Element material = createElement("material");
		material.setAttribute("color", ctx.textColor());
		material.setAttribute("filled", "true");
		string.appendChild(material);
		Element fontStyle = createElement("fontStyle");
		tempBuffer.setLength(0);
		// scale font height by 96/72
		tempBuffer.append(ctx.toWidth(font.height() * 96/72));
		fontStyle.setAttribute("size", tempBuffer.toString());
		// Weights below 600 count as normal, so plain upright text gets no style attribute; from
		// 600 up it is BOLD or BOLDITALIC.
		if (font.weight() < 600)
		{
			if (font.italic() != 0)
				fontStyle.setAttribute("style", "ITALIC");
		}
		else
		{
			if (font.italic() != 0)
				fontStyle.setAttribute("style", "BOLDITALIC");
			else
				fontStyle.setAttribute("style", "BOLD");
		}
		tempBuffer.setLength(0);
		if (font.faceName() != null)
		{
			// try to derive font family setting from facename
			tempBuffer.append("\"");
			tempBuffer.append(font.faceName());
			tempBuffer.append("\" ;\"");
			// The family list holds the face name and then a generic family, e.g. Courier New
			// yields "Courier New" ;"TYPEWRITER". Lower-casing makes the substring checks ignore
			// case.
			String tempFontFace = font.faceName().toLowerCase();
			// The TYPEWRITER test runs before the serif test, so a face that matches both gets
			// TYPEWRITER.
			if (tempFontFace.lastIndexOf("courier") != -1 ||
				font.pitchAndFamily() == 48 ||
				font.charSet() == 1)
				tempBuffer.append("TYPEWRITER");
			else
			{
				if (tempFontFace.lastIndexOf("serif") != -1 ||
					tempFontFace.lastIndexOf("times") != -1 ||
					tempFontFace.lastIndexOf("roman") != -1 ||
					font.pitchAndFamily() == 16)
					tempBuffer.append("SERIF");
				else
					tempBuffer.append("SANS");
			}
			tempBuffer.append("\"");
		}
		else
		{
			// use font family setting only
			tempBuffer.append("\"");
			// Without a face name, only the pitchAndFamily and charSet codes choose the generic
			// family, with SANS as the fallback.
			if (font.pitchAndFamily() == 48 ||
				font.charSet() == 1)
				tempBuffer.append("TYPEWRITER");
			else if (font.pitchAndFamily() == 16)
				tempBuffer.append("SERIF");
			else
				tempBuffer.append("SANS");
			tempBuffer.append("\"");
		}
		fontStyle.setAttribute("family", tempBuffer.toString());
		tempBuffer.setLength(0);
		// justify lists horizontal then vertical alignment, e.g. TA_CENTER with TA_BASELINE gives
		// MIDDLE; FIRST; unmatched values fall back to BEGIN.
		switch (ctx.textAlignH())
		{
		case MetaEnum.TA_RIGHT:
			tempBuffer.append("END");
			break;
		case MetaEnum.TA_CENTER:
			tempBuffer.append("MIDDLE");
			break;
		default:
			tempBuffer.append("BEGIN");
		}
		tempBuffer.append("; ");
		switch (ctx.textAlignV())
		{
		case MetaEnum.TA_BOTTOM:
			tempBuffer.append("END");
			break;
		case MetaEnum.TA_BASELINE:
			tempBuffer.append("FIRST");
			break;
		default:
			tempBuffer.append("BEGIN");
		}
		fontStyle.setAttribute("justify", tempBuffer.toString());
		string.appendChild(fontStyle);
		sceneGroup.appendChild(string);
	}

	public void applyPenBrush(MetaContext ctx, MetaPen pen, BrushStyle brush)
	{
	}

	public void drawPenBrushRect(MetaContext ctx, MetaPen pen,
								 BrushStyle brush, int right, int bottom)
	{
	}

	/**
	 * The colour always comes from the brush, but filled is added only for a non-null brush style,
	 * so a hollow brush leaves an unfilled material that can still hold an outline.
	 */
	private Element createFillMaterial(MetaContext ctx)
	{
		Element material = createElement("material");
		material.setAttribute("color", ctx.brush().color());
		if (ctx.brush().style() != BrushStyle.BS_NULL)
	 		material.setAttribute("filled", "true");
		return material;
	}

	private Element createOutline(MetaContext ctx)
	{
		Element outline = createElement("outline");
		// The mix mode picks the colour: R2_WHITE and R2_BLACK force white or black, R2_NOTCOPYPEN
		// uses the pen's color(), and every other mode uses defaultColor().
		switch (ctx.rop2())
		{
		case 16: // R2_WHITE
			outline.setAttribute("color", "White");
			break;
		case MetaEnum.R2_BLACK:
			outline.setAttribute("color", "Black");
			break;
		case MetaEnum.R2_NOTCOPYPEN:
			outline.setAttribute("color", ctx.pen().color());
			break;
		default:
			outline.setAttribute("color", ctx.pen().defaultColor());
		}
		if (ctx.pen().style() == MetaPen.PS_NULL)
			outline.setAttribute("width", "0.0");
		else
		{
			int width = ctx.pen().width();
			String widthStr;
			// In metric output the width is 2.0 divided by the context width, e.g. a width of 400
			// gives 0.005.
			if (width == 0)
			{
				// zero-width pens get a minimal visible width
				if (ctx.usesPixels())
					widthStr = "1.0";
				else
					widthStr = Float.toString(2.0f / ctx.width());
			}
			else
				widthStr = ctx.lineWidthString(width);
			outline.setAttribute("width", widthStr);
		}
		String style;
		// Pen styles not listed here, PS_NULL included, are written as solid.
		switch (ctx.pen().style())
		{
		case MetaPen.PS_DASH:
			style = "dash";
			break;
		case MetaPen.PS_DOT:
			style = "dot";
			break;
		case MetaPen.PS_DASHDOT:
			style = "dash-dot";
			break;
		case MetaPen.PS_DASHDOTDOT:
			style = "dash-dot-dot";
			break;
		default:
			style = "solid";
		}
		outline.setAttribute("style", style);
		return outline;
	}

	/**
	 * This must run before any drawing call, since all of them append to sceneGroup and would
	 * throw NullPointerException on null. The header is written once, because writeHeader leaves
	 * sceneGroup set.
	 */
	public void onInit(MetaContext ctx)
	{
		if (sceneGroup == null)
			writeHeader(ctx);
	}

	public void selectPen(MetaContext ctx, MetaPen pen)
	{
	}

	public void lineTo(MetaContext ctx, int x, int y)
	{
		// draws a line from the current position to x, y
		if (ctx.pen().style() == MetaPen.PS_NULL)
			return;
		// coord holds start then end, e.g. from position (0,0) to (10,20) it is toX(0) toY(0);
		// toX(10) toY(20). The current position is read here but not updated.
		Element line = createTimedElement("lines");
		StringBuffer tempBuffer = new StringBuffer(32);
		tempBuffer.append(ctx.toX(ctx.position().x));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY(ctx.position().y));
		tempBuffer.append("; ");
		tempBuffer.append(ctx.toX(x));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY(y));
		line.setAttribute("coord", tempBuffer.toString());
		applyOutline(ctx, line);
		sceneGroup.appendChild(line);
	}

	public void deletePen(MetaContext ctx, MetaPen pen)
	{
	}

	/**
	 * fillMode is compared with the same two raster-op codes as drawDib: those give solid black or
	 * white, and anything else gets the brush fill. No outline is added in either case.
	 */
	public void drawRoundRect(MetaContext ctx, int left, int top, int width,
	 						  int height, int fillMode)
	{
		Element rectangle = createTimedElement("rectangle");
		StringBuffer tempBuffer = new StringBuffer(20);
		tempBuffer.append(ctx.toWidth(width));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toHeight(height));
		rectangle.setAttribute("size", tempBuffer.toString());
		Element transform = createElement("transformation");
		tempBuffer.setLength(0);
		// The centre uses integer halving, so an odd width or height loses half a unit.
		tempBuffer.append(ctx.toX(left + width / 2));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY(top + height / 2));
		transform.setAttribute("translation", tempBuffer.toString());
		rectangle.appendChild(transform);
		switch (fillMode)
		{
		case 0x00000042: // BLACKNESS
		case 0x00FF0062: // WHITENESS
			{
				Element material = createElement("material");
				material.setAttribute("filled", "true");
				material.setAttribute("color", fillMode == 0x00000042 ? "Black" : "White");
				rectangle.appendChild(material);
			}
			break;
		default:
			applyFill(ctx, rectangle);
			break;
		}
		sceneGroup.appendChild(rectangle);
	}

	public void drawBitmap(MetaContext ctx, int param1, int param2, int param3,
								 int param4, int param5, int param6, int param7, int param8)
	{
	}

	/**
	 * Each inner array is a flat x,y list for one polygon, and all of them are written into a
	 * single curve node.
	 */
	public void polyPolygon(MetaContext ctx, int[][] points)
	{
		if (ctx.brush().style() == BrushStyle.BS_NULL &&
			ctx.pen().style() == MetaPen.PS_NULL)
			// everything would be invisible, so don't create anything
			return;

		Element polygons = createTimedElement("curve");
		int count = points.length;
		int total = 0;
		int i;
		// The total coordinate count only sizes the buffers.
		for (i = 0; i < count; i++)
			total += points[i].length;
		StringBuffer points1 = new StringBuffer(total * 8);
		StringBuffer flags = new StringBuffer((total + count) * 3);
		for (i = 0; i < count; i++)
		{
			int current = points[i].length;
			// Each point after a polygon's first adds a type 1, and each join between polygons
			// adds a 0. Two triangles give six points and types 1; 1; 0; 1; 1.
			for (int j = 0; j < current; j += 2)
			{
				points1.append(ctx.toX(points[i][j]));
				points1.append(" ");
				points1.append(ctx.toY(points[i][j + 1]));
				if (j > 0)
				{
					flags.append("1");
					if (j < current - 2)
						flags.append("; ");
				}
				if (j < current - 2)
					points1.append("; ");
			}
			// The separator joins the last point of one polygon to the next polygon's first in the
			// shared list.
			if (i < count - 1)
			{
				points1.append("; ");
				flags.append("; 0; ");
			}
		}
		polygons.setAttribute("points", points1.toString());
		polygons.setAttribute("type", flags.toString());
		applyFillAndOutline(ctx, polygons);
		sceneGroup.appendChild(polygons);
	}

	/**
	 * Writes the flat x,y pairs as the coord list of one polygons node with fill and outline, e.g.
	 * {0,0,10,0} gives two mapped points. Each loop pass reads two entries, so an odd length
	 * indexes past the end.
	 */
	public void polyline(MetaContext ctx, int[] points)
	{
		if (ctx.brush().style() == BrushStyle.BS_NULL &&
			ctx.pen().style() == MetaPen.PS_NULL)
			// everything would be invisible, so don't create anything
			return;

		Element polygons = createTimedElement("polygons");
		StringBuffer buffer = new StringBuffer(points.length * 8);
		int index = 0;
		while (index < points.length)
		{
			buffer.append(ctx.toX(points[index++]));
			buffer.append(" ");
			buffer.append(ctx.toY(points[index++]));
			if (index < points.length)
				buffer.append("; ");
		}
		polygons.setAttribute("coord", buffer.toString());
		applyFillAndOutline(ctx, polygons);
		sceneGroup.appendChild(polygons);
	}

	/**
	 * Emits a lines node with an outline only; a null-styled pen skips it whatever the brush is.
	 */
	public void polygon(MetaContext ctx, int[] points)
	{
		if (ctx.pen().style() == MetaPen.PS_NULL)
			return;

		Element lines = createTimedElement("lines");
		StringBuffer buffer = new StringBuffer(points.length * 8);
		int index = 0;
		while (index < points.length)
		{
			buffer.append(ctx.toX(points[index++]));
			buffer.append(" ");
			buffer.append(ctx.toY(points[index++]));
			if (index < points.length)
				buffer.append("; ");
		}
		lines.setAttribute("coord", buffer.toString());
		applyOutline(ctx, lines);
		sceneGroup.appendChild(lines);
	}

	public void drawArc(MetaContext ctx, int left, int top, int right, int bottom)
	{
		if (ctx.brush().style() == BrushStyle.BS_NULL &&
			ctx.pen().style() == MetaPen.PS_NULL)
			// everything would be invisible, so don't create anything
			return;

		// simulate arc by placing a box at its location
		Element box = createTimedElement("rectangle");
		StringBuffer tempBuffer = new StringBuffer(20);
		tempBuffer.append(ctx.toWidth(right - left));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toHeight(bottom - top));
		box.setAttribute("size", tempBuffer.toString());
		Element transform = createElement("transformation");
		tempBuffer.setLength(0);
		// Integer halving of the sums, e.g. left 1 and right 4 give a centre of 2.
		tempBuffer.append(ctx.toX((left + right) / 2));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY((top + bottom) / 2));
		transform.setAttribute("translation", tempBuffer.toString());
		box.appendChild(transform);
		applyFillAndOutline(ctx, box);
		sceneGroup.appendChild(box);
	}

	/**
	 * Delegates to drawArc with x, y, lineWidth and numPoints in the left, top, right and bottom
	 * slots; stroke and fill are not read.
	 */
	public void fillPath(MetaContext ctx, int x, int y, int lineWidth,
						 int numPoints, int stroke, int fill)
	{
		drawArc(ctx, x, y, lineWidth, numPoints);
	}

	private void applyFill(MetaContext ctx, Element geometry)
	{
		geometry.appendChild(createFillMaterial(ctx));
	}

	/**
	 * The outline is nested inside the material node, so one material child carries both fill and
	 * stroke.
	 */
	private void applyFillAndOutline(MetaContext ctx, Element geometry)
	{
		Node material = createFillMaterial(ctx);
		// no outline for an invisible pen or the R2_NOP mix mode
		if (ctx.pen().style() != MetaPen.PS_NULL &&
			ctx.rop2() != 11)
		{
			Node outline = createOutline(ctx);
			material.appendChild(outline);
		}
		geometry.appendChild(material);
	}

	/**
	 * This material has no color or filled attribute, so only the outline's stroke is specified.
	 */
	private void applyOutline(MetaContext ctx, Element geometry)
	{
		// wrap outline into a material node
		Node material = createElement("material");
		Node outline = createOutline(ctx);
		material.appendChild(outline);
		geometry.appendChild(material);
	}

	public void setPixel(MetaContext ctx, int x, int y, int color)
	{
	}

	public void drawStretchDib(MetaContext ctx, int dstX, int dstY, int dstWidth,
	 					   int dstHeight, int srcX, int srcY, int width,
	 					   int height, int bkColor, int rop, byte[] data)
	{
		// Unlike drawDib, this always takes the texture path and never checks rop for a solid
		// colour.
		Element image = createTimedElement("rectangle");
		StringBuffer tempBuffer = new StringBuffer(20);
		tempBuffer.append(ctx.toWidth(dstWidth));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toHeight(dstHeight));
		image.setAttribute("size", tempBuffer.toString());
		Element transform = createElement("transformation");
		tempBuffer.setLength(0);
		tempBuffer.append(ctx.toX(dstX + dstWidth / 2));
		tempBuffer.append(" ");
		tempBuffer.append(ctx.toY(dstY + dstHeight / 2));
		transform.setAttribute("translation", tempBuffer.toString());
		image.appendChild(transform);
		Element material = createElement("material");
		material.setAttribute("filled", "true");
		image.appendChild(material);
		// The rectangle is sized from dstWidth and dstHeight, while exportDib receives the source
		// width and height; bkColor is not read.
		String url = exportDib(srcX, srcY, width, height, data, rop);
		if (url != null) {
			Element texture = createElement("texture");
			texture.setAttribute("src", new StringBuffer(String.valueOf(texturePrefix)).append(url).toString());
			image.appendChild(texture);
		}
		sceneGroup.appendChild(image);
	}

}
