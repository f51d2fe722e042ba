/*
 * Marks wizard panels that are enabled when the run mode is UNINSTALL.
 */
package com.fenvonor.jiveX.installer.runmode;

public interface RunModeUninstallTag extends RunModeTag
{
   
}
