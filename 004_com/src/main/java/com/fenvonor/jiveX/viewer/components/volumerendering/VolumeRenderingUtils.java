package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.rendering.RenderedSeriesRegistry;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.MemoryProperties;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.lang.management.ManagementFactory;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;

import vtk.vtkDirectXGPUInfoList;
import vtk.vtkImageEllipsoidSource;
import vtk.vtkRenderWindow;
import vtk.vtkRenderer;
import vtk.vtkSmartVolumeMapper;
import vtk.vtkVolume;
import vtk.vtkVolumeMapper;

/**
 * Static helpers for 3D volume rendering: memory and GPU checks before a volume is built, a small
 * offscreen VTK probe pipeline, and camera scale and plane computations. All state is static and
 * shared by every caller.
 */
public class VolumeRenderingUtils {

	// Logger
	private static final Logger logger = LoggerFactory
			.getInstance("jx.client.volutilslogger");

	// Message resources
	private static IconResourceManager messages = ResourceManager.getResourceStrings(ResourceKey.VB_VRT_MESSAGES);
	
	// GPU
	private static GraphicCardProperties graphicCardProperties = GraphicCardProperties.getInstance();
	
	/**
	 * GPU memory budget for volumes in GB. getMaxMemoryGbInt truncates it, so 7.9 reads as 7.
	 */
	private static double			maxMemoryGb							= 7.0;
	private static boolean	downsamplingAllowed			= true;
	private static vtkRenderWindow renderWindow;
	private static vtkImageEllipsoidSource ellipsoidSource;
	private static vtkSmartVolumeMapper volumeMapper;
	private static vtkVolume volume;
	private static vtkRenderer renderer;
	private static String renderModeName;
	/**
	 * Percentage limit, read once when the class loads, with a default of 90. A non-numeric
	 * property value makes class initialization fail with a NumberFormatException.
	 */
	private static double maxSystemMemoryUsage = Double.parseDouble(System.getProperty("jx.vb.volumerendering.maxSystemMemoryUsage", String.valueOf(90)));

	/**
	 * The class has only static members. The constructor is protected, so it can still be
	 * subclassed.
	 */
	protected VolumeRenderingUtils() {

	}

	/**
	 * Returns the maximum GPU memory allocation value for 3D volume rendering in GB
	 * 
	 * @return double maximum memory value for 3D volumes in GB
	 */
	public static double getMaxMemoryGb() {
		return maxMemoryGb;
	}

	/**
	 * Sets the maximum GPU memory allocation value for 3D volume rendering in GB
	 * 
	 * @param mem maximum memory value for 3D volumes in GB
	 */
	public static void setMaxMemoryGb(double mem) {
		maxMemoryGb = mem;
	}

	/**
	 * Returns the maximum GPU memory allocation value for 3D volume rendering in GB (Integer)
	 * 
	 * @return double maximum memory value for 3D volumes in GB as Integer
	 */
	public static int getMaxMemoryGbInt() {
		Integer maxMem = (int) maxMemoryGb;
		return maxMem;
	}

	/**
	 * Checks if the Memory Heap size can be handled within the provided system memory.
	 * Downreferenced method.
	 * 
	 * @return boolean used memory within system memory boundary?
	 */
	public static boolean isHeapWithinSystemMemory(){
	  
		// get the main memory (physical installed amount of RAM) from system properties
		long mainMemory = SystemProperties.winOS_getMainMemory();
		// convert to bytes!
		mainMemory *= 1024*1024;
		// get heap mem settings
		long heapMaxMem = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
		// MemoryUsage.getMax() is -1 when no maximum is defined. In that case the sum is one byte
		// lower rather than a pool size higher.
		long nonHeapMaxMem = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax();
		
		// Main memory is scaled by 1024*1024 above, so it is taken as megabytes. Example: 16384 MB
		// of RAM, a 12 GB heap max and a 1 GB non-heap max give 0.8125, which fails the 0.8 limit.
		// A zero main memory gives Infinity and so false.
		double heapUsagePercentage = (double)(heapMaxMem + nonHeapMaxMem) / (double)mainMemory;
		// for 0.8 and above...
		return (heapUsagePercentage <= 0.8);
	}

