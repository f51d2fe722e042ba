// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (icons drawn with java.awt).
package de.centigrade.cezanne.lib.icon;

/**
 * The de.pixopia icon factory under the older name: builds icons of any size from a {@link DynamicIconSource}.
 */
public class DynamicIconFactory extends de.pixopia.cezanne.lib.icon.DynamicIconFactory
{
	public DynamicIconFactory(DynamicIconSource source, String specifier)
	{
		super(source, specifier);
	}
}
