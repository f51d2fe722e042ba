package com.fenvonor.jiveX.viewer.components.volumerendering;

import InsightToolkit.SWIGTYPE_p_short;
import InsightToolkit.SwigExtras;
import InsightToolkit.itkIdentityTransformD3;
import InsightToolkit.itkIdentityTransformD3_Pointer;
import InsightToolkit.itkImageRegion3;
import InsightToolkit.itkImportImageFilterSS3;
import InsightToolkit.itkImportImageFilterSS3_Pointer;
import InsightToolkit.itkIndex3;
import InsightToolkit.itkLinearInterpolateImageFunctionISS3D;
import InsightToolkit.itkLinearInterpolateImageFunctionISS3D_Pointer;
import InsightToolkit.itkMatrixD33;
import InsightToolkit.itkPointD3;
import InsightToolkit.itkResampleImageFilterISS3ISS3;
import InsightToolkit.itkResampleImageFilterISS3ISS3_Pointer;
import InsightToolkit.itkSize3;
import InsightToolkit.itkVectorD3;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.clientutil.NativeLibraryLoader;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;

import vtk.vtkImageData;
import vtk.vtkShortArray;
import vtk.vtkVISUSNativeBufferContainer;

/**
 * This class manages native buffers that are used to store image data.
 * The buffers can be reused by multiple volume-rendering-views. For reusing
 * buffers a reference counting scheme is used.
 * 
 *
 */
public class NativeBufferPool {

	/**
	 * Lazily created by getInstance. setInstance can replace it.
	 */
	private static NativeBufferPool instance = null;
	
	/**
	 * The container, which stores the native buffers.
	 */
	private static vtkVISUSNativeBufferContainer nativeContainer = null;
	
	/**
	 * Guards seriesReferenceCounts and all container access in the instance methods. The static
	 * synchronized methods use the class monitor instead, so bufferReset is guarded separately.
	 */
	private static Object lock = new Object();

	/**
	 * Set once, in createNativeContainer. resetNativeContainer swaps the container without
	 * changing this flag.
	 */
	private static boolean nativeContainerCreated = false;
	
	/**
	 * Maps a series instance UID to the number of views using it. An entry is removed when its
	 * count reaches 0, so a missing entry means no views.
	 */
	private static HashMap<String, Integer> seriesReferenceCounts = new HashMap<String, Integer>();
	
	/**
	 * This variable specifies if the memory of the native buffers was completely freed.
	 */
	private static boolean bufferReset = false;

	/**
	 * This variable specifies the waiting time (in milliseconds) after the memory was freed.
	 */
	private static int resetMemoryWaitingTime = Integer.getInteger("jx.client.VolumeRendering.ResetMemoryWaitingTime", 1000);

	
	/**
	 * Returns singleton instance
	 * @return - The NativeBufferPool singleton instance
	 */
	public static NativeBufferPool getInstance() {
		// The container is created only together with the first instance. setInstance does not
		// create one.
		synchronized (NativeBufferPool.class) {
			if (instance == null) {
				instance = new NativeBufferPool();
				createNativeContainer();
			}
			return instance;
		}
	}
	

	/**
	 * This function creates the NativeBufferContainer that contains all buffers that are used.
	 */
	protected static void createNativeContainer() {
		nativeContainer = new vtkVISUSNativeBufferContainer();
		nativeContainerCreated = true;
	}

	/**
	 * Counts the number of views that reference a given series.
	 * 
	 * @param seriesInstanceUid	- The instance uid of the series
	 * @return Returns the number of views referencing that series
	 */
	public int incrementSeriesCount(String seriesInstanceUid) {
		// The first call for a UID returns 1.
		int newCount = 0;
		synchronized (lock) {
			Integer count = seriesReferenceCounts.get(seriesInstanceUid);
			if (count == null) {
				count = 1;
				seriesReferenceCounts.put(seriesInstanceUid, count);
			}
			else {
				count++;
				seriesReferenceCounts.put(seriesInstanceUid, count);
			}
			newCount = count.intValue();
		}
		return newCount;
	}

