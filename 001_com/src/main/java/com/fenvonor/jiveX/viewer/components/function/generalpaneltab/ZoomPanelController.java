/*
 * Applies zoom choices from the general settings dialog to the host's ZoomSettings and zoom
 * controls. The settings are fetched from the host on each use rather than held in a field.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.tools.awt.MouseSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

class ZoomPanelController {
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.zoomPanel");
	private FunctionHost2 functions;

	ZoomPanelController(FunctionHost2 functions) {
		this.functions = functions;
	}

	/**
	 * With auto zoom on, the size is derived from mouse sensitivity. If that fails, for example on
	 * an unparsable sensitivity string, the error is logged and the old size is kept. In every
	 * case, the enabled flag is set to the opposite of autoZoomStep.
	 */
	void applyAdaptiveZoom(boolean autoZoomStep) {
		if (autoZoomStep) {
			try {
				setZoomStep(computeZoomStep(LOG));
			} catch (Exception exception) {
				LOG.warn("Cannot determine zoom adaptation - keeping previous values [error: {}]", exception);
			}
		}
		settings().setEnabled2(autoZoomStep==false);
	}

	public void setAutoZoomEnabled(boolean autoZoomEnabled) {
		functions.getZoomControls().setAutoEnabled(autoZoomEnabled);
	}

	private int computeZoomStep(Logger logger) {
		final double sens = Double.parseDouble(createZoomCalculator(logger).getMouseSensitivity());
		final double minSize = settings().getMinSize();
		final double maxSize = settings().getMaxSize();
		// the range between min and max size is split into 19 steps
		final double stepValue = (minSize - maxSize) / 19.0;

		// Maps sensitivity linearly from max to min size. Example: with min 100 and max 2000,
		// stepValue is -100 and the result is 2100 - 100*sens. A sensitivity of 1 gives 2000 and a
		// sensitivity of 20 gives 100; the int cast truncates any fraction.
		return (int) (stepValue * sens + (maxSize - stepValue));
	}

	MouseSettings createZoomCalculator(Logger logger) {
		return new MouseSettings(logger);
	}

	void setZoomStep(int zoomStepValue) {
		settings().setSize(zoomStepValue);
	}

	private ZoomSettings settings() {
		return functions.getZoomSettings();
	}

	public void setManualZoomEnabled(boolean manualZoomEnabled) {
		functions.getZoomControls().setManualEnabled(manualZoomEnabled);
	}

}
