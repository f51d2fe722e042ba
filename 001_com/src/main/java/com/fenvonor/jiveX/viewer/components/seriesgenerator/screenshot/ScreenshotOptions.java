/*
 * Extends the inherited series output settings with one flag, replaceExisting, which starts as
 * true and is read and written through a plain getter and setter.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;

public class ScreenshotOptions extends SeriesOutputOptions {
    boolean replaceExisting = true;

    public boolean isReplaceExisting() {
	return replaceExisting;
    }

    public void setReplaceExisting(boolean replaceExisting) {
	this.replaceExisting = replaceExisting;
    }
}
