/*
 * Keeps a meta element's name and content, and validation drops the element when either one is
 * missing.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

public class MetaElement extends BaseElement implements Extensible
{
	private String name;
	private String content;
	
    private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.MetaRes", Locale.getDefault());

	/**
	 * Returns Content
	 */
	public String getContent()
	{
		return content;
	}
	/**
	 * Returns Name
	 */
	public String getName()
	{
		return name;
	}

	public boolean setAttribute(String name, String value)
	{
		boolean result = super.setAttribute(name, value);
		if ("name".equals( name))
		{
			this.name = value;
			return true;
		}
		if ("content".equals( name))
		{
			content = value;
			return true;
		}
		return result;
	}

	public boolean validate()
	{
		boolean result = super.validate();
		// A failure in the base check is returned before name and content are examined.
		if (!result)  return result;
		
		// name is checked first, so an element lacking both gets only the name message before it
		// is detached.
		if (name == null)
		{
			reportMessage( 3, 0,
				resources.getString("a"), getTag());
			detach();
			return false;
		}
		if (content == null)
		{
			reportMessage( 3, 0,
				resources.getString("b"), getTag());
			detach();
			return false;
		}
		return result;
	}
}
