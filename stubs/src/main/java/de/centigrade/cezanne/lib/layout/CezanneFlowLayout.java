// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (java.awt layouts and MigLayout).
package de.centigrade.cezanne.lib.layout;

public class CezanneFlowLayout extends de.pixopia.cezanne.lib.layout.CezanneFlowLayout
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
