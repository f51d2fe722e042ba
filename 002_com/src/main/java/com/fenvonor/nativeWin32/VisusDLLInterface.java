package com.fenvonor.nativeWin32;

/**
 * Marks the classes whose methods are implemented in the native Visus DLL.
 */
public interface VisusDLLInterface
{
}
