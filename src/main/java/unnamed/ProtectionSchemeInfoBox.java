/*
 * A "sinf" container holding original format, scheme type and track encryption child boxes. The
 * two-argument constructor creates all three. When parsed, addChild stores each kind once and
 * throws on a second of the same kind, while other children are not kept in fields. Version, flags
 * and encryption state come from the track encryption box, giving 0 or false when it is absent.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ProtectionSchemeInfoBox extends ContainerBox {
	private OriginalFormatBox originalFormat;
	private SchemeTypeBox schemeType;
	private TrackEncryptionBox schemeInfo;

	public ProtectionSchemeInfoBox() throws BoxException {
		initBox(null, "sinf", null);
	}

	public ProtectionSchemeInfoBox(String format, int defaultIVSize)
			throws BoxException {
		initBox(null, "sinf", null);
		originalFormat = new OriginalFormatBox(format);
		attachChild(originalFormat);
		schemeType = new SchemeTypeBox();
		attachChild(schemeType);
		schemeInfo = new TrackEncryptionBox(defaultIVSize);
		attachChild(schemeInfo);
	}

	public int getSchemeVersion() {
		if (schemeInfo != null) {
			return schemeInfo.getSchemeVersion();
		} else
			return 0;
	}

	public int getSchemeFlags() {
		if (schemeInfo != null) {
			return schemeInfo.getSchemeFlags();
		} else
			return 0;
	}

	public boolean isEncrypted() {
		if (schemeInfo != null) {
			return schemeInfo.isEncrypted();
		} else {
			return false;
		}
	}

	public void addChild(Node2 child) throws BoxException {
		if (child instanceof OriginalFormatBox) {
			if (originalFormat != null) {
				throw new BoxException();
			} else {
				originalFormat = (OriginalFormatBox) child;
			}
		} else if (child instanceof SchemeTypeBox) {
			if (schemeType != null) {
				throw new BoxException();
			} else {
				schemeType = (SchemeTypeBox) child;
			}
		} else if (child instanceof TrackEncryptionBox) {
			if (schemeInfo != null) {
				throw new BoxException();
			} else {
				schemeInfo = (TrackEncryptionBox) child;
			}
		}
	}

	public void write(RandomAccessFile raf) throws IOException, BoxException {
		super.write(raf);
	}
}
