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
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.imageutil.NativeLibLoader;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;

import vtk.vtkImageData;
import vtk.vtkShortArray;
import vtk.vtkVISUSNativeBufferContainer;

/**
 * Class VolumeRenderingBufferCache.
 * <p> Manages the image data for the 3D renderer. Provides 
 * a simple way to get an image data object from an image collection.
 * Also does the resampling of the image taking the memory limit of
 * the graphics card into account.
 * </p> <p>
 * The class uses a native buffer container to store the image data as
 * native short buffers, identified by a key computed from the series and
 * the resample spacing.
 * </p> 
 */
public class VolumeRenderingBufferCache {

    /** The Singleton instance. */
    private static VolumeRenderingBufferCache instance = null;

    /** The buffer container object. */
    private static vtkVISUSNativeBufferContainer bufferContainer = null;
    
    /** Lock that protects the whole class. */
    private static Object lock = new Object();
    
    /** True if the class was initialized. */
    private static boolean initialized = false;
    
    /**
     * Per series UID use counts, guarded by lock. They are separate from the container's per-key
     * buffer counters.
     */
    private static HashMap<String, Integer> referenceCounts = new HashMap<String, Integer>();
    
    /** True, if a memory reset is already pending. */
    private static boolean memoryResetPending = false;

    /**
     * Read once when the class loads. Later changes to the property have no effect.
     */
    private static int memoryResetWaitingTime = Integer.getInteger("jx.client.VolumeRendering.ResetMemoryWaitingTime", 1000);
 
    /**
     * Gets an instance of the images data manager.
     * 
     * @return the instance of the VolumeRenderingBufferCache
     */
    public static VolumeRenderingBufferCache getInstance() {
        // Guarded by lock. Creating the instance also creates the shared container.
        synchronized (lock) {
            if (instance == null) {
                instance = new VolumeRenderingBufferCache();
                initBufferContainer();
            }
            return instance;
        }
    }

    /**
     * Initializes the buffer container.
     */
    protected static void initBufferContainer() {
        bufferContainer = new vtkVISUSNativeBufferContainer();
        initialized = true;
    }

    /**
     * Returns the new count, starting at 1 for an unknown UID.
     */
    public int incrementRefCount(String seriesUID) {
        synchronized (lock) {
            Integer refCount = referenceCounts.get(seriesUID);
            if (refCount == null) {
                refCount = Integer.valueOf(1);
                referenceCounts.put(seriesUID, refCount);
            } else {
                refCount = Integer.valueOf(refCount.intValue() + 1);
                referenceCounts.put(seriesUID, refCount);
            }
            return refCount.intValue();
        }
    }
    
    /**
     * Returns the new count, never below 0, or -1 for an unknown UID. The entry is removed once
     * the count reaches 0.
     */
    public int decrementRefCount(String seriesUID) {
        synchronized (lock) {
            Integer refCount = referenceCounts.get(seriesUID);
            if (refCount != null) {
                if (refCount.intValue() > 0) {
                    refCount = Integer.valueOf(refCount.intValue() - 1);
                    referenceCounts.put(seriesUID, refCount);
                }
                if (refCount.intValue() == 0) {
                    referenceCounts.remove(seriesUID);
                }
            } else {
                refCount = Integer.valueOf(-1);
            }
            return refCount.intValue();
        }
    }

    
    /**
     * Builds the VTK volume for a series while holding the class lock. The scaled path may shrink
     * the grid to fit the graphics-memory budget; the unscaled path keeps the native grid. Buffers
     * come from the shared container, so a series already loaded under the same key is reused
     * rather than read again.
     */
    public vtkImageData buildVolumeImage(ImageCollection series, VolumeRenderState volumeState) throws OutOfMemoryError, VolumeRenderingException {
        synchronized(lock) {
            DicomObject obj = series.first().dicomObj;
            
            int[] dims = new int[3];
            dims[0] = obj.getImageModule().getImageWidth();
            dims[1] = obj.getImageModule().getImageHeight();
            dims[2] = series.size();
            
            double []spacing = MPRUtilities.getPixelSpacing(series);
            // The view id is passed as the factor applied to the available graphics memory. The
            // voxel scale is stored even when the unscaled path ignores it.
            double[] voxelSpacing = computeResampleSpacing(dims, volumeState.getViewId()); 
            volumeState.setVoxelScale(voxelSpacing);
            
            if (volumeState.isScaled()){
	            
            // dims and spacing are overwritten here with the resampled grid, and those updated
            // arrays are what wrapAsImageData receives next.
            ShortBuffer buffer = loadResampledBuffer(series, dims, voxelSpacing, spacing);
            
            vtkImageData imageData = wrapAsImageData(buffer, dims, spacing);            
	        
            return imageData;
            }
            else {
            	
            	ShortBuffer buffer =  loadDicomBuffer(series, dims);
            	
            	vtkImageData imageData = wrapAsImageData(buffer, dims, spacing);            
            	
                return imageData;
            }
            
        }
    }

