// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: borders from javax.swing.BorderFactory.
package de.pixopia.cezanne.lib.border;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

/**
 * The borders of javax.swing.BorderFactory under the toolkit's name.
 */
public final class CezanneBorderFactory
{
	private CezanneBorderFactory()
	{
	}

	public static Border createEmptyBorder()
	{
		return BorderFactory.createEmptyBorder();
	}

	public static Border createEmptyBorder(int top, int left, int bottom, int right)
	{
		return BorderFactory.createEmptyBorder(top, left, bottom, right);
	}

	public static TitledBorder createTitledBorder(String title)
	{
		return BorderFactory.createTitledBorder(title);
	}

	public static TitledBorder createTitledBorder(Border border)
	{
		return BorderFactory.createTitledBorder(border);
	}

	public static TitledBorder createTitledBorder(Border border, String title)
	{
		return BorderFactory.createTitledBorder(border, title);
	}

	public static TitledBorder createTitledBorder(Border border, String title, int justification, int position)
	{
		return BorderFactory.createTitledBorder(border, title, justification, position);
	}

	public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font)
	{
		return BorderFactory.createTitledBorder(border, title, justification, position, font);
	}

	public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font, Color color)
	{
		return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
	}

	public static Border createLineBorder(Color color)
	{
		return BorderFactory.createLineBorder(color);
	}

	public static Border createLineBorder(Color color, int thickness)
	{
		return BorderFactory.createLineBorder(color, thickness);
	}

	public static Border createLineBorder(Color color, int thickness, boolean rounded)
	{
		return BorderFactory.createLineBorder(color, thickness, rounded);
	}

	public static MatteBorder createMatteBorder(int top, int left, int bottom, int right, Color color)
	{
		return new de.pixopia.cezanne.lib.compatibility.MatteBorder(top, left, bottom, right, color);
	}

	public static Border createBevelBorder(int type)
	{
		return BorderFactory.createBevelBorder(type);
	}

	public static Border createBevelBorder(int type, Color highlight, Color shadow)
	{
		return BorderFactory.createBevelBorder(type, highlight, shadow);
	}

	public static Border createEtchedBorder()
	{
		return BorderFactory.createEtchedBorder();
	}

	public static CompoundBorder createCompoundBorder()
	{
		return BorderFactory.createCompoundBorder();
	}

	public static CompoundBorder createCompoundBorder(Border outside, Border inside)
	{
		return BorderFactory.createCompoundBorder(outside, inside);
	}
}
