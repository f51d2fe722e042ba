// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (javax.swing.BorderFactory).
package de.centigrade.cezanne.lib.border;

import java.awt.Color;
import java.awt.Font;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

public final class CezanneBorderFactory
{
	private CezanneBorderFactory()
	{
	}

	public static Border createEmptyBorder()
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createEmptyBorder();
	}

	public static Border createEmptyBorder(int top, int left, int bottom, int right)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createEmptyBorder(top, left, bottom, right);
	}

	public static TitledBorder createTitledBorder(String title)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createTitledBorder(title);
	}

	public static TitledBorder createTitledBorder(Border border)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createTitledBorder(border);
	}

	public static TitledBorder createTitledBorder(Border border, String title)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createTitledBorder(border, title);
	}

	public static TitledBorder createTitledBorder(Border border, String title, int justification, int position)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createTitledBorder(border, title, justification, position);
	}

	public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createTitledBorder(border, title, justification, position, font);
	}

	public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font, Color color)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createTitledBorder(border, title, justification, position, font, color);
	}

	public static Border createLineBorder(Color color)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createLineBorder(color);
	}

	public static Border createLineBorder(Color color, int thickness)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createLineBorder(color, thickness);
	}

	public static Border createLineBorder(Color color, int thickness, boolean rounded)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createLineBorder(color, thickness, rounded);
	}

	public static MatteBorder createMatteBorder(int top, int left, int bottom, int right, Color color)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createMatteBorder(top, left, bottom, right, color);
	}

	public static Border createBevelBorder(int type)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createBevelBorder(type);
	}

	public static Border createBevelBorder(int type, Color highlight, Color shadow)
	{
		return de.pixopia.cezanne.lib.border.CezanneBorderFactory.createBevelBorder(type, highlight, shadow);
	}

}
