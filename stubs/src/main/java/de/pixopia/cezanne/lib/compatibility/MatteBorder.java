// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the toolkit's
// matte border is the Swing matte border.
package de.pixopia.cezanne.lib.compatibility;

import java.awt.Color;

public class MatteBorder extends javax.swing.border.MatteBorder
{
	private static final long serialVersionUID = 1L;

	public MatteBorder(int top, int left, int bottom, int right, Color matteColor)
	{
		super(top, left, bottom, right, matteColor);
	}
}
