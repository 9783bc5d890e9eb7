package unnamed;

import org.w3c.dom.Document;

/**
 * The WMF to XMT-O (w2o) engine that Wmf2XmtoConverter loads by name: it plays a Windows metafile
 * into the XMT-O document it is handed and writes the metafile's bitmaps as image files.
 */
public interface WmfEngine {
	/**
	 * Adds a listener for the conversion's messages. The w2o engine throws its failures and leaves
	 * reporting to the converter.
	 */
	void addListener(ConversionListener listener);

	/**
	 * @param isMeterMetrics meter instead of pixel coordinates
	 * @param scaling bitmap resolution, a percentage ("150%") or a target pixel width ("640")
	 * @param isGenerateBitmaps also write each bitmap as a BMP file
	 * @param imageDir folder the image files are written into
	 * @param imageDirOff folder written in front of the texture urls
	 * @return true if the conversion succeeded.
	 */
	boolean convert(String wmfPath, Document document, boolean isMeterMetrics, String scaling,
			boolean isGenerateBitmaps, String imageDir, String imageDirOff, int level) throws Exception;
}
