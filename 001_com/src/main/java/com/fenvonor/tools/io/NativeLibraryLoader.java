/*
 * Loads the LZ4 native libraries for the current platform: on Windows, initialize picks the 64-bit
 * or 32-bit list from LZ4Linkage and hands it to LibLoader, while other systems and failed loads
 * are only logged as fatal, never thrown.
 */
package com.fenvonor.tools.io;

import com.fenvonor.nativeWin32.lz4.LZ4Linkage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.List;

/**
 * Helper class that takes care of platform detection and loading of the LZ4 native libraries.
 */
class NativeLibraryLoader
{
	protected void initialize(Logger logger)
	{
		if (isWindowsPlatform())
		{
			if (is64BitPlatform())
			{
				load64BitLibraries(logger);
			}
			else
			{
				load32BitLibraries(logger);
			}
		}
		else
		{
			logger.fatal("Cannot instantiate native libraries (non-Windows system)");
		}
	}

	protected boolean isWindowsPlatform()
	{
		return OSVersion.isWindows();
	}

	protected boolean is64BitPlatform()
	{
		// Both the VM and the OS must be 64-bit, so a 32-bit VM on a 64-bit OS gets the 32-bit
		// libraries.
		return JavaVersion.is64BitVM() && OSVersion.is64BitOS();
	}

	protected boolean loadLibraries(List<String> libraries)
	{
		return LibLoader.loadLibraries(libraries, null);
	}

	private void load32BitLibraries(Logger logger)
	{
		if (!loadLibraries(LZ4Linkage.getLibs32Bit()))
		{
			logger.fatal("Cannot instantiate 32-bit native libraries (load failed)");
		}
	}

	private void load64BitLibraries(Logger logger)
	{
		if (!loadLibraries(LZ4Linkage.getLibs64Bit()))
		{
			logger.fatal("Cannot instantiate 64-bit native libraries (load failed)");
		}
	}
}
