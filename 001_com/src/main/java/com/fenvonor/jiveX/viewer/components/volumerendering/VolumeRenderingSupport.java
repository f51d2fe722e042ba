package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.MemoryProperties;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.lang.management.ManagementFactory;

import javax.swing.JOptionPane;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;

import vtk.vtkImageEllipsoidSource;
import vtk.vtkRenderWindow;
import vtk.vtkRenderer;
import vtk.vtkSmartVolumeMapper;
import vtk.vtkVolume;
import vtk.vtkVolumeMapper;

/**
 * Class holds all global instances and helper methods for VRT.
 */
public class VolumeRenderingSupport
{

	/**
	 * All members are static and shared by every caller, so a change made through any setter
	 * affects all volume renderings.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.client.volutilslogger");
  private static IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_VRT_MESSAGES);
	private static GraphicCardProperties graphicCardProperties = GraphicCardProperties.getInstance();

	/**The max memory factor used by VolumeRendering.*/
	private static double maxMemoryFactor = 7;
	/**Whether downsampling is allowed.*/
	private static boolean downsamplingAllowed = true;
	/**
	 * These pipeline objects are shared: initRenderPipeline assigns them and releaseRenderPipeline
	 * deletes and clears them.
	 */
	private static vtkRenderWindow renderWindow;
	private static vtkImageEllipsoidSource ellipsoidSource;
	private static vtkSmartVolumeMapper volumeMapper;
	private static vtkVolume volume;
	private static vtkRenderer renderer;
	/**
	 * Null means the render mode has not been determined yet; getRenderMode then builds the
	 * pipeline and renders once to find it.
	 */
	private static String renderMode;

	/**Memory load (in percent) from which the system memory counts as low.
	 * System.Property: 'jx.vb.volumerendering.maxSystemMemoryUsage' (default 90).*/
	private static double maxSystemMemoryUsage = Double.parseDouble(System.getProperty("jx.vb.volumerendering.maxSystemMemoryUsage", String.valueOf(90.0)));
  /**
   * Replaceable through setGpuMemory, as the graphics card properties are through
   * setGraphicCardProperties.
   */
  private static GpuInfoReport gpuMemory = new GpuInfoReport();

  /**
   * Protected constructor, the class only offers static members.
   */
  protected VolumeRenderingSupport()
  {
  }

  /**
   * Returns the maximum memory factor.
   * @return the maximum memory factor used by VolumeRendering.
   */
  public static double getMaxMemoryFactor()
  {
    return maxMemoryFactor;
  }
  /**
   * Sets the maximum memory factor.
   * @param factor - the maximum memory factor used by VolumeRendering.
   */
  public static void setMaxMemoryFactor(double factor)
  {
    maxMemoryFactor = factor;
  }
  /**
   * Returns the maximum memory factor.
   * @return the maximum memory factor used by VolumeRendering, as int.
   */
  public static int getMaxMemoryFactorAsInt()
  {
    // The cast truncates toward zero, e.g. 7.9 becomes 7.
    return (int) maxMemoryFactor;
  }

	/**
	 * Returns true if the maximum heap and non-heap memory together take at most 80% of the system's main memory.
	 *
	 * @return - true if the maximum heap and non-heap memory together take at most 80% of the system's main memory.
	 */
	public static boolean isHeapWithinPhysicalMemory()
	{
    // The main memory is reported in MB, e.g. 16384 MB becomes 17,179,869,184 bytes, so the 80%
    // limit is about 12.8 GiB.
    long mainMemory = SystemProperties.winOS_getMainMemory();
    mainMemory = mainMemory * 1024 * 1024; //because of MB to Byte
		// MemoryUsage.getMax() returns -1 when no maximum is defined, which lowers the sum by one
		// byte.
		double percentageMemoryUsage = (ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() + ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax()) / (double)mainMemory;
    return  percentageMemoryUsage <= 0.8;
	}

