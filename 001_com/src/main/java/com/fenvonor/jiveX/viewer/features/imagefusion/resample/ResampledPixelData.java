/*
 * Exposes the fused layer stack as single-frame int pixel data. Only short[] source data is
 * accepted; it is composited by an IntResampler into packed RGB ints. Each int accessor refreshes
 * the resampler first, so the composite is recomputed only when the stack changed. The
 * synchronized methods serialize access to the resampler's shared buffers.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.resample;

import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerStack;

public class ResampledPixelData extends IntSingleFramePixelData {

	private ResampleBase<?, byte[]> byteBuffer = null;
	private ResampleBase<?, short[]> shortBuffer = null;
	private ResampleBase<?, int[]> intBuffer = null;


	public ResampledPixelData(LayerStack layerStack, Class<?> dataType) {
		super(null);

		// Byte and int sources are rejected, so after construction only intBuffer is set.
		if (byte[].class.equals(dataType))
			throw new IllegalArgumentException("Data type BYTE is currently not supported.");
		else if (short[].class.equals(dataType))
			this.intBuffer = new IntResampler(layerStack);
		else if (int[].class.equals(dataType))
			throw new IllegalArgumentException("Data type INT is currently not supported.");
		else
			throw new IllegalArgumentException("Unsupported pixel data");
	}


	@Override
	public boolean hasData() {
		return true;
	}


	@Override
	public synchronized int getValue(int position) {
		return 0;
	}


	@Override
	public synchronized int[] getIntData() {
		return getIntData2();
	}


	@Override
	public synchronized int[] getData3() {
		return getIntData2();
	}


	public synchronized byte[] getByteData() {
		// Throws UnsupportedOperationException when no byte resampler is set.
		if (byteBuffer != null) {
			this.byteBuffer.refresh();
			return this.byteBuffer.getOutput();
		}
		throw new UnsupportedOperationException("Cannot output to data type BYTE.");
	}


	public synchronized short[] getShortData() {
		if (shortBuffer != null) {
			this.shortBuffer.refresh();
			return this.shortBuffer.getOutput();
		}
		throw new UnsupportedOperationException("Cannot output to data type SHORT.");
	}


	/**
	 * refresh must run before getOutput so the returned array reflects the current stack; the
	 * array itself is reused between calls.
	 */
	public synchronized int[] getIntData2() {
		if (intBuffer != null) {
			this.intBuffer.refresh();
			return this.intBuffer.getOutput();
		}
		throw new UnsupportedOperationException("Cannot output to data type INT.");
	}

}
