// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: layouts hand on to java.awt and MigLayout.
package de.pixopia.cezanne.lib.layout;

import java.awt.FlowLayout;

public class CezanneFlowLayout extends FlowLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneFlowLayout()
	{
		super();
	}

	public CezanneFlowLayout(int align)
	{
		super(align);
	}

	public CezanneFlowLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}
}