	/**
	 * Checks if Heap is less than 99% full.
	 * @param performGc - if true this is a blocking call that performs garbage collection first and then checks if the heap is less than 99% full again.
	 * @return true if the heap is less than 99% full.
	 */
  public static boolean gcIfHeapFull(boolean performGc)
  {
    // This holds the result of isHeapNotFull, so true means the heap still has room.
    boolean fullHeap = isHeapNotFull();
    if (!fullHeap && performGc)
    {
      // System.gc() is only a request, and the second check sees whatever it freed.
      System.gc();
      fullHeap = isHeapNotFull();
    }
    return fullHeap;
  }

  /**
   * Checks if an amount of System memory is available occupying (then releasing directly) this memory space.
   *
	 * @param memoryNeeded - The amount of memory needed (in byte).
   * @return - true if amount is allocatable.
   */
	public synchronized static boolean isSystemMemoryAvailable(long memoryNeeded)
	{
		// Synchronized on the class, so only one allocation test runs at a time.
		return MemoryProperties.winos_virtualAllocAndFreeMemory(memoryNeeded);
	}

	/**
	 * Checks if system memory load is too high (default= >90%).
	 *
	 * @return - true if system memory load is too high (default= >90%).
	 */
	public static boolean isSystemMemoryLow()
	{
		// The load is in percent and compared with >=, so a load of exactly 90 already counts as
		// low.
		return MemoryProperties.winos_getSystemMemoryLoad() >= maxSystemMemoryUsage;
	}
	
	/**
	 * Checks if Heap is less than 99% full, needs to be executed synchronized.
	 * <i>only called by gcIfHeapFull ...</i>
	 * 
	 * @return true if the heap is less than 99% full.
	 */
	public synchronized static boolean isHeapNotFull()
	{
		// The ratio uses the committed heap, not the maximum, e.g. 990 MB used of 1000 MB
		// committed is 0.99 and still counts as not full.
		long heapSize = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted();
		// A committed size of 0 makes the ratio infinite or NaN, and the result is then false.
		return ((double) ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / heapSize) <= 0.99;
	}
	
	/**
   * Compares the volume size with the GPU memory scaled by the performance factor of the graphics card.
	 * @param volumeSize - determined by multiplying image dimensions of visible slice collection.
	 * @param gpuMemory - the available GPU memory 
   * @return false for software rendering, true if no performance factor is known, else whether the volume size
   *         reaches the scaled GPU memory.
   */
  public static boolean fitsGpuMemory(double volumeSize, long gpuMemory)
	{
    if (isSoftwareRendering())
      return false;

    double performanceFactor = graphicCardProperties.getUsedGraphicCardMaxMemoryFraction();
    // A factor of -1 means no performance factor is known.
    if (performanceFactor == -1)
			return true;

    // Example: 512 MB of GPU memory and a factor of 0.5 give a threshold of 256 MB. Callers read
    // true as "rendering falls back to the CPU".
    return volumeSize >= gpuMemory * performanceFactor;
		}
		
	/**
	 * Gets the available GPU memory.<br/>
   * If it is determined as 0, the full memory of the primary graphics card is returned.
   *
	 * @return the available GPU memory
	 */
	public static long getAvailableGpuMemory()
	{
		// For a vendor that is neither NVIDIA nor AMD/Barco the value stays -1, and -1024 is
		// returned.
		long availableVideoMemory = -1;
		if(graphicCardProperties.isNVIDIAChipUsed())
		{
      availableVideoMemory = gpuMemory.getNvidiaAvailableVideoMemory();
		}
		else if(graphicCardProperties.isAMDChipUsed())
		{
      availableVideoMemory = gpuMemory.getAmdAvailableVideoMemory();
		}

		if(availableVideoMemory == 0)
		{
			logger.warn("Available GPU memory is 0. Obviously the available memory could not be determined. Full memory is returned!");
			// The primary RAM is in MB, e.g. 4096 MB becomes 4,294,967,296 bytes.
			availableVideoMemory = graphicCardProperties.getUsedGraphicCardAdapterRAMInMB() * 1024 * 1024;
			return availableVideoMemory; 
		}
		else
		{
			// The reported value is scaled by 1024, e.g. 2,097,152 becomes 2,147,483,648.
			return availableVideoMemory * 1024;
		}
	}
	
