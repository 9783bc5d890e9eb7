package unnamed;

import org.w3c.dom.Document;

/**
 * The RAP to XMT-O (r2o) engine type of Rap2XmtoConverter. RAP input is switched off by the code
 * (ConversionManager's r2o flag), nothing implements this type, and the converter never obtains
 * an engine: it only lets Rap2XmtoConverter compile.
 */
public interface RapEngine {
	void addListener(ConversionListener listener);

	/**
	 * Rap2XmtoConverter never holds an engine, so nothing calls this method.
	 */
	boolean convert(String rapPath, Document document, String inputFile, String outputFile,
			int audioId, boolean mixRapAudio, int imageId, int streamId, int level) throws Exception;
}