	/**
	 * Tries to gc and free up some heap space.
	 * Downreferenced method.
	 * 
	 * @return boolean after gc, does some heap space remain?
	 */
	public static boolean isHeapAvailableAfterGc(boolean gc) {
		// is enough? (available > 1% until heap is full?)
		boolean heapAvailable = isHeapNotFull();
		// The second check runs only if the first one failed and gc is requested. The JVM may
		// ignore System.gc(), so the recheck can still fail.
		if (!heapAvailable && gc) {
			// perform gc and test again
			System.gc();
			heapAvailable = isHeapNotFull();
		}
		return heapAvailable;
	}
	
	/**
	 * Checks if space for a 3D volume of a given size is available at the moment.
	 * This check does not consider the GPU memory but only the installed RAM.
	 * Downreferenced method.
	 * @param volumeSize size of the volume datastructure in bytes
	 * @return boolean is enough memory available for size of volumeSize?
	 */
	@SuppressWarnings("unused")
	public static synchronized boolean isMemoryAvailable(long volumeSize) {
	  return MemoryProperties.isMemoryAvailable(volumeSize);
	}

	/**
	 * Checks if the system memory usage has reached the threshold (default 90%).
	 * If it is true, JVM may soon perform a "Stop the world" cleanup of the whole Memory.
	 * 
	 * @return boolean if systemMemory >= 90%.
	 */
	public static boolean isSystemMemoryBelowLimit() {
		  // True once usage reaches the limit, e.g. 90.0 with the default. Callers treat true as a
		  // low-memory warning.
		  return (MemoryProperties.getSystemMemoryUsage() >= maxSystemMemoryUsage);
	}

	/**
	 * Checks if space for a 3D volume of a given size is available on the heap at the moment.
	 * This check does not consider the GPU memory but only the installed RAM.
	 * Downreferenced method.
	 * 
	 * @return boolean is some heap space remaining?
	 */
	@SuppressWarnings("unused")
	public static synchronized boolean isHeapNotFull() {
		// get the committed amount of heap memory (i.e. the amount guaranteed to be available to the JVM)
		long committedMemory = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted();
		// compare used amount of heap memory with the committed amount
		double heapUsagePercentage = (double)ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() /
																				 (double)committedMemory;
		// for 0.99 and above...
		return (heapUsagePercentage <= 0.99);
	}

	/**
	 * Checks if a 3D Image Volume reaches the GPU memory limit.
	 * 
	 * @param imageCollectionSizeinKb used memory of the 3D volume
	 * @param size4k available GPU memory
	 * @return boolean does the image collection reach the GPU memory limit?
	 */
	public static boolean canFitInGpuMemory(double imageCollectionSizeinKb, long size4k) {

		// Case that software rendering is forced in order to not crash the vtk-renderer
		if (isSoftwareRenderingForced())
			return false;

		// Check different graphics card vendors
		double imageSizeInByte = Double.NaN;
		
		// A factor of -1 means no factor is known for this card, and the volume is then reported
		// as fitting without any size check.
		double gcjSmarViewFix = graphicCardProperties.getGpuMemoryFactor();
		
		// Check other vendors's graphics cards (check with GL_RENDERER)
		if (gcjSmarViewFix == -1) {
			return true;
		} else {
			// Example: size4k 4194304 with factor 0.5 gives 2097152, and the method returns true
			// when the request is at least that value.
			imageSizeInByte = size4k * gcjSmarViewFix;
			return imageCollectionSizeinKb >= imageSizeInByte;
		}
	}

	/**
	 * Takes the currently available GPU memory, multiplies it by a factor of 1024 and outputs it in byte.
	 * Required for DirectX GPUs.
	 * 
	 * @return long available GPU memory in byte
	 */
	public static long getGpuAvailableMemory() {
	
		// This stays -1 for cards that are neither NVIDIA nor AMD, and the scaling below turns it
		// into -1024.
		long gpuFreeMemory = -1;
		if (graphicCardProperties.isNvidiaGpu()) { // NVIDIA GPU detected
			gpuFreeMemory = getNvidiaAvailableMemory();
		} else if (graphicCardProperties.isAmdGpu()) { // AMD GPU detected
			gpuFreeMemory = getAmdAvailableMemory();
		}
	
		// transform to byte unit
		gpuFreeMemory *= 1024;
	
		return gpuFreeMemory;
	}