	/**
	 * Shows a memory error message dialog.
	 */
	public static void showMemoryError(VolumeRenderingException exception)
	{
    // The exception message is a resource key, not display text.
    VisusOptionPane.showNotice(null, resources.getResourceString(exception.getMessage()), resources.getResourceString("MEMORY_ERROR_MESSAGEBOX_TITLE"), JOptionPane.OK_OPTION);
	}
	
	/**
	 * Finds a matching series in VRT and Volumebuffer.
	 *
	 * @param image - the DICOM-Image we are looking for a matching series.
	 * @return - the Series.
	 */
	public static Series findMatchingSeries(DicomImage image)
	{
	  // Null means the registry holds no entry for this image, and the image's own series is
	  // returned.
	  String studyUID = ViewerRegistry.getInstance().getName(image.getUid());
	  if (studyUID != null)
	  {
	    // Maybe the related Series is directly in "this" Studie
	    Series selectedSeries = image.getImageStateModel().getDicomInformation().series.getStudy().getSeries(studyUID);

	    if (selectedSeries == null)
	    {
	      // Find the series by the UID of its first image
	      for (Series currentSeries : image.getImageStateModel().getDicomInformation().series.getStudy().getAllSeries())
	      {
	        // The first series whose first image has a matching study UID wins.
	        if (studyUID.equals(currentSeries.first().studyUID))
	        {
	          selectedSeries = currentSeries;
	          break;
	        }
	      }
	    }
	    // This is null when neither lookup finds a series.
	    return selectedSeries;
	  }
	  return image.getImageStateModel().getDicomInformation().series;
	}

	public static boolean getDownsamplingAllowed()
	{
		return downsamplingAllowed;
	}
	
	public static void setDownsamplingAllowed(boolean downsamplingAllowed)
	{
		VolumeRenderingSupport.downsamplingAllowed = downsamplingAllowed;
	}
	
	/**
	 * Builds a 3×3×3 ellipsoid volume (extent 0..2 on each axis, 255 inside, 0 outside) and
	 * renders it once off-screen, so the smart mapper picks a concrete mapper that
	 * updateRenderMode can read.
	 */
	public static void initRenderPipeline()
	{
		releaseRenderPipeline();
		ellipsoidSource = new vtkImageEllipsoidSource();
		ellipsoidSource.SetWholeExtent(0, 2, 0, 2, 0, 2);
		ellipsoidSource.SetRadius(1, 1, 1);
		
		ellipsoidSource.SetInValue(255.0);
		ellipsoidSource.SetOutValue(0.0);
		
		volumeMapper = new vtkSmartVolumeMapper();
		volumeMapper.SetInput(ellipsoidSource.GetOutput());
		
		// Software rendering: request the CPU ray-cast mode
		if (VolumeRenderingSupport.isSoftwareRendering())
			volumeMapper.SetRequestedRenderModeToRayCast();

		volume = new vtkVolume();
		volume.SetMapper(volumeMapper);
		
		renderer = new vtkRenderer();
		renderer.AddViewProp(volume);
		
		renderWindow = new vtkRenderWindow();
		// Off-screen, so no window appears while the pipeline is probed.
		renderWindow.SetOffScreenRendering(1);
		renderWindow.AddRenderer(renderer);
		
		// The source is updated before Render so the mapper has input data.
		ellipsoidSource.Update();
		renderWindow.Render();
	}
	
	/**
	 * Delete frees the native VTK objects. Clearing the fields makes repeated calls harmless and
	 * lets a later init start fresh.
	 */
	public static void releaseRenderPipeline()
	{
		if(ellipsoidSource != null)
		{
			ellipsoidSource.Delete();
			ellipsoidSource = null;
		}
		if(volumeMapper != null)
		{
			volumeMapper.Delete();
			volumeMapper = null;
		}
		if(volume != null)
		{
			volume.Delete();
			volume = null;
		}
		if(renderer != null)
		{
			renderer.Delete();
			renderer = null;
		}
		if(renderWindow != null)
		{
			renderWindow.Delete();
			renderWindow = null;
		}
	}
	
