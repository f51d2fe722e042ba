// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the toolkit's
// empty border is the Swing empty border.
package de.pixopia.cezanne.lib.compatibility;

public class EmptyBorder extends javax.swing.border.EmptyBorder
{
	private static final long serialVersionUID = 1L;

	public EmptyBorder(int top, int left, int bottom, int right)
	{
		super(top, left, bottom, right);
	}
}