	/**
	 * Displays a memory error message box, which appears when rendering cannot take place.
	 * 
	 * @param error exception thrown when an error in the image collection occurred during rendering
	 */
	public static void showMemoryError(VolumeRenderingException error) {
		// The exception message is used as a resource key, not as the text shown to the user.
		VisusOptionPane.showMessageDialog(null, messages
				.getResourceString(error.getMessage()), messages
				.getResourceString("MEMORY_ERROR_MESSAGEBOX_TITLE"),
				0);
	}
	
	/**
	 * Checks if a rendered series already exists. If so select the rendered part of a series.
	 * 
	 * @param series DicomImage which is about to be rendered
	 * @return the existing rendered series or the series of the image
	 */
	public static Series selectRenderableSeries(DicomImage series) {
		
		Series selectedSeries = null;
		// A non-null uid names a separate rendered series in the same study, which is used instead
		// of the image's own series.
		String seriesCuid = RenderedSeriesRegistry.getInstance().getRenderedSeriesUid(series.seriesInstanceUid);
		
		// Check if series-rendering exists (i.e. must have extension (CUID))
		if (seriesCuid != null)
			selectedSeries = series.getSeries().getStudy().getSeries(seriesCuid);
		else
			selectedSeries = series.getSeries();
		
		return selectedSeries;
	}
	
	/**
	 * @return the downsamplingallowed
	 */
	public static boolean isDownsamplingAllowed() {
		return downsamplingAllowed;
	}

	/**
	 * @param downsamplingallowed
	 *          the downsamplingallowed to set
	 */
	public static void setDownsamplingAllowed(boolean downsamplingallowed) {
		VolumeRenderingUtils.downsamplingAllowed = downsamplingallowed;
	}

	/**
	 * Builds a tiny offscreen probe: a 3x3x3 ellipsoid (extent 0..2 on each axis) rendered once.
	 * The render makes the smart mapper pick a mapper, which updateRenderModeName can then read.
	 */
	public static void initRenderPipeline() {
		
		disposeRenderPipeline();
		ellipsoidSource = new vtkImageEllipsoidSource();
		ellipsoidSource.SetWholeExtent(0, 2, 0, 2, 0, 2); 
		ellipsoidSource.SetRadius(1,1,1); 
		ellipsoidSource.SetInValue(255); 
		ellipsoidSource.SetOutValue(0); 

		volumeMapper = new vtkSmartVolumeMapper();
		volumeMapper.SetInput(ellipsoidSource.GetOutput());
		
		// With software rendering forced, ray casting is requested so the mapper does not choose a
		// GPU path.
		if (isSoftwareRenderingForced()) volumeMapper.SetRequestedRenderModeToRayCast();

		volume = new vtkVolume();
		volume.SetMapper(volumeMapper);

		renderer = new vtkRenderer();
		renderer.AddViewProp(volume);

		renderWindow = new vtkRenderWindow();
		// Offscreen, so the probe render opens no window.
		renderWindow.SetOffScreenRendering(1);
		renderWindow.AddRenderer(renderer);

		// The source is updated before Render so the mapper has input data when it chooses its
		// mapper.
		ellipsoidSource.Update();
		renderWindow.Render();
	}

	/**
	 * Deletes the native VTK objects and clears the fields. Fields that are already null are left
	 * alone, so a second call or a call before init does nothing.
	 */
	public static void disposeRenderPipeline() {
		
		if (ellipsoidSource != null) {
			ellipsoidSource.Delete();
			ellipsoidSource = null;
		}
		if (volumeMapper != null) {
			volumeMapper.Delete();
			volumeMapper = null;
		}
		if (volume != null) {
			volume.Delete();
			volume = null;
		}
		if (renderer != null) {
			renderer.Delete();
			renderer = null;
		}
		if (renderWindow != null) {
			renderWindow.Delete();
			renderWindow = null;
		}
	}
	
