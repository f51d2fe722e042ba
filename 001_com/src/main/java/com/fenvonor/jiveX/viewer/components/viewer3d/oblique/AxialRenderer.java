/*
 * Renders a volume along one of three axis permutations, chosen once from the volume's depth and
 * column orientation vectors and a requested initial orientation of 8, 16 or 24.
 * setInitialOrientation validates the request, passes it to the superclass, then picks an axial
 * orientation of 512, 1024 or 1536 and hands it to applyOrientation. applyOrientation maps the
 * volume's row, column and depth vectors onto the render row, column and depth axes, takes buffer
 * spacings from their lengths and sizes the render buffer from the permuted cell counts, in that
 * order. The orientation and its set flag are the only state this class adds, and the flag stops a
 * second application.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.SliceState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;

/**
 * Oblique rendering class for axial rendering.
 */
public class AxialRenderer extends Volume3dRendererState implements Cloneable{

    /**
     * the axial orientation of this renderer, determines the width and height
     * of the image and the distance between slices
     */
    protected int orientation;


    /**
     * <CODE>true</CODE> if the axial orientation flag has been set
     */
    private boolean orientationSet=false;

    /**
     * creates a new renderer that performs axial rendering
     *
     * @param name the name
     * @param volume the 3d volume to be rendered
     * @param sliceState the render settings
     * @throws IllegalArgumentException if the creation failed
     */
    public AxialRenderer(final String name, final Volume3d volume,
                         final SliceState sliceState)
            throws IllegalArgumentException {
        super(name, volume, sliceState);
        // Zero marks the axial orientation as not yet chosen, so getAxialOrientation returns 0
        // until applyOrientation has run.
        orientation = 0;
    }

    /**
     * copy-constructor, copies the axial orientation and its flag from the
     * <CODE>original</CODE> renderer
     *
     * @param original the original renderer
     */
    public AxialRenderer(final AxialRenderer original) {
        super(original);
        // Both the value and its flag are copied, so a copy made after setup keeps the same
        // orientation and also refuses a second call to applyOrientation.
        orientation=original.orientation;
        orientationSet=original.orientationSet;
    }

    /**
     * Builds the copy through the copy constructor rather than Object.clone, so the superclass
     * state is copied however that constructor copies it.
     */
    protected Object clone() {
        return new AxialRenderer(this);
    }


    /**
     * @throws IllegalArgumentException if the correct extent cannot be determined
     */
    private void updateRenderBufferExtent() throws IllegalArgumentException {
        // The buffer extent is taken from the volume's cell counts, so a missing volume leaves
        // nothing to size the buffer from.
        final Volume3d volume = getVolume();
        if (volume == null) {
            throw (new IllegalArgumentException("AxialRenderer::updateRenderBufferExtent() : no volume, no extent"));
        }
        // Checked before the switch below because an unset orientation is 0, which matches no case
        // and would leave every extent at 0.
        if (!isOrientationSet()) {
            throw (new IllegalArgumentException(
                    "AxialRenderer::updateRenderBufferExtent() : axial orientation not set"));
        }
        imageGeometryLogger.debug(
                "AxialRenderer::updateRenderBufferExtent() : updating extent"
        );
        // Holds the cell counts in render order: index 0 is the buffer width, 1 the height, and 2
        // the number of cells along the render depth.
        final int extent[] = new int[3];
        switch (getAxialOrientation()) {
            // Keeps the volume's own axis order, for example 256 by 256 cells with 40 slices gives
            // an extent of 256, 256, 40.
            case 512:
                extent[0] = volume.getCellsX();
                extent[1] = volume.getCellsY();
                extent[2] = volume.getCellsZ();
                break;
            // Swaps the last two axes, so the same 256 by 256 by 40 volume gives 256, 40, 256 and
            // the buffer height becomes the slice count.
            case 1024:
                extent[0] = volume.getCellsX();
                extent[1] = volume.getCellsZ();
                extent[2] = volume.getCellsY();
                break;
            // Rotates the axes, so 256 by 256 by 40 gives 256, 40, 256 with width taken from Y and
            // depth from X.
            case 1536:
                extent[0] = volume.getCellsY();
                extent[1] = volume.getCellsZ();
                extent[2] = volume.getCellsX();
                break;
        }
        // Reached only from applyOrientation after it has rejected any value other than 512, 1024
        // or 1536, so one of the cases above has always filled the array.
        setBufferSize(extent);
    }


