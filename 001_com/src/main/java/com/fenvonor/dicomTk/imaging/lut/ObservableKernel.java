/*
 * Holds luminance weights and a scale offset, and notifies registered KernelListeners whenever
 * either one is set; fillLut reads both values. Equality and hashing compare the scale and each
 * weight value.
 */
package com.fenvonor.dicomTk.imaging.lut;

import javax.swing.event.EventListenerList;

public class ObservableKernel {

	/**
	 * Luminance values.
	 */
	private double[] weights = null;

	/**
	 * Luminance offset added to the values.
	 */
	private double scale = 1.5;

	/**
	 * Added listeners.
	 */
	private EventListenerList listeners = null;

	/**
	 * Add listener.
	 * @param listener Listener.
	 */
	public synchronized void addListener(KernelListener listener) {
		// The list is created on the first add, so without listeners fireChanged returns early.
		if (listeners == null) {
			listeners = new EventListenerList();
		}
		listeners.add(KernelListener.class, listener);
	}

	/**
	 * Remove listener.
	 * @param listener Listener.
	 */
	public synchronized void removeListener(KernelListener listener) {
		if (listeners == null) {
			return;
		}
		listeners.remove(KernelListener.class, listener);
	}

	/**
	 * Fire all listeners.
	 */
	private void fireChanged() {
		if (listeners == null) {
			return;
		}
		Object[] objs= listeners.getListenerList();
		// EventListenerList stores alternating class and listener entries, so the loop steps by
		// two from the last pair and notifies the most recently added listener first.
		for (int idx=objs.length-2; idx>=0; idx-=2) {
			if (objs[idx]==KernelListener.class) {
				((KernelListener)objs[idx+1]).onKernelChanged();
			}
		}
	}

	//
	// Properties.
	//

	public double[] getWeights() { return weights; }
	/**
	 * The array reference is stored as given, and listeners fire on every call even when nothing
	 * changes. Editing the array's elements later fires nothing.
	 */
	public void setWeights(double[] weights) {
		this.weights=weights;
		fireChanged();
	}

	public double getScale() { return scale; }
	public void setScale(double scale) {
		this.scale=scale;
		fireChanged();
	}

	//
	// Overrides.
	//

	@Override
	public boolean equals( Object object ) {
		if (this == object) { return true; }
		if (object instanceof ObservableKernel) {
			ObservableKernel that = (ObservableKernel)object;
			// Because != is used, a NaN scale never matches, while 0.0 and -0.0 do. Two null
			// weight arrays are equal; one null array is not.
			if (this.scale != that.scale) { return false; }
			if (this.weights == null || that.weights == null) { return this.weights == that.weights; }
			if (this.weights.length != that.weights.length) { return false; }
			for (int idx=0;idx<this.weights.length;idx++) {
				if (this.weights[idx] != that.weights[idx]) { return false; }
			}
			return true;
		} else return false;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 maps -0.0 to 0.0, which equals() treats as the same value.
		long bits = Double.doubleToLongBits(scale + 0.0);
		int result = (int)(bits ^ (bits >>> 32));
		if (weights != null) {
			for (double w : weights) {
				bits = Double.doubleToLongBits(w + 0.0);
				result = 31*result + (int)(bits ^ (bits >>> 32));
			}
		}
		return result;
	}
}
