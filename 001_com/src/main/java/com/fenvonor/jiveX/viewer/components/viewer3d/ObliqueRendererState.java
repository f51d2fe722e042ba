/*
 * Keeps the per-viewer state for oblique reslicing of a Volume3d: an isotropic render buffer
 * spacing, a cubic buffer size derived from the volume, the matrices that map volume coordinates
 * into that buffer, and the rotation and rotation center held in a Volume3dTransformation. The
 * constructor needs the volume and computes spacing, then extent, then orientations, in that
 * order. The transformation is assigned only through setTransformation or the copy constructor,
 * and every rotation or center change dereferences it. Rotations and center moves flow through
 * updateTransform and updateOrientation into renderMatrix and the orientation matrix, and then
 * invalidate rendering.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.Vector;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4d;

/**
 * Cloneable through the copy constructor; as an OrientationHolder it reports orientation only from
 * the transformation and ignores setTransform and setRelaxed.
 */
public class ObliqueRendererState extends Volume3dRendererState implements Cloneable, OrientationHolder
{

    protected static final Logger logger = LoggerFactory.getInstance( "jx.vb.viewer3d.renderer.rotation" );

    /**
     * Downsample factor per render depth, indexed by getRenderDepth(); -1 marks a depth with no
     * factor stored, and the 1001 slots cover depths 0 to 1000.
     */
    protected int[] downsampleFactors;

    private Volume3dTransformation transformation;
    /**
     * Render buffer spacing for U, V and W; initRenderBufferSpacing fills all three with the same
     * value.
     */
    private float[] spacing;
    /**
     * volumeTranslation moves by the negated rotation center and centerTranslation moves back by
     * the center; initTranslationMatrices rebuilds both whenever the center may have changed.
     */
    private Matrix4d volumeTranslation;
    private Matrix4d centerTranslation;
    /**
     * The same pair as volumeTranslation and centerTranslation, but for the center before the
     * latest change; built by initInverseTranslationMatrices and read only in updateTransform.
     */
    private Matrix4d inverseTranslation;
    private Matrix4d inverseCenter;
    private Matrix4d volumeCenterOffset;
    /**
     * Composed in updateRenderMatrix by writing into the existing instance, so a reference
     * obtained from getRenderMatrix sees later updates.
     */
    private Matrix4d renderMatrix;
    /**
     * Accumulates the center-shift translations from updateTransform while rotation is enabled,
     * and is appended to renderMatrix.
     */
    private Matrix4d obliqueMatrix;
    /**
     * Mirror, shear and reslice from initCoordinateTransformationMatrix, followed by the image
     * position translation; renderToVolume holds the same product without that translation.
     */
    private Matrix4d volumeToRender;
    private Matrix4d renderToVolume;
    /**
     * Its rows are the transformed render row, column and depth directions, refreshed by
     * updateOrientations.
     */
    private Matrix3d orientation;
    private int extent;
    private boolean invalid = false;
    protected int interpolationType;
    private int subsampling;
    private Matrix4d transformationMatrix;
    /**
     * Oblique images collected by addImage; no image appears twice.
     */
    private Vector<DicomImage> images = new Vector<DicomImage>();
    /**
     * Cleared only while setCenterAndRotation runs, so that the center change neither accumulates
     * into obliqueMatrix nor has obliqueMatrix appended to renderMatrix.
     */
    private boolean rotationEnabled = true;
    /** Slice offset and slab tolerance in percent read by the RGB renderer; nothing sets them yet. */
    private int offset;
    private int tolerance;
    /** The viewer state of the renderer (ViewerConstants.STATE_*), e.g. VIEWER_ACTIVATED once its viewer is activated. */
    private int state = ViewerConstants.STATE_ZERO;

    /**
     * Starts with identity transformation, render, oblique and orientation matrices and
     * interpolation type 0. Spacing must be computed first, because the extent divides by it and
     * initOrientations refuses to run without it.
     */
    public ObliqueRendererState( String name_, Volume3d volume_, SliceState parentSetup_ )
            throws IllegalArgumentException
    {
        super( name_, volume_, parentSetup_ );

        transformationMatrix = new Matrix4d();
        transformationMatrix.setIdentity();

        this.renderMatrix = new Matrix4d();
        renderMatrix.setIdentity();

        this.obliqueMatrix = new Matrix4d();
        obliqueMatrix.setIdentity();

        volumeCenterOffset = new Matrix4d();

        this.orientation = new Matrix3d();
        orientation.setIdentity();

        interpolationType = 0;
        subsampling = 0;

        downsampleFactors = new int[1001];
        Arrays.fill( downsampleFactors, -1 );

        initRenderBufferSpacing(); // requires volume
        initRenderBufferExtent(); // requires volume
        initOrientations(); // requires volume
    }

