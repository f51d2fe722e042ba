// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (java.awt layouts and MigLayout).
package de.centigrade.cezanne.lib.layout;

public class CezanneMigLayout extends de.pixopia.cezanne.lib.layout.CezanneMigLayout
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
