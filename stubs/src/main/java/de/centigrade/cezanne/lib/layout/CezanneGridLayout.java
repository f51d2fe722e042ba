// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (java.awt layouts and MigLayout).
package de.centigrade.cezanne.lib.layout;

public class CezanneGridLayout extends de.pixopia.cezanne.lib.layout.CezanneGridLayout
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