	/**
	 * Computes the camera scale used in 3D volume renderer.
	 * This scale depends on the view size and the orinetation (axial, coronar, sagital) , which can be read
	 * from the given view3D's image plane.
	 * 
	 * @param cameraDistance
	 *           the distance of the renderer's camera.
	 * @param viewportSize
	 *           size of the viewport the scale should be computed for.
	 * @param volumeRenderingModel
	 *           model
	 * @return newZoom the computed scale factor
	 */
	public static double computeScaleForViewport(double cameraDistance, Dimension viewportSize, VolumeRenderingModel volumeRenderingModel) {

		double[] cropBox = volumeRenderingModel.getCropBox();
		double[] cutPlane = volumeRenderingModel.getCutPlane();
		// Example: an 800x400 viewport with cutPlane {1, _, 2}, cropBox[1] 256 and cameraDistance
		// 2 gives 800/(256*2)=1.5625, then *256=400, /2=200, /aspect 2=100. cropBox cancels out,
		// and a zero cropBox entry yields NaN.
		double aspectRatio = viewportSize.getWidth() / viewportSize.getHeight();

		double defaultZoom = 1.0;

		// The smaller of cutPlane[0] and cutPlane[2] selects which crop extent is used.
		if (cutPlane[0] <= cutPlane[2]) {
			defaultZoom = viewportSize.getWidth()
					/ ((cropBox[1] / cutPlane[0]) * cameraDistance);

			defaultZoom = defaultZoom * cropBox[1];
		} else {

			defaultZoom = viewportSize.getWidth()
					/ ((cropBox[5] / cutPlane[2]) * cameraDistance);

			defaultZoom = defaultZoom * cropBox[5];
		}

		defaultZoom = defaultZoom / 2.0;

		// take care on aspect ratio change
		defaultZoom = defaultZoom / aspectRatio;
		
		// Side effect: the given distance is stored on the model.
		volumeRenderingModel.setCameraDistance(cameraDistance);
		
		return defaultZoom;
	}
	
	/**
	 * Computes the camera scale used in 3D volume renderer.
	 * This scale depends on the view size and the orientation (axial, coronar, sagital) , which can be read
	 * from the given view3D's image plane.
	 * 
	 * @param viewportSize
	 *           size of the viewport the scale should be computed for.
	 * @param volumeRenderingModel
	 *           model
	 * @return newZoom the computed scale factor
	 */
	public static double computeViewportScale(Dimension viewportSize, VolumeRenderingModel volumeRenderingModel) {

		DisplayAreaState drag = null;
		
		double[] cropBox = volumeRenderingModel.getCropBox();
		double[] cutPlane = volumeRenderingModel.getCutPlane();
		
		int orientation = MPRUtilities.getSeriesOrientation(volumeRenderingModel.getImageCollection().getImage(0).dicomObject);
		
		// Any orientation value other than 7 or 6 uses the axial layout.
		if (orientation == 7) {

			// Sagital
			double[] imagescaleXY;
			
			imagescaleXY = computeAspectScale(cutPlane[1], cutPlane[2]);
			drag = new DisplayAreaState(viewportSize.width, viewportSize.height, imagescaleXY[0], imagescaleXY[1]);
			Point2D initialPosition = new Point2D.Double(0.0, 0.0);
			// Each layout drags from (0,0) to crop extents divided by the matching cutPlane
			// entries, and DisplayAreaState derives the zoom from that span.
			Point2D currentPosition = new Point2D.Double((cropBox[3] / cutPlane[1]), (cropBox[5] / cutPlane[2]));
			drag.setDragPositions(initialPosition, currentPosition);

		} else if (orientation == 6) {
			
			// Coronar
			double[] imagescaleXY;

			imagescaleXY = computeAspectScale(cutPlane[2], cutPlane[1]);
			drag = new DisplayAreaState(viewportSize.width, viewportSize.height, imagescaleXY[0], imagescaleXY[1]);
			Point2D initialPosition = new Point2D.Double(0.0, 0.0);
			Point2D currentPosition = new Point2D.Double((cropBox[5] / cutPlane[2]), (cropBox[3] / cutPlane[1]));
			drag.setDragPositions(initialPosition, currentPosition);
			
		} else {
			
			// Axial + other rotation
			double[] imagescaleXY;
		
			imagescaleXY = computeAspectScale(cutPlane[0], cutPlane[1]);
			drag = new DisplayAreaState(viewportSize.width, viewportSize.height, imagescaleXY[0], imagescaleXY[1]);
			Point2D initialPosition = new Point2D.Double(0.0, 0.0);
			Point2D currentPosition = new Point2D.Double((cropBox[1] / cutPlane[0]), (cropBox[3] / cutPlane[1]));
			drag.setDragPositions(initialPosition, currentPosition);

		}
		
		drag.computeZoom();
		
		double maxZoomFactor = drag.getZoom();
		volumeRenderingModel.setCameraDistance(maxZoomFactor);
		
		// The same zoom factor is stored as camera distance again inside computeScaleForViewport.
		return VolumeRenderingUtils.computeScaleForViewport(maxZoomFactor, viewportSize, volumeRenderingModel);
	}
	
