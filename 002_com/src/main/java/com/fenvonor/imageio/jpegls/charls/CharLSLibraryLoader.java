/*
 * Picks the native CharLS library list from the operating system and JVM bitness and loads it
 * through LibLoader, logging a fatal message and returning false when the list is empty or loading
 * fails. Only Windows yields a list. The platform checks, list choice and load step are separate
 * protected methods, so each can be overridden on its own.
 */
package com.fenvonor.imageio.jpegls.charls;

import com.charls.CharLSCoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.Collections;
import java.util.List;

/**
 * Loads the native CharLS libraries. Only Windows (32 bit and 64 bit) is
 * supported; on other platforms no libraries are loaded.
 */
class CharLSLibraryLoader {
	
	protected boolean load(Logger logger) {
		List<String> librariesToLoad = getLibrariesToLoad();
		if (librariesToLoad.isEmpty()) {
			logger
					.fatal("Cannot instantiate native CharLS library (no libraries found)");
			return false;
		}
		if (!tryLoad(librariesToLoad)) {
			logger
					.fatal("Cannot instantiate native CharLS library (load failed)");
			return false;
		}
		
		return true;
	}
	
	protected boolean isWindows() {
		return OSVersion.isWindows();
	}
	
	protected boolean is64Bit() {
		// Both the VM and the OS must be 64-bit; a 32-bit JVM on 64-bit Windows gets the 32-bit
		// list.
		return JavaVersion.is64BitVM() && OSVersion.is64BitOS();
	}
	
	protected List<String> getLibrariesToLoad() {
		if (isWindows()) {
			if (is64Bit()) {
				return CharLSCoder.getLibraries64Bit();
			} else {
				return CharLSCoder.getLibraries32Bit();
			}
		}
		return Collections.emptyList();
	}
	
	protected boolean tryLoad(List<String> librariesToLoad) {
		// Success is decided solely by LibLoader's return value.
		return LibLoader.loadLibraries(librariesToLoad, null);
	}
	
}
