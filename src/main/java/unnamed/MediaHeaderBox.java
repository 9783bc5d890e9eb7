/*
 * A full box of type "nmhd" with no fields beyond those of FullBox.
 */
package unnamed;

public class MediaHeaderBox extends FullBox {
	public MediaHeaderBox() throws BoxException {
		super.initBox(null, "nmhd", null);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Mpeg4MedaiHeader ").append(super.toString());
		return sb.toString();
	}

}
