/*
 * Read-only getters for six font properties, each returned as a String.
 */
package unnamed;

public abstract interface FontAttributes {

	public abstract String getFontFamily();
	public abstract String getJustify();
	public abstract String getSize();
	public abstract String getSpacing();
	public abstract String getStyle();
	public abstract String getTopToBottom();

}