	/**
	 * Helper method to an aspect ratio to fit into the viewport
	 * @param depth
	 *        the images's depth axis
	 * @param pixelHeight
	 *        the images's height or width
	 * @return a set of values that represent the images's xy scale
	 */
	public static double[] computeAspectScale(double depth, double pixelHeight) {
		
		double[] scaleXY = new double[2];
		
		// Example: depth 1 and pixelHeight 2 give {1, 2}, depth 3 and pixelHeight 1.5 give {2, 1},
		// and equal values give {1, 1}. A zero divisor yields Infinity or NaN.
		if (pixelHeight > depth) {
			
			scaleXY[1] = pixelHeight / depth;
			scaleXY[0] = 1;
			
		} else {
			
			scaleXY[0] = depth / pixelHeight;
			scaleXY[1] = 1;
		}

		return scaleXY;		
	}	

	/**
	 * Applies a given Matrix3d plane to a DicomImage's image state.
	 * 
	 * @param image where to apply the plane to
	 * @param matrix3d the plane representation that should be applied to the image
	 * @param viewportSize viewport dimension used as rendered plane dimension
	 * @return the image with updated plane
	 */
	public static DicomImage applyMatrix3dPlane(DicomImage image, Matrix3d matrix3d, Dimension viewportSize)
	{
		final double width = viewportSize.getWidth();
		final double height = viewportSize.getHeight();
		// Matrix3d carries no translation, so the plane is placed at the origin with unit pixel
		// scale. The first two matrix rows become the in-plane axes.
		final double[] origin = {0, 0, 0};
		final double[] row0 = {matrix3d.m00, matrix3d.m01, matrix3d.m02};
		final double[] row1 = {matrix3d.m10, matrix3d.m11, matrix3d.m12};
		final ImagePlane imagePlane = new ImagePlane(width, height, origin, row0, row1, 1.0, 1.0, image.getFrameOfReference());
		
		// The input image is not changed; the new plane goes onto a copy.
		DicomImage updatedImage = image.copy();
		updatedImage.getImageStateModel().getDicomInformation().setImagePlane(imagePlane);
		
		return updatedImage;
	}
	
	/**
	 * Applies a given Matrix4d plane to a DicomImage's image state.
	 * 
	 * @param image where to apply the plane to
	 * @param matrix4d the plane representation that should be applied to the image
	 * @param viewportSize viewport dimension involved to calculate the rendered plane dimension
	 * @return the image with updated plane
	 */
	public static DicomImage applyMatrix4dPlane(DicomImage image, Matrix4d matrix4d, Dimension viewportSize)
	{
		final double width = viewportSize.getWidth();
		final double height = viewportSize.getHeight();
		// The translation column of the 4x4 matrix becomes the plane origin.
		final double[] origin = {matrix4d.m03, matrix4d.m13, matrix4d.m23};
		final double[] row0 = {matrix4d.m00, matrix4d.m01, matrix4d.m02};
		final double[] row1 = {matrix4d.m10, matrix4d.m11, matrix4d.m12};
		final double windowScaleX = image.getImageState().getPixelDataState().getPixelScaleX();
		final double windowScaleY = image.getImageState().getPixelDataState().getPixelScaleY();
		final ImagePlane imagePlane = new ImagePlane(width, height, origin, row0, row1, windowScaleX, windowScaleY, image.getFrameOfReference());
		
		DicomImage updatedImage = image.copy();
		updatedImage.getImageStateModel().getDicomInformation().setImagePlane(imagePlane);
		
		return updatedImage;
	}
	
  /**
   * Gets the next Render-Mode name for the renderMode toggle-button
   * 
   * @return the renderModeName.
   */
  public static String getRenderModeName() {
  	
  	// The first call builds the probe pipeline to learn the mode and does not dispose it, so those
  	// VTK objects stay alive until disposeRenderPipeline.
  	if ( renderModeName == null ) {
  		initRenderPipeline();
  		updateRenderModeName(volumeMapper);
    }
  	return renderModeName;
  }