	/**
	 * The width term reduces to size.width × bounds / pixelSpacing. Example: size 800×400,
	 * clipAxesB[0] = 2 and spacing 4 give a width of 400, an aspect of 2 and a zoom factor of 100.
	 * The state's pixel spacing is also overwritten.
	 */
	public static double computeZoomFactor(double pixelSpacing, Dimension size, VolumeRenderState volumeRenderState)
	{
		double clipAxesA[] = volumeRenderState.getClipAxisA();
		double clipAxesB[] = volumeRenderState.getSelectionBounds();

		double aspect = size.getWidth() / size.getHeight();
		double width, height;
		// The x extent is used when the x selection bound is not larger than the z bound;
		// otherwise the z extent is used.
		if (clipAxesB[0] <= clipAxesB[2])
		{
			double scaleWidth = (size.getWidth() / (clipAxesA[1] / clipAxesB[0] * pixelSpacing));
			width = (clipAxesA[1] * scaleWidth);
		}
		else
		{
			double scaleHeight = (size.getWidth() / (clipAxesA[5] / clipAxesB[2] * pixelSpacing));
			width = (clipAxesA[5] * scaleHeight);
		}
		height = width;
		double zoomFactor = (height / 2) / aspect;
		// Update VolumeRenderState with new PixelSpacing
		volumeRenderState.setPixelSpacing(pixelSpacing);

		return zoomFactor;
	}

	public static double computeFitZoom(Dimension size, VolumeRenderState volumeRenderState)
	{
		double clipAxesA[] = volumeRenderState.getClipAxisA();
		double clipAxesB[] = volumeRenderState.getSelectionBounds();
		
		int orientation = MPRUtilities.getSeriesOrientation(volumeRenderState.getImageCollection().first().dicomObj);
		DisplayAreaState displayAreaState = null;
		// Orientation values 7 and 6 choose which pair of axes spans the display plane; every
		// other value uses x and y.
		if (orientation == 7)
		{
			double[] aspectFactor = computeAspectFactors(clipAxesB[0], clipAxesB[2]);
			
			displayAreaState = new DisplayAreaState(size.width, size.height, aspectFactor[0], aspectFactor[1]);
			displayAreaState.setDefaultBounds(
					new Point2D.Double(0, 0),
					new Point2D.Double(clipAxesA[1] / clipAxesB[0], clipAxesA[5] / clipAxesB[2]));
		}
		else if (orientation == 6)
		{
			double[] aspectFactor = computeAspectFactors(clipAxesB[2], clipAxesB[1]);
			displayAreaState = new DisplayAreaState(size.width, size.height, aspectFactor[0], aspectFactor[1]);
			displayAreaState.setDefaultBounds(
					new Point2D.Double(0, 0),
					new Point2D.Double(clipAxesA[5] / clipAxesB[2], clipAxesA[3] / clipAxesB[1]));
		}
		else
		{
			double[] aspectFactor = computeAspectFactors(clipAxesB[0], clipAxesB[1]);
			displayAreaState = new DisplayAreaState(size.width, size.height, aspectFactor[0], aspectFactor[1]);
			displayAreaState.setDefaultBounds(
					new Point2D.Double(0, 0),
					new Point2D.Double(clipAxesA[1] / clipAxesB[0], clipAxesA[3] / clipAxesB[1]));
		}
		// The zoom that fits the default bounds is stored as the pixel spacing, and
		// computeZoomFactor stores it again.
		displayAreaState.resetToDefault();
		double zoom = displayAreaState.getZoom();
		
		// Update VolumeRenderState with new PixelSpacing
		volumeRenderState.setPixelSpacing(zoom);
		
		return computeZoomFactor(zoom, size, volumeRenderState);
	}
	
	/**
	 * The larger side gets its ratio to the smaller side, the smaller side gets 1. Example: (100,
	 * 200) gives [1.0, 2.0], and equal sides give [1.0, 1.0].
	 */
	public static double[] computeAspectFactors(double widthInMM, double heightInMM)
	{
		double[] aspectFactor = new double[2];
		if (heightInMM > widthInMM)
		{
			aspectFactor[1] = (heightInMM / widthInMM);
			aspectFactor[0] = 1.0;
		}
		else
		{
			aspectFactor[0] = (widthInMM / heightInMM);
			aspectFactor[1] = 1.0;
		}
		return aspectFactor;
	}
	
