/*
 * Holds one layer's mapping between image pixels and world coordinates, plus a user zoom, pan and
 * rotation layered on top. The first constructor builds image-to-world from the plane's
 * orientation, anchor and pixel spacing and inverts it. Interaction methods (translate, rotate,
 * the zoom methods) compose a new matrix into userTransform and then re-invert it, so userInverse
 * always tracks it. When hasPlane is false, getters fall back to identity matrices and a spacing
 * of 1. getEffectiveTransform joins the user transform with the world-to-image mapping.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.imageplane.ImagePlane;

import java.awt.Dimension;
import java.util.Objects;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

public class LayerGeometry
{
    private int width;
    private int height;
    private int pixelCount;
    private double pixelSpacingX;
    private double pixelSpacingY;
    /**
     * Starts false in the first constructor and becomes true only through resetCalibrated;
     * resetTransform leaves it unchanged.
     */
    private boolean hasPlane;

    /**
     * Affine image-to-world transformation matrix, built from the image plane's orientation,
     * anchor and pixel spacing.
     */
    private Matrix4d imageToWorld;
    /**
     * The default image-to-world transformation matrix for render layers without a valid image plane
     */
    private Matrix4d defaultImageToWorld;
    /**
     * Inverse of the affine image-to-world transformation matrix.
     */
    private Matrix4d worldToImage;
    /**
     * The default world-to-image transformation matrix for render layers without a valid image plane
     */
    private Matrix4d defaultWorldToImage;

    /**
     * User transformation (zoom, pan, rotation) of the layer.
     */
    private Matrix4d userTransform;
    /**
     * Kept equal to the inverse of userTransform; every method that changes userTransform
     * recomputes it straight away.
     */
    private Matrix4d userInverse;
    /**
     * Local panning offset in pixel coordinates.
     */
    private Vector2d pan;
    /**
     * Translation to the image center.
     */
    private Matrix4d centerOffset;
    private Matrix4d negCenterOffset;

    public LayerGeometry(Dimension imageSize, ImagePlane p, boolean resetTransform)
    {
        width = imageSize.width;
        height = imageSize.height;
        pixelCount = width * height;
        pixelSpacingX = p.getPixelSpacingX();
        pixelSpacingY = p.getPixelSpacingY();

        defaultImageToWorld = identity4();
        // Columns 0 and 1 of the orientation are scaled by the X and Y spacing, so pixel (i, j)
        // maps to anchor + i*sx*col0 + j*sy*col1; with spacing 0.5, pixel (10, 0) lands 5 units
        // along col0 from the anchor.
        imageToWorld = new Matrix4d(p.getOrientationMatrix(), new Vector3d(p.getAnchor()), 1);
        imageToWorld.m00 *= pixelSpacingX;
        imageToWorld.m01 *= pixelSpacingY;
        imageToWorld.m10 *= pixelSpacingX;
        imageToWorld.m11 *= pixelSpacingY;
        imageToWorld.m20 *= pixelSpacingX;
        imageToWorld.m21 *= pixelSpacingY;

        defaultWorldToImage = identity4();
        worldToImage = new Matrix4d(imageToWorld);
        // Inverting needs non-zero spacings and a non-degenerate orientation.
        worldToImage.invert();

        userTransform = identity4();
        userInverse = new Matrix4d();
        userInverse.invert(userTransform);
        pan = new Vector2d();
        // For a 512 x 512 image this is a translation by (256, 256), the pivot used by rotate and
        // the zoom methods.
        centerOffset = translation2(width/2.0, height/2.0);
        negCenterOffset = translation2(-width/2.0, -height/2.0);

        // Passing true turns on the plane geometry; otherwise hasPlane stays false.
        if (resetTransform) resetCalibrated();
    }

    /**
     * Clone constructor
     */
    public LayerGeometry(LayerGeometry o)
    {
        width = o.width;
        height = o.height;
        pixelCount = o.pixelCount;
        pixelSpacingX = o.pixelSpacingX;
        pixelSpacingY = o.pixelSpacingY;
        defaultImageToWorld = new Matrix4d(o.defaultImageToWorld);
        defaultWorldToImage = new Matrix4d(o.defaultWorldToImage);
        imageToWorld = new Matrix4d(o.imageToWorld);
        worldToImage = new Matrix4d(o.worldToImage);
        userTransform = new Matrix4d(o.userTransform);
        userInverse = new Matrix4d(o.userInverse);
        pan = new Vector2d(o.pan);
        centerOffset = new Matrix4d(o.centerOffset);
        negCenterOffset = new Matrix4d(o.negCenterOffset);
        hasPlane = o.hasPlane;
    }

    public int contentHash()
    {
        // Covers the matrices, pan and hasPlane but not size or spacing, so the owning layer
        // notices only transform changes.
        return Objects.hash(imageToWorld, worldToImage, userTransform, pan, hasPlane);
    }

    public boolean isSameTransform(LayerGeometry o)
    {
        // Only userTransform is compared, to within 1e-4 per entry; pan and the plane matrices are
        // ignored.
        return userTransform.epsilonEquals(o.userTransform, 1e-4);
    }

    public void copyUserTransform(LayerGeometry o)
    {
        // New objects are made, so later edits to either geometry leave the other alone.
        this.userTransform = new Matrix4d(o.userTransform);
        this.userInverse = new Matrix4d(o.userInverse);
        this.pan = new Vector2d(o.pan);
    }

    public void resetTransform()
    {
        userTransform.setIdentity();
        userInverse.invert(userTransform);
        pan.set(0, 0);
    }

    public void resetCalibrated()
    {
        // Same as resetTransform except that it also turns on the plane geometry.
        userTransform.setIdentity();
        userInverse.invert(userTransform);
        pan.set(0, 0);
        hasPlane = true;
    }


    /**
     * @return whether the layer uses the geometry of its image plane. If false the layer falls back
     * to the default identity transformations and a pixel spacing of 1.
     */
    public boolean hasPlane()
    {
        return hasPlane;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getPixelCount()
    {
        return pixelCount;
    }

    public double getPixelSpacingX()
    {
        if (hasPlane)
            return pixelSpacingX;
        return 1.0;
    }

    public double getPixelSpacingY()
    {
        if (hasPlane)
            return pixelSpacingY;
        return 1.0;
    }

    /**
     * Returns the stored matrix itself, so changing it changes this layer.
     */
    public Matrix4d getImageToWorld()
    {
        if (hasPlane)
            return imageToWorld;
        return defaultImageToWorld;
    }

    public Matrix4d getEffectiveTransform()
    {
        // World points are first mapped to image pixels and then through the user transform.
        Matrix4d t = new Matrix4d();
        t.setIdentity();
        t.mul(userTransform);
        if (hasPlane)
            t.mul(worldToImage);
        else
            t.mul(defaultWorldToImage);
        return t;
    }

    public Vector2d getPan()
    {
        return pan;
    }

    public void setPan(Vector2d pan)
    {
        // Keeps the caller's vector itself; translate later adds into it.
        this.pan = pan;
    }

    public Matrix4d getUserTransform()
    {
        return userTransform;
    }

    public void setUserTransform(Matrix4d t)
    {
        // Keeps t itself, so later changes to t bypass the userInverse update.
        userTransform = t;
        userInverse.invert(userTransform);
    }

    public Matrix4d getUserInverse()
    {
        return userInverse;
    }

    /**
     * Translate by (dx, dy) pixels in frame coordinates.
     */
    public void translate(double dx, double dy)
    {
        // pan sums the frame-space deltas; rotate uses it to follow the moved centre.
        pan.add(new Vector2d(dx, dy));

        //Global translation converted to current local coordinates
        Vector3d d = new Vector3d(-dx, -dy, 0);
        // The negated delta goes through the user rotation and scale, so a drag along the screen
        // axis moves along the same axis after rotation.
        rotationScale().transform(d);

        Matrix4d tFrame = translation(d);
        // Premultiplying applies the shift after the existing transform; from identity,
        // translate(5, 0) gives a translation of (-5, 0).
        userTransform.mul(tFrame, userTransform);
        userInverse.invert(userTransform);
    }

    public void rotate(double angle)
    {
        Matrix4d t2 = new Matrix4d(centerOffset);
        t2.m03 += pan.x;
        t2.m13 += pan.y;
        Matrix4d tNeg2 = new Matrix4d(negCenterOffset);
        tNeg2.m03 -= pan.x;
        tNeg2.m13 -= pan.y;

        // t2 becomes T(c + pan) * R * T(-(c + pan)), a turn about the panned centre; for 512 x 512
        // with pan (10, 0) the pivot is (266, 256).
        t2.mul(rotationZ(angle));
        t2.mul(tNeg2);

        // Postmultiplied, so the rotation acts before the existing user transform.
        userTransform.mul(userTransform, t2);
        userInverse.invert(userTransform);
    }

    public void zoomByWidth(double x, double y)
    {
        Matrix4d t2 = new Matrix4d(centerOffset);
        Matrix4d tNeg2 = new Matrix4d(negCenterOffset);

        Vector3d d = new Vector3d(x, y, 0);
        rotationScale().transform(d);

        Matrix4d zoom = identity4();
        // Factor is (width - d.x) / width: width 512 and d.x 51.2 give 0.9, and a negative d.x
        // gives a factor above 1.
        zoom.m00 = (width - d.x) / width;
        zoom.m11 = zoom.m00;

        t2.mul(zoom);
        t2.mul(tNeg2);
        // Zoom is about the unpanned centre and premultiplied, after the existing transform.
        userTransform.mul(t2, userTransform);
        userInverse.invert(userTransform);
    }

    public void zoomByHeight(double x, double y)
    {
        Matrix4d t2 = new Matrix4d(centerOffset);
        Matrix4d tNeg2 = new Matrix4d(negCenterOffset);

        Vector3d d = new Vector3d(x, y, 0);
        rotationScale().transform(d);

        Matrix4d zoom = identity4();
        // Same as zoomByWidth but driven by the Y component and height.
        zoom.m11 = (height - d.y) / height;
        zoom.m00 = zoom.m11;

        t2.mul(zoom);
        t2.mul(tNeg2);
        userTransform.mul(t2, userTransform);
        userInverse.invert(userTransform);
    }

    public void zoomByDominantAxis(double x, double y)
    {
        Matrix4d t2 = new Matrix4d(centerOffset);
        Matrix4d tNeg2 = new Matrix4d(negCenterOffset);

        Vector3d d = new Vector3d(x, y, 0);
        rotationScale().transform(d);

        Matrix4d zoom = identity4();
        // The larger mapped component chooses the axis, and a tie goes to width; d = (3, -8) picks
        // height, giving (h + 8) / h.
        if (Math.abs(d.x) >= Math.abs(d.y))
        {
            zoom.m00 = (width - d.x) / width;
            zoom.m11 = zoom.m00;
        }
        else
        {
            zoom.m11 = (height - d.y) / height;
            zoom.m00 = zoom.m11;
        }

        t2.mul(zoom);
        t2.mul(tNeg2);
        userTransform.mul(t2, userTransform);
        userInverse.invert(userTransform);
    }

    @Override
    public String toString()
    {
        // Pan and hasPlane are not printed.
        StringBuilder b = new StringBuilder();
        b.append("ImageFusion Layer Geometry: ");
        b.append("(w x h) = (").append(width).append(" x ").append(height).append(")");
        b.append(", I2W: ").append(imageToWorld);
        b.append(", W2I: ").append(worldToImage);
        b.append(", User: ").append(userTransform);
        return b.toString();
    }

    private Matrix3d identity3()
    {
        Matrix3d m = new Matrix3d();
        m.setIdentity();
        return m;
    }

    private Matrix4d identity4()
    {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        return m;
    }

    private Matrix4d translation2(double x, double y)
    {
        Matrix4d m = identity4();
        m.setTranslation(new Vector3d(x, y, 0));
        return m;
    }

    private Matrix4d translation(Vector3d d)
    {
        Matrix4d m = identity4();
        m.setTranslation(d);
        return m;
    }

    private Matrix4d rotationZ(double angle)
    {
        Matrix4d m = identity4();
        m.rotZ(angle);
        return m;
    }

    /**
     * Upper-left 3 x 3 of userTransform, so vectors passed through it are rotated and scaled but
     * not translated.
     */
    private Matrix3d rotationScale()
    {
        Matrix3d m = identity3();
        userTransform.getRotationScale(m);
        return m;
    }

}
