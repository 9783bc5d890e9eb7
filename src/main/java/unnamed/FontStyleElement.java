/*
 * Turns the attached FontElement into a DOM FontStyle element, optionally wrapped in Shape,
 * geometry, Text and fontStyle so that the inherited doInsert can place it under an Insert.
 * buildFontStyle creates the FontStyle in the element's Document and registers it in the shared
 * registry under its DEF id. It then copies each non-null source attribute, reformatting family,
 * justify and style through ColorParser and AttributeFormatter. attach must succeed before either
 * build method, since both dereference the attached element.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Hashtable;

public class FontStyleElement extends MediaChildrenElement {

    private static boolean i_iTracing = false;
    private FontElement i_treeFontStyle = null;

    public FontStyleElement() {
    }

    public Element buildShape() {
        Document context = i_treeFontStyle.getContext();

        Element xmtaElement = context.createElement("Shape");
        // Each appendChild returns the node it appended, so the chain nests geometry, Text,
        // fontStyle and the FontStyle element one inside the next; only the outer Shape is
        // returned.
        xmtaElement.appendChild(context.createElement("geometry")).appendChild(context.createElement("Text")).appendChild(context.createElement("fontStyle")).appendChild(buildFontStyle());

        return xmtaElement;
    }

    public Element buildFontStyle() {
        Document context = i_treeFontStyle.getContext();
        Hashtable registry = i_treeFontStyle.getRegistry();

        String oldContent;
        String newContent;

        String typeId = i_treeFontStyle.getXmtaDefsId();
        Element fontStyleElement = context.createElement("FontStyle");
        fontStyleElement.setAttribute("DEF", typeId);
        // The element is registered before its attributes are set, and any registry entry already
        // stored under the same id is replaced.
        registry.put(typeId, fontStyleElement);

        String familyContent = i_treeFontStyle.getFontFamily();
        if (familyContent != null) {
            // The family string is parsed into a list and each entry is quoted, rather than being
            // copied verbatim like horizontal or size.
            String valueContent = AttributeFormatter.quoteStrings(ColorParser.parseList(familyContent));
            oldContent = fontStyleElement.getAttribute("family");
            newContent = valueContent;
            // The element was just created, so this comparison only skips a write when the new
            // value equals what getAttribute already returns. Each attribute block below repeats
            // this pattern.
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("family", newContent);
            }
        }

        // horizontal, language, leftToRight, size, spacing and topToBottom are copied verbatim
        // when present.
        String horizontalContent = i_treeFontStyle.getHorizontal();
        if (horizontalContent != null) {
            oldContent = fontStyleElement.getAttribute("horizontal");
            newContent = horizontalContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("horizontal", newContent);
            }
        }

        String justifyContent = i_treeFontStyle.getJustify();
        if (justifyContent != null) {
            // justify is split into a first and a second part, which are then quoted together as a
            // pair.
            String valueContent = AttributeFormatter.quotePair(ColorParser.parseFirst(justifyContent), ColorParser.parseSecond(justifyContent));
            oldContent = fontStyleElement.getAttribute("justify");
            newContent = valueContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("justify", newContent);
            }
        }

        String languageContent = i_treeFontStyle.getLanguage();
        if (languageContent != null) {
            oldContent = fontStyleElement.getAttribute("language");
            newContent = languageContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("language", newContent);
            }
        }

        String leftToRightContent = i_treeFontStyle.getLeftToRight();
        if (leftToRightContent != null) {
            oldContent = fontStyleElement.getAttribute("leftToRight");
            newContent = leftToRightContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("leftToRight", newContent);
            }
        }

        String sizeContent = i_treeFontStyle.getSize();
        if (sizeContent != null) {
            oldContent = fontStyleElement.getAttribute("size");
            newContent = sizeContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("size", newContent);
            }
        }

        String spacingContent = i_treeFontStyle.getSpacing();
        if (spacingContent != null) {
            oldContent = fontStyleElement.getAttribute("spacing");
            newContent = spacingContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("spacing", newContent);
            }
        }

        String styleContent = i_treeFontStyle.getStyle();
        // style is written only when it parses as an integer, which formatFontStyle turns back
        // into text; a non-numeric style is dropped without error.
        Integer styleInteger = ColorParser.parseInteger(styleContent);
        if (styleContent != null && styleInteger != null) {
            int styleValue = styleInteger.intValue();
            String valueContent = AttributeFormatter.formatFontStyle(styleValue);
            oldContent = fontStyleElement.getAttribute("style");
            newContent = valueContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("style", newContent);
            }
        }

        String topToBottomContent = i_treeFontStyle.getTopToBottom();
        if (topToBottomContent != null) {
            oldContent = fontStyleElement.getAttribute("topToBottom");
            newContent = topToBottomContent;
            if ((oldContent == null) || !oldContent.equals(newContent)) {
                fontStyleElement.setAttribute("topToBottom", newContent);
            }
        }

        return fontStyleElement;
    }

    public void attach(AlroFenConverter2 manager, XmlElement convertedElement) throws Exception {
        super.attach(manager, convertedElement);

        // super.attach has already demanded a ChildrenDefsElement, so the converted element must
        // pass both checks; on failure here the field stays unset.
        if (!(convertedElement instanceof FontElement)) {
            if (i_iTracing) {
                log(1, 0, new StringBuffer("XchFontStyle.init() - element=").append(convertedElement).append(" is not an instance of fontStyle").toString());
            }
            throw new Exception("");
        }
        i_treeFontStyle = (FontElement) convertedElement;

        if (i_iTracing) log(1, 0, new StringBuffer("XchFontStyle.init() - treeFontStyle_=").append(i_treeFontStyle).toString());
    }

    public String toString() {
        // Wraps the superclass text in XchFontStyle tags.
        return new StringBuffer("<XchFontStyle>").append(super.toString()).append("</XchFontStyle>").toString();
    }
}
