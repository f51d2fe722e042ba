// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: layouts hand on to java.awt and MigLayout.
package de.pixopia.cezanne.lib.layout;

import net.miginfocom.swing.MigLayout;

/**
 * Takes MigLayout constraints, e.g. new CezanneMigLayout("wrap 2, fill").
 */
public class CezanneMigLayout extends MigLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneMigLayout()
	{
		super();
	}

	public CezanneMigLayout(String layoutConstraints)
	{
		super(layoutConstraints);
	}

	public CezanneMigLayout(String layoutConstraints, String colConstraints)
	{
		super(layoutConstraints, colConstraints);
	}

	public CezanneMigLayout(String layoutConstraints, String colConstraints, String rowConstraints)
	{
		super(layoutConstraints, colConstraints, rowConstraints);
	}
}
