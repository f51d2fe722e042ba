/*
 * Mutable holder of per-viewer options; the matrix selectors read its maximized flag and matrix.
 * It only stores values and does no checking.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.util.set.MatrixDim;

public class ViewerSettings {

    private boolean synced;
    private boolean flipped;

    private boolean maximized;

    /**
     * Starts true, unlike the other flags, which default to false.
     */
    private boolean visibleImage = true;

    private boolean modified;

    /**
     * Null means no matrix was chosen; each selector then falls back to its own default.
     */
    private MatrixDim matrixDim;

    private ScreenHelper screenScaling;

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }

    public boolean isMaximized() {
        return maximized;
    }

    public void setVisibleImage(boolean visibleImage) {
        this.visibleImage = visibleImage;
    }

    public boolean isVisibleImage() {
        return visibleImage;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public void setMatrixDim(MatrixDim dim) {
        this.matrixDim = dim;
    }

    public MatrixDim getMatrixDim() {
        return this.matrixDim;
    }

    public void setScreenScaling(ScreenHelper screenScaling) {
    	this.screenScaling = screenScaling;    	
    }

    public ScreenHelper getScreenScaling() {
    	// Created on the first call and kept, so later calls return the same ScreenHelper unless
    	// setScreenScaling replaces it.
    	if (screenScaling == null ) {
    		screenScaling = new ScreenHelper();
    	}
		return screenScaling;
	}

}
