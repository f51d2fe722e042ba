/*
 * Loads the native libraries for ITK or VTK once per process, gated by license checks. The
 * synchronized loadLibraries returns early if the type is already loaded or not licensed.
 * Otherwise it tries jawt, copies the VC90 runtime on 64-bit Windows XP, and then loads that
 * type's library list. The loaded flags are static and set only after LibLoader returns normally.
 * The protected hooks and setInstance let a subclass replace individual steps.
 */
package com.fenvonor.jiveX.viewer.clientutil;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.JavaRuntimeInfo;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.Vector;

/**
 * Loads the native ITK and VTK libraries on demand, if they are allowed and
 * not yet loaded.
 */
public class NativeLibraryLoader
{
	private final static Logger logger = LoggerFactory.getInstance("jx.client.nativeLibLoader");
	/**
	 * Read once when the class initialises. When the property is set, the ITK list also gets
	 * IOJava.
	 */
	public final static String exportPath = System.getProperty("jx.client.exportPostRegistrationImagesPath");
	public static enum LibraryType
	{
		/**
		 * For UNKNOWN, isLibraryLoaded reports true, so loadLibraries returns without doing
		 * anything.
		 */
		ITK, VTK, UNKNOWN
	};

	/**
	 * These flags are static, so they are shared by any instance installed through setInstance.
	 */
	private static boolean itkLoaded = false;
	private static boolean vtkLoaded = false;

	private static NativeLibraryLoader instance;

	protected NativeLibraryLoader()
	{
	}

	public static NativeLibraryLoader getInstance()
	{
		if (instance == null)
			instance = new NativeLibraryLoader();

		return instance;
	}

	/**
	 * Replaces the singleton that getInstance returns, for example with a subclass that overrides
	 * the protected hooks.
	 */
	protected static void setInstance(NativeLibraryLoader nativeLibraryLoader)
	{
		instance = nativeLibraryLoader;
	}

	public synchronized void loadLibraries(LibraryType libraryType)
	{
		logger.debug("loadLibraries()");

		// The loaded check comes first, so the license is not consulted for a type that is already
		// loaded.
		if (isLibraryLoaded(libraryType) || !isLibraryAvailable(libraryType))
			return;

		try
		{
			loadJawt();
		}
		catch (SecurityException | UnsatisfiedLinkError | NullPointerException e)
		{
			logger.error(e);
		}
		finally
		{
			// The runtime copy runs before either library set loads.
			copyWindowsRuntime();

			if (libraryType == LibraryType.ITK)
				loadItkLibraries();
			else if (libraryType == LibraryType.VTK)
				loadVtkLibraries();
		}
	}

	protected void loadJawt()
	{
		System.loadLibrary("jawt");
	}

	protected boolean isLibraryAvailable(LibraryType libraryType)
	{
		if (libraryType == LibraryType.ITK)
			return LicenseManager.getInstance().isImageRegistrationAllowed();
		else if (libraryType == LibraryType.VTK)
			return LicenseManager.getInstance().isVolumeRenderingAllowed();

		return false;
	}

	/**
	 * Any type other than ITK or VTK, null included, counts as loaded.
	 */
	protected boolean isLibraryLoaded(LibraryType libraryType)
	{
		if (libraryType == LibraryType.ITK)
			return itkLoaded;
		else if (libraryType == LibraryType.VTK)
			return vtkLoaded;

		return true;
	}

	protected void loadItkLibraries()
	{
		long begin = System.currentTimeMillis();

		Vector<String> itkLibraries = new Vector<String>();

		// The names are passed to LibLoader in exactly this order.
		itkLibraries.add("SwigRuntimeJava");
		itkLibraries.add("ITKCommon");
		itkLibraries.add("BaseJava");
		itkLibraries.add("BaseNumericsJava");
		itkLibraries.add("BaseTransformsJava");
		itkLibraries.add("BaseSpatialObjectJava");
		itkLibraries.add("RegistrationJava");
		itkLibraries.add("InterpolatorsJava");
		itkLibraries.add("SimpleFiltersJava");
		itkLibraries.add("VXLNumericsJava");

		/*
		 * The IOJava lib is only loaded, if an export path is set.
		 */
		if (exportPath != null)
			itkLibraries.add("IOJava");

		LibLoader.loadLibraries(itkLibraries, null);

		// Reached only if LibLoader returns normally; an exception leaves the flag false, so a
		// later call tries again.
		setItkLoaded(true);

		long needed = System.currentTimeMillis() - begin;
		if (logger.debugIsEnabled())
			logger.debug("Time for loading ITK libs: " + needed + " ms");
	}

	protected void loadVtkLibraries()
	{
		long begin = System.currentTimeMillis();

		Vector<String> vtkLibraries = new Vector<String>();

		/*
		 * Common
		 */
		vtkLibraries.add("vtkzlib");
		vtkLibraries.add("vtkjpeg");
		vtkLibraries.add("vtkpng");
		vtkLibraries.add("vtktiff");
		vtkLibraries.add("vtkexpat");
		vtkLibraries.add("vtkmetaio");
		vtkLibraries.add("vtkNetCDF");
		vtkLibraries.add("vtkNetCDF_cxx");
		vtkLibraries.add("vtksys");
		vtkLibraries.add("vtkCommon");
		vtkLibraries.add("vtkCommonJava");
		vtkLibraries.add("vtkFiltering");
		vtkLibraries.add("vtkFilteringJava");
		vtkLibraries.add("vtkImaging");
		vtkLibraries.add("vtkImagingJava");
		vtkLibraries.add("vtkverdict");
		vtkLibraries.add("vtkGraphics");
		vtkLibraries.add("vtkGraphicsJava");
		vtkLibraries.add("vtkDICOMParser");
		vtkLibraries.add("vtkIO");
		vtkLibraries.add("vtkIOJava");
		vtkLibraries.add("vtkfreetype");
		vtkLibraries.add("vtkftgl");
		vtkLibraries.add("vtkRendering");
		vtkLibraries.add("vtkRenderingJava");
		vtkLibraries.add("vtkVolumeRendering");
		vtkLibraries.add("vtkVolumeRenderingJava");
		vtkLibraries.add("vtkexoIIc");
		vtkLibraries.add("vtkHybrid");
		vtkLibraries.add("vtkHybridJava");
		vtkLibraries.add("vtkWidgets");
		vtkLibraries.add("vtkWidgetsJava");

		// Appended after the VTK modules, so it comes last in the list.
		vtkLibraries.add("VISUSBaseJava");

		LibLoader.loadLibraries(vtkLibraries, null);

		setVtkLoaded(true);

		long needed = System.currentTimeMillis() - begin;
		if (logger.debugIsEnabled())
			logger.debug("Time for loading VTK libs: " + needed + " ms");
	}

	protected void copyWindowsRuntime()
	{
		// on 64-bit Windows XP the VC90 runtime is copied without being loaded
		if (!JavaRuntimeInfo.is64Bit() || !OSVersion.isWindowsXP())
			return;

		// These files are copied for the native libraries but not loaded.
		Vector<String> samLibraries = new Vector<String>();
		samLibraries.add("msvcp90");
		samLibraries.add("msvcr90");
		samLibraries.add("Microsoft.VC90.CRT.manifest");
		LibLoader.copyLibrariesWithoutLoading(samLibraries);
	}

	protected static void setItkLoaded(boolean itkLoaded)
	{
		NativeLibraryLoader.itkLoaded = itkLoaded;
	}

	protected static void setVtkLoaded(boolean vtkLoaded)
	{
		NativeLibraryLoader.vtkLoaded = vtkLoaded;
	}
}