    /**
     * Fills (or reuses) a buffer holding the series resampled by voxelSpacing. On return, dims and
     * spacing in the caller's arrays describe the new grid.
     */
    private ShortBuffer loadResampledBuffer(ImageCollection series, int[] dims, double[] voxelSpacing, double[] spacing) throws VolumeRenderingException {
    	NativeLibLoader.getInstance().loadLibraries(NativeLibLoader.Toolkit2.ITK);
        // Voxel spacing specifies the relative amount of data-points to calculate along each dimension.
        int x = (int) (dims[0] * voxelSpacing[0]);
        // Truncation toward zero, e.g. 1000 * 0.7 gives 700 points.
        int y = (int) (dims[1] * voxelSpacing[1]);
        int z = (int) (dims[2] * voxelSpacing[2]);
        
         // Build resampled pixel spacing so new data fills whole volume.
        double[] resampledSpacing = new double[3];
        // Keeps the physical extent unchanged. For example, 1024 points at 0.5 mm resampled to 512
        // points gives 1.0 mm.
        resampledSpacing[0] = (spacing[0] * dims[0]) / x;
        resampledSpacing[1] = (spacing[1] * dims[1]) / y;
        resampledSpacing[2] = (spacing[2] * dims[2]) / z;
        
        // Length in bytes, two per short. For example, 512 x 512 x 300 gives 157,286,400.
        int bufferLength = 2 * x * y * z;
        int key = computeBufferKey(series.first().seriesUID.hashCode(), voxelSpacing);
        
        // True when the container already holds a buffer for this key. In that case
        // obtainNativeBuffer returns it and the fill and rescale below are skipped.
        boolean reloadingNeeded = bufferContainer.isBufferForSeriesAvailable(key);
        ShortBuffer buffer = obtainNativeBuffer(key, bufferLength, reloadingNeeded, true);
        if (buffer == null) {
            throw new VolumeRenderingException(key + "native BufferError");
        }
  	  if (!reloadingNeeded) {
  		  // The ITK path counts source voxels in an int (totalPixelNumber), so larger volumes are
  		  // sampled by nearest neighbour instead.
  		  if ((long) dims[0] * dims[1] * dims[2] > Integer.MAX_VALUE) {
  		      copyNearestSlices(series, buffer, voxelSpacing, dims, x, y, z);
          } else {
              resampleWithItk(series, buffer, dims, spacing, x, y, z, resampledSpacing);
          }

          // Scale short pixel data from DICOM data to properly respect window/leveling.
          double rescaleSlope = series.first().dicomObj.getImageModule().getRescaleSlopeCorrect();
          double rescaleIntercept = series.first().dicomObj.getImageModule().getRescaleInterceptCorrect();
          // Runs only on a fresh fill, so a reused buffer is never rescaled a second time.
          rescaleBufferParallel(buffer, rescaleSlope, rescaleIntercept);
  	  }
      
      // Write back new data dims and pixel spacing for the viewer to properly build model in 3d space.
      dims[0] = x;
      dims[1] = y;
      dims[2] = z;
      
      spacing[0] = resampledSpacing[0];
      spacing[1] = resampledSpacing[1];
      spacing[2] = resampledSpacing[2];
      
      return buffer;
    }

