/*
 * Marks wizard panels that are enabled when the run mode is INSTALL.
 */
package com.fenvonor.jiveX.installer.runmode;

public interface RunModeInstallTag extends RunModeTag
{
   
}
