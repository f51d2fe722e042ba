/*
 * Renders a slab into the state's short thumbnail buffer by submitting AxialAnyRenderTask
 * instances to a thread pool. It gathers the volume geometry, the pixel signedness,
 * kernel-specific scratch buffers and the slab limits for the selected orientation into one
 * ExtendedArgumentHolder that every task shares. It then submits one task per configured thread
 * and waits for all of them. For the average kernel it finally divides the accumulated sums into
 * the output.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AxialMipRenderer extends AbstractAxialRenderer {	
	/**
	 * Creates a new axial MIP renderer.
	 */
	public AxialMipRenderer() {
		renderingLog.debug("AxialMIPRenderer::AxialMIPRenderer() : creating new renderer instance");
	}
	
	@Override
	public final void renderFull(DynamicImageState dynamicImageState) throws IllegalArgumentException {
		renderXYOrientation2(dynamicImageState);
	}
	

	// renders the slab of the configured orientation with the configured kernel on several threads
	protected final void renderXYOrientation2(DynamicImageState dynamicImageState) throws IllegalArgumentException
	{
		if (null == dynamicImageState){
			throw new IllegalArgumentException("AxialMIPRenderer::renderXYorientation() : no image state");
		}
		
		// The render state must be an AxialRenderer; any other type fails here with a
		// ClassCastException.
		AxialRenderer renderState = (AxialRenderer)dynamicImageState.getRenderState();
		
		Volume3d volume = renderState.getVolume();
		
		// Each per-axis factor is the volume's rescale parameter divided by the voxel spacing
		// along that axis; both are passed to the tasks as floats further down.
		double scale_y = volume.getRescaleParams()[1] / volume.getSpacingY();
		double scale_x = volume.getRescaleParams()[0] / volume.getSpacingX();
		
		boolean signedData = false;

		// Only codes 64 (signed) and 128 (unsigned) are accepted; any other type aborts before any
		// scratch buffer is allocated.
		switch (volume.getPixelDataType()) {
			case 64: signedData = true; // signed pixel data
				break;
			case 128: signedData = false; // unsigned pixel data
				break;
			default:
				throw new IllegalArgumentException("AxialMIPRenderer::renderXYOrientation() : Oops! Unsupported pixel data type. Please call a wizard for enlightenment.");
		}
		
		// The thumbnail is the output buffer, and its length sizes the scratch arrays.
		short[] imageBuffer = (short[]) dynamicImageState.getThumbnail();
		if (null == imageBuffer){		
			throw new IllegalArgumentException("AxialMIPRenderer::renderXYorientation() : no render buffer");
		}
		
		int[] intAverageBuffer = null;
		int[] numWritesBuffer = null;
		boolean[] pixelTouchedBuffer = null;
		int kernelType = renderState.getRenderKernelType();

		// The scratch arrays match the output length; kernels other than 2 and 3 leave all three
		// null, and the tasks receive nulls.
		switch (kernelType)
		{
			case 2: // average kernel: initialise intermediate buffers for average calculation.
				intAverageBuffer = new int[imageBuffer.length];
				numWritesBuffer = new int[imageBuffer.length];
				break;
			case 3: // initialise intermediate buffer for pixel temp value tracking.
				pixelTouchedBuffer = new boolean [imageBuffer.length];
				break;
		}
		
		StepCounter renderProgress = new StepCounter(32);
		int numThreads = ViewerConstants.threadCount;
		
		// The holder is built once and handed to every task, so all tasks see the same buffers and
		// the same progress counter.
		ExtendedArgumentHolder argumentHolder = new ExtendedArgumentHolder();

		argumentHolder.setValue(renderProgress);
		argumentHolder.setIntValue(kernelType);
		argumentHolder.setArrayValue(renderState.getImageStack());
		argumentHolder.setBoolValue(signedData);
		argumentHolder.setIntValueB(volume.getCellsX());
		argumentHolder.setIntValueC(volume.getCellsY());
		argumentHolder.setIntValueD(volume.getCellsZ());
		// Index 1 of the buffer size is stored in slot E, and index 0 in slot F.
		argumentHolder.setIntValueE(renderState.getBufferSize()[1]);
		argumentHolder.setIntValueF(renderState.getBufferSize()[0]);
		argumentHolder.setGenericValue((short[]) dynamicImageState.getThumbnail());
		argumentHolder.setFlagArray(pixelTouchedBuffer);
		argumentHolder.setExtIntArrayA(intAverageBuffer);
		argumentHolder.setExtIntArrayB(numWritesBuffer);

		argumentHolder.setExtFloatA((float)scale_x);
		argumentHolder.setExtFloatB((float)scale_y);
		argumentHolder.setExtIntH(volume.getCropOffsets()[0]);
		argumentHolder.setExtIntI(volume.getCropOffsets()[1]);
		

		// orientation bits of the render state
		int orientationCode = renderState.getAxialOrientation()
				& 0x600;
		argumentHolder.setExtIntA(orientationCode);

		// Each orientation stores its slab start and end slices in its own pair of holder slots
		// (F/G, D/E or B/C); the other pairs stay unset.
		switch (orientationCode)
		{
			case 512 : // simple slab render follows
				argumentHolder.setExtIntF(dynamicImageState
						.calculateSlabStartSlice(512));
				argumentHolder.setExtIntG(dynamicImageState
						.calculateSlabEndSlice(512));
				break;
			case 1024 :
				argumentHolder.setExtIntD(dynamicImageState
						.calculateSlabStartSlice(1024));
				argumentHolder.setExtIntE(dynamicImageState
						.calculateSlabEndSlice(1024));
				break;
			case 1536 :
				argumentHolder.setExtIntB(dynamicImageState
						.calculateSlabStartSlice(1536));
				argumentHolder.setExtIntC(dynamicImageState
						.calculateSlabEndSlice(1536));
				break;
			default :
				throw new IllegalArgumentException("AxialRenderer::renderAnyOrientation() : invalid orientation "
						+ orientationCode
						+ "="
						+ ToolBox.constantToString(orientationCode)); 
		}

		ExecutorService executorService = ThreadPool.getExecutor();
		
		Future[] anyOrientationRenders = new Future[numThreads]; 
		for (int i = 0; i < numThreads; i++) {
			AxialAnyRenderTask anyRenderer = null;
			// If building a task fails, the futures already submitted are cancelled with
			// interruption before the error is rethrown as an IllegalArgumentException.
			try {
				anyRenderer = new AxialAnyRenderTask("AxialAnyRenderThread No. " + i, argumentHolder);
			} catch (ArgumentBlockException abe) {
				// an internal programming problem if fired...
				renderingLog.error("AxialAnyRenderer::run() : unable to render buffer due to internal error: " + abe, abe);

				for (int j = 0; j < anyOrientationRenders.length; j++) {
					Future renderer = anyOrientationRenders[j];
					if (renderer != null) {
						renderer.cancel(true);
					}
				}

				// then throw
				throw new IllegalArgumentException("OAxialAnyIntRenderer::realRenderAnyOrientation() : unable to render image: argument block not properly filled");
			}
			
			anyOrientationRenders[i] = executorService.submit(anyRenderer);
		}
		
		// Waits on every task in order. A failure cancels all of them and is rethrown.
		for (int i = 0; i < numThreads; i++) {
			try {
				anyOrientationRenders[i].get();
			} catch (Exception e) {
				for (int j = 0; j < anyOrientationRenders.length; j++) {
					Future renderer = anyOrientationRenders[j];
					if (renderer != null) {
						renderer.cancel(true);
					}
				}
				// Restoring the interrupt flag lets callers further up still see that this thread
				// was interrupted while it waited.
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				throw new IllegalArgumentException("AxialMIPRenderer::renderXYOrientation() : unable to render image", e);
			}
		}
	
		// Average filtering only - convert the integer buffer to short data
		if ((numWritesBuffer != null) 
				&& (intAverageBuffer != null)
				&& (kernelType == 2) )
		{
			// Each pixel becomes its integer sum divided by its write count, truncated toward
			// zero; for example, a sum of 7 over 2 writes gives 3. Pixels with no writes are set
			// to 0, which also avoids dividing by zero.
			for (int i = 0; i < intAverageBuffer.length; i++) {
				int numWrites = numWritesBuffer[i];
				if (numWrites != 0) {
					imageBuffer[i] = (short) (intAverageBuffer[i] / numWrites);
				} else {
					imageBuffer[i] = 0;
				}
			}
		}
	}
}
