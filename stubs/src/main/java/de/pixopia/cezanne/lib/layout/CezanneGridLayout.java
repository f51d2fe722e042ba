// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: layouts hand on to java.awt and MigLayout.
package de.pixopia.cezanne.lib.layout;

import java.awt.GridLayout;

public class CezanneGridLayout extends GridLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneGridLayout()
	{
		super();
	}

	public CezanneGridLayout(int rows, int cols)
	{
		super(rows, cols);
	}

	public CezanneGridLayout(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}
}