    /**
     * Imports the whole series into ITK at its native grid and resamples it to x by y by z with
     * linear interpolation. The result is copied into buffer.
     */
    private void resampleWithItk(ImageCollection series, ShortBuffer buffer, int[] dims, double[] spacing, int x, int y, int z, double[] resampledSpacing) {
        itkImportImageFilterSS3_Pointer importFilter;
        importFilter = itkImportImageFilterSS3.itkImportImageFilterSS3_New();
        
        // The import filter takes ownership of itkBuffer and frees it with the filter, so
        // itkBuffer is not released separately.
        boolean letITKOwnThemData = true;

        itkIndex3 start = new itkIndex3();
        start.Fill(0);
        
        itkSize3 volumeSize = new itkSize3();
        volumeSize.SetElement(0, dims[0]);
        volumeSize.SetElement(1, dims[1]);
        volumeSize.SetElement(2, dims[2]);
        
        itkImageRegion3 region = new itkImageRegion3();
        region.SetIndex(start);
        region.SetSize(volumeSize);
        importFilter.SetRegion(region);

        // Zero origin and identity direction on both sides let the identity transform map the
        // output onto the same physical box as the input.
        itkPointD3 origin = new itkPointD3();
        origin.SetElement(0, 0.0);
        origin.SetElement(1, 0.0);
        origin.SetElement(2, 0.0);
        importFilter.SetOrigin(origin);
        
        itkVectorD3 volumeSpacing = new itkVectorD3();
        volumeSpacing.SetElement(0, spacing[0]);
        volumeSpacing.SetElement(1, spacing[1]);
        volumeSpacing.SetElement(2, spacing[2]);
        importFilter.SetSpacing(volumeSpacing);

        // Set identity direction matrix.
        itkMatrixD33 directionMatrix = new itkMatrixD33();
        // Row 1
        directionMatrix.GetVnlMatrix().put(0, 0, 1.0);
        directionMatrix.GetVnlMatrix().put(0, 1, 0.0);
        directionMatrix.GetVnlMatrix().put(0, 2, 0.0);
        // Row 2
        directionMatrix.GetVnlMatrix().put(1, 0, 0.0);
        directionMatrix.GetVnlMatrix().put(1, 1, 1.0);
        directionMatrix.GetVnlMatrix().put(1, 2, 0.0);
        // Row 3
        directionMatrix.GetVnlMatrix().put(2, 0, 0.0);
        directionMatrix.GetVnlMatrix().put(2, 1, 0.0);
        directionMatrix.GetVnlMatrix().put(2, 2, 1.0);
        importFilter.SetDirection(directionMatrix);
        
        int totalPixelNumber = dims[0] * dims[1] * dims[2];

        SWIGTYPE_p_short itkBuffer = SwigExtras.new_SArray(totalPixelNumber);

        // The native array must be filled before SetImportPointer and Update hand it to the
        // pipeline.
        fillNativeFromSeries(itkBuffer, series, dims);
        
        importFilter.SetImportPointer(itkBuffer, totalPixelNumber, letITKOwnThemData);
        importFilter.Update();

        // Take the data and scale it in the fastest possible way we got.
        itkSize3 newSize = new itkSize3();
        newSize.SetElement(0, x);
        newSize.SetElement(1, y);
        newSize.SetElement(2, z);
        
        itkResampleImageFilterISS3ISS3_Pointer resampleFilter = itkResampleImageFilterISS3ISS3.itkResampleImageFilterISS3ISS3_New();
        itkIdentityTransformD3_Pointer transform = itkIdentityTransformD3.itkIdentityTransformD3_New();
        itkLinearInterpolateImageFunctionISS3D_Pointer interpolator = itkLinearInterpolateImageFunctionISS3D.itkLinearInterpolateImageFunctionISS3D_New();

        resampleFilter.SetReleaseDataFlag(true);
        resampleFilter.SetInput(importFilter.GetOutput());
        resampleFilter.SetInterpolator(interpolator.GetPointer());
        resampleFilter.SetSize(newSize);
        resampleFilter.SetTransform(transform.GetPointer());
        // volumeSpacing is reused for the output. The import filter has already been updated with
        // the input spacing.
        volumeSpacing.SetElement(0, resampledSpacing[0]);
        volumeSpacing.SetElement(1, resampledSpacing[1]);
        volumeSpacing.SetElement(2, resampledSpacing[2]);
        resampleFilter.SetOutputSpacing(volumeSpacing);
        resampleFilter.SetNumberOfThreads(Runtime.getRuntime().availableProcessors());
        resampleFilter.Update();
        
        // This pointer belongs to the resample filter's output and is only read before the filter
        // is deleted below.
        SWIGTYPE_p_short ofData = resampleFilter.GetOutput().GetBufferPointer();
        copyNativeToBufferParallel(ofData, buffer, new int[] { x, y, z });

        // Call methods to destroy wrapped objects.
        importFilter.delete();
        resampleFilter.delete();
    }