	 /**
	  * Position at the origin, spacing 1, and the first two matrix rows as row and column
	  * directions. The plane is set on live.copy(), not on live.
	  */
	 public static DicomImage withImagePlane3d(DicomImage live, Matrix3d rotationMatrix, Dimension size)
	{
		final double width = size.getWidth();
		final double height = size.getHeight();
		final double[] imagePosition = new double[]{0d, 0d, 0d};
		final double[] imageOrientationRowDirection = new double[]{rotationMatrix.m00, rotationMatrix.m01, rotationMatrix.m02};
		final double[] imageOrientationColumnDirection = new double[]{rotationMatrix.m10, rotationMatrix.m11, rotationMatrix.m12};
		
		final ImagePlane liveCurrentImagePlane = new ImagePlane(
				width, height,
				imagePosition,
				imageOrientationRowDirection, imageOrientationColumnDirection,
				1, 1,
				live.getFrameOfReference());
		final DicomImage liveCurrentImage3d = live.copy();
		liveCurrentImage3d.getImageStateModel().getDicomInformation().setImagePlane(liveCurrentImagePlane);
		return liveCurrentImage3d;
	}
	
	public static DicomImage withImagePlane4d(DicomImage live, Matrix4d rotationMatrix, Dimension size)
	{
		final double width = size.getWidth();
		final double height = size.getHeight();
		// The translation column of the matrix becomes the image position, and the spacing comes
		// from live's pixel data.
		final double[] imagePosition = new double[]{rotationMatrix.m03, rotationMatrix.m13, rotationMatrix.m23};
		final double[] imageOrientationRowDirection = new double[]{rotationMatrix.m00, rotationMatrix.m01, rotationMatrix.m02};
		final double[] imageOrientationColumnDirection = new double[]{rotationMatrix.m10, rotationMatrix.m11, rotationMatrix.m12};
		double pixelSpacingX = live.getPixelDataState().getPixelSpacingX();
		double pixelSpacingY = live.getPixelDataState().getPixelSpacingY();
		final ImagePlane liveCurrentImagePlane = new ImagePlane(
				width, height,
				imagePosition,
				imageOrientationRowDirection, imageOrientationColumnDirection,
				pixelSpacingX, pixelSpacingY,
				live.getFrameOfReference());
		final DicomImage liveCurrentImage4d = live.copy();
		liveCurrentImage4d.getImageStateModel().getDicomInformation().setImagePlane(liveCurrentImagePlane);
		return liveCurrentImage4d;
	}
	
	public static String getRenderMode()
	{
		// The pipeline built here stays allocated until releaseRenderPipeline is called.
		if(renderMode == null)
		{
			// Render once off-screen to determine the render mode
			initRenderPipeline();
			updateRenderMode(volumeMapper);
		}
		return renderMode;
	}
	
	/**
	 * Sets the render mode from the mapper last used by the given smart volume mapper.
	 */
	public static void updateRenderMode(vtkVolumeMapper mapper)
	{
		if (mapper != null)
		{
			// Any mapper that is not a vtkSmartVolumeMapper throws ClassCastException. A null
			// mapper leaves renderMode unchanged.
			vtkSmartVolumeMapper smartVolumeMapper = (vtkSmartVolumeMapper) mapper;
			vtkVolumeMapper lastUsedMapper = smartVolumeMapper.GetLastUsedMapper();
		
			// Identity comparison with each sub-mapper. isCpuRendering and isGpuRendering compare
			// these exact strings, so they must change together.
			if (lastUsedMapper == smartVolumeMapper.GetRayCastMapper())
			{
				renderMode = "Ray-Cast Render-Mode (CPU)";
			}
			else if (lastUsedMapper == smartVolumeMapper.GetTextureMapper())
			{
				renderMode = "3D-Texture Render-Mode (CPU)";
			}
			else if (lastUsedMapper == smartVolumeMapper.GetGPUMapper())
			{
				renderMode = "GPU Render-Mode (GPU)";
			}
			else if (lastUsedMapper == smartVolumeMapper.GetGPULowResMapper())
			{
				renderMode = "GPU-Low-Resolution Render-Mode (GPU)";
			}
			else
			{
				renderMode = "Undefined Render-Mode";
			}
		}
	}

