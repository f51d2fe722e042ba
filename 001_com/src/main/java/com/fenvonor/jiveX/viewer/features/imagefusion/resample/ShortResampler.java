/*
 * Resamples 16-bit source pixels onto the target layer's pixel grid with bilinear interpolation.
 * Each target pixel is mapped into the input image through a combined affine matrix. Pixels whose
 * 2×2 neighbourhood is not fully inside the input get the input's first value. Output goes to the
 * shared buffer, which blend reads next.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.resample;

import com.fenvonor.jiveX.viewer.features.imagefusion.LayerGeometry;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerStack;

import javax.vecmath.Matrix4d;

abstract class ShortResampler<T> extends ResampleBase<short[], T> {

	ShortResampler(LayerStack source) {
		super(source);
	}

	@Override
	protected void ensureCapacity(int capacity) {
		// The buffer is only reallocated when its size changes, so repeated refreshes reuse one
		// array.
		if (this.buffer == null || this.buffer.length != capacity) {
			this.buffer = new short[capacity];
		}
	}

	@Override
	protected void resample(short[] inputBuffer, LayerGeometry targetLayer, LayerGeometry inputLayer) {

		// Layer-Infos
		int tileWidth = targetLayer.getWidth();
		int tileHeight = targetLayer.getHeight();
		int inputWidth = inputLayer.getWidth();
		int inputHeight = inputLayer.getHeight();

		// Transformation
		Matrix4d inputTransf0 = targetLayer.getImageToWorld();
		Matrix4d inputTransf = inputLayer.getEffectiveTransform();

		// Konsolidierte Transferfunktion:
		Matrix4d transfMatrix = new Matrix4d();
		transfMatrix.setIdentity();
		// The result is the input's effective transform times the target's image-to-world matrix.
		// Only its 2D affine part, rows 0 and 1 with translation m03 and m13, is used per pixel.
		transfMatrix.mul(inputTransf);
		transfMatrix.mul(inputTransf0);

		int resultIdx = -1;
		int inputX = -1;
		int inputY = -1;
		double inputXRemainder = -1;
		double inputYRemainder = -1;
		int x0 = Integer.MIN_VALUE;
		int y0 = Integer.MIN_VALUE;
		int x1 = Integer.MIN_VALUE;
		int y1 = Integer.MIN_VALUE;

		for (int y = 0; y < tileHeight; y++) {
			for (int x = 0; x < tileWidth; x++) {

				resultIdx++;

				// Transformation: Canvas -> Input-Layer
				inputX = (int) (transfMatrix.m00 * x + transfMatrix.m01 * y + transfMatrix.m03);
				// The int cast truncates toward zero, so -0.5 becomes 0; the unrounded check
				// further down catches such cases.
				inputY = (int) (transfMatrix.m10 * x + transfMatrix.m11 * y + transfMatrix.m13);

				x0 = inputX;
				y0 = inputY;
				x1 = inputX + 1;
				y1 = inputY + 1;
				if (x1 < 0 || x0 >= inputWidth || y1 < 0 || y0 >= inputHeight) {
					this.buffer[resultIdx] = inputBuffer[0];
				} else if (x0 < 0 || x1 >= inputWidth || y0 < 0 || y1 >= inputHeight) {
					this.buffer[resultIdx] = inputBuffer[0];
				} else {
					inputXRemainder = transfMatrix.m00 * x + transfMatrix.m01 * y + transfMatrix.m03;
					inputYRemainder = transfMatrix.m10 * x + transfMatrix.m11 * y + transfMatrix.m13;

					if (inputXRemainder < 0 || inputXRemainder >= inputWidth || inputYRemainder < 0 || inputYRemainder >= inputHeight) {
						this.buffer[resultIdx] = inputBuffer[0];
					} else {

						// Bilineare Interpolation der vier Nachbarpixel
						double firstValue = inputBuffer[y0 * inputWidth + x0] & 0x0000FFFF;
						double secondValue = inputBuffer[y0 * inputWidth + x1] & 0x0000FFFF;
						double thirdValue = inputBuffer[y1 * inputWidth + x0] & 0x0000FFFF;
						double fourthValue = inputBuffer[y1 * inputWidth + x1] & 0x0000FFFF;

						// Example: source point (2.25, 3.5) gives x0=2, y0=3; the weights are
						// 0.375, 0.125, 0.375 and 0.125, which add up to 1. Values are read as
						// unsigned 16-bit and cast back to short.
						int resultValue = (int) ((x1 - inputXRemainder) * (y1 - inputYRemainder) * firstValue + (inputXRemainder - x0) * (y1 - inputYRemainder) * secondValue
								+ (x1 - inputXRemainder) * (inputYRemainder - y0) * thirdValue + (inputXRemainder - x0) * (inputYRemainder - y0) * fourthValue);

						this.buffer[resultIdx] = (short) resultValue;
					}
				}
			}
		}

	}

}