    /**
     * Nearest-neighbour sampling by truncation, writing x fastest, then y, then z. For example,
     * with a factor of 0.5, output index 3 reads source index 6. Each slice array is assumed to be
     * sx pixels wide.
     */
    private void copyNearestSlices(ImageCollection series, ShortBuffer buffer, double[] spacing, int[] dims, int x, int y, int z) {
        int sx = dims[0];
        
        double invXSpacing = 1.0 / spacing[0];
        double invYSpacing = 1.0 / spacing[1];
        double invZSpacing = 1.0 / spacing[2];

        short[][] refs = new short[series.size()][];
        for (int depth = 0; depth < refs.length; depth++) {
            refs[depth] = (short[]) series.getImage(depth).getImageState().getPixelDataState().getPixelData().getData3();
        }
        
        for (int k = 0; k < z; k++) {
            int depth = (int) (invZSpacing * k);
            for (int j = 0; j < y; j++) {
                int yOffset = ((int) (invYSpacing * j)) * sx;
                for (int i = 0; i < x; i++) {
                    int xOffset = (int) (invXSpacing * i);
                    buffer.put(refs[depth][yOffset + xOffset]);
                }
            }
        }
    }

    /**
     * Copies the unscaled pixel data of the series into a native buffer.
     * 
     * @param series image collection of the series
     * @param dims the dimensions of the volume
     * @return the native buffer holding the image data
     * @throws VolumeRenderingException 
     * @throws OutOfMemoryError 
     */
    protected ShortBuffer loadDicomBuffer(ImageCollection series, int[] dims) throws OutOfMemoryError, VolumeRenderingException {
		synchronized (lock) {
			DicomObject obj = series.first().dicomObj;
			
			long bufferBytes = 2L * dims[0] * dims[1] * dims[2];
			if (bufferBytes > Integer.MAX_VALUE) {
				throw new VolumeRenderingException(bufferBytes + " bytes exceed the native buffer size");
			}
			int bufferLength = (int) bufferBytes;
			// The unit spacing key marks the unscaled buffer of a series.
			int key = computeBufferKey(series.first().seriesUID.hashCode(),new double[] { 1.0, 1.0, 1.0 });
			
			boolean reloadingNeeded =   bufferContainer.isBufferForSeriesAvailable(key);
			ShortBuffer buffer = obtainNativeBuffer(key, bufferLength,reloadingNeeded, false);
			if (buffer == null) {
				throw new VolumeRenderingException(key	+ "native BufferError");
			}

			// Slices are appended in series order through the buffer's position. Only
			// ShortSingleFramePixelData slices are written.
			if (!reloadingNeeded) {

				for (int i = 0; i < dims[2]; i++) {
					PixelDataState pixelState = series.getImage(i).getImageState().getPixelDataState();

					PixelData pixels = pixelState.getPixelData();
					// This function will not use window leveling, for that the
					// shader takes care of it.
					try{
						if (pixels instanceof ShortSingleFramePixelData) {
						Object pixelDataObj = pixelState.getPixelArray(Orientation.getDefault());
						buffer.put((short[]) pixelDataObj);
						}
					} catch(OutOfMemoryError e) {
						throw e;
					}
				}

				// Scale short pixel data from DICOM data to properly respect
				// window/leveling.
				double rescaleSlope = obj.getImageModule().getRescaleSlopeCorrect();
				double rescaleIntercept = obj.getImageModule().getRescaleInterceptCorrect();
				rescaleBufferParallel(buffer, rescaleSlope, rescaleIntercept);
			}
			return buffer;
		}
    }
    
    /**
     * Returns a native-order short view on the container's buffer for key. The buffer is created
     * first unless it already exists. Each successful call adds one reference on the container, to
     * be dropped through releaseBuffer. Returns null when the container cannot add the buffer.
     * length is in bytes.
     */
    private ShortBuffer obtainNativeBuffer(int key, int length,boolean reloadingNeeded, boolean test) {
        synchronized (lock) {
            if (!reloadingNeeded) {
                reloadingNeeded = bufferContainer.addNativeBuffer(key, length, test);
            }
            if (reloadingNeeded) {
                bufferContainer.incrementReferenceCounter(key);
                ByteBuffer byteBuffer = bufferContainer.getPixelBuffer(key, length);
                // Shorts are read in platform byte order, matching the native side.
                ShortBuffer buffer = byteBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                
                return buffer;
            } else {
                return null;
            }
        }
    }
    
