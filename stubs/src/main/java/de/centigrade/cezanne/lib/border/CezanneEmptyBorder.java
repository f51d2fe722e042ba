// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (javax.swing borders).
package de.centigrade.cezanne.lib.border;

public class CezanneEmptyBorder extends de.pixopia.cezanne.lib.border.CezanneEmptyBorder
{
	private static final long serialVersionUID = 1L;

	public CezanneEmptyBorder(int top, int left, int bottom, int right)
	{
		super(top, left, bottom, right);
	}
}