    /**
     * Copies the arrays and most matrices with clone, while the orientation matrix and the parent
     * setup are assigned by reference. A null transformation in the source makes the
     * Volume3dTransformation copy throw IllegalArgumentException.
     */
    public ObliqueRendererState( final ObliqueRendererState other ) throws IllegalArgumentException
    {
        super( other );
        downsampleFactors = other.downsampleFactors.clone();
        transformation = new Volume3dTransformation( other.transformation );
        spacing = other.spacing.clone();
        volumeTranslation = (Matrix4d) other.volumeTranslation.clone();
        centerTranslation = (Matrix4d) other.centerTranslation.clone();
        volumeCenterOffset = (Matrix4d) other.volumeCenterOffset.clone();
        renderMatrix = (Matrix4d) other.renderMatrix.clone();
        obliqueMatrix = (Matrix4d) other.obliqueMatrix.clone();
        transformationMatrix = (Matrix4d) other.transformationMatrix.clone();
        volumeToRender = (Matrix4d) other.volumeToRender.clone();
        renderToVolume = (Matrix4d) other.renderToVolume.clone();
        extent = other.extent;
        invalid = other.invalid;
        interpolationType = other.interpolationType;
        subsampling = other.subsampling;
        orientation = other.orientation;
        parentSetup = other.parentSetup;
    }

    /**
     * Delegates to the copy constructor; if that throws IllegalArgumentException, the error is
     * logged and null is returned, so callers must handle null.
     */
    @Override
    protected Object clone()
    {
        try
        {
            return new ObliqueRendererState( this );
        }
        catch ( final IllegalArgumentException e )
        {
            setupLogger.error( "ObliqueRendererState::clone() : unable to clone due to internal error: " + e, e );
        }
        return null;
    }

    /**
     * Releases base-class resources, then drops the references to the collected oblique images.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        if ( !images.isEmpty() )
        {
            images.clear();
        }
    }

    /**
     * Recomputes everything derived from the volume. initCoordinateTransformationMatrix runs
     * first, so it uses the buffer size that was set before this call; spacing then precedes
     * extent and orientations, as in the constructor, and renderMatrix is rebuilt before the state
     * is marked active.
     */
    public void reinitialize()
    {
        initCoordinateTransformationMatrix();
        initRenderBufferSpacing();
        initRenderBufferExtent();
        initOrientations();
        updateMatrices();
        setActive( true );
    }

    /**
     * Maps a render mode onto an interpolation type (131072 to 8192, 262144 to 2048, 393216 to
     * 6144) and invalidates all rendering. Any other mode is ignored, and nothing happens when the
     * argument already equals the stored interpolation type.
     */
    public void setRenderMode( final int renderMode_ )
    {
        if ( this.interpolationType == renderMode_ )
        {
            return;
        }
        switch ( renderMode_ )
        {
        case 131072:
            setInterpolationType( 8192 );
            invalidateAll();
            break;

        case 262144:
            setInterpolationType( 2048 );
            invalidateAll();
            break;

        case 393216:
            setInterpolationType( 6144 );
            invalidateAll();
            break;

        default:
            return;
        }
    }

    /**
     * Selects render mode 131072, which sets interpolation type 8192.
     */
    public void enableFastRendering()
    {
        setRenderMode( 131072 );
    }

    /**
     * Composes the given rotation with the current one, conjugated by the base rotation in
     * Volume3dTransformation.rotate; setOrientationMatrix instead replaces the rotation outright.
     * Both rebuild the matrices through updateOrientation.
     */
    public void applyOrientation( final Matrix3d orientation_ ) throws IllegalArgumentException
    {
        setActive( true );
        this.cosinesStale = true;
        transformation.rotate( orientation_ );
        updateOrientation();
    }

    public void setOrientationMatrix( final Matrix3d orientation_ ) throws IllegalArgumentException
    {
        this.cosinesStale = true;
        setActive( true );
        transformation.setRotation( orientation_ );
        updateOrientation();
    }