  /**
   * Changes the Render-Mode name for the renderMode toggle-button
   * to display which mode is currently used.
   * 
   * @param volumeMapper
   *          the smart volume mapper whose last used mapper determines the name
   */
  public static void updateRenderModeName(vtkVolumeMapper volumeMapper) {
  	if ( volumeMapper != null) {
    	// The cast requires a vtkSmartVolumeMapper; any other mapper type throws
    	// ClassCastException.
    	vtkVolumeMapper mapper = ((vtkSmartVolumeMapper)volumeMapper).GetLastUsedMapper();
    	
    	if (mapper == ((vtkSmartVolumeMapper)volumeMapper).GetRayCastMapper()) {
    		// These strings are compared literally in isCpuRenderMode and isGpuRenderMode, so a
    		// change must be made in both places.
    		renderModeName = "Ray-Cast Render-Mode (CPU)";
      } else if (mapper == ((vtkSmartVolumeMapper)volumeMapper).GetTextureMapper()) {
    		renderModeName = "3D-Texture Render-Mode (CPU)";
      } else if (mapper == ((vtkSmartVolumeMapper)volumeMapper).GetGPUMapper()) {
    		renderModeName = "GPU Render-Mode (GPU)";
      } else if (mapper == ((vtkSmartVolumeMapper)volumeMapper).GetGPULowResMapper()) {
    		renderModeName = "GPU-Low-Resolution Render-Mode (GPU)";
      } else {
      	renderModeName = "Undefined Render-Mode";
      }
  	}
  }

	/**
	 * Forces software rendering on some machines
	 * 
	 * @return true if the software rendering will be used
	 */
	public static boolean isSoftwareRenderingForced() {
		
		// The card checks come first. The system property can only add cases and cannot switch
		// forcing off.
		if (graphicCardProperties.isSoftwareRenderingRequired() || graphicCardProperties.isGpuUnsupported()) return true;
		
		// Boolean.getBoolean is true only for the property text "true", ignoring case.
		return Boolean.getBoolean("jx.vb.volumerendering.softwareRenderingEnabled");
	}

	/**
	 * @return true if CPU Render-Mode is used or forced for 3D Volume Rendering else false
	 */
	public static boolean isCpuRenderMode() {
		// This may build the probe pipeline on first use. "Undefined Render-Mode" makes both this
		// and isGpuRenderMode false.
		return (getRenderModeName().equals("Ray-Cast Render-Mode (CPU)") || getRenderModeName().equals("3D-Texture Render-Mode (CPU)"));
	}

	/**
	 * @return true if GPU Render-Mode is used or forced for 3D Volume Rendering else false
	 */
	public static boolean isGpuRenderMode() {
		return (getRenderModeName().equals("GPU Render-Mode (GPU)") || getRenderModeName().equals("GPU-Low-Resolution Render-Mode (GPU)"));
	}
	
