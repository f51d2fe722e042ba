// Stand-in for the StarBurn disc-burning SDK (com.rocketdivision.jstarburn), a Windows native library that no
// registry serves: no burner driver exists here, so a device scan finds no drive and opening a burner fails.
package com.rocketdivision.jstarburn;

public class JStarBurnException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JStarBurnException(String message)
	{
		super(message);
	}
}
