/*
 * Holds an oblique transformation as an affine matrix whose rotation part is updated, a rotation
 * center, and a base rotation that rotate uses to express an incremental rotation in the affine
 * frame. ObliqueRendererState reads the center and the affine matrix to build its render matrices.
 * The center vector is updated in place, so a reference from getRotationCenter follows later
 * changes.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class Volume3dTransformation
{

    protected static final Logger logger = LoggerFactory.getInstance( "jx.vb.viewer3d.renderer.rotation" );

    private Vector3d rotationCenter;
    private Matrix4d affineMatrix;
    private Matrix3d baseRotation;

    /**
     * Starts with the identity and a center at the origin; the base rotation is kept by reference.
     */
    public Volume3dTransformation(Matrix3d baseRotation_)
    {
        this.affineMatrix = new Matrix4d();
        this.affineMatrix.setIdentity();
        this.rotationCenter = new Vector3d();
        this.baseRotation = baseRotation_;
    }

    /**
     * Shares the affine matrix and base rotation of other by reference. The rotation center stays
     * null until the first setRotationCenter, which then creates it.
     */
    public Volume3dTransformation(final Volume3dTransformation other) throws IllegalArgumentException
    {
        if ( other == null )
        {
            throw new IllegalArgumentException( "Volume3dTransformation::Volume3dTransformation(Volume3dTransformation) : "
                    + "invalid argument (null)" );
        }

        this.affineMatrix = other.affineMatrix;
        this.baseRotation = other.baseRotation;

    }

    public Matrix4d getAffineMatrix()
    {
        return affineMatrix;
    }

    public void setAffineMatrix( final Matrix4d affineMatrix_ )
    {
        this.affineMatrix = affineMatrix_;
    }

    public void setRotationCenter( final HomogeneousVector rotationCenter_ ) throws IllegalArgumentException
    {
        setRotationCenter( new Vector3d( rotationCenter_.toVector3d() ) );
    }

    /**
     * A change is applied only when some component differs by more than 0.0001, so moving from
     * (10, 0, 0) to (10.00005, 0, 0) is ignored. A null center is first created as a copy of the
     * argument, which then compares equal, and the method returns.
     */
    public void setRotationCenter( final Vector3d rotationCenter_ ) throws IllegalArgumentException, RuntimeException
    {
        try
        {
            if ( null == this.rotationCenter )
            {
                this.rotationCenter = new Vector3d( rotationCenter_ );
            }
        }
        catch ( IllegalArgumentException e1 )
        {
            throw e1;
        }

        try
        {
            if ( this.rotationCenter.epsilonEquals( rotationCenter_, 0.0001 ) )
            {
                return;
            }
        }
        catch ( IllegalArgumentException e1 )
        {
            throw e1;
        }

        logger.debug( "Volume3dTransformation::setRotationCenter() : overwriting old rotation center " + this.rotationCenter
                + " with new center " + rotationCenter_ );
        this.rotationCenter.set( rotationCenter_ );
    }

    public Vector3d getRotationCenter()
    {
        return this.rotationCenter;
    }

    /**
     * New rotation = current · B · O · B⁻¹, with B the base rotation; it is normalized and written
     * back into the affine matrix.
     */
    public void rotate( final Matrix3d orientation_ )
    {
        final Matrix3d rotation = new Matrix3d();
        affineMatrix.getRotationScale( rotation );

        final Matrix3d obrm = new Matrix3d( baseRotation );

        rotation.mul( obrm );
        rotation.mul( orientation_ );

        obrm.invert();

        rotation.mul( obrm );
        rotation.normalize();

        affineMatrix.setRotation( rotation );
    }

    /**
     * Replaces only the rotation part; the other elements of the affine matrix, including the
     * translation column, are unchanged.
     */
    public void setRotation( final Matrix3d orientation_ )
    {
        affineMatrix.setRotation( orientation_ );
    }

    @Override
    public String toString()
    {
        return "\nAffine Matrix:\n" + affineMatrix;
    }

    public void setBaseRotation( Matrix3d obRM_ )
    {
        this.baseRotation = obRM_;
    }

    public Matrix3d getBaseRotation()
    {
        return this.baseRotation;
    }
}
