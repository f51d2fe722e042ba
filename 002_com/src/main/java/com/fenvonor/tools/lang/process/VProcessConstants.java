package com.fenvonor.tools.lang.process;

/**
 * Constants of the processes run by {@link VProcess}.
 */
public interface VProcessConstants
{
}