	/**
	 * Determines whether a 3D Image Volume can be rendered according to the available GPU memory and RAM.
	 * 
	 * @param series the image collection to be rendered
	 * @return long available GPU memory in byte
	 * @throws VolumeRenderingException
	 *           error if an image collection problem occurs
	 */
	public static long ensureMemoryForVolume(ImageCollection series) throws VolumeRenderingException {
		
		boolean heapAvailable;
		long gpuAvailableMemory;
		boolean enoughMemoryForGpu;
		boolean downsamplingTooStrong;
		boolean memoryAvailable;

		boolean systemMemoryLowWarning = isSystemMemoryBelowLimit();
		
		final int slices1 = 0;
		// Slice limit applied when downsampling is not allowed; it also appears in the log text.
		final int slices2 = 2048;

		int ratio = 0; // Ratio between height and width
		int elementSize = 0; // Memory size of an element (voxel) in a given data type (short, integer, float...)
			// Each voxel is counted as 2 bytes (short).
			elementSize = 2;
		int numberOfSlices = 0;

		final int xSize = series.getImage(0).dicomObject.getImageModule().getImageWidth();
		final int ySize = series.getImage(0).dicomObject.getImageModule().getImageHeight();

		ratio = 1;
		numberOfSlices = series.size();

		// calculate of request GPU memory for entire series
		long request3DGpuMemory = (long) numberOfSlices * xSize * ySize * elementSize;

		// When memory is short, one GC runs with a short pause before a recheck. If memory is
		// still short, the thrown key depends on whether the heap limits fit into main memory.
		if (systemMemoryLowWarning) {
			System.gc();
			try {
				Thread.sleep(25); // Give the Garbage Collector a bit time to cleanup some RAM
			} catch (InterruptedException e) {}
			systemMemoryLowWarning = isSystemMemoryBelowLimit();
			if (!systemMemoryLowWarning) {
				// No second GC is requested, since one has just run.
				heapAvailable = isHeapAvailableAfterGc(false);//used in the check after the Initialize block  
			} else {				
				boolean heapWithinSystemMemory = isHeapWithinSystemMemory();			
				if (heapWithinSystemMemory) {
					logger.debug("Not enough memory to render volume: Systemmemory is occupied by other Applications or VRTs");
					throw new VolumeRenderingException("MEMORY_CLOSE_OTHER_APPLICATIONS_OR_VR_MESSAGE");
				} else {
					logger.debug("Not enough memory to render volume: Memory is low and cannot be allocated");
					throw new VolumeRenderingException("MEMORY_ALLOCATION_MESSAGE");
				} 
			}
		} else {
			heapAvailable = isHeapAvailableAfterGc(true);//used in the check after the Initialize block  
		}
		// Initialize the VTK rendering pipeline 
		initRenderPipeline();
		
		// These GPU queries come after initRenderPipeline, and every throw below disposes the
		// probe pipeline first.
		gpuAvailableMemory = getGpuAvailableMemory();
		enoughMemoryForGpu = canFitInGpuMemory(request3DGpuMemory, gpuAvailableMemory);
		// True when the downsampling ratio is at or below the threshold property.
		downsamplingTooStrong = isDownsamplingWithinThreshold(xSize, ySize, numberOfSlices, gpuAvailableMemory);

		// The branches are tested top to bottom and the first match throws. A combination that
		// matches none goes on to the heap checks.
		if (enoughMemoryForGpu && downsamplingAllowed && !downsamplingTooStrong) {
			// A reported GPU memory of 0 stops rendering even though the other checks passed.
			if (gpuAvailableMemory == 0){
				disposeRenderPipeline();
				logger.debug("Not enough GPU memory to render volume!");
				throw new VolumeRenderingException("MEMORY_CLOSE_OTHER_VR_MESSAGE");
			}
		} else if (enoughMemoryForGpu && downsamplingAllowed && downsamplingTooStrong) {
			disposeRenderPipeline();
			logger.debug("Not enough GPU memory to render volume! Downsampling would be too strong!");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		} else if (!enoughMemoryForGpu && downsamplingAllowed && downsamplingTooStrong) {
			disposeRenderPipeline();
			logger.debug("Enough GPU memory to render volume! Downsampling would be too strong! Series is larger than " + slices2 + " slices or MAX_MEM_FRACTION is reached");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		} else if (!downsamplingAllowed && numberOfSlices > slices2 && !isSoftwareRenderingForced()) {
			disposeRenderPipeline();
			logger.debug("Not enough GPU memory to render volume without downsampling!");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		} else if (enoughMemoryForGpu && !downsamplingAllowed) {
			disposeRenderPipeline();
			logger.debug("Not enough GPU memory to render volume without downsampling!");
			throw new VolumeRenderingException("DOWNSAMPLING_ALLOWED_MESSAGE");
		}
		
		// Disposed before the heap checks, so the probe objects are gone whether the method throws
		// or returns.
		disposeRenderPipeline();
		
		// Check if there is not enough space in the Heap
		if (!heapAvailable) {
			logger.debug("Not enough memory to render volume: Heap is full!");
			throw new VolumeRenderingException("MEMORY_CLOSE_OTHER_SERIES_MESSAGE");
		}
		
		// The same byte count as the GPU request, checked here against RAM.
		memoryAvailable = isMemoryAvailable(request3DGpuMemory);
		if (!memoryAvailable) {
			logger.debug("Not enough memory to render volume: Memory is low and cannot be allocated!");
			throw new VolumeRenderingException("MEMORY_ALLOCATION_MESSAGE");
		}
		
		// This can be -1024 when the GPU vendor is neither NVIDIA nor AMD.
		return gpuAvailableMemory;
	}
	
