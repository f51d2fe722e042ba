// Stand-in for the centigrade Cezanne look-and-feel toolkit (de.centigrade.*), which no registry serves: the toolkit's
// line border is the Swing line border.
package de.centigrade.cezanne.lib.compatibility;

import java.awt.Color;

public class LineBorder extends javax.swing.border.LineBorder
{
	private static final long serialVersionUID = 1L;

	public LineBorder(Color color)
	{
		super(color);
	}
}
