/*
 * Turns each layer's resampled 16-bit buffer into packed RGB ints in result. Each value, offset by
 * the image minimum, indexes the layer's lookup bytes. The byte found there picks a colour from
 * the layer's LUT and, scaled by the layer opacity, serves as that colour's blend weight. The
 * layer whose geometry is the target is blended over black; every other layer is blended over the
 * result already there. The signed and unsigned paths differ only in how the short is widened.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.resample;

import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerStack;

class IntResampler extends ShortResampler<int[]> {

	IntResampler(LayerStack source) {
		super(source);
	}

	@Override
	protected void allocateResult(int capacity) {
		// The array is reused when its length already matches, and is otherwise reallocated.
		if (this.result == null || this.result.length != capacity) {
			this.result = new int[capacity];
		}
	}

	@Override
	protected void blend(FusionLayer targetLayer, FusionLayer sourceLayer) {
		// Unsigned data must be widened with a 0xFFFF mask; signed data relies on Java's sign
		// extension of short.
		if (sourceLayer.getImageState().getDicomImage().isUnsigned()) {
			blendUnsigned(targetLayer, sourceLayer);
		} else {
			blendSigned(targetLayer, sourceLayer);
		}
	}

	private void blendUnsigned(FusionLayer targetLayer, FusionLayer sourceLayer) {

		// Only when the source is the same object as the target is the previous result ignored and
		// black used underneath.
		boolean firstLayer = (targetLayer == sourceLayer);

		// Layer-Einstellungen
		double opacity = sourceLayer.getOpacity();

		// Image-Zugriff
		int baseOffset = -sourceLayer.getImageState().getDicomImage().getMinPixelValue();
		// baseOffset is the negated minimum pixel value, so the smallest value maps to index 0;
		// e.g. minimum -1024 and value -1000 give index 24.
		byte[] pixels = sourceLayer.getImageState().getDicomImage().getLookupBytes();

		// Farben-Zugriff
		int[] colors = sourceLayer.getLut().getCurrentLut();

		double ratio = -1d;
		int resultIdx = -1;
		int currentValueByte = -1;
		int currentValueInt = -1;
		int tileWidth = targetLayer.getGeometry().getWidth();
		int tileHeight = targetLayer.getGeometry().getHeight();

		if (firstLayer) {
			
			// resultIdx starts at -1 and is pre-incremented, so it walks the row-major tile
			// 0..width*height-1 in step with buffer.
			for (int y = 0; y < tileHeight; y++) {
				for (int x = 0; x < tileWidth; x++) {
					resultIdx++;
					// Wert
					currentValueByte = pixels[(this.buffer[resultIdx] & 0x0000FFFF) + baseOffset] & 0x000000FF;

					// Alpha
					ratio = opacity * (currentValueByte / 255.0d);

					// The lookup byte sets both the colour and the weight: opacity 0.8 and byte
					// 255 give 0.8, while byte 0 gives 0 and leaves black.
					this.result[resultIdx] = blendPixel(ratio, colors[currentValueByte], 0);
				}
			}
			
		} else {

			for (int y = 0; y < tileHeight; y++) {
				for (int x = 0; x < tileWidth; x++) {
					resultIdx++;
					// Wert
					currentValueInt = this.result[resultIdx];
					currentValueByte = pixels[(this.buffer[resultIdx] & 0x0000FFFF) + baseOffset] & 0x000000FF;

					// Alpha
					ratio = opacity * (currentValueByte / 255.0d);

					this.result[resultIdx] = blendPixel(ratio, colors[currentValueByte], currentValueInt);
				}
			}
			
		}
		
	}

	private void blendSigned(FusionLayer targetLayer, FusionLayer sourceLayer) {

		boolean firstLayer = (targetLayer == sourceLayer);

		// Layer-Einstellungen
		double opacity = sourceLayer.getOpacity();

		// Image-Zugriff
		int baseOffset = -sourceLayer.getImageState().getDicomImage().getMinPixelValue();
		byte[] pixels = sourceLayer.getImageState().getDicomImage().getLookupBytes();

		// Farben-Zugriff
		int[] colors = sourceLayer.getLut().getCurrentLut();

		double ratio = -1d;
		int resultIdx = -1;
		int currentValueByte = -1;
		int currentValueInt = -1;
		int tileWidth = targetLayer.getGeometry().getWidth();
		int tileHeight = targetLayer.getGeometry().getHeight();

		if (firstLayer) {

			for (int y = 0; y < tileHeight; y++) {
				for (int x = 0; x < tileWidth; x++) {
					// The short is sign-extended, so negative pixel values stay negative until
					// baseOffset lifts them.
					resultIdx++;
					// Wert (vorzeichenbehaftet)
					currentValueByte = pixels[this.buffer[resultIdx] + baseOffset] & 0x000000FF;

					// Alpha
					ratio = opacity * (currentValueByte / 255.0d);

					this.result[resultIdx] = blendPixel(ratio, colors[currentValueByte], 0);
				}
			}

		} else {

			for (int y = 0; y < tileHeight; y++) {
				for (int x = 0; x < tileWidth; x++) {
					resultIdx++;
					// Wert (vorzeichenbehaftet)
					currentValueInt = this.result[resultIdx];
					currentValueByte = pixels[this.buffer[resultIdx] + baseOffset] & 0x000000FF;

					// Alpha
					ratio = opacity * (currentValueByte / 255.0d);

					this.result[resultIdx] = blendPixel(ratio, colors[currentValueByte], currentValueInt);
				}
			}

		}

	}

	/**
	 * Alpha plus blendAlpha is 1, so the division keeps the value. Example: alpha 0.5 with upper
	 * red 200 and lower red 100 gives red 150.
	 */
	private int blendPixel(double alpha, int upperRGB, int lowerRGB) {

		double blendAlpha = 1.0 - alpha;

		int upperR = (upperRGB >> 16) & 0x000000FF;
		int upperG = (upperRGB >> 8) & 0x000000FF;
		int upperB = upperRGB & 0x000000FF;

		int lowerR = (lowerRGB >> 16) & 0x000000FF;
		int lowerG = (lowerRGB >> 8) & 0x000000FF;
		int lowerB = lowerRGB & 0x000000FF;

		lowerR = clampToByte((alpha * upperR + blendAlpha * lowerR) / (alpha + blendAlpha));
		lowerG = clampToByte((alpha * upperG + blendAlpha * lowerG) / (alpha + blendAlpha));
		lowerB = clampToByte((alpha * upperB + blendAlpha * lowerB) / (alpha + blendAlpha));

		return ((lowerR << 16) | (lowerG << 8) | lowerB);
	}
}
