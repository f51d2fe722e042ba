/*
 * Declares a pixel data contract that adds ready, active, locked and mode queries and access to a
 * DynamicImageState, and re-declares several inherited PixelData methods unchanged.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.geometry.PixelData;

public interface MprRenderState extends PixelData {

    @Override
    public boolean isLoaded();

    public boolean isReady();

    public boolean isActive();

    public boolean isLocked();

    public int getMode();

    @Override
    public Object getData3();

    @Override
    public void setData(Object arr);

    @Override
    public int getValue(int index);

    @Override
    public void release();

    public DynamicImageState getSettings();

}
