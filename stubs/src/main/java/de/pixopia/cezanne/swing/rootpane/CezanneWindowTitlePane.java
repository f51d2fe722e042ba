// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the title bar
// of a window decorated by the look and feel, a container of the title bar's parts.
package de.pixopia.cezanne.swing.rootpane;

import javax.swing.JComponent;

public class CezanneWindowTitlePane extends JComponent
{
	private static final long serialVersionUID = 1L;

	public CezanneWindowTitlePane()
	{
	}
}