    /**
     * sets an initial render orientation and derives the axial orientation
     * from the principal components of the volume's depth and column
     * orientation
     *
     * @param orientation the orientation, one of 8, 16 or 24
     * @throws IllegalArgumentException in case of an invalid orientation or
     *         if no axial orientation matches the volume
     */
    public final void setInitialOrientation(final int orientation)
            throws IllegalArgumentException {
        // Any other value is rejected in the else branch below before the superclass or the volume
        // is touched.
        if (orientation == 16 ||
                orientation == 24 ||
                orientation == 8) {
            // Runs before the volume is read, so if the superclass rejects the value, no axial
            // orientation is applied.
            super.setInitialOrientation(orientation);
            final Volume3d volume = getVolume();
            // The choice below depends only on the principal components of these two vectors:
            // depth decides the main branch and column breaks the tie where two axial orientations
            // are possible.
            final HomogeneousVector depViewOrientation = volume.getDepthOrientation();
            final HomogeneousVector colViewOrientation = volume.getColumnOrientation();
            imageGeometryLogger.debug(
                    "AxialRenderer::setRenderOrientation() : volume " +
                    "orientation is col = " + colViewOrientation + ", dep = " +
                    depViewOrientation + ", calculating render orientation"
            );
            // Each of the three cases checks three principal components of the depth vector; a
            // depth component matching none of them ends in an exception and leaves the axial
            // orientation unset.
            switch (orientation) {
                case 16:
                    // When the depth vector's principal component already matches this case, the
                    // volume is rendered in its stored axis order with 512.
                    if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            67108864) {
                        imageGeometryLogger.debug(
                                "AxialRenderer::setRenderOrientation() : "+
                                        "setting render orientation to coronal / XY, "+
                                        "guess volume is stored as coronal images");
                        setAxialOrientation(512);
                    } else if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            33554432) {
                        if (ToolBox.getPrincipalComponent(colViewOrientation) ==
                                        134217728) {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to coronal / YZ, "+
                                            "guess volume is stored as sagittal images, "+
                                            "rows arranged AP/PA");
                            // Only this branch and one in case 8 pass flip state 1, so the flip is
                            // applied after the buffer has been sized for 1536.
                            applyOrientation(1536, 1);
                        } else {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to coronal / XZ, "+
                                            "guess volume is stored as sagittal images, "+
                                            "rows arranged FH/HF");
                            setAxialOrientation(1024);
                        }
                    } else if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            134217728) {
                        if (ToolBox.getPrincipalComponent(colViewOrientation) ==
                                        67108864) {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to coronal / XZ, "+
                                            "guess volume is stored as transversal images, "+
                                            "rows arranged RL/LR");
                            setAxialOrientation(1024);
                        } else {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to coronal / YZ, "+
                                            "guess volume is stored as transversal images, "+
                                            "rows arranged AP/PA");
                            setAxialOrientation(1536);
                        }
                    } else {
                        // Thrown after the superclass has already accepted the initial
                        // orientation, so that part of the state stays changed.
                        throw (new IllegalArgumentException(
                                "AxialRenderer::setRenderOrientation() : renderer is neither "+
                                        "coronal nor sagittal nor transversal (render normal is "+
                                        depViewOrientation + "), wanted a coronal renderer"));
                    }
                    break;
                // Mirrors case 16 with the roles of 67108864 and 33554432 swapped: the depth
                // component that selects 512 differs, and the column test picks between 1024 and
                // 1536.
                case 24:
                    if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            33554432) {
                        imageGeometryLogger.debug(
                                "AxialRenderer::setRenderOrientation() : "+
                                        "setting render orientation to sagittal / XY, "+
                                        "guess volume is stored as sagittal images");
                        setAxialOrientation(512);
                    } else if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            67108864) {
                        if (ToolBox.getPrincipalComponent(colViewOrientation) ==
                                        33554432) {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to sagittal / XZ, "+
                                            "guess volume is stored as coronal images, "+
                                            "rows arranged FH/HF");
                            setAxialOrientation(1024);
                        } else {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to sagittal / YZ, "+
                                            "guess volume is stored as coronal images, "+
                                            "rows arranged RL/LR");
                            setAxialOrientation(1536);
                        }
                    } else if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            134217728) {
                        if (ToolBox.getPrincipalComponent(colViewOrientation) ==
                                        67108864) {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to sagittal / YZ, "+
                                            "guess volume is stored as transversal images, "+
                                            "rows arranged RL/LR");
                            setAxialOrientation(1536);
                        } else {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to sagittal / XZ, "+
                                            "guess volume is stored as transversal images, "+
                                            "rows arranged AP/PA");
                            setAxialOrientation(1024);
                        }
                    } else {
                        throw (new IllegalArgumentException(
                                "AxialRenderer::setRenderOrientation() : renderer is neither "+
                                        "coronal nor sagittal nor transversal (render normal is "+
                                        getRenderOrientationDep() + "), wanted a sagittal renderer"));
                    }
                    break;
                // Here 134217728 selects 512; for the other two depth components the column
                // component chooses between 1536 and 1024.
                case 8:
                    if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            134217728) {
                        imageGeometryLogger.debug(
                                "AxialRenderer::setRenderOrientation() : "+
                                        "setting render orientation to transversal / XY, "+
                                        "guess volume is stored as transversal images");
                        setAxialOrientation(512);
                    } else if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            67108864) {
                        if (ToolBox.getPrincipalComponent(colViewOrientation) ==
                                        33554432) {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to transversal / YZ, "+
                                            "guess volume is stored as coronal images, "+
                                            "rows arranged FH/HF");
                            setAxialOrientation(1536);
                        } else {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to transversal / XZ, "+
                                            "guess volume is stored as coronal images, "+
                                            "rows arranged RL/LR");
                            setAxialOrientation(1024);
                        }
                    } else if (ToolBox.getPrincipalComponent(depViewOrientation) ==
                            33554432) {
                        if (ToolBox.getPrincipalComponent(colViewOrientation) ==
                                        67108864) {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to transversal / YZ, "+
                                            "guess volume is stored as sagittal images, "+
                                            "rows arranged FH/HF");
                            setAxialOrientation(1536);
                        } else {
                            imageGeometryLogger.debug(
                                    "AxialRenderer::setRenderOrientation() : "+
                                            "setting render orientation to transversal / XZ, "+
                                            "guess volume is stored as sagittal images, "+
                                            "rows arranged AP/PA");
                            // Second flipped case: 1024 is applied and flip state 1 is set after
                            // the buffer extent has been updated.
                            applyOrientation(1024, 1);
                        }
                    } else {
                        throw (new IllegalArgumentException(
                                "AxialRenderer::setRenderOrientation() : renderer is neither "+
                                        "coronal nor sagittal nor transversal (render normal is "+
                                        getRenderOrientationDep() + "), wanted a transversal renderer"));
                    }
                    break;
                // Not reached, since the outer check has already limited the value to 8, 16 or 24.
                default:
                    break;
            }
            // Logs the render axes that applyOrientation set from the volume vectors, so it
            // reflects the chosen permutation.
            imageGeometryLogger.debug(
                    "AxialRenderer::setRenderOrientation() : render "+
                            "orientation is set to row = " + getRenderOrientationRow() + ", col = " +
                    getRenderOrientationCol() + ", dep = " + getRenderOrientationDep());
        } else {
            // Covers every value besides 8, 16 and 24, for example 0 or 32.
            throw (new IllegalArgumentException(
                    "AxialRenderer::setInitialOrientation() : invalid initial "+
                            "orientation " + orientation));
        }

    }


    /**
     * sets the axial orientation of this renderer without flipping
     *
     * @param orientation the orientation, one of 512, 1024 or 1536
     * @throws IllegalArgumentException if the parameter is invalid
     */
    private void setAxialOrientation(final int orientation)
            throws IllegalArgumentException {
        // Flip state 0 tells applyOrientation to leave the flip state alone.
        applyOrientation(orientation, 0);
    }

    /**
     * applies an axial orientation to this renderer, determines the spacing and
     * vectors and may set a flip state
     *
     * @param orientation the orientation, one of 512, 1024 or 1536
     * @param flipState a value to pass to setFlipState() or <CODE>0</CODE> if no flipping is to be done
     * @throws IllegalArgumentException if the parameter is invalid
     */
    private void applyOrientation(final int orientation, int flipState)
            throws IllegalArgumentException {
        // The flag is never cleared, so each renderer, and each copy made after setup, accepts
        // only one axial orientation.
        if (orientationSet) {
            throw (new IllegalArgumentException("axial orientation already set"));
        }
        final HomogeneousVector v1;
        final HomogeneousVector v2;
        final HomogeneousVector v3;
        // Each case assigns a volume vector to the render row, column and depth axes in the same
        // permutation that updateRenderBufferExtent uses for the cell counts, so spacings and
        // extents stay matched per axis.
        switch (orientation) {
            case 512:
                v1 = getVolume().getRowOrientation();
                v2 = getVolume().getColumnOrientation();
                v3 = getVolume().getDepthOrientation();
                break;
            case 1024:
                v1 = getVolume().getRowOrientation();
                v2 = getVolume().getDepthOrientation();
                v3 = getVolume().getColumnOrientation();
                break;
            case 1536:
                v1 = getVolume().getColumnOrientation();
                v2 = getVolume().getDepthOrientation();
                v3 = getVolume().getRowOrientation();
                break;
            // Thrown before any field is written, so a bad value leaves the renderer unset and a
            // valid call can still follow.
            default:
                throw (new IllegalArgumentException("invalid axial orientation"));
        }
        // Must be stored before updateRenderBufferExtent runs, because that method reads it back
        // through getAxialOrientation and isOrientationSet.
        this.orientation = orientation;
        orientationSet = true;
        // The volume vectors are converted to plain 3d vectors for the render axes, while their
        // lengths below become the buffer spacings.
        setRenderOrientationRow(v1.toVector3d());
        setRenderOrientationCol(v2.toVector3d());
        setRenderOrientationDep(v3.toVector3d());
        // Each spacing is the length of the vector mapped to that buffer axis, so for 1024 the W
        // spacing comes from the column vector, not the depth vector.
        setBufferSpacingU(v1.length());
        setBufferSpacingV(v2.length());
        setBufferSpacingW(v3.length());
        // Called after the orientation and spacings are set; it throws if the volume is missing,
        // and by then the flag is already true.
        updateRenderBufferExtent();
        // Zero means no flip, so only the two callers that pass 1 change the flip state, and they
        // do so after the extent is known.
        if (flipState!=0)
        {
            setFlipState(flipState);
        }
    }

    /**
     * the renderer calculates the depth on its own
     *
     * @see com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState#getRenderDepth()
     */
    @Override
    public int getRenderDepth() throws IllegalArgumentException {
        // Divides the slab width by the spacing along the render depth and rounds to the nearest
        // int, for example 10 over 2.5 gives 4 and 10 over 3 gives 3; a spacing of 0 makes the
        // float quotient infinite, which Math.round turns into Integer.MAX_VALUE.
        return Math.round(getSlabWidth()/getBufferSpacingW());
    }


    /**
     * returns the current orientation of this renderer
     *
     * @return one of 512, 1024 or 1536, or <CODE>0</CODE> if not set
     */
    public int getAxialOrientation() {
        return orientation;
    }


    /**
     * returns <CODE>true</CODE> if the orientation flag has been set
     *
     * @return <CODE>true</CODE> if the orientation flag has been set
     */
    public boolean isOrientationSet() {
        return orientationSet;
    }

    @Override
    public boolean isReady() {
        // Returns false whatever the orientation or buffer state, so callers that check readiness
        // never see this renderer as ready.
        return false;
    }

    @Override
    public int getSliceCount() {
        // Reports no slices whatever the volume, extent or render depth.
        return 0;
    }

    @Override
    public float getSpacingAt(int sliceIndex) {
        // Returns 0 for every slice index, with no range check on the index.
        return 0;
    }
}
