package unnamed;

import java.io.File;
import org.w3c.dom.Document;

/**
 * The w2o engine: plays a Windows metafile through XmtExporter into the XMT-O document and writes
 * its bitmaps as JPEG files (and BMP files when asked). Failures are thrown to the converter,
 * which reports them to its listeners.
 */
public class WmfToXmtoEngine extends ConversionNotifier implements WmfEngine {
	public boolean convert(String wmfPath, Document document, boolean isMeterMetrics, String scaling,
			boolean isGenerateBitmaps, String imageDir, String imageDirOff, int level) throws Exception {
		// "150%" scales the picture by 1.5, "640" scales it to 640 pixels wide
		boolean isPercent = scaling.endsWith("%");
		// The number is rounded, so "150%" gives 150 with isPercent true and "640.4" gives 640.
		// Text that is not a number throws NumberFormatException.
		int quality = Math.round(Float.parseFloat(
				isPercent ? scaling.substring(0, scaling.length() - 1) : scaling));
		// the image files are named after the metafile, e.g. logo_1.jpg for logo.wmf
		String name = new File(wmfPath).getName();
		// Only a dot after the first character counts, so ".wmf" keeps its full name.
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		XmtExporter exporter = new XmtExporter(document, !isMeterMetrics, isGenerateBitmaps,
				quality, isPercent, name, imageDir, imageDirOff);
		// The reader is built only for its work on the exporter. Failures propagate, so true is
		// returned only once it completes.
		new WmfFileReader(wmfPath, exporter);
		return true;
	}
}
