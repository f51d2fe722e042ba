/*
 * Common marker that InstallRunMode checks before toggling a panel by run mode.
 */
package com.fenvonor.jiveX.installer.runmode;

interface RunModeTag
{
   
}
