// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the
// toolkit's titled border is the plain Swing titled border.
package de.pixopia.cezanne.lib.border;

import javax.swing.border.TitledBorder;

public class CezanneTitledBorder extends TitledBorder
{
	private static final long serialVersionUID = 1L;

	public CezanneTitledBorder(String title)
	{
		super(title);
	}
}
