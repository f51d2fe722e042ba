// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (java.awt layouts and MigLayout).
package de.centigrade.cezanne.lib.layout;

import java.awt.Container;

public class CezanneBoxLayout extends de.pixopia.cezanne.lib.layout.CezanneBoxLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneBoxLayout(Container target, int axis)
	{
		super(target, axis);
	}
}
