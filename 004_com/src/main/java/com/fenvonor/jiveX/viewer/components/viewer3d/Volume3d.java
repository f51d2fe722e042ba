/*
 * Holds a volume built from a stack of slices, together with its placement in space. Pixels are
 * kept per slice, either as raw short arrays or as image states whose pixel data is read back on
 * demand. A running smallest and largest pixel value is kept alongside them. Geometry is an image
 * position plus three direction vectors whose lengths also serve as the voxel spacing;
 * computeVertices derives the eight hull corners and the center from them, and transform and
 * restoreOrientation rebuild them. Callers must set the pixel type before the size, the image
 * position before the orientation, and the orientation before the spacing.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.pixel.BytePixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRBoundingBox;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Volume3d
{
    private static Logger  logger                    = LoggerFactory.getInstance("jx.vb.viewer3d.setup.volumesetup");

    /**
     * Type code set by the three setters: 128 is logged as byte, 64 as short and 192 as int. It is
     * 0 until one of them is called, and allocateImages rejects both 0 and 192.
     */
    private int            pixelDataType;
    /**
     * One slot per slice, created by allocateImages only for the short type; setShortImageData
     * puts the caller's array into a slot.
     */
    private short[][]      shortImages;
    private byte[][]       byteImages;
    /**
     * Per-slice image states, allocated for both the byte and the short type; the image getters
     * fall back to them when the matching raw slot is empty.
     */
    private ImageState[]   imageStates;
    /**
     * Holds {width, height, slices} as set by setSize2; the width, height and depth getters report
     * 0 while it is null.
     */
    private int[]          extent;

    /**
     * Running bounds that start at 0 and are only widened by the image setters, so the range
     * always includes 0. For example, slices ranging from 100 to 4000 leave the bounds at 0 and
     * 4000.
     */
    private int            smallestPixelValue;
    private int            largestPixelValue;
    /**
     * Set true by allocateImages once storage exists; releaseImages does not reset it.
     */
    private boolean        memoryAllocated;
    private String         seriesId;

    /**
     * Only stored and returned; transform works with its own local matrix and leaves this field
     * alone.
     */
    private Matrix3d       rotation;

    /**
     * Origin from which computeVertices builds the hull vertices and the center; transform moves
     * it.
     */
    private Direction      imagePosition;
    /**
     * First position ever set, kept so restoreOrientation can put it back.
     */
    private Direction      firstImagePosition;
    /**
     * Each direction vector carries both orientation and spacing: its length is the voxel spacing
     * along that axis, which the spacing setters change and the spacing getters read back.
     */
    private Direction      rowDirection;
    private Direction      columnDirection;
    private Direction      depthDirection;

    /**
     * Eight corners built by computeVertices; null until then, and null again after releaseImages.
     */
    private Direction[]    convexHullVertices;
    private Direction      volumeCenter;
    /**
     * Center captured the first time computeVertices runs; restoreOrientation puts it back.
     */
    private Direction      referenceCenter;

    /**
     * Start index of each row inside a slice whose rows are shortened by the margins; see
     * setSize2.
     */
    private int[]          rowOffsets;

    /**
     * Two values kept only for callers; the getter hands out this array itself.
     */
    private double[]       windowValues             = new double[2];
    /**
     * setSize2 subtracts index 0 from the width and index 1 from the height when it builds
     * rowOffsets, and computeVertices adds both to the depth edge. They must be set before
     * setSize2 to affect the offsets.
     */
    private int[]          imageMargins             = new int[2];

    public boolean         enabled                  = true;

    /**
     * Captured on the first call to setOrientationVectors. transform always rotates these vectors
     * rather than the current ones, and restoreOrientation reinstates them.
     */
    private Direction      originalColumnDirection;
    private Direction      originalDepthDirection;

    private Direction      originalRowDirection;

    private MPRBoundingBox boundingBox;

    /**
     * Only records the id; the caller sets the pixel type, size, position and orientation
     * afterwards.
     */
    public Volume3d(String seriesId)
    {
        logger.debug("Volume3d::Volume3d() : creating Volume3d for seriesID " + seriesId);
        this.seriesId = seriesId;
        memoryAllocated = false;
    }

    public String getSeriesId()
    {
        return seriesId;
    }

    public void setBytePixelType() throws IllegalArgumentException
    {
        setPixelDataType2(128);
    }

    public void setShortPixelType() throws IllegalArgumentException
    {
        setPixelDataType2(64);
    }

    public void setIntPixelType() throws IllegalArgumentException
    {

        // The int code passes the switch in setPixelDataType2, but allocateImages rejects it once
        // an extent exists. Called before setSize2 it succeeds and the later setSize2 throws;
        // called after, it throws at once.
        setPixelDataType2(192);

    }

    /**
     * Validates the code, stores it and reallocates slice storage, so calling it after setSize2
     * discards any slices already stored.
     */
    private void setPixelDataType2(int datatype) throws IllegalArgumentException
    {
        switch (datatype)
        {
            case 128:
            {
                logger.debug("Volume3d::setPixelDataType() : setting pixel datatype to BYTE");
                break;
            }
            case 64:
            {
                logger.debug("Volume3d::setPixelDataType() : setting pixel datatype to SHORT");
                break;
            }
            case 192:
            {
                logger.debug("Volume3d::setPixelDataType() : setting pixel datatype to INT");
                break;
            }
            default:
                throw new IllegalArgumentException("Volume3d::setPixelDataType() : method called with invalid datatype " + datatype);
        }

        pixelDataType = datatype;
        allocateImages();
    }

    public int getPixelDataType()
    {
        return pixelDataType;
    }

    /**
     * Bit depth for each type: 8 for byte, 12 for short, 24 for int, and 0 when no type has been
     * set.
     */
    public int getPixelDataSize()
    {
        switch (getPixelDataType())
        {
            case 128:
               return 8;
            case 64:
               return 12;
            case 192:
               return 24;
            default:
               return 0;
        }
    }

    /**
     * A pixel type must be chosen first: while the type is still 0, allocateImages throws for the
     * unknown type once the extent is stored. The current image margins are read here.
     */
    public void setSize2(int width, int height, int slices) throws IllegalArgumentException
    {
        if (width <= 0 || height <= 0 || slices <= 0)
        {
            throw new IllegalArgumentException("Volume3d::setSize() : invalid extent: (" + width + ", " + height + ", " + slices + ")");
        }

        logger.debug("Volume3d::setSize() : setting volume extent to (" + width + ", " + height + ", " + slices + ")");

        extent = new int[] {width, height, slices};
        allocateImages();

        // Sized to the full height, but only the first height minus the row margin entries are
        // filled; the remaining entries stay 0.
        rowOffsets = new int[height];

        int offset = 0; // row offset
        // Each row advances by the width minus the column margin. For width 512, height 512 and
        // margins {2, 2}, entries 0 to 509 become 0, 510, 1020 and so on, while entries 510 and
        // 511 stay 0.
        for (int i = 0; i < height - imageMargins[1]; i++)
        {
            rowOffsets[i] = offset;
            offset += width - imageMargins[0];
        }

    }

    /**
     * Returns the internal array, so callers that change it change the volume's offsets.
     */
    public int[] getRowOffsets()
    {
        return rowOffsets;
    }

    /**
     * Returns a fresh array; unlike getWidth, it fails when no extent has been set.
     */
    public int[] getSize()
    {
        return new int[] {extent[0], extent[1], extent[2]};
    }

    public int getWidth()
    {
        if (null == extent)
        {
            return 0;
        }
        return extent[0];
    }

    public int getHeight()
    {
        if (null == extent)
        {
            return 0;
        }
        return extent[1];
    }

    public int getDepth()
    {
        if (null == extent)
        {
            return 0;
        }
        return extent[2];
    }

    /**
     * The three constants are compared with the values ToolBox.getPrincipalComponent returns for
     * each direction vector; the size and extent lookups use the same three.
     */
    public Direction getMajorOrientation() throws IllegalArgumentException
    {
        return getOrientationByComponent(33554432);
    }

    public Direction getMiddleOrientation() throws IllegalArgumentException
    {
        return getOrientationByComponent(67108864);
    }

    public Direction getMinorOrientation() throws IllegalArgumentException
    {
        return getOrientationByComponent(134217728);
    }

    /**
     * Tests row, then column, then depth; the first direction whose principal component matches
     * wins, and a copy of it is returned. If no direction matches, for instance because two
     * directions share a component, it throws.
     */
    private Direction getOrientationByComponent(int component) throws IllegalArgumentException
    {
        int componentRows = ToolBox.getPrincipalComponent(rowDirection);
        if (componentRows == component)
        {
            return new Direction(getRowDirection());
        }
        int componentColumns = ToolBox.getPrincipalComponent(columnDirection);
        if (componentColumns == component)
        {
            return new Direction(getColumnDirection());
        }
        int componentDepth = ToolBox.getPrincipalComponent(depthDirection);
        if (componentDepth == component)
        {
            return new Direction(getDepthDirection());
        }
        throw new IllegalArgumentException("Volume3d::getAnyOrientation() : principal component analysis failed");
    }

    public int getMajorSize() throws IllegalArgumentException
    {
        return getSizeByComponent(33554432);
    }

    public int getMiddleSize() throws IllegalArgumentException
    {
        return getSizeByComponent(67108864);
    }

    public int getMinorSize() throws IllegalArgumentException
    {
        return getSizeByComponent(134217728);
    }

    /**
     * Maps the matching direction to its cell count: row to width, column to height and depth to
     * slice count.
     */
    private int getSizeByComponent(int component) throws IllegalArgumentException
    {
        int componentRows = ToolBox.getPrincipalComponent(rowDirection);
        if (componentRows == component)
        {
            return getWidth();
        }
        int componentColumns = ToolBox.getPrincipalComponent(columnDirection);
        if (componentColumns == component)
        {
            return getHeight();
        }
        int componentDepth = ToolBox.getPrincipalComponent(depthDirection);
        if (componentDepth == component)
        {
            return getDepth();
        }
        throw new IllegalArgumentException("Volume3d::getAnySize() : principal component analysis failed");
    }

    public float getMajorExtent() throws IllegalArgumentException
    {
        return getExtentByComponent(33554432);
    }

    public float getMiddleExtent() throws IllegalArgumentException
    {
        return getExtentByComponent(67108864);
    }

    public float getMinorExtent() throws IllegalArgumentException
    {
        return getExtentByComponent(134217728);
    }

    /**
     * Same lookup as the size variant, but it returns the physical length, which is the cell count
     * times the spacing.
     */
    private float getExtentByComponent(int component) throws IllegalArgumentException
    {
        int componentRows = ToolBox.getPrincipalComponent(rowDirection);
        if (componentRows == component)
        {
            return getExtentX();
        }
        int componentColumns = ToolBox.getPrincipalComponent(columnDirection);
        if (componentColumns == component)
        {
            return getExtentY();
        }
        int componentDepth = ToolBox.getPrincipalComponent(depthDirection);
        if (componentDepth == component)
        {
            return getExtentZ();
        }
        throw new IllegalArgumentException("Volume3d::getAnyExtent() : principal component analysis failed");
    }

    public float[] getExtents()
    {
        return new float[] {getExtentX(), getExtentY(), getExtentZ()};
    }

    /**
     * Cell count times the row vector's length, so 512 columns at 0.5 spacing give 256; the result
     * is 0 when no extent is set.
     */
    public float getExtentX()
    {
        return getWidth() * getSpacingX();
    }

    public float getExtentY()
    {
        return getHeight() * getSpacingY();
    }

    public float getExtentZ()
    {
        return getDepth() * getSpacingZ();
    }

    /**
     * Compares all 28 pairs of the eight hull vertices and keeps the longest distance.
     * computeVertices must have run since the last releaseImages.
     */
    public float getDiagonalExtent2() throws IllegalArgumentException
    {
        if (null == convexHullVertices)
        {
            throw new IllegalArgumentException("Volume3d::getDiagonalExtent() : convex hull vertices not yet defined");
        }
        float maxLength = 0.0f;
        Direction distanceVector;
        Direction[] vertices = getConvexHullVertices2();
        for (int i = 0; i < vertices.length - 1; i++)
        {
            for (int j = i + 1; j < vertices.length; j++)
            {
                distanceVector = new Direction(vertices[i]);
                distanceVector.subtract(vertices[j]);
                float currentLength = distanceVector.length();
                if (maxLength < currentLength)
                {
                    maxLength = currentLength;
                }
            }
        }
        return maxLength;
    }

    /**
     * setOrientationVectors must run first, since each spacing is stored as the length of a
     * direction vector. The hull vertices and center are not rebuilt here, so call computeVertices
     * afterwards for them to reflect the new spacing.
     */
    public void setSpacing(float sx, float sy, float sz) throws IllegalArgumentException
    {
        setSpacingX2(sx);
        setSpacingY2(sy);
        setSpacingZ2(sz);
    }

    public void setSpacingX2(float sx) throws IllegalArgumentException
    {
        // A zero or negative spacing is replaced by 1 and logged rather than rejected.
        if (sx <= 0.0f)
        {
            logger.debug("Volume3d::setSpacingX() : invalid spacing " + sx + " set to 1");
            sx = 1.0f;
        }
        if (null == rowDirection)
        {
            throw new IllegalArgumentException("Volume3d::setSpacingX() : forgot to allocate spacing");
        }
        rowDirection.setLength(sx);
    }

    public void setSpacingY2(float sy) throws IllegalArgumentException
    {
        if (sy <= 0.0f)
        {
            logger.debug("Volume3d::setSpacingY() : invalid spacing " + sy + " set to 1");
            sy = 1.0f;
        }
        if (null == columnDirection)
        {
            throw new IllegalArgumentException("Volume3d::setSpacingY() : forgot to allocate spacing");
        }
        columnDirection.setLength(sy);
    }

    public void setSpacingZ2(float sz) throws IllegalArgumentException
    {
        if (sz <= 0.0f)
        {
            logger.debug("Volume3d::setSpacingZ() : invalid spacing " + sz + " set to 1");
            sz = 1.0f;
        }
        if (null == depthDirection)
        {
            throw new IllegalArgumentException("Volume3d::setSpacingZ() : forgot to allocate spacing");
        }
        depthDirection.setLength(sz);
    }

    /**
     * Each spacing is read back as a direction vector's length, so a later setOrientationVectors
     * call replaces the spacing with the new vectors' lengths.
     */
    public float[] getSpacing()
    {
        return new float[] {rowDirection.length(), columnDirection.length(), depthDirection.length()};
    }

    public float getSpacingX()
    {
        return rowDirection.length();
    }

    public float getSpacingY()
    {
        return columnDirection.length();
    }

    public float getSpacingZ()
    {
        return depthDirection.length();
    }

    public int getSmallestPixelValue2()
    {
        return smallestPixelValue;
    }

    public int getLargestPixelValue2()
    {
        return largestPixelValue;
    }

    /**
     * Wraps the vecmath vectors in Direction objects; transform takes this path.
     */
    public void setVolumeOrientation2(Vector3d rowDir, Vector3d columnDir, Vector3d depthDir) throws IllegalArgumentException
    {
        setOrientationVectors(new Direction(rowDir), new Direction(columnDir), new Direction(depthDir));
    }

    public void setOrientationVectors(Direction rowDir, Direction columnDir, Direction depthDir) throws IllegalArgumentException
    {
        // Rejects missing or zero-length vectors, since a zero length would mean zero spacing
        // along that axis.
        if (null == rowDir || null == columnDir || null == depthDir || 0.0f == rowDir.length() || 0.0f == columnDir.length()
                || 0.0f == depthDir.length())
        {
            throw new IllegalArgumentException("Volume3d::setVolumeOrientation() : invalid argument (row = " + rowDir + ", col = " + columnDir
                    + ", depth = " + depthDir + ")");
        }

        logger.debug("Volume3d::setVolumeOrientation() : setting volume orientation to (" + rowDir + "), (" + columnDir + "), (" + depthDir + "), " + "that equals Image Orientation Patient "
                + new Direction(rowDir).axisCosinesString() + "," + new Direction(columnDir).axisCosinesString() + "," + new Direction(depthDir).axisCosinesString() + ")");

        rowDirection = new Direction(rowDir);
        columnDirection = new Direction(columnDir);
        depthDirection = new Direction(depthDir);

        // The originals are captured only once. Later calls from transform leave them untouched,
        // so every transform starts from the first orientation.
        if ((null == originalRowDirection) || (null == originalColumnDirection) || (null == originalDepthDirection))
        {
            originalRowDirection = new Direction(rowDirection);
            originalColumnDirection = new Direction(columnDirection);
            originalDepthDirection = new Direction(depthDirection);
        }

        // The image position must already be set, since the vertices are built from it.
        computeVertices();
    }

    /**
     * Builds three edge vectors from the direction vectors, using the major, middle and minor
     * extents as lengths, and adds the image margins to the depth edge. Vertex i is the image
     * position plus the row edge when bit 0 of i is set, the column edge for bit 1 and the depth
     * edge for bit 2. So vertex 0 is the position itself and vertex 7 is the opposite corner.
     */
    public void computeVertices()
    {
        Direction row, col, depth;
        row = new Direction(getRowDirection());
        row.setLength(Math.abs(getMajorExtent()));
        row.normalize();
        col = new Direction(getColumnDirection());
        col.setLength(Math.abs(getMiddleExtent()));
        col.normalize();
        depth = new Direction(getDepthDirection());
        depth.setLength(Math.abs(getMinorExtent()));
        depth.add(new Direction(getImageMargins()[0], getImageMargins()[1], 0.0f));
        depth.normalize();

        convexHullVertices = new Direction[8];
        for (int i = 0; i < convexHullVertices.length; i++)
        {
            convexHullVertices[i] = new Direction(getImagePosition());
        }

        convexHullVertices[1].add(row);
        convexHullVertices[2].add(col);
        convexHullVertices[3].add(row);
        convexHullVertices[3].add(col);

        convexHullVertices[4].add(depth);
        convexHullVertices[5].add(row);
        convexHullVertices[5].add(depth);
        convexHullVertices[6].add(col);
        convexHullVertices[6].add(depth);
        convexHullVertices[7].add(row);
        convexHullVertices[7].add(col);
        convexHullVertices[7].add(depth);

        // The center is the image position plus half of each edge.
        volumeCenter = new Direction();
        row.scale(0.5);
        col.scale(0.5);
        depth.scale(0.5);
        volumeCenter.set(getImagePosition());
        volumeCenter.add(row);
        volumeCenter.add(col);
        volumeCenter.add(depth);
        volumeCenter.normalize();

        // Only the first computed center becomes the reference; recomputations after transform
        // leave it alone.
        if (referenceCenter == null)
        {
            referenceCenter = new Direction(volumeCenter);
        }
    }

    /**
     * Order matters here. The first image position is put back first, so setting the orientation
     * rebuilds vertices and center from it; only then is the reference center put back.
     */
    public void restoreOrientation()
    {

        setImagePosition3(firstImagePosition);
        setOrientationVectors(originalRowDirection, originalColumnDirection, originalDepthDirection);
        // setVolumeCenter keeps the given object itself. After this call volumeCenter and
        // referenceCenter are the same object, so changing one in place changes the other.
        setVolumeCenter(referenceCenter);

    }

    /**
     * The position and center are taken from their current values, while the directions come from
     * the originals. Repeated calls therefore keep moving the position and center, but each call's
     * rotation is applied to the first orientation.
     */
    public void transform(Matrix4d mat)
    {
        // This local matrix shadows the rotation field.
        Matrix3d rotation = new Matrix3d();
        mat.getRotationScale(rotation);
        // normalizeCP makes the rotation part orthonormal and removes scaling, so the transformed
        // direction vectors keep their lengths and thus their spacing. Writing it back also
        // changes the caller's matrix.
        rotation.normalizeCP();
        mat.setRotationScale(rotation);

        Point3d volCenter = new Point3d(volumeCenter.toDoubleArray());
        Point3d imPos = new Point3d(imagePosition.toDoubleArray());
        Vector3d row = new Vector3d(originalRowDirection.toDoubleArray());
        Vector3d col = new Vector3d(originalColumnDirection.toDoubleArray());
        Vector3d depth = new Vector3d(originalDepthDirection.toDoubleArray());

        // As Point3d values these pick up the matrix translation; the Vector3d transforms below
        // apply only the rotation part.
        mat.transform(imPos);
        mat.transform(volCenter);

        mat.transform(row);
        mat.transform(col);

        mat.transform(depth);

        // The position is set first, so setting the orientation rebuilds vertices and center from
        // it. The center call after it then overwrites the center, so it must stay after it.
        setImagePosition3(new Direction(imPos));
        setVolumeOrientation2(row, col, depth);
        setVolumeCenter(new Direction(volCenter));
    }

    /**
     * Returns a fresh Direction, unlike getVolumeCenter, which hands out the stored object.
     */
    public Direction getRowDirection() throws IllegalArgumentException
    {
        return new Direction(rowDirection);
    }

    public Direction getColumnDirection() throws IllegalArgumentException
    {
        return new Direction(columnDirection);
    }

    public Direction getDepthDirection() throws IllegalArgumentException
    {
        return new Direction(depthDirection);
    }

    /**
     * The columns are the row vector, the column vector and their cross product. normalizeCP then
     * makes the matrix orthonormal, so the spacing does not show in the result.
     */
    public Matrix3d getOrientationMatrix() throws IllegalArgumentException
    {
        Matrix3d mat = new Matrix3d();
        Direction cross = new Direction(rowDirection);
        cross.cross(columnDirection);

        mat.setColumn(0, rowDirection.toVector3d());
        mat.setColumn(1, columnDirection.toVector3d());
        mat.setColumn(2, cross.toVector3d());

        mat.normalizeCP();

        return mat;
    }

    public Matrix3d getRotation()
    {
        return rotation;
    }

    public void setRotation(Matrix3d rotation)
    {
        this.rotation = rotation;
    }

    public Direction getVolumeCenter()
    {
        return volumeCenter;
    }

    public final Direction getReferenceCenter()
    {
        return referenceCenter;
    }

    /**
     * Only the first position ever set is kept as firstImagePosition. The hull is not rebuilt
     * here; the next setOrientationVectors or computeVertices call does that.
     */
    public void setImagePosition3(Direction imagePos) throws IllegalArgumentException
    {
        if (null == imagePos)
        {
            throw new IllegalArgumentException("Volume3d::setImagePosition() : no valid data to set");
        }
        logger.debug("Volume3d::setImagePosition() : setting image position to " + imagePos);

        imagePosition = new Direction(imagePos);

        if (firstImagePosition == null)
        {
            firstImagePosition = new Direction(imagePosition);
        }

    }

    /**
     * Stores the given object as it is and does not touch the hull vertices.
     */
    public void setVolumeCenter(Direction volCenter)
    {
        volumeCenter = volCenter;

    }

    /**
     * Returns a new array whose entries are new Direction objects built from the stored vertices.
     */
    public Direction[] getConvexHullVertices2() throws IllegalArgumentException
    {
        if (null == convexHullVertices)
        {
            throw new IllegalArgumentException("Volume3d::getConvexHullVertices() : convex hull vertices not set");
        }
        Direction[] vertices = new Direction[8];
        for (int i = 0; i < vertices.length; i++)
        {
            vertices[i] = new Direction(convexHullVertices[i]);
        }
        return vertices;
    }

    public Direction getImagePosition() throws IllegalArgumentException
    {
        return new Direction(imagePosition);
    }

    public final Direction getFirstImagePosition()
    {
        return firstImagePosition;
    }

    /**
     * The checks run in this order: data present, extent set and positive, storage allocated,
     * length equal to width times height, and index inside both the slice count and the array. The
     * array is kept by reference, and the given bounds only widen the running range. This path
     * needs the short pixel type.
     */
    public void setShortImageData(int index, short[] data, int spv, int lpv) throws IllegalArgumentException,
            IllegalArgumentException
    {
        if (null == data)
        {
            throw new IllegalArgumentException("Volume3d::setImage() : no data to set");
        }
        if (null == extent)
        {
            throw new IllegalArgumentException("Volume3d::setImage() : volume not properly set up");
        }
        if (extent[0] <= 0 || extent[1] <= 0 || extent[2] <= 0)
        {
            throw new IllegalArgumentException("Volume3d::setImage() : invalid volume extent: (" + extent[0] + ", " + extent[1] + ", " + extent[2] + ")");
        }
        if (false == memoryAllocated)
        {
            throw new IllegalArgumentException("Volume3d::setImage() : forgot to allocate memory");
        }
        if (extent[0] * extent[1] != data.length)
        {
            throw new IllegalArgumentException("Volume3d::setImage() : extent mismatch: got " + data.length + " but expected " + extent[0] * extent[1]);
        }
        if (index < 0 || index >= extent[2])
        {
            throw new IllegalArgumentException("Volume3d::setImage() : invalid image index: " + index);
        }
        if (index >= shortImages.length)
        {
            throw new IllegalArgumentException("Volume3d::setImage() : invalid image index: " + index);
        }

        shortImages[index] = data;

        if (smallestPixelValue > spv)
        {
            smallestPixelValue = spv;
        }
        if (largestPixelValue < lpv)
        {
            largestPixelValue = lpv;
        }
    }

    /**
     * Does no index or extent check and does not fill shortImages. It stores the image state and
     * takes the pixel bounds from the image module; getImageAsShort2 later reads this state when
     * the raw slot is empty.
     */
    public void setShortImage2(int index, ImageState imgState) throws IllegalArgumentException
    {

        if (imgState == null || imgState.getPixelData() == null || imgState.getPixelData().getPixelData() == null)
        {
            throw new IllegalArgumentException("Volume3d::setShortImage() : invalid data");
        }

        int spv = imgState.getImage().helper.getImageModule().getSmallestPixelValue();
        if (spv < smallestPixelValue)
        {
            smallestPixelValue = spv;
        }

        int lpv = imgState.getImage().helper.getImageModule().getLargestPixelValue();
        if (lpv > largestPixelValue)
        {
            largestPixelValue = lpv;
        }

        imageStates[index] = imgState;
    }

    public void setByteImage2(int index, ImageState imgState) throws IllegalArgumentException
    {
        if (null == imgState || null == imgState.getPixelData() || null == imgState.getPixelData().getPixelData())
        {
            throw new IllegalArgumentException("Volume3d::setByteImage() : invalid data");
        }

        // The cast throws ClassCastException when the image holds any other kind of pixel data.
        BytePixelData byteData = (BytePixelData) imgState.getPixelData().getPixelData();

        if (null == byteData.getData())
        {
            throw new IllegalArgumentException("Volume3d::setByteImage() : invalid data");
        }

        byte[] pixelData = byteData.getData();

        if (extent[0] * extent[1] != pixelData.length)
        {
            throw new IllegalArgumentException("Volume3d::setByteImage() : extent mismatch: got " + pixelData.length + " but expected " + (extent[0] * extent[1]));
        }

        // Java bytes are signed, so stored values above 127 are seen as negative here; an unsigned
        // 200, for example, is read as -56.
        int spv = Integer.MAX_VALUE; // smallest pixel value
        int lpv = -2147483647; // largest pixel value
        for (int k = 0; k < pixelData.length; k++)
        {
            if (spv > pixelData[k])
            {
                spv = pixelData[k];
            }
            if (lpv < pixelData[k])
            {
                lpv = pixelData[k];
            }
        }

        // Only the image state is kept; byteImages is not filled, so getImageAsByte2 returns this
        // state's data.
        storeImage(index, imgState, spv, lpv);

    }

    /**
     * An index outside the slice count returns null, whereas the short getter throws. The raw byte
     * slot is preferred; otherwise the byte data of the stored image state is returned.
     */
    public byte[] getImageAsByte2(int index) throws IllegalArgumentException
    {
        if (index < 0 || index >= extent[2])
        {
            return null;
        }

        if (byteImages != null && byteImages[index] != null)
        {
            return byteImages[index];
        }

        if (null == imageStates || null == imageStates[index])
        {
            throw new IllegalArgumentException("Volume3d::getImageAsByte() : got neither original image state model nor pixel data for index " + index);

        }
        PixelDataState ps = imageStates[index].getPixelData();

        if (ps == null || ps.getPixelData() == null || ((BytePixelData) ps.getPixelData()).getData() == null)
        {
            throw new IllegalArgumentException("Volume3d::getImageAsByte() : invalid original image state model");
        }

        return ((BytePixelData) ps.getPixelData()).getData();

    }

    /**
     * Prefers the raw short slot. Otherwise it checks the stored image state and returns its pixel
     * values for Orientation.getTopRotation(), cast to short[].
     */
    public short[] getImageAsShort2(int index) throws IllegalArgumentException
    {
        if (index < 0 || index >= extent[2])
        {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : invalid index " + index);
        }

        if (shortImages != null && shortImages[index] != null)
        {
            return shortImages[index];
        }

        if (null == imageStates || null == imageStates[index])
        {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : got neither original image state model nor pixel data for index " + index);

        }
        PixelDataState ps = imageStates[index].getPixelData();

        if (ps == null || ps.getPixelData() == null || ((ShortPixelData) ps.getPixelData()).getData3() == null)
        {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : invalid original image state model");
        }

        return (short[]) ps.getPixelValue(Orientation.getTopRotation());

    }

    /**
     * Six values: the row components followed by the column components, the layout the orientation
     * log calls Image Orientation Patient. The components are read as stored, so their scale
     * follows the spacing.
     */
    public float[] getOrientationCosines()
    {
        return new float[] {rowDirection.getX(), rowDirection.getY(), rowDirection.getZ(), columnDirection.getX(), columnDirection.getY(), columnDirection.getZ()};
    }

    /**
     * Also calls ToolBox.printGeometryAnalysis as a side effect. Each axis end point is the image
     * position plus the direction scaled by its cell count, and the reported length comes from
     * that end point minus the position. An IllegalArgumentException anywhere yields an empty
     * string and an error log.
     */
    @Override
    public String toString()
    {
        String ret = "Starting Volume3d dump.\n";
        try
        {
            ToolBox.printGeometryAnalysis(new Direction(rowDirection), new Direction(columnDirection), new Direction(depthDirection));

            Direction row, col, depth;
            row = new Direction(rowDirection);
            row.scale(extent[0]);
            row.add(imagePosition);
            row.normalize();
            col = new Direction(columnDirection);
            col.scale(extent[1]);
            col.add(imagePosition);
            col.normalize();
            depth = new Direction(depthDirection);
            depth.scale(extent[2]);
            depth.add(imagePosition);
            depth.normalize();

            Direction rowLength = new Direction(row);
            rowLength.subtract(imagePosition);
            rowLength.absolute();
            Direction colLength = new Direction(col);
            colLength.subtract(imagePosition);
            colLength.absolute();
            Direction depthLength = new Direction(depth);
            depthLength.subtract(imagePosition);
            depthLength.absolute();

            ret += "\tOriginal Series ID   : " + seriesId + "\n";
            ret += "\tPixel Data Type      : ";
            if (pixelDataType == 128)
            {
                ret += "byte";
            }
            else if (pixelDataType == 64)
            {
                ret += "short";
            }
            else
            {
                ret += (pixelDataType == 192 ? "int" : "unknown");
            }

            ret += "\n" + "\tSmallest Pixel Value : " + smallestPixelValue + "\n" + "\tLargest Pixel Value  : " + largestPixelValue + "\n" + "\tRow Data, X\n" + "\t  Cells              : "
                    + extent[0] + "\n" + "\t  Spacing            : " + rowDirection.length() + "\n" + "\t  Orientation        : " + rowDirection + "\n" + "\t  Extent             : ["
                    + imagePosition + " : " + row + "]\n" + "\t  Length             : " + rowLength.length() + " mm\n" + "\tColumn Data, Y\n" + "\t  Cells              : " + extent[1]
                    + "\n" + "\t  Spacing            : " + columnDirection.length() + "\n" + "\t  Orientation        : " + columnDirection + "\n" + "\t  Extent             : ["
                    + imagePosition + " : " + col + "]\n" + "\t  Length             : " + colLength.length() + " mm\n" + "\tDepth Data, Z\n" + "\t  Cells              : " + extent[2]
                    + "\n" + "\t  Spacing            : " + depthDirection.length() + "\n" + "\t  Orientation        : " + depthDirection + "\n" + "\t  Extent             : ["
                    + imagePosition + " : " + depth + "]\n" + "\t  Length             : " + depthLength.length() + " m\n" + "\tVertices\n" + "\t  0                  : "
                    + convexHullVertices[0] + "\n" + "\t  1                  : " + convexHullVertices[1] + "\n" + "\t  2                  : " + convexHullVertices[2] + "\n"
                    + "\t  3                  : " + convexHullVertices[3] + "\n" + "\t  4                  : " + convexHullVertices[4] + "\n" + "\t  5                  : "
                    + convexHullVertices[5] + "\n" + "\t  6                  : " + convexHullVertices[6] + "\n" + "\t  7                  : " + convexHullVertices[7] + "\n" + "\tVolume Center        : "
                    + volumeCenter + "\n" + "\tImage References     : " + (memoryAllocated ? "allocated" : "not allocated") + "\n";
        }
        catch (IllegalArgumentException e)
        {
            logger.error("Volume3d::toString() : unable to convert to string due to internal error: " + e);
            ret = "";
        }
        return ret;
    }

    /**
     * Returns quietly while no extent exists, which is why the type can be set before the size.
     * Each call replaces the slice arrays and image states with empty ones, dropping any slices
     * stored earlier.
     */
    private void allocateImages() throws IllegalArgumentException
    {
        if (extent == null)
        {
            return;
        }

        if (extent[0] <= 0 || extent[1] <= 0 || extent[2] <= 0)
        {
            throw new IllegalArgumentException("Volume3d::allocate() : invalid volume extent: (" + extent[0] + ", " + extent[1] + ", " + extent[2] + ")");
        }

        switch (pixelDataType)
        {
            case 128:
            {
                byteImages = new byte[extent[2]][];
                imageStates = new ImageState[extent[2]];

                break;
            }
            case 192:
            {
                throw new IllegalArgumentException("Volume3d::allocate() : datatype INT unsupported");
            }
            case 64:
            {
                shortImages = new short[extent[2]][];
                imageStates = new ImageState[extent[2]];

                break;
            }
            default:
                throw new IllegalArgumentException("Volume3d::allocate() : invalid pixel datatype: " + pixelDataType);
        }
        memoryAllocated = true;

        return;
    }

    public double[] getWindowValues()
    {
        return windowValues;
    }

    public void setWindowValues(double[] windowValues)
    {
        this.windowValues = windowValues;
    }

    public int[] getImageMargins()
    {
        return imageMargins;
    }

    public void setImageMargins(int[] imageMargins)
    {
        this.imageMargins = imageMargins;
    }

    /**
     * Unlike setShortImageData it checks nothing; the index must fit the imageStates array created
     * by allocateImages.
     */
    private void storeImage(int index, ImageState imgState, int spv, int lpv) throws IllegalArgumentException, IllegalArgumentException, OutOfMemoryError
    {

        imageStates[index] = imgState;

        if (smallestPixelValue > spv)
        {
            smallestPixelValue = spv;
        }
        if (largestPixelValue < lpv)
        {
            largestPixelValue = lpv;
        }

    }

    /**
     * The extent, the geometry and memoryAllocated remain. getDiagonalExtent2 and
     * getConvexHullVertices2 throw until computeVertices runs again.
     */
    public void releaseImages()
    {
        convexHullVertices = null;

        if (imageStates != null)
        {
            for (int k = 0; k < imageStates.length; k++)
            {
                imageStates[k] = null;
            }

            imageStates = null;
        }

        byteImages = null;
        shortImages = null;
    }

    /**
     * Only stored and returned for callers.
     */
    public MPRBoundingBox getBoundingBox()
    {
        return boundingBox;
    }

    public void setBoundingBox(MPRBoundingBox bt)
    {
        boundingBox = bt;
    }

}
