/*
 * Callback that an ObservableKernel invokes after each setWeights or setScale call.
 */
package com.fenvonor.dicomTk.imaging.lut;

import java.util.EventListener;

public interface KernelListener extends EventListener {
	public void onKernelChanged();
}
