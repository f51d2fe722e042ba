/*
 * Loads the native library sets for two toolkits, ITK or VTK, on demand and only when the license
 * manager allows the matching feature. loadLibraries returns early when the set is already loaded
 * or not enabled. Otherwise it tries to load jawt, logs the caught failures of that step, and then
 * in the finally block copies Windows runtime files and loads the requested set anyway. The loaded
 * flags are static and are set only after LibLoader returns, so a repeat call for the same toolkit
 * does nothing. The singleton is created lazily, and setInstance can install a subclass that
 * overrides any of the protected steps.
 */
package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.ArrayList;
import java.util.List;

public class NativeLibLoader {
	private static final Logger logger;
	
	public static enum Toolkit2 {
		ITK, VTK, UNKNOWN;
	}
	
	/**
	 * Read once when the class initializes; when it is non-null, the ITK set also includes IOJava.
	 */
	public static final String exportPath = System.getProperty("jx.client.exportPostRegistrationImagesPath");
	
	private static NativeLibLoader instance;
	
	private static boolean itkLoaded;
	private static boolean vtkLoaded;
	
	static {
		logger = LoggerFactory.getInstance("jx.client.nativeLibLoader");
		itkLoaded = false;
		vtkLoaded = false;
	}

	protected NativeLibLoader() {
		
	}
	
	public static NativeLibLoader getInstance() {
		if(instance == null) {
			instance = new NativeLibLoader();
		}

		return instance;
	}
	
	protected static void setInstance(NativeLibLoader instance) {
		NativeLibLoader.instance = instance;
	}
	
	public synchronized void loadLibraries(Toolkit2 toolKit) {
		logger.debug("loadLibraries()");
		
		// UNKNOWN always returns here because isLoaded reports it as loaded.
		if(isLoaded(toolKit) || !isLibraryEnabled(toolKit)) {
			return;
		}

		try {
			loadJawt();
		} catch (SecurityException | UnsatisfiedLinkError | NullPointerException e) {
			logger.error(e);
		} finally {
			// The finally block also runs when loadJawt throws something other than the three
			// caught types, so the toolkit libraries are still loaded before that error
			// propagates.
			copyWindowsRuntime();
			
			if(toolKit == Toolkit2.ITK) {
				loadItkLibraries();
			} else if(toolKit == Toolkit2.VTK) {
				loadVtkLibraries();
			}
		}
	}
	
	protected void loadJawt() {
		System.loadLibrary("jawt");
	}
	
	protected boolean isLibraryEnabled(Toolkit2 toolKit) {
		if(toolKit == Toolkit2.ITK) {
			return LicenseManager.getInstance().isImageRegistrationAllowed();
		} else if(toolKit == Toolkit2.VTK) {
			return LicenseManager.getInstance().isVolumeRenderingAllowed();
		}

		return false;
	}
	
	protected boolean isLoaded(Toolkit2 toolKit) {
		if(toolKit == Toolkit2.ITK) {
			return itkLoaded;
		} else if(toolKit == Toolkit2.VTK) {
			return vtkLoaded;
		}

		// Any toolkit other than ITK or VTK counts as loaded, so nothing is ever loaded for it.
		return true;
	}
	
	protected void loadItkLibraries() {
		long startTime = System.currentTimeMillis();
		
		// Copied into an ArrayList because List.of is immutable and IOJava may be appended below.
		List<String> libsToLoad = new ArrayList<>(List.of(
			"SwigRuntimeJava",
			"ITKCommon",
			"BaseJava",
			"BaseNumericsJava",
			"BaseTransformsJava",
			"BaseSpatialObjectJava",
			"RegistrationJava",
			"InterpolatorsJava",
			"SimpleITKJava",
			"SimpleFiltersJava",
			"VXLNumericsJava"
		));
		
		if(exportPath != null) {
			// the IO java library is only loaded
			// when an image export path is set.
			libsToLoad.add("IOJava");
		}
		
		LibLoader.loadLibraries(libsToLoad, null);
		
		// Reached only if LibLoader.loadLibraries returns normally; if it throws, the flag stays
		// false and a later call tries the whole set again.
		setItkLoaded(true);
		
		// A duration in milliseconds, not a timestamp.
		long endTime = (System.currentTimeMillis() - startTime);
		
		if(logger.debugIsEnabled()) {
			logger.debug("Time for loading ITK libs: " + endTime + " ms");
		}
	}
	
	protected void loadVtkLibraries() {
		long startTime = System.currentTimeMillis();

		LibLoader.loadLibraries(List.of(
			"vtkzlib", 
			"vtkjpeg", 
			"vtkpng", 
			"vtktiff", 
			"vtkexpat", 
			"vtkmetaio", 
			"vtkNetCDF", 
			"vtkNetCDF_cxx", 
			"vtksys", 
			"vtkCommon", 
			"vtkCommonJava", 
			"vtkFiltering", 
			"vtkFilteringJava", 
			"vtkImaging", 
			"vtkImagingJava", 
			"vtkverdict", 
			"vtkGraphics", 
			"vtkGraphicsJava", 
			"vtkDICOMParser", 
			"vtkIO", 
			"vtkIOJava", 
			"vtkfreetype", 
			"vtkftgl", 
			"vtkRendering", 
			"vtkRenderingJava", 
			"vtkVolumeRendering", 
			"vtkVolumeRenderingJava", 
			"vtkexoIIc", 
			"vtkHybrid", 
			"vtkHybridJava", 
			"vtkWidgets", 
			"vtkWidgetsJava", 
			"VISUSBaseJava"
		), null);
		
		setVtkLoaded(true);

		long endTime = (System.currentTimeMillis() - startTime);

		if(logger.debugIsEnabled()) {
			logger.debug("Time for loading VTK libs: " + endTime + " ms");
		}
	}
	
	protected void copyWindowsRuntime() {
		// Copies only on a 64-bit VM running on Windows XP; every other combination returns
		// without touching the files.
		if(!JavaVersion.is64BitVM() || !OSVersion.isWindowsXP()) {
			return;
		}
		
		LibLoader.copyLibrariesWithoutLoading(List.of("msvcp90", "msvcr90", "Microsoft.VC90.CRT.manifest"));
	}

	protected static void setItkLoaded(boolean itkLoaded) {
		NativeLibLoader.itkLoaded = itkLoaded;
	}

	protected static void setVtkLoaded(boolean vtkLoaded) {
		NativeLibLoader.vtkLoaded = vtkLoaded;
	}
}
