/*
 * Series parameters with an extra enabled flag that defaults to true; ScreenshotSeriesSaver passes
 * a new instance into every screen capture render.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;

public class ScreenshotOptions extends SeriesParameters {
	boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