	/**
	 * Returns if software rendering is used: either the graphics card properties demand it or the
	 * system property 'jx.vb.volumerendering.softwareRenderingEnabled' is set to true.
	 *
	 * @return - if we are using software rendering.
	 */
	public static boolean isSoftwareRendering()
	{
		// Boolean.getBoolean is true only when the property equals "true", ignoring case.
		return graphicCardProperties.isVRTSoftwareRenderingForcedByHardware() || graphicCardProperties.isVRTSoftwareRenderingForcedByDriverVersion() || Boolean.getBoolean("jx.vb.volumerendering.softwareRenderingEnabled");
	}
	
	/**
	 * Looking at the currently set renderMode and returning true if CPU-Rendering is active.
	 * @return if CPU-Rendering is active.
	 */
	public static boolean isCpuRendering()
	{
		// This may trigger the one-time render mode detection through getRenderMode.
		return getRenderMode().equals("Ray-Cast Render-Mode (CPU)") || getRenderMode().equals("3D-Texture Render-Mode (CPU)");
	}
	
	/**
   * Looking at the currently set renderMode and returning true if GPU-Rendering is active.
	 * @return if GPU-Rendering is active.
	 */
	public static boolean isGpuRendering()
	{
		return getRenderMode().equals("GPU Render-Mode (GPU)") || getRenderMode().equals("GPU-Low-Resolution Render-Mode (GPU)");
	}
	
	/**
	 * Checks memory for generating a Volumebuffer of the given series.
   *
	 * @param series - the series to be rendered.
	 * @return returns the available GPU memory
	 * @throws VolumeRenderingException - if the volume cannot be rendered; the message is a resource key.
	 */
	public static long checkMemoryForVolume(ImageCollection series) throws VolumeRenderingException
	{
		// We need to check memory
    boolean memLow = isSystemMemoryLow();
		
		// Compute dimensions.
		int width = 0;
		int height = 0;
		int layers = 0;

    width = series.first().dicomObj.getImageModule().getImageWidth();
    height = series.first().dicomObj.getImageModule().getImageHeight();
		layers = series.size();

		// Evaluate memory.
		long targetSeriesSize = (long) width * height * layers * 2; // 16 Bit
		
		// GC should be done before checking if memory is available.
		boolean heapFull;
		if (!memLow)
		{
			heapFull = gcIfHeapFull(true);
		}
		else
		{
			// Memory load is high: trigger GC and check again
			System.gc();
			// A short pause after the GC request before the load is read again; an interruption
			// only ends the pause.
			try { Thread.sleep(25); } catch (InterruptedException ignored) {}
			
			if (isSystemMemoryLow())
			{
				// If the heap limits stay within 80% of RAM, other programs hold the memory;
				// otherwise the heap settings themselves are too large.
				boolean heapWithinCritSize = isHeapWithinPhysicalMemory();
				if (heapWithinCritSize)
				{
					logger.debug("Not enough memory to render volume: Systemmemory is occupied by other Applications or VRTs");
					throw new VolumeRenderingException("MEMORY_CLOSE_OTHER_APPLICATIONS_OR_VR_MESSAGE");
				}
				else
				{
					logger.debug("Not enough memory to render volume: Memory is low and cannot be allocated");
					throw new VolumeRenderingException("MEMORY_ALLOCATION_MESSAGE");
				}
			}
			// GC was already requested above, so this only checks again.
			heapFull = gcIfHeapFull(false);
		}		
		
		// Every path below releases the pipeline again before throwing or reaching the heap check.
		initRenderPipeline();
		long availableGPUMemory = VolumeRenderingSupport.getAvailableGpuMemory();
		
		boolean performanceBasedOnCPU = VolumeRenderingSupport.fitsGpuMemory(targetSeriesSize, availableGPUMemory);
		boolean downsamplingFits = VolumeRenderingSupport.fitsDownsampledVolume(width, height, layers, availableGPUMemory);
		
		boolean memoryDownsamplingEnabled = VolumeRenderingSupport.getDownsamplingAllowed();

		// Case (1): a too-large volume whose downsampled version does not fit fails only when no
		// GPU memory was found; otherwise the checks go on.
		if (performanceBasedOnCPU && memoryDownsamplingEnabled && !downsamplingFits)
		{
			// (1) Only fails if no GPU memory was determined
			if(availableGPUMemory == 0)
			{
				releaseRenderPipeline();
				logger.debug("Not enough GPU memory to render volume!");
				throw new VolumeRenderingException("MEMORY_CLOSE_OTHER_VR_MESSAGE");
			}
		}
		else if (performanceBasedOnCPU && memoryDownsamplingEnabled && downsamplingFits)
		{
			// (2)
			releaseRenderPipeline();
			logger.debug("Not enough GPU memory to render volume! Downsampling would be too strong!");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		}
		else if (!performanceBasedOnCPU && memoryDownsamplingEnabled && downsamplingFits)
		{
			// (3)
			releaseRenderPipeline();
			logger.debug("Enough GPU memory to render volume but downsampling would be too strong! Series is larger than 2048 slices or MAX_MEM_FRACTION is reached");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		}
		else if (!memoryDownsamplingEnabled && layers > 2048  && !VolumeRenderingSupport.isSoftwareRendering())
		{
			// (4) More than 2048 layers without downsampling
			releaseRenderPipeline();
			logger.debug("Not enough GPU memory to render volume without downsampling!");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		}
		else if (performanceBasedOnCPU && !memoryDownsamplingEnabled)
		{
			// (5) Stop without downsampling ...
			releaseRenderPipeline();
			logger.debug("Not enough GPU memory to render volume without downsampling!");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		}
		
		releaseRenderPipeline();
		// heapFull holds the result of gcIfHeapFull, true if the heap is not full
		if (!heapFull)
		{
			logger.debug("Not enough memory to render volume: Heap is full!");
			throw new VolumeRenderingException("MEMORY_CLOSE_OTHER_SERIES_MESSAGE");
		}
		
		// Occupy and release the needed memory
		boolean memoryIsAllocatable = isSystemMemoryAvailable(targetSeriesSize);
		if (!memoryIsAllocatable)
		{
			logger.debug("Not enough memory to render volume: Memory is low and cannot be allocated");
			throw new VolumeRenderingException("MEMORY_ALLOCATION_MESSAGE");
		}
		
		// Returning positive Case if VRT is possible and we could allocate the memory.
		return availableGPUMemory;
	}

