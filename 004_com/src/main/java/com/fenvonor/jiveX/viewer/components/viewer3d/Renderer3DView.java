/*
 * Declares a pixel-data view for 3D rendering, adding load, interaction, visibility and
 * layer-count queries to the PixelData methods it redeclares.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.pixel.PixelData;

public interface Renderer3DView extends PixelData {

    @Override
    boolean isCompressed();

    boolean isLoaded();

    boolean isInteractive();

    boolean isVisible();

    int getLayerCount();

    @Override
    Object getRaw();

    @Override
    void setRaw(Object data);

    @Override
    int valueAt(int index);

    @Override
    void release();

}