    /**
     * Applies a rotation given in volume axes: target = V · (C when V.m00 < 0) · R · V⁻¹, where V
     * is the volume orientation and C its cached matrix. The target is normalized and applied as
     * the new absolute rotation; with V the identity and m00 positive, the target is just R.
     */
    public void rotateBy( final Matrix3d rotation_ )
    {
        final Matrix3d currentRotation = this.getVolume().getOrientationMatrix();

        final Matrix3d target = new Matrix3d( currentRotation );

        if ( currentRotation.getM00() < 0 )
        {
            target.mul( this.getVolume().getCachedMatrix() );
        }

        target.mul( rotation_ );
        // currentRotation is inverted in place only after it has been used as the left factor, so
        // it can serve as the right-hand V⁻¹.
        currentRotation.invert();
        target.mul( currentRotation );
        target.normalize();
        setOrientationMatrix( target );
    }

    /**
     * Rebuilds the translation and render matrices, derives the orientation rows from the new
     * affine matrix, invalidates renderings, and then lets the series recalculate its image
     * orientation.
     */
    public void updateOrientation() throws IllegalArgumentException
    {
        updateMatrices();
        updateOrientations();
        this.invalidateAll();
        MPRUtilities.recalculateImageOrientation( this.getSeries() );
    }

    /**
     * Moves the rotation center without changing the rendered geometry. The previous affine matrix
     * A is re-expressed about the new center as T(-new)·T(old)·A·T(-old)·T(new), and the
     * translation column of that product is split off. When rotation is enabled, obliqueMatrix is
     * post-multiplied by T(new)·A⁻¹·translation·A·T(-new). Example: with A the identity, the
     * product is the identity, the translation is zero and obliqueMatrix is unchanged.
     */
    private void updateTransform( Vector3d newTransform_, boolean applyImmediately_ ) throws IllegalArgumentException
    {
        // Change transform!
        final Matrix4d previousAffineMatrix = new Matrix4d( this.transformation.getAffineMatrix() );

        // Built before setRotationCenter so that they still reflect the old center, because the
        // setter writes into the existing center vector.
        this.initInverseTranslationMatrices();

        this.transformation.setRotationCenter( newTransform_ );

        initTranslationMatrices();

        final Matrix4d newMatrix = new Matrix4d();
        newMatrix.set( volumeTranslation );
        newMatrix.mul( this.inverseCenter );
        newMatrix.mul( previousAffineMatrix );
        newMatrix.mul( this.inverseTranslation );
        newMatrix.mul( this.centerTranslation );

        final double[] newTranslation = new double[4];
        newMatrix.getColumn( 3, newTranslation );

        final Vector3d translation = new Vector3d( newTranslation );

        try
        {
            // newMatrix keeps only the rotation part for the affine matrix; its translation lives
            // in transformationMatrix instead.
            newMatrix.setColumn( 3, 0, 0, 0, 1 );

            this.transformationMatrix.setIdentity();
            this.transformationMatrix.setTranslation( translation );

            if ( rotationEnabled )
            {
                this.obliqueMatrix.mul( this.centerTranslation );
                // The second invert restores previousAffineMatrix, so the factors appended here
                // are A⁻¹, the translation and then A.
                previousAffineMatrix.invert();
                this.obliqueMatrix.mul( previousAffineMatrix );
                this.obliqueMatrix.mul( this.transformationMatrix );
                previousAffineMatrix.invert();
                this.obliqueMatrix.mul( previousAffineMatrix );
                this.obliqueMatrix.mul( volumeTranslation );
            }
        }
        catch ( IllegalArgumentException e1 )
        {
            throw e1;
        }

        try
        {
            final boolean doupdate = applyImmediately_;

            // When this is false, as it is from setCenterAndRotation, only the center and the
            // translation matrices change; the affine matrix and the renderings are left to the
            // rotation update that follows.
            if ( doupdate )
            {
                this.transformation.setAffineMatrix( newMatrix );
                this.updateRenderMatrix();
                updateOrientations();
                setActive( true );
                this.invalidateAll();
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
    }

    /**
     * With center (10, 20, 30), volumeTranslation translates by (-10, -20, -30) and
     * centerTranslation by (10, 20, 30).
     */
    private void initTranslationMatrices()
    {
        HomogeneousVector centerVector = new HomogeneousVector( this.transformation.getRotationCenter() );
        centerVector.negate();

        volumeTranslation = new Matrix4d();
        volumeTranslation.setIdentity();
        volumeTranslation.setTranslation( centerVector.toVector3d() );

        HomogeneousVector translation = new HomogeneousVector();
        translation.setFrom( centerVector );
        translation.negate();
        centerTranslation = new Matrix4d();
        centerTranslation.setIdentity();
        centerTranslation.setTranslation( translation.toVector3d() );
    }

    /**
     * Same construction as initTranslationMatrices, but into inverseTranslation (-center) and
     * inverseCenter (+center), taken while the old center is still in place.
     */
    private void initInverseTranslationMatrices()
    {
        HomogeneousVector inverse = new HomogeneousVector( this.transformation.getRotationCenter() );
        inverse.negate();
        inverseTranslation = new Matrix4d();
        inverseTranslation.setIdentity();
        inverseTranslation.setTranslation( inverse.toVector3d() );

        HomogeneousVector newInverse = new HomogeneousVector();
        newInverse.setFrom( inverse );
        newInverse.negate();
        inverseCenter = new Matrix4d();
        inverseCenter.setIdentity();
        inverseCenter.setTranslation( newInverse.toVector3d() );
    }

    /**
     * Converts a homogeneous point to 3D and makes it the rotation center, applying the new affine
     * matrix and invalidating at once.
     */
    public void setSlicePlane( HomogeneousVector newCenter ) throws IllegalArgumentException
    {
        updateTransform( newCenter.homogenize().toVector3d(), true );
    }

    /**
     * Sets the center and the absolute rotation in one step with rotationEnabled cleared. The
     * rotation applied is newRotation · V⁻¹, with V the volume orientation; the caller's matrix is
     * modified in place.
     */
    public void setCenterAndRotation( Vector3d _newCenter, Matrix3d _newRotation_ )
    {
        this.rotationEnabled = false;
        updateTransform( _newCenter, false );

        // set Rotation
        final Matrix3d currentRotation = this.getVolume().getOrientationMatrix();
        currentRotation.invert();

        Matrix3d newRotation = _newRotation_;
        newRotation.mul( currentRotation );
        newRotation.normalize();

        setOrientationMatrix( newRotation );
        // Re-enabled afterwards, so later center moves accumulate into obliqueMatrix again.
        this.rotationEnabled = true;
    }

    /**
     * Resets the render row, column and depth vectors from the volume and rotates them by the
     * affine matrix; Matrix4d.transform on a Vector3d ignores translation. They are then stored as
     * the rows of orientation and renormalized with normalizeCP.
     */
    private void updateOrientations() throws IllegalArgumentException
    {
        initOrientations();
        final Matrix4d transform = this.transformation.getAffineMatrix();
        try
        {
            transform.transform( renderOrientationRow );
            transform.transform( renderOrientationCol );
            transform.transform( renderOrientationDep );
            this.orientation.m00 = this.renderOrientationRow.x;
            this.orientation.m10 = this.renderOrientationCol.x;
            this.orientation.m20 = this.renderOrientationDep.x;
            this.orientation.m01 = this.renderOrientationRow.y;
            this.orientation.m11 = this.renderOrientationCol.y;
            this.orientation.m21 = this.renderOrientationDep.y;
            this.orientation.m02 = this.renderOrientationRow.z;
            this.orientation.m12 = this.renderOrientationCol.z;
            this.orientation.m22 = this.renderOrientationDep.z;
            this.orientation.normalizeCP();

            if ( imageGeometryLogger.debugIsEnabled() )
            {
                imageGeometryLogger.debug( "ObliqueRendererState::updateOrientations() : " + "setting rendering orientation: "
                        + "U = " + this.renderOrientationRow + ", " + "V = " + this.renderOrientationCol + ", " + "W = "
                        + this.renderOrientationDep );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
    }

    /**
     * A null argument is ignored and the current transformation kept. Otherwise the argument is
     * adopted by reference and the volume-to-render matrices are recomputed, which needs a volume
     * and a nonzero buffer size.
     */
    public void setTransformation( final Volume3dTransformation transformation_ ) throws IllegalArgumentException
    {
        try
        {
            if ( transformation_ == null )
            {
                return;
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
        this.transformation = transformation_;
        initCoordinateTransformationMatrix();
    }

    public Volume3dTransformation getTransformation()
    {
        return this.transformation;
    }

    /**
     * Stores the factor in the slot for the current render depth, so the slot written changes
     * whenever the slab width or the W spacing changes.
     */
    public void setDownsampleFactor( final int downsampleFactor_ ) throws IllegalArgumentException
    {
        setupLogger.debug( "ObliqueRendererState::setDownsampleFactor() : setting downsample factor to "
                + downsampleFactor_ );
        downsampleFactors[getRenderDepth()] = downsampleFactor_;
    }

    /**
     * Returns -1 when no factor was stored for this depth; a depth of 1001 or more throws
     * IllegalArgumentException.
     */
    public int getDownsampleFactor() throws IllegalArgumentException
    {
        final int depth = getRenderDepth();

        try
        {
            if ( depth >= downsampleFactors.length )
            {
                throw new IllegalArgumentException( "ObliqueRendererState::getDownsampleFactor() : "
                        + "got invalid slab width: got " + depth + ", but shouldn't be more than "
                        + downsampleFactors.length
                        + ". Probably there was an error during creation of dynamic series." );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
        return downsampleFactors[depth];
    }

    /**
     * Keeps only the bits under mask 0x3800 and accepts 2048, 6144 or 8192, dropping the other
     * bits. For example, 8193 is stored as 8192, while 4096 or 0 throws IllegalArgumentException.
     */
    public void setInterpolationType( int interpolationType_ )
    {
        final int maskedType = interpolationType_ & 0x3800;

        switch ( maskedType )
        {
        case 2048:
        case 6144:
        case 8192:
            interpolationType = maskedType;
            return;

        default:
            throw new IllegalArgumentException( "ObliqueRendererState::setInterpolationType() : invalid interpolation type: "
                    + interpolationType_ + "=" + ToolBox.constantToString( interpolationType_ ) );
        }
    }

    public int getInterpolationType()
    {
        return interpolationType;
    }

    public int getOffset()
    {
        return offset;
    }

    public int getTolerance()
    {
        return tolerance;
    }

    /**
     * Number of buffer slices across the slab: a slab width of 5.0 with W spacing 0.5 gives 10,
     * and a zero slab gives 0.
     */
    @Override
    public int getRenderDepth()
    {
        return Math.round( getSlabWidth() / this.getBufferSpacingW() );
    }

    /**
     * Distance of a slice index from the first slice along W; index 0 returns one spacing instead
     * of 0, so with W = 0.5, indices 0 and 1 both give 0.5 and index 4 gives 2.0.
     */
    @Override
    public float getSpacingAt( int _index_ )
    {
        float result = _index_ * this.getBufferSpacingW();
        if ( result == 0.0f )
        {
            result = this.getBufferSpacingW();
        }
        return result;
    }

    /**
     * Render depth divided by the slab width measured in image spacings, but at least 1. Example:
     * depth 10, slab 5.0 and image spacing 1.0 give 10 / 5 = 2; a zero slab yields 0/0, NaN casts
     * to 0, and the result is 1.
     */
    @Override
    public int getSliceCount()
    {
        final int renderDepth = getRenderDepth();
        final float slabWidth = getImageSpacing();
        final int sliceCount = (int) (renderDepth / (getSlabWidth() / slabWidth));
        return sliceCount < 1 ? 1 : sliceCount;
    }

    private void setSpacing( final float[] spacing_ )
    {
        this.spacing = spacing_;
    }

    public float[] getSpacing()
    {
        return spacing;
    }

    /**
     * Returns the live instance that updateRenderMatrix overwrites.
     */
    public Matrix4d getRenderMatrix()
    {
        return renderMatrix;
    }

    /**
     * Both this and getInverseMatrix return copies; volumeToRender includes the image position
     * translation and renderToVolume does not.
     */
    public Matrix4d getVolumeMatrix()
    {
        return new Matrix4d( this.volumeToRender );
    }

    public Matrix4d getInverseMatrix()
    {
        return new Matrix4d( this.renderToVolume );
    }

    /**
     * The translation matrices are rebuilt first because updateRenderMatrix reads them.
     */
    private void updateMatrices() throws IllegalArgumentException
    {
        initTranslationMatrices();
        updateRenderMatrix();
    }

    /**
     * renderMatrix = T(center) · A · T(-center), followed by obliqueMatrix when rotation is
     * enabled, so the affine transform rotates about the rotation center.
     */
    private void updateRenderMatrix()
    {

        try
        {
            this.renderMatrix.set( this.centerTranslation );
            this.renderMatrix.mul( this.transformation.getAffineMatrix() );
            this.renderMatrix.mul( this.volumeTranslation );

            if ( rotationEnabled )
            {
                this.renderMatrix.mul( obliqueMatrix );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
    }

    /**
     * Replaces the instance, so later updateRenderMatrix calls overwrite the contents of the
     * matrix passed in.
     */
    public void setRenderMatrix( final Matrix4d renderMatrix_ )
    {
        this.renderMatrix = renderMatrix_;
    }

    /**
     * Uses one isotropic spacing: the smallest of the X spacing, the Y spacing and voldist, which
     * is the depth vector length times the cosine of its angle2 to the plane normal row × column.
     * Example: X = Y = 0.7 with a 2.5 depth vector along the normal gives 0.7 on all three axes. A
     * non-positive result throws IllegalArgumentException.
     */
    private void initRenderBufferSpacing() throws IllegalArgumentException
    {
        final HomogeneousVector planeNormal = volume.getRowOrientation();

        planeNormal.cross( this.volume.getColumnOrientation() );

        final HomogeneousVector volzcross = this.volume.getDepthOrientation();
        float voldist = Math.abs( volzcross.length() * ((float) Math.cos( planeNormal.angle2( volzcross )) ) );

        final float[] buffer = new float[3];

        try
        {
            buffer[0] = Math.min( Math.min( volume.getSpacingX(), volume.getSpacingY() ), voldist );
            buffer[1] = buffer[0];
            buffer[2] = buffer[0];
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }

        try
        {
            if ( (0 >= buffer[0]) || (0 >= buffer[1]) || (0 >= buffer[2]) )
            {
                throw new IllegalArgumentException( "ObliqueRendererState::initRenderBufferSpacing() : " + "invalid volume spacing: " + "("
                        + buffer[0] + ", " + buffer[1] + ", " + buffer[2] + ")" );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }

        setSpacing( buffer );
    }

    /**
     * Sizes a cubic buffer from the largest distance between any two convex hull vertices, in
     * units of spacing[0], rounded. Example: a 200 mm span at spacing 0.5 gives a 400³ buffer.
     * With fewer than two vertices the extent is 0, which later makes
     * initCoordinateTransformationMatrix throw.
     */
    private void initRenderBufferExtent() throws IllegalArgumentException
    {
        float diagonal = 0;

        final HomogeneousVector[] convexHullVertices = this.volume.getConvexHullVertices2();

        for ( int i = 0; i < convexHullVertices.length - 1; i++ )
        {
            for ( int j = i + 1; j < convexHullVertices.length; j++ )
            {
                final HomogeneousVector vector = new HomogeneousVector( convexHullVertices[i] );
                final HomogeneousVector substract = vector.subtract( convexHullVertices[j] );

                final float diagcandidate = substract.length() / getSpacing()[0];

                if ( diagonal < diagcandidate )
                {
                    diagonal = diagcandidate;
                }
            }
        }
        final int extent = Math.round( diagonal );

        setupLogger.debug( "ObliqueRendererState::initRenderBufferExtent() : " + "setting extent to " + extent
                + "^3 pixel" );
        int[] bufferSize = new int[] { extent, extent, extent };
        this.setBufferSize( bufferSize );
    }

    /**
     * Resets the render directions to the volume row, the volume column and dep = column × row
     * (the operand order sets its sign), and copies the spacing into U, V and W. imageSpacing is
     * derived only while it is still -1, as the depth vector length rounded to one decimal, so
     * 1.25 becomes 1.3.
     */
    private void initOrientations() throws IllegalArgumentException
    {
        try
        {
            if ( null == this.volume )
            {
                throw new IllegalArgumentException( "ObliqueRendererState::initOrientations() : no volume" );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }

        try
        {
            if ( null == spacing )
            {
                throw new IllegalArgumentException( "ObliqueRendererState::initOrientations() : no spacing" );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }

        final HomogeneousVector row = this.volume.getRowOrientation();
        final HomogeneousVector col = this.volume.getColumnOrientation();
        final HomogeneousVector dep = new HomogeneousVector( col );

        try
        {
            dep.cross( row );
            renderOrientationRow = row.toVector3d();
            renderOrientationCol = col.toVector3d();
            renderOrientationDep = dep.toVector3d();
            setBufferSpacingU( spacing[0] );
            setBufferSpacingV( spacing[1] );
            setBufferSpacingW( spacing[2] );

            if ( imageSpacing == -1 )
            {
                imageSpacing = (float) (Math.round( renderOrientationDep.length() * 10 ) / 10d);
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
    }

    /**
     * Builds the mapping into the render buffer: translate by the negated volume image position,
     * project onto the normalized primary, secondary and tertiary axes, shear, and mirror any axis
     * whose direction ends up negative. It needs a volume and a nonzero buffer size.
     */
    private void initCoordinateTransformationMatrix() throws IllegalArgumentException
    {
        try
        {
            if ( null == this.volume )
            {
                throw new IllegalArgumentException( "ObliqueRenderer::initCoordinateTransformationMatrix() : no volume, no extent" );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }

        renderingLogger.debug( "ObliqueRenderer::initCoordinateTransformationMatrix() : initializing transformations" );

        final int[] bufferSize = getBufferSize();
        try
        {
            if ( ((0 == bufferSize[0]) || (0 == bufferSize[1]) || (0 == bufferSize[2])) )
            {
                throw new IllegalArgumentException( "Volume3d::initCoordinateTransformationMatrix() : "
                        + "render buffer size not set" );
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }

        try
        {

            // Initialize transformations

            final Vector3d volumeCenter = new Vector3d( Math.round( (bufferSize[0] - this.volume.getPrimaryExtent()) / 2f ),
                    Math.round( (bufferSize[1] - this.volume.getSecondaryExtent()) / 2f ),
                    Math.round( (bufferSize[2] - this.volume.getTertiaryExtent()) / 2f ) );

            // Offset that centers the volume in the buffer on each axis, as half the size
            // difference rounded: a buffer of 400 and an extent of 256 give 72.
            volumeCenterOffset.setIdentity();
            volumeCenterOffset.setTranslation( volumeCenter );

            volumeToRender = new Matrix4d();
            renderToVolume = new Matrix4d();

            // This local matrix shadows the field of the same name and holds only the negated
            // image position.
            final Matrix4d centerTranslation = new Matrix4d();
            centerTranslation.setIdentity();

            final Vector3d translation = new Vector3d( this.volume.getImagePosition().negate().toVector3d() );

            // When a rescale parameter is negative and the matching crop offset is positive, the
            // translation is shifted by the cropped length on that axis; a crop of 10 at spacing
            // 0.5 adds 5 to x.
            if ( this.volume.getRescaleParams()[0] < 0 && this.volume.getCropOffsets()[0] > 0 )
            {
                translation.x += this.volume.getCropOffsets()[0] * this.volume.getSpacingX();
            }

            if ( this.volume.getRescaleParams()[1] < 0 && this.volume.getCropOffsets()[1] > 0 )
            {
                translation.y += this.volume.getCropOffsets()[1] * this.volume.getSpacingY();
            }

            centerTranslation.setTranslation( translation );

            final Vector3f primaryOrientation = this.volume.getPrimaryOrientation().normalize().toVector3f();
            final Vector3f secondaryOrientation = this.volume.getSecondaryOrientation().normalize().toVector3f();
            final Vector3f tertiaryOrientation = this.volume.getTertiaryOrientation().normalize().toVector3f();

            // Its rows are the normalized primary, secondary and tertiary orientations, so it maps
            // a vector onto those axes.
            final Matrix4d axialReslicingMatrix = new Matrix4d( primaryOrientation.x, primaryOrientation.y, primaryOrientation.z, 0.0,
                    secondaryOrientation.x, secondaryOrientation.y, secondaryOrientation.z, 0.0, tertiaryOrientation.x, tertiaryOrientation.y,
                    tertiaryOrientation.z, 0.0, 0.0, 0.0, 0.0, 1.0 );

            final Matrix4d shearMatrix = new Matrix4d();
            shearMatrix.setIdentity();

            Vector4d shearVector = new Vector4d( this.volume.getTertiaryOrientation().toVector4d() );
            try
            {
                axialReslicingMatrix.transform( shearVector );
                // Shear is added only when either rescale parameter is nonzero: m02 = param[0] / z
                // and m12 = param[1] / z, with z taken from the tertiary direction after
                // reslicing. For example, (0.2, 0) with z = 2 gives m02 = 0.1 and m12 = 0.
                if ( this.volume.getRescaleParams()[0] != 0.0 || this.volume.getRescaleParams()[1] != 0.0 )
                {
                    final double shearx = this.volume.getRescaleParams()[1] / shearVector.z;
                    final double sheary = this.volume.getRescaleParams()[0] / shearVector.z;

                    shearMatrix.m02 = sheary;
                    shearMatrix.m12 = shearx;
                }
            }
            catch ( IllegalArgumentException e1 )
            {
                throw e1;
            }

            // Each axis is mirrored when its own direction, after reslice and shear, has a
            // negative component on that axis.
            final Matrix4d mirrorMatrix = new Matrix4d();
            boolean mirrorX = false;
            boolean mirrorY = false;
            boolean mirrorZ = false;

            final Vector4d primaryTrans = new Vector4d( this.volume.getPrimaryOrientation().toVector4d() );
            axialReslicingMatrix.transform( primaryTrans );
            shearMatrix.transform( primaryTrans );

            if ( primaryTrans.x < 0 )
            {
                mirrorX = true;
            }

            final Vector4d secondaryTrans = new Vector4d( this.volume.getSecondaryOrientation().toVector4d() );
            axialReslicingMatrix.transform( secondaryTrans );
            shearMatrix.transform( secondaryTrans );

            if ( secondaryTrans.y < 0 )
            {
                mirrorY = true;
            }

            final Vector4d tertiaryTrans = new Vector4d( this.volume.getTertiaryOrientation().toVector4d() );
            axialReslicingMatrix.transform( tertiaryTrans );
            shearMatrix.transform( tertiaryTrans );
            if ( tertiaryTrans.z < 0 )
            {
                mirrorZ = true;
            }

            try
            {
                mirrorMatrix.setIdentity();

                if ( mirrorX )
                {
                    mirrorMatrix.m00 = -1;
                }
            }
            catch ( IllegalArgumentException e1 )
            {
                throw e1;
            }

            try
            {
                if ( mirrorY )
                {
                    mirrorMatrix.m11 = -1;
                }
            }
            catch ( IllegalArgumentException e1 )
            {
                throw e1;
            }

            try
            {
                if ( mirrorZ )
                {
                    mirrorMatrix.m22 = -1;
                }
            }
            catch ( IllegalArgumentException e1 )
            {
                throw e1;
            }

            // volumeToRender = mirror · shear · reslice · translation; renderToVolume is copied
            // before the translation is appended, so it holds only the linear part.
            this.volumeToRender.set( mirrorMatrix );
            this.volumeToRender.mul( shearMatrix );
            this.volumeToRender.mul( axialReslicingMatrix );

            this.renderToVolume.set( this.volumeToRender );

            this.volumeToRender.mul( centerTranslation );
        }
        catch ( IllegalArgumentException e )
        {
            throw e;
        }
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    public boolean isVolume()
    {
        return false;
    }

    /**
     * Recomputes the orientation on every call and returns the internal matrix, which the next
     * update overwrites.
     */
    @Override
    public Matrix3d getTransform()
    {
        updateOrientations();
        return orientation;
    }

    /**
     * Returns the transformation's center vector itself, which Volume3dTransformation updates in
     * place when the center changes.
     */
    public Vector3d getRotationCenter()
    {
        return transformation.getRotationCenter();
    }

    /**
     * Ignored; the orientation comes only from the transformation.
     */
    @Override
    public void setTransform( final Matrix3d orientation_ )
    {
    }

    @Override
    public Matrix3d getNormalMatrix()
    {
        return getTransform();
    }

    @Override
    public boolean isRelaxed()
    {
        return true;
    }

    @Override
    public boolean isInverted()
    {
        return false;
    }

    /**
     * Ignored; isRelaxed reports true regardless.
     */
    @Override
    public void setRelaxed( final boolean relaxed )
    {
    }

    /**
     * Sets the viewer state of the renderer, e.g. ViewerConstants.VIEWER_ACTIVATED.
     */
    public void setState( final int state )
    {
        this.state = state;
    }

    /**
     * Returns the live matrix that updateTransform keeps multiplying into.
     */
    public Matrix4d getObliqueMatrix()
    {
        return obliqueMatrix;
    }

    public void setObliqueMatrix( Matrix4d matrix4d )
    {
        obliqueMatrix = matrix4d;
    }

    /**
     * Vector.contains compares with equals, so an image equal to one already held is not added
     * again.
     */
    public void addImage( DicomImage image )
    {
        if ( !images.contains( image ) )
        {
            images.add( image );
        }

    }

    /**
     * Get image with specific index
     * 
     * @param index
     * @return DicomImage with oblique cut through given index, null if index >= number of available objects
     */
    public DicomImage getImage( int index )
    {
        // A negative index makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        if ( images.size() > index )
        {
            return images.elementAt( index );
        }
        else
        {
            return null;
        }
    }

}
