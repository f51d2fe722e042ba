// Stand-in for the StarBurn disc-burning SDK (com.rocketdivision.jstarburn), a Windows native library that no
// registry serves: no burner driver exists here, so a device scan finds no drive and opening a burner fails.
package com.rocketdivision.jstarburn;

/**
 * Receives the progress events of a burner; the type constants are the ones StarBurnUtils names.
 */
public interface JStarBurnCallBack
{
}
