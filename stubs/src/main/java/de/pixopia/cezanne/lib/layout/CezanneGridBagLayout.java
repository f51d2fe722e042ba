// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: layouts hand on to java.awt and MigLayout.
package de.pixopia.cezanne.lib.layout;

import java.awt.GridBagLayout;

public class CezanneGridBagLayout extends GridBagLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneGridBagLayout()
	{
		super();
	}
}
