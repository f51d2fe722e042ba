// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: borders from javax.swing.BorderFactory.
package de.pixopia.cezanne.lib.border;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class CezanneEmptyBorder extends EmptyBorder
{
	private static final long serialVersionUID = 1L;

	public CezanneEmptyBorder(int top, int left, int bottom, int right)
	{
		super(top, left, bottom, right);
	}

	public CezanneEmptyBorder(Insets insets)
	{
		super(insets);
	}
}
