// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: layouts hand on to java.awt and MigLayout.
package de.pixopia.cezanne.lib.layout;

import java.awt.Container;

import javax.swing.BoxLayout;

public class CezanneBoxLayout extends BoxLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneBoxLayout(Container target, int axis)
	{
		super(target, axis);
	}
}
