/*
 * Exposes a material id per subinterval, as MaterialElement.getMaterialId supplies it.
 */
package unnamed;

public interface MaterialIdProvider
{
	public String getMaterialId( ElementRef subInterval);
}
