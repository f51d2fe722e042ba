// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (an icon that paints nothing).
package de.centigrade.cezanne;

public class EmptyIcon extends de.pixopia.cezanne.EmptyIcon
{
	public EmptyIcon(int width, int height)
	{
		super(width, height);
	}
}
