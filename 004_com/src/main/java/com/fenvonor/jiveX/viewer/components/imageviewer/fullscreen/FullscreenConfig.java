/*
 * Mutable settings read by the fullscreen manager, frame and matrix selectors. Every flag is false
 * and the matrix is null until a setter runs.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.awt.screen.MonitorInfo;
import com.fenvonor.tools.util.set.MatrixDim;

public class FullscreenConfig {

    /**
     * When true, FullscreenManager.enter builds no separate window and leaves the viewer where it
     * is.
     */
    private boolean inPlace;
    private boolean multiMonitor;
    private boolean sidePanel;
    private boolean inverted;
    private boolean cine;
    /**
     * Null means no configured matrix, and each selector then substitutes its own default, such as
     * MatrixDim(1, 1) or MatrixDim(1, 2).
     */
    private MatrixDim matrixDim;
    private MonitorInfo monitorInfo;

    public boolean isInPlace() {
        return inPlace;
    }

    public void setInPlace(boolean inPlace) {
        this.inPlace = inPlace;
    }

    public boolean isMultiMonitor() {
        return multiMonitor;
    }

    public void setMultiMonitor(boolean multiMonitor) {
        this.multiMonitor = multiMonitor;
    }

    public void setSidePanel(boolean sidePanel) {
        this.sidePanel = sidePanel;
    }

    public boolean isSidePanel() {
        return sidePanel;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setCine(boolean cine) {
        this.cine = cine;
    }

    public boolean isCine() {
        return cine;
    }

    public void setMatrixDim(MatrixDim imageMatrix) {
        this.matrixDim = imageMatrix;
    }

    public MatrixDim getMatrixDim() {
        return matrixDim;
    }

    public void setMonitorInfo(MonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    public MonitorInfo getMonitorInfo() {
        // Creates a default MonitorInfo on the first read and keeps it, so repeated calls return
        // the same instance and this getter never returns null.
        if (monitorInfo == null) {
            monitorInfo = new MonitorInfo();
        }
        return monitorInfo;
    }
}