	/**
	 * Checks whether the resample spacings computed for the given volume dimensions and GPU memory stay within
	 * the threshold of the System Property 'jx.vb.volumerendering.maxDownsamplingThreshold' (default 0.1).
	 *
	 * @return if the resample spacings stay within the threshold
	 */
	protected static boolean fitsDownsampledVolume(int slicesSizeWidth, int slicesSizeHeight, int slicesCount, long gpuMem)
	{
		int slicesDimSize[] = new int[3];
		slicesDimSize[0] = slicesSizeWidth;
		slicesDimSize[1] = slicesSizeHeight;
		slicesDimSize[2] = slicesCount;

		double[] resampleSpacing = VolumeRenderingBufferCache.getInstance().computeResampleSpacing(slicesDimSize, gpuMem);
		double estimatedOverallQualityByResampleSpacings = VolumeRenderingBufferCache.getInstance().computeVolume(resampleSpacing);

		// The property is read on every call; a non-numeric value throws NumberFormatException.
		boolean confirmableResampleThreshold = estimatedOverallQualityByResampleSpacings <=  Double.parseDouble(System.getProperty("jx.vb.volumerendering.maxDownsamplingThreshold", String.valueOf(0.1)));
		return confirmableResampleThreshold;
	}
	protected static void setRenderMode(String pRenderMode)
	{
		renderMode = pRenderMode;
	}

	protected static void setGraphicCardProperties(GraphicCardProperties pGraphicCardProperties)
	{
		graphicCardProperties = pGraphicCardProperties;
	}

  protected static void setGpuMemory(GpuInfoReport pGpuMemory)
  {
    gpuMemory = pGpuMemory;
  }

}