	/**
	 * This method checks the downsampling of a 3D image volume for the given GPU memory
	 * against a given threshold.
	 * 
	 * @param xSize x-dimension of the 3D volume
	 * @param ySize y-dimension of the 3D volume
	 * @param slices the number of slices in a 3D volume (i.e. 2D images)
	 * @param gpuAvailableMemory available memory on the GPU in bytes
	 * @return boolean is the downsampled volume within the threshold?
	 */
	protected static boolean isDownsamplingWithinThreshold(int xSize, int ySize, int slices, long gpuAvailableMemory) {
		
		int[] volumeDimensions = new int[3]; // x, y, z
		volumeDimensions[0] = xSize;  //x
		volumeDimensions[1] = ySize;  //y
		volumeDimensions[2] = slices;  //z
		double dsArray[] = NativeBufferPool.getInstance().computeDownsampling(volumeDimensions, gpuAvailableMemory);
		double downsamplingRatio = NativeBufferPool.getInstance().volumeOf(dsArray) ;

		// Check if downsamplingRatio is within threshold
		double threshold = Double.parseDouble(System.getProperty("jx.vb.volumerendering.maxDownsamplingThreshold", String.valueOf(0.1)));
		// The threshold is read on every call, default 0.1. A non-numeric value throws
		// NumberFormatException.
		return downsamplingRatio <= threshold;
	}

	/**
	 * This method extracts information about GPU from vtkDirectXGPUInfoList
	 * 
	 * @return String GPU information
	 */
	public static String getGpuInfo() {

		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();
		
		String gpuInfoBuilder = ""; 
		// Probe must run before IsProbed and GetNumberOfGPUs. If probing fails, the result is an
		// empty string.
		vtkDirectXInfo.Probe();

		if (vtkDirectXInfo.IsProbed()) {

			gpuInfoBuilder = gpuInfoBuilder.concat("\nNumber of GPU adaptors: " + vtkDirectXInfo.GetNumberOfGPUs()	+ "\n");

			for (int i = 0; i < vtkDirectXInfo.GetNumberOfGPUs(); i++) {

				gpuInfoBuilder = gpuInfoBuilder.concat(	"Info of GPU adaptor " + (i + 1) + ": \n"	+ vtkDirectXInfo.GetGPUInfo(i).Print());

			}
		}

		return gpuInfoBuilder;
	}

	/**
	 * This method extracts information about GPU from vtkDirectXGPUInfoList
	 * @return String GPU information
	 */
	public static String getDisplayDevices() {	
		
		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();		
		return vtkDirectXInfo.getAllDisplayDevices();

	}	
	
	/**
	 * This method extracts information about GPU from vtkDirectXGPUInfoList
	 * 
	 * @return String GPU information
	 */
	public static String getGlRendererName() {
		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();
		return vtkDirectXInfo.getGlRenderer();
	}

	/**
	 * This method extracts information about GPU from vtkDirectXGPUInfoList
	 * 
	 * @return String GPU vendor information
	 */
	public static String getGpuVendor() {
		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();
		return vtkDirectXInfo.getVendor();
	}

	/**
	 * This method extracts memory information about GPU from vtkDirectXGPUInfoList
	 */
	public static String getMemoryInfo() {
		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();
		return vtkDirectXInfo.showMemoryInfos();
	}

	/**
	 * This method extracts available memory from vtk NVIDIA GPU. WARNING:
	 * Neither apply System.gc() nor Memory management improve the problem of
	 * reading GPU memory info: In some machine this info won't be read but in most
	 * of them will be read correctly and no problem will be found.
	 * 
	 * @return long Available memory in KB of the GPU
	 */
	public static long getNvidiaAvailableMemory() {
		
		long nvidiaAvailMemory = -1;
		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();
		nvidiaAvailMemory = vtkDirectXInfo.getNVIDIAAvailableVideoMemory();
		return nvidiaAvailMemory;

	}

	/**
	 * This method extracts available memory from vtk AMD GPU
	 * 
	 * @return long Available memory in KB of the GPU
	 */
	public static long getAmdAvailableMemory() {
		
		long amdAvailMemory = -1;
		vtkDirectXGPUInfoList vtkDirectXInfo = new vtkDirectXGPUInfoList();
		amdAvailMemory = vtkDirectXInfo.getAMDAvailableVideoMemory();
		return amdAvailMemory;

	}
	
	protected static void setRenderModeName(String name) { //This method Sets the RenderModeName
		renderModeName = name;
	}

}