    /**
     * dims must describe exactly as many shorts as buffer holds, ordered x, y, z.
     */
    protected vtkImageData wrapAsImageData(ShortBuffer buffer, int[] dims, double[] spacing) {
        synchronized(lock) {
            // Create a new flat short array to hold the data and store the buffer in it.
            vtkShortArray array = new vtkShortArray();
            vtkImageData imageData = new vtkImageData();
            array.SetJavaArray(buffer);
            imageData.GetPointData().SetScalars(array);
            
            // The dimensions are given in ascending order by axis (x,y,z) [(0,1,2)].
            
            imageData.SetDimensions(dims); 
            imageData.SetSpacing(spacing);
            imageData.Update();

            return imageData; 
        }
    }
    
    /**
     * Rescales the data in the buffer using multiple threads.
     *
     * @param buffer the buffer
     * @param slope the slope
     * @param intercept the intercept
     */
    private void rescaleBufferParallel(ShortBuffer buffer, double slope, double intercept) {
        synchronized(lock) {
            int numberOfProcessors = Runtime.getRuntime().availableProcessors();
            BufferRescaleThread[] threads = new BufferRescaleThread[numberOfProcessors];

            // The worker configuration lives in static fields, so the lock keeps concurrent runs
            // from overwriting each other. The fields are set before start(), which makes them
            // visible to the new threads.
            BufferRescaleThread.step = numberOfProcessors;
            BufferRescaleThread.buffer = buffer;

            try {
                for (int i = 0; i < numberOfProcessors; i++) {
                    // Each thread gets its index and works with a stride of numberOfProcessors
                    // through the buffer.
                    threads[i] = new BufferRescaleThread(i, slope, intercept);
                }
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i].start();
                }
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i].join();
                }
            } catch (InterruptedException ex) {
                // Interrupted while waiting; finish waiting for all threads, then restore the flag.
                joinRemaining(threads);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits until every thread has finished, ignoring interrupts while waiting.
     */
    private static void joinRemaining(Thread[] threads) {
        int i = 0;
        while (i < threads.length) {
            try {
                threads[i].join();
                i++;
            } catch (InterruptedException ex) {
                // Keep waiting; the caller restores the interrupt flag.
            }
        }
    }

    /**
     * Copy the series to the native array in parallel using multiple threads.
     * 
     * @param buffer
     *            the native array
     * @param series
     *            the series
     * @param dims
     *            the dims
     */
    private void fillNativeFromSeries(SWIGTYPE_p_short buffer, ImageCollection series, int[] dims) {
        synchronized(lock) {
            int numberOfProcessors = Runtime.getRuntime().availableProcessors();
            SeriesToArrayThread[] threads = new SeriesToArrayThread[numberOfProcessors];
    
            SeriesToArrayThread.threadStep = numberOfProcessors;
            SeriesToArrayThread.dimensions[0] = dims[0];
            SeriesToArrayThread.dimensions[1] = dims[1];
            SeriesToArrayThread.dimensions[2] = dims[2];
            SeriesToArrayThread.array = buffer;
            SeriesToArrayThread.series = series;
        
            try {
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i] = new SeriesToArrayThread(i);
                }
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i].start();
                }
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i].join();
                }
            } catch (InterruptedException ex) {
                // Interrupted while waiting; finish waiting for all threads, then restore the flag.
                joinRemaining(threads);
                Thread.currentThread().interrupt();
            }
            // Drops the static reference so the collection is not kept reachable after the copy.
            SeriesToArrayThread.series = null;
        }
    }

    /**
     * Copy the native array to the buffer in parallel using multiple threads.
     * 
     * @param sourceArray
     *            the native buffer
     * @param targetBuffer
     *            the target buffer
     * @param dims
     *            the dims
     */
    private void copyNativeToBufferParallel(SWIGTYPE_p_short sourceArray, ShortBuffer targetBuffer, int[] dims) {
        synchronized(lock) {
            int numberOfProcessors = Runtime.getRuntime().availableProcessors();
            ArrayToBufferThread[] threads = new ArrayToBufferThread[numberOfProcessors];
    
            ArrayToBufferThread.threadStep = numberOfProcessors;
            ArrayToBufferThread.dimensions[0] = dims[0];
            ArrayToBufferThread.dimensions[1] = dims[1];
            ArrayToBufferThread.dimensions[2] = dims[2];
            ArrayToBufferThread.array = sourceArray;
            ArrayToBufferThread.buffer = targetBuffer;
        
            try {
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i] = new ArrayToBufferThread(i);
                }
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i].start();
                }
                for (int i = 0; i < numberOfProcessors; i++) {
                    threads[i].join();
                }
            } catch (InterruptedException ex) {
                // Interrupted while waiting; stop waiting for the remaining threads.
            }
        }
    }
    
    /**
     * Stop using the buffer for a series.
     * If nobody else uses this buffer it gets released with this call.
     *
     * @param seriesHashCode the buffer key
     * @return reference counter of buffer
     */
    public int releaseBuffer(int seriesHashCode) {
        synchronized(lock) {
            // The container counts references per buffer key, as incremented in
            // obtainNativeBuffer, so the argument must be the computeBufferKey result.
            return bufferContainer.decrementReferenceCounter(seriesHashCode);
        }
    }

    
    /**
     * Frees all buffers and recreates an empty container.
     */
    public void resetNativeContainer() {
        synchronized(lock) {
            bufferContainer.Delete();
            // The new container holds no keys, so the next build fills its buffers from the series
            // again.
            bufferContainer = new vtkVISUSNativeBufferContainer();
        } 
    }

    /**
     * Whether the initialization of the cache was completed or not.
     *
     * @return true, if successful
     */
    public static boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Enable/Disable debug printing of the buffer container.
     */
    public void setDebugPrinting(boolean val) {
        bufferContainer.setPrintDebug(val);
    }
    
    public double computeVolume(double[] spacing) {
        return spacing[0] * spacing[1] * spacing[2];
    }
    
    /**
     * Compute new image data spacing so resampled image will fit in acceptable memory area.
     * 
     * @param dims The original dimensions of the digital image.
     * @param seriesId The factor applied to the available graphics memory.
     * @return the relative spacing factors along each dimension
     */
    public double[] computeResampleSpacing(int[] dims, long seriesId) { 
    	// Starts at 1.0 per axis, meaning no resampling. It stays so when GPU volume rendering is
    	// unsupported or the volume already fits.
    	double[] spacing = new double[]{1.0, 1.0, 1.0};
    	
    	if (supportsVolumeRendering()){
        double[] info = new double[] { seriesId, getAvailableGraphicsMemory() };
        double maxVRTextureSize = 2048.0;
        long[] resampledSize = new long[3];
        // Axes longer than the texture limit get factor 2048 / dim, e.g. 4096 points give 0.5.
        computeScaledDims(spacing, dims, maxVRTextureSize, resampledSize);

        // Size in bytes, always 2 times pixel count.
        long totalSize = resampledSize[0] * resampledSize[1] * resampledSize[2] * 2L;
        
        // The budget is seriesId times the reported memory performance factor.
        if (!fitsMemoryBudget(info, totalSize)) {
            // The ratio of budget to required size, below 1 when over budget. Its cube root
            // spreads the cut over three axes, e.g. 0.125 gives 0.5 per axis.
            double memoryFactor1 = info[0] * (info[1] / totalSize);
            double memoryFactor = Math.pow(memoryFactor1, (1 / (double) 3));
            boolean[] axesScalable = new boolean[3];

            int scalableCount = markAxesFitting(resampledSize, memoryFactor, axesScalable);
            if (scalableCount < 3) {
                // Some axis would drop below one point, so the whole cut goes to the remaining
                // axes.
                scaleSpacingAxes(spacing, resampledSize, memoryFactor1, axesScalable);
            } else {
                scaleSpacing(spacing, memoryFactor);
            }
        }
    	}
    	return spacing;
    }
    
    /**
     * Multiplies, so any texture-limit factor already in place is kept.
     */
    private void scaleSpacing(double[] resampledSpacing, double memMultipFac) {
        for (int i = 0; i < 3; ++i) {
            resampledSpacing[i] *= memMultipFac;
        }
    }
    
    /**
     * Splits memoryFactor as its square root over two axes when both still keep at least one
     * point, e.g. 0.25 gives 0.5 each. Otherwise the whole factor goes to each remaining scalable
     * axis.
     */
    private void scaleSpacingAxes(double[] resampledSpacing, long[] axisPoints, double memoryFactor, boolean[] axesScalable) {
        double memMultipFac2 = Math.sqrt(memoryFactor);
        if (countScaledAxes(axisPoints, axesScalable, memMultipFac2) < 2) {
            for (int i = 0; i < 3; ++i) {
                if (axesScalable[i]) {
                    resampledSpacing[i] *= memoryFactor;
                }
            }
        } else {
            for (int i = 0; i < 3; ++i) {
                if (axesScalable[i]) {
                    resampledSpacing[i] *= memMultipFac2;
                }
            }
        }
    }
    
    /**
     * Clears flags of axes that would fall below one point at this factor and counts the rest. It
     * modifies axesScalable in place.
     */
    private int countScaledAxes(long[] dims, boolean[] axesScalable, double memMultipFac2) {
        int scaledAxis = 0;
        for (int i = 0; i < 3; ++i) {
            if (!axesScalable[i]) {
                continue;
            }
            axesScalable[i] = (int) Math.floor(dims[i] * memMultipFac2) >= 1;
            if (axesScalable[i]) {
                scaledAxis++;
            }
        }
        return scaledAxis;
    }
    
    /**
     * Flags axes that keep at least one point after scaling. It never clears a flag already set.
     */
    private int markAxesFitting(long[] axisPoints, double memoryFactor, boolean[] axesScalable) {
        int scalabelAxes = 0;
        for (int i = 0; i < 3; ++i) {
            double newPoints = Math.floor(axisPoints[i] * memoryFactor); 
            if (newPoints >= 1) {
                axesScalable[i] = true;
                ++scalabelAxes;
            }
        }
        return scalabelAxes;
    }

    private boolean fitsMemoryBudget(double[] info, long requiredMemory) {
        return requiredMemory <= info[0] * info[1];
    }

    /**
     * Fills the per-axis spacing cap and the resulting point counts. The count is floored, e.g.
     * 3000 * (2048 / 3000) gives 2048.
     */
    private void computeScaledDims(double[] resampledSpacing, int[] dims, double maxVRTextureSize, long[] resampledSize) {
        for (int i = 0; i < 3; ++i) {
            if (dims[i] > maxVRTextureSize) {
                resampledSpacing[i] = maxVRTextureSize / (double) dims[i];
            }           
            resampledSize[i] = (int) Math.floor(dims[i] * resampledSpacing[i]);
        }
    }
    
    /**
     * Grab some graphics card information from the GraphicCardProperties class.
     */
    protected double getAvailableGraphicsMemory() {
        GraphicCardProperties gp = GraphicCardProperties.getInstance();
        return gp.getUsedGraphicCardMaxMemoryFraction();
    }
 
    /**
     * Whether volume rendering on the graphics card is supported.
     */
    protected boolean supportsVolumeRendering() {
        return VolumeRenderingSupport.isGpuRendering();
    }    
    
    /**
     * Computes the buffer key for uniquely identifying a buffer.
     *
     * @param seriesUID the series uid
     * @param spacing the spacing
     * @return the buffer key
     */
    public int computeBufferKey(int seriesUID, double[] spacing) {
        String key = Integer.toString(seriesUID);
        String addon = Double.toString(spacing[0]) + Double.toString(spacing[1]) + Double.toString(spacing[2]);
        return (key + Integer.toString(addon.hashCode())).hashCode();
    }

    /**
     * Returns whether a memory reset is pending or not.
     *
     * @return true, if pending
     */
    public synchronized static boolean getMemoryResetPending() {
        // Static synchronized methods lock on the class object, not on lock.
        return memoryResetPending;
    }

    /**
     * Set whether a memory reset is pending or not.
     * 
     * @param memoryResetPending New pending state.
     */
    public synchronized static void setMemoryResetPending(boolean memoryResetPending) {
        VolumeRenderingBufferCache.memoryResetPending = memoryResetPending;
    }
    
    /**
     * Returns the waiting time for a memory reset, configured by the system property
     * jx.client.VolumeRendering.ResetMemoryWaitingTime (default 1000).
     *
     * @return the waiting time
     */
    public static int getMemoryResetWaitingTime() {
        return VolumeRenderingBufferCache.memoryResetWaitingTime;
    }
    
    /**
     * Global cache/container access point. Use if you want to change the cache from the outside.
     * This instance gets returned by getInstance. 
     * 
     * @param instance the new instance.
     */
    protected static void setInstance(VolumeRenderingBufferCache instance) {
        VolumeRenderingBufferCache.instance = instance;
    }
}
