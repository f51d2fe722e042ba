// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (java.awt layouts and MigLayout).
package de.centigrade.cezanne.lib.layout;

public class CezanneBorderLayout extends de.pixopia.cezanne.lib.layout.CezanneBorderLayout
{
	private static final long serialVersionUID = 1L;

	public CezanneBorderLayout()
	{
		super();
	}

	public CezanneBorderLayout(int hgap, int vgap)
	{
		super(hgap, vgap);
	}
}
