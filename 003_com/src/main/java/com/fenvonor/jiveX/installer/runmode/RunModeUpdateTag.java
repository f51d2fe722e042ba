/*
 * Marks wizard panels that are enabled when the run mode is UPDATE.
 */
package com.fenvonor.jiveX.installer.runmode;

public interface RunModeUpdateTag extends RunModeTag
{
   
}
