/*
 * Drives lazy compositing of a LayerStack into a single output array. refresh recomputes only when
 * the stack reports a change or no result exists yet. compute sizes the result from the first
 * layer's geometry. For each layer it then refreshes the source LUTs if needed, resamples the
 * pixels into buffer and blends buffer into result, in that order, because blend reads what
 * resample wrote.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.resample;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLevelApplier;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerGeometry;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerStack;

abstract class ResampleBase<S, T> {

	private LayerStack source = null;


	ResampleBase(LayerStack source) {
		this.source = source;
	}



	/* Algorithmen */

	S buffer = null;

	abstract protected void ensureCapacity(int size);

	abstract protected void allocateResult(int capacity);

	abstract protected void resample(S input, LayerGeometry targetLayer, LayerGeometry inputLayer);

	abstract protected void blend(FusionLayer targetLayer, FusionLayer sourceLayer);



	/* Automatismen */

	T result = null;


	protected T getOutput() {
		return this.result;
	}


	protected void refresh() {

		if (this.source.isChanged() || this.result == null) {
			compute();
		}

	}


	private void compute() {

		// An empty stack still gets a result of the stack's pixel count, but nothing is blended
		// into it.
		if (this.source.size() == 0) {

			allocateResult(this.source.getPixelCount());

		} else {

			LayerGeometry targetLayer = this.source.getFirst().getGeometry();

			final int resultSize = targetLayer.getPixelCount();
			allocateResult(resultSize);

			for (int i = 0; i < this.source.size(); i++) {

				LayerGeometry inputLayer = this.source.get(i).getGeometry();

				ImageState imageState = this.source.get(i).getImageState();
				ImageFrame image = imageState.getDicomImage();
				PixelDataState pixelData = imageState.getPixelDataState();

				if (image.isRefreshNeeded()) {
					// LUTs des Quellbilds aktualisieren
					prepareSource(image);
				}

				// STEP 1: Resampling
				ensureCapacity(resultSize);
				// The pixel array must really be of type S, e.g. short[] for ShortResampler;
				// otherwise a ClassCastException occurs when resample is called.
				@SuppressWarnings("unchecked")
				final S inputBuffer = (S) pixelData.getPixelData().getData3();
				resample(inputBuffer, targetLayer, inputLayer);

				// STEP 2: Blending
				blend(this.source.getFirst(), this.source.get(i));

			}

		}

	}


	/**
	 * Clamps to 0..255 and truncates, e.g. -3 becomes 0, 300 becomes 255 and 127.9 becomes 127.
	 */
	int clampToByte(double val) {
		return (val < 0) ? 0 : ((val > 255) ? 255 : (int) val);
	}


	private void prepareSource(ImageFrame frame) {
		WindowLevelApplier.applyVoiLut(frame);
		WindowLevelApplier.applyPresentationLut(frame);
	}

}