	/**
	 * Decrements the number of views that reference a given series.
	 * 
	 * @param seriesInstanceUid	- The instance uid of the series
	 * @return Returns the number of views referencing that series, or -1 if unknown
	 */
	public int decrementSeriesCount(String seriesInstanceUid) {
		// -1 means the UID has no entry. 0 means the last reference was just dropped and the entry
		// was removed.
		int newCount = -1;
		synchronized (lock) {
			Integer count = seriesReferenceCounts.get(seriesInstanceUid);
			if (count != null) {
				if (count > 0) {
					count--;
					seriesReferenceCounts.put(seriesInstanceUid, count);
				}
				if (count == 0) {
					seriesReferenceCounts.remove(seriesInstanceUid);
				}
				newCount = count.intValue();
			}
		}
		return newCount;
	}
			
	/**
	 * Creates the volumes of the series.
	 * 
	 * @param series - series to create data from
	 * @param model - the volume rendering model
	 * 
	 * @return - The created volume
	 */
	public vtkImageData createVolumeImage(ImageCollection series, VolumeRenderingModel model) throws OutOfMemoryError, VolumeRenderingException {
		synchronized (lock) {
			
			// The first image supplies width and height for every slice, and the depth is the
			// image count. The series must not be empty.
			DicomObject firstDicomObject = series.getImage(0).dicomObject;
			vtkImageData volume = null;
			ShortBuffer resultBuffer = null;

			int[] dimensions = new int[3];
			dimensions[0] = firstDicomObject.getImageModule().getImageWidth();
			dimensions[1] = firstDicomObject.getImageModule().getImageHeight();
			dimensions[2] = series.size();
			
			double[] spacing = MPRUtilities.getPixelSpacing(series);
			
			double[] downsampleScaling = computeDownsampling(dimensions, model.getLastModified());
			
			// Stored on the model before hasScaling is queried below.
			model.setVoxelScale(downsampleScaling);

			if (model.hasScaling()) {
				resultBuffer = createResampledBuffer(series, dimensions, downsampleScaling, spacing);
			}
			else {
				resultBuffer = createBuffer(series, dimensions);
			}
			
			// createResampledBuffer overwrites dimensions and spacing with the reduced values, so
			// the image built here gets the resampled size.
			volume = createVtkImage(resultBuffer, dimensions, spacing);
			return volume;
		}
	}
	
	
	/**
	 * Creates the buffer for the volume data
	 * 
	 * @param series - series to create data from
	 * @param dimensions - Volume dimensions
	 * @param downsampleScaling - The scaling parameter of the resampled buffer
	 * @param spacing - Voxel spacing
	 * 
	 * @returns ShortBuffer
	 */
	private ShortBuffer createResampledBuffer(ImageCollection series, int[] dimensions,	double [] downsampleScaling, double[] spacing) throws VolumeRenderingException {
		ShortBuffer shortBuffer = null;
		
		NativeLibraryLoader.getInstance().loadLibraries2(NativeLibraryLoader.LibraryType.ITK);
		
		int[] newDimensions = new int[3];
		// normalized size
		newDimensions[0] = (int) (dimensions[0] * downsampleScaling[0]);
		newDimensions[1] = (int) (dimensions[1] * downsampleScaling[1]);
		newDimensions[2] = (int) (dimensions[2] * downsampleScaling[2]);
		double[] newSpacing = new double[3];
		// normalized voxel spacing
		newSpacing[0] = (spacing[0] * dimensions[0]) / newDimensions[0];
		newSpacing[1] = (spacing[1] * dimensions[1]) / newDimensions[1];
		newSpacing[2] = (spacing[2] * dimensions[2]) / newDimensions[2];

		// Two bytes per voxel. For example, 384 × 384 × 200 × 2 = 58,982,400 bytes.
		int byteSize = newDimensions[0] * newDimensions[1] * newDimensions[2] * (Short.SIZE / 8);
		// The key depends on both the series UID and the scaling, so each downsampling of one
		// series gets its own buffer.
		int volumeKey = computeBufferKey(series.getImage(0).seriesInstanceUid.hashCode(), downsampleScaling);
		
		// When the buffer already exists it is shared. The ITK pipeline is skipped and only its
		// reference count rises.
		boolean isBufferForSeriesAvailable = nativeContainer.isBufferForSeriesAvailable(volumeKey);
		shortBuffer = getPixelBuffer(volumeKey, byteSize, isBufferForSeriesAvailable, true);
		if (shortBuffer == null) {
			throw new VolumeRenderingException(
					volumeKey + "native BufferError");
		}

		if (isBufferForSeriesAvailable == false) {
			itkImportImageFilterSS3_Pointer importer = 
				itkImportImageFilterSS3.itkImportImageFilterSS3_New();
			// The importer takes ownership of the native array passed to SetImportPointer.
			boolean importerTakesOwnership = true;
							
			// The import region covers the original dimensions, not the reduced ones.
			itkIndex3 start = new itkIndex3(); start.Fill(0);
			itkSize3 size = new itkSize3();
			size.SetElement(0, dimensions[0]);
			size.SetElement(1, dimensions[1]);
			size.SetElement(2, dimensions[2]);
			
			itkImageRegion3 region = new itkImageRegion3();
			region.SetIndex(start);
			region.SetSize(size);
			importer.SetRegion(region);
			
			itkPointD3 origin = new itkPointD3();
			origin.SetElement(0, 0.0);
			origin.SetElement(1, 0.0);
			origin.SetElement(2, 0.0);
			importer.SetOrigin(origin);
			
			itkVectorD3 spacingVector = new itkVectorD3();
			spacingVector.SetElement(0, spacing[0]);
			spacingVector.SetElement(1, spacing[1]);
			spacingVector.SetElement(2, spacing[2]);
			importer.SetSpacing(spacingVector);
			
			itkMatrixD33 matrix = new itkMatrixD33();
			matrix.GetVnlMatrix().put(0, 0, 1.0);
			matrix.GetVnlMatrix().put(0, 1, 0.0);
			matrix.GetVnlMatrix().put(0, 2, 0.0);
			matrix.GetVnlMatrix().put(1, 0, 0.0);
			matrix.GetVnlMatrix().put(1, 1, 1.0);
			matrix.GetVnlMatrix().put(1, 2, 0.0);
			matrix.GetVnlMatrix().put(2, 0, 0.0);
			matrix.GetVnlMatrix().put(2, 1, 0.0);
			matrix.GetVnlMatrix().put(2, 2, 1.0);
			importer.SetDirection(matrix);
			
			// allocate buffer
			int numberOfVoxels = dimensions[0] * dimensions[1] * dimensions[2];
			// Sized for the original voxel count, before resampling.
			SWIGTYPE_p_short image = SwigExtras.new_SArray(numberOfVoxels);
			copySlicesParallel(image, series, dimensions);
			
			importer.SetImportPointer(image, numberOfVoxels, importerTakesOwnership);
			importer.Update();

			// Resample the image
			itkSize3 newSize = new itkSize3();
			newSize.SetElement(0, newDimensions[0]);
			newSize.SetElement(1, newDimensions[1]);
			newSize.SetElement(2, newDimensions[2]);
			
			itkResampleImageFilterISS3ISS3_Pointer filter = 
				itkResampleImageFilterISS3ISS3.itkResampleImageFilterISS3ISS3_New();
			itkIdentityTransformD3_Pointer transform = 
				itkIdentityTransformD3.itkIdentityTransformD3_New();
			itkLinearInterpolateImageFunctionISS3D_Pointer interpolator = 
				itkLinearInterpolateImageFunctionISS3D.itkLinearInterpolateImageFunctionISS3D_New();
						
			filter.SetReleaseDataFlag(true);
			filter.SetInput(importer.GetOutput());
			filter.SetInterpolator(interpolator.GetPointer());
			filter.SetSize(newSize);
			filter.SetTransform(transform.GetPointer());
			spacingVector.SetElement(0, newSpacing[0]);
			spacingVector.SetElement(1, newSpacing[1]);
			spacingVector.SetElement(2, newSpacing[2]);
			filter.SetOutputSpacing(spacingVector);
			filter.SetNumberOfThreads(Runtime.getRuntime().availableProcessors());
			filter.Update();
			
			// copy filter output
			copyBufferParallel(filter.GetOutput().GetBufferPointer(), shortBuffer, newDimensions);

			// Rescaling runs only on a newly built buffer, so a shared buffer is never rescaled
			// twice.
			double intercept = series.getImage(0).dicomObject.getImageModule().getRescaleInterceptCorrect();
			applyRescale(shortBuffer, series.getImage(0).dicomObject.getImageModule().getRescaleSlopeCorrect(), intercept);
			
			// cleanup native objects
			matrix = null;
			transform = null;
			interpolator = null;
			importer.delete();
			filter.delete();
		}
				
		// update dimension information
		dimensions[0] = newDimensions[0];
		dimensions[1] = newDimensions[1];
		dimensions[2] = newDimensions[2];
		spacing[0] = newSpacing[0];
		spacing[1] = newSpacing[1];
		spacing[2] = newSpacing[2];
		
		return shortBuffer;
	}
	
	
	/**
	 * Creates the buffer for the volume data
	 * 
	 * @param series - series to create data from
	 * @param dimensions - Volume dimensions
	 * 
	 * @returns ShortBuffer
	 *
	 * @throws OutOfMemoryError, VolumeRenderingException 
	 */
	protected ShortBuffer createBuffer(ImageCollection series, int[] dimensions) throws OutOfMemoryError, VolumeRenderingException{
		synchronized (lock) {
			ShortBuffer volumeBuffer = null;
			DicomObject firstDicomObject = series.getImage(0).dicomObject;
		
			// A unit scaling yields the same key as a resampled buffer whose factors are all 1.0,
			// so the two share a buffer.
			double[] unitOriginSpacing = {1.0, 1.0, 1.0};
			int volumeKey = computeBufferKey(series.getImage(0).seriesInstanceUid.hashCode(), unitOriginSpacing);
							
			boolean isBufferForSeriesAvailable = nativeContainer.isBufferForSeriesAvailable(volumeKey);
		
			volumeBuffer = getPixelBuffer(volumeKey, 
					dimensions[0] * dimensions[1] * dimensions[2] * (Short.SIZE / 8), 
					isBufferForSeriesAvailable, false);
			if (volumeBuffer == null) {
				throw new VolumeRenderingException(
						volumeKey + "native BufferError");
			}
			
			// Only ShortPixelData slices are written. put advances the position, so each written
			// slice follows the previous written one.
			if (isBufferForSeriesAvailable == false) {
				int imageNumber = dimensions[2];
				for (int i = 0; i < imageNumber; i++) {
					PixelDataState pd = series.getImage(i).getFrame().getPixelDataState();
					PixelData pixelData = pd.getPixelData();
					if (pixelData instanceof ShortPixelData) {
						short []tmpBuffer;
						tmpBuffer = (short []) pd.getPixelValue(Orientation.topRotation());
						volumeBuffer.put(tmpBuffer);
					}
				}
				double intercept = firstDicomObject.getImageModule().getRescaleInterceptCorrect();
				applyRescale(volumeBuffer, firstDicomObject.getImageModule().getRescaleSlopeCorrect(), intercept);
			}
			return volumeBuffer;
		}
	}
	
	
	/**
	 * gets the new buffer or the exist buffers
	 * 
	 * @param volumeKeyPixelBuffer - key for hash map buffer
	 * @param bufferSize - the size of the Buffer
	 * @param isBufferForSeriesAvailable - if the Buffer is in map
	 * @param createBuffer - passed to the container when a new buffer is added
	 * 
	 * @return the buffer, or null if none could be provided
	 */
	private ShortBuffer getPixelBuffer(int volumeKeyPixelBuffer, int bufferSize, boolean isBufferForSeriesAvailable, boolean createBuffer){
		synchronized (lock) {
			ShortBuffer pixel = null;
			ByteBuffer bb = null;
			// now test if this resampled buffer is already prepared
			if (isBufferForSeriesAvailable == false) {
				// if not create a new buffer
				isBufferForSeriesAvailable = nativeContainer.addNativeBuffer(volumeKeyPixelBuffer, bufferSize, createBuffer);
			}
			// The count rises for both new and existing buffers, so each non-null result needs a
			// matching releaseBuffer.
			if (isBufferForSeriesAvailable) {
				// now increment reference count
				nativeContainer.incrementReferenceCounter(volumeKeyPixelBuffer);
				bb =  (ByteBuffer) nativeContainer.getPixelBuffer(volumeKeyPixelBuffer, bufferSize);
				// asShortBuffer takes the byte order current at the time of the call, so the order
				// must be set first.
				bb.order(ByteOrder.nativeOrder());
				pixel = bb.asShortBuffer();
			}
			// Null when the container could not add the buffer.
			return pixel;
		}
	}

	
	/**
	 * Convert a short buffer to a vtkImageData
	 * 
	 * @param buffer - the short buffer
	 * @param dimensions - Volume dimensions
	 * @param scales - the scales of the vtkImage
	 * 
	 * @returns vtkImageData
	 */
	protected vtkImageData createVtkImage(ShortBuffer buffer, int[] dimensions, double[] scales) {
		synchronized (lock) {
			vtkShortArray shortArrayBuffer = new vtkShortArray();
			vtkImageData volume = null;
			volume = new vtkImageData();
			shortArrayBuffer.SetJavaArray(buffer);
			volume.GetPointData().SetScalars(shortArrayBuffer);
			volume.SetDimensions(dimensions);
			volume.SetSpacing(scales);
			volume.Update();
			return volume;
		}
	}


	
	/**
	 * Applies the rescale slope and intercept to the buffer, using one thread per processor.
	 * 
	 * @param buffer - The buffer
	 * @param rescaleSlope - The rescale slope
	 * @param rescaleIntercept - The rescale intercept
	 */
	private void applyRescale(ShortBuffer buffer, double rescaleSlope, double rescaleIntercept) {
		synchronized (lock) {
			// Worker configuration is held in static fields, so the lock keeps concurrent calls
			// from overwriting each other's buffer.
			int numProcessors = Runtime.getRuntime().availableProcessors();
			ShortBufferRescaleThread[] processorThread = new ShortBufferRescaleThread[numProcessors];
			ShortBufferRescaleThread.threadStep = numProcessors;
			ShortBufferRescaleThread.buffer = buffer;
			
			try {
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i] = new ShortBufferRescaleThread(i, rescaleSlope, rescaleIntercept);
				}
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i].start();
				}
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i].join();
				}
			} catch (InterruptedException e) {
				finishAfterInterrupt(processorThread);
			}
			processorThread = null;
		}
	}
	
	
	/**
	 * Copies the slices of the series into a short array (SWIGTYPE_p_short), using one thread per processor.
	 */
	private void copySlicesParallel(SWIGTYPE_p_short image, ImageCollection series, int[] dimensions) {
		synchronized (lock) {
			int numProcessors = Runtime.getRuntime().availableProcessors();
			ImageToSwigCopyThread[] processorThread = new ImageToSwigCopyThread[numProcessors];
			ImageToSwigCopyThread.threadStep = numProcessors;
			ImageToSwigCopyThread.dimensions[0] = dimensions[0];
			ImageToSwigCopyThread.dimensions[1] = dimensions[1];
			ImageToSwigCopyThread.dimensions[2] = dimensions[2];
			ImageToSwigCopyThread.target = image;
			ImageToSwigCopyThread.series = series;
			try {
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i] = new ImageToSwigCopyThread(i);
				}
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i].start();
				}
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i].join();
				}
			} catch (InterruptedException e) {
				finishAfterInterrupt(processorThread);
			}
			// cleanup static vars..
			ImageToSwigCopyThread.series = null;
			processorThread = null;
		}
	}
	
	
	/**
	 * Copies a short array (SWIGTYPE_p_short) to a ShortBuffer, using one thread per processor.
	 */
	private void copyBufferParallel(SWIGTYPE_p_short image, ShortBuffer buffer, int[] dimensions) {
		synchronized (lock) {
			int numProcessors = Runtime.getRuntime().availableProcessors();

			ShortArrayCopyThread[] processorThread = new ShortArrayCopyThread[numProcessors];
			ShortArrayCopyThread.threadStep = numProcessors;
			ShortArrayCopyThread.dimensions[0] = dimensions[0];
			ShortArrayCopyThread.dimensions[1] = dimensions[1];
			ShortArrayCopyThread.dimensions[2] = dimensions[2];
			ShortArrayCopyThread.source = image;
			ShortArrayCopyThread.buffer = buffer;
			try {
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i] = new ShortArrayCopyThread(i);
				}
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i].start();
				}
				for (int i = 0; i < numProcessors; i++) {
					processorThread[i].join();
				}
			} catch (InterruptedException e) {
				finishAfterInterrupt(processorThread);
			}
			processorThread = null;
		}
	}

	/**
	 * Waits until all worker threads have finished and then restores the interrupt status.
	 */
	private static void finishAfterInterrupt(Thread[] threads) {
		for (Thread thread : threads) {
			while (thread.isAlive()) {
				try {
					thread.join();
				} catch (InterruptedException ignored) {
				}
			}
		}
		Thread.currentThread().interrupt();
	}

	
	/**
	 * Decrements the reference counter of the buffer in the container.
	 * 
	 * @param volumeKey - The key of the buffer
	 * @return the remaining reference count
	 */
	public int releaseBuffer(int volumeKey) {
		synchronized (lock) {
			int count = nativeContainer.decrementReferenceCounter(volumeKey);
			return count;
		}
	}
	
	
	/**
	 * Deletes Container and creates a new one
	 */
	public void resetNativeContainer() {
		synchronized (lock) {
			// All buffers of the old container are gone after this. seriesReferenceCounts is left
			// unchanged.
			nativeContainer.Delete();
			nativeContainer = new vtkVISUSNativeBufferContainer();
		}
	}
	
	
	/**
	 * @return Returns true if its created, otherwise false
	 */
	public static boolean isNativeContainerCreated() {
		return nativeContainerCreated;
	}

	
	/**
	 * Allows the NativeBufferPool to print debugging information
	 * @param value	- specifies whether debugging is enabled
	 */
	public void setDebugPrinting(boolean value) {
		nativeContainer.setPrintDebug(value);
	}
	
	
	public double volumeOf(double[] d) {
		return d[0] * d[1] * d[2];
	}
	
	
	/**
	 * Scales only while isSoftwareRenderingEnabled returns true; otherwise the factors stay {1, 1,
	 * 1}. Example: 4096 × 512 × 512 gives factor 0.5 on x and 1,073,741,824 bytes. A budget of
	 * 134,217,728 gives a ratio of 0.125, whose cube root is 0.5, so the factors become 0.25, 0.5,
	 * 0.5.
	 */
	public double[] computeDownsampling(int[] dimensions, long maxMemory) {
		double[] downsamplingFactor = {1.0, 1.0, 1.0};

		if (isSoftwareRenderingEnabled()) {
			double[] maxInput = {maxMemory, getGraphicCardMemory()};
			double maxSize = VolumeRenderingConstants.maxTextureSize;
			
			long[] newDimensions = new long[3];

			computeSizes(downsamplingFactor, dimensions, maxSize, newDimensions);

			// long arithmetic, because 2048 × 2048 × 2048 × 2 does not fit in an int.
			long byteSize = newDimensions[0] * newDimensions[1] * newDimensions[2] * (Short.SIZE / 8);

			// test if volume exceeds available memory
			boolean fits = fitsMemoryBudget(maxInput, byteSize);
			
			if (!fits) {
				// proportional scaling can be only done, if a least one dimensions is larger than 1
				double desiredSize = maxInput[0] * (maxInput[1] / byteSize);
				double scaleFactor = Math.pow(desiredSize, 1.0 / 3.0);
			
				boolean[] canBeScaled = new boolean[3];
				
				// Axes that would drop below one voxel are left out, and the reduction is spread
				// over the rest.
				if (markAxesAboveThreshold(newDimensions, scaleFactor, canBeScaled) < 3) {
					applyFactor(downsamplingFactor, newDimensions, desiredSize, canBeScaled);
				} 
				else {
					scaleVector(downsamplingFactor, scaleFactor);
				}
			}
		}
		return downsamplingFactor;
	}


	private void scaleVector(double[] downsamplingFactor, double scaleFactor) {
		for (int i = 0; i < 3; i++) {
			downsamplingFactor[i] *= scaleFactor;
		}
	}


	private void applyFactor(double[] downsamplingFactor,
			long[] newDimensions, double desiredSize, boolean[] canBeScaled) {
		// With two scalable axes each takes √desiredSize. With fewer, the whole ratio goes onto
		// the remaining axis.
		double r = Math.sqrt(desiredSize);
		
		if (countFittingAxes(newDimensions, canBeScaled, r) < 2) {
			for (int i = 0; i < 3; i++) {
				if (canBeScaled[i]) {
					downsamplingFactor[i] *= desiredSize;
				}
			}
		} else {
			for (int i = 0; i < 3; i++) {
				if (canBeScaled[i]) {
					downsamplingFactor[i] *= r;
				}
			}
		}
	}


	private int countFittingAxes(long[] newDimensions,
			boolean[] canBeScaled, double r) {
		int canBeScaledCnt = 0;
		
		for (int i = 0; i < 3; i++) {
			if (canBeScaled[i]) {
				// Narrows canBeScaled in place, which applyFactor then reads.
				canBeScaled[i] = (int) Math.floor(newDimensions[i] * r) >= 1;
				if (canBeScaled[i]) {
					canBeScaledCnt++;
				}
			}
		}
		return canBeScaledCnt;
	}


	private int markAxesAboveThreshold(long[] newDimensions, double scaleFactor, boolean[] canBeScaled) {
		int canBeScaledCnt = 0;
		
		for (int i = 0; i < 3; i++) {
			if (Math.floor(newDimensions[i] * scaleFactor) >= 1) {
				canBeScaled[i] = true;
				canBeScaledCnt++;
			}
		}
		return canBeScaledCnt;
	}


	private boolean fitsMemoryBudget(double[] maxInput, long byteSize) {
		// The budget is maxMemory multiplied by the vendor weight.
		return byteSize <= maxInput[0] * maxInput[1];
	}


	private void computeSizes(double[] downsamplingFactor, int[] dimensions,
			double maxSize, long[] newDimensions) {
		for (int i = 0; i < 3; i++) {
			if (dimensions[i] > maxSize) {
				downsamplingFactor[i] = maxSize / dimensions[i];
			}

			// The product is floored and cast to int before it is stored as a long.
			newDimensions[i] = (int) Math.floor(dimensions[i] * downsamplingFactor[i]);
		}
	}
	
	
	protected double getGraphicCardMemory() {
		// Returns the vendor weight, used as a multiplier in the memory budget.
		return GraphicCardProperties.getInstance().getVendorWeight();
	}

	/**
	 * @return Whether software-rendering was enabled
	 */
	protected boolean isSoftwareRenderingEnabled() {
		return VolumeRenderingUtils.isGpuRenderMode();
	}
	
	public int computeBufferKey(int seriesHashCode, double[] scales) {
		String scalesID = Double.toString(scales[0])
				+ Double.toString(scales[1])
				+ Double.toString(scales[2]);
		String key = Integer.toString(seriesHashCode) + Integer.toString(scalesID.hashCode());
		return key.hashCode();
	}

	// returns whether the buffer memory was reset
	public static synchronized boolean isBufferReset() {
		return bufferReset;
	}

	//set buffer reset
	public static synchronized void setBufferReset(boolean mbufferReset) {
		bufferReset = mbufferReset;
	}

	public static int getResetMemoryWaitingTime() {
		return resetMemoryWaitingTime;
	}

	/**
	 * Replaces the instance without creating a container. The existing static container stays in
	 * use.
	 */
	protected static void setInstance(NativeBufferPool anInstance) {
		instance = anInstance;
	}
}
