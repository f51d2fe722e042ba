package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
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

/**
 * Holds the geometry of a volume built from a series of images together
 * with the references to the images' pixel data.
 */
public class Volume3d {

    // the JX logging facility
    private static Logger log = LoggerFactory.getInstance("jx.vb.viewer3d.setup.volumesetup");

    /**
     * the volumetric pixel data type: 128 for byte, 64 for short
     * and 192 for int pixels
     */
    private int pixelDataType;
    
    /** contains the pixel data during volume setup */
    private short[][] shortImages;

    /** contains the pixel data during volume setup */
    private byte[][] byteImages;

    /** contains the pixel data during volume setup */
    private int[][] intImages;

    /** referenced source images from which to obtain the pixel data */
    private ImageState[] sourceImages;

    /**
     * the cell volume's extent in number of cells per dimension
     */
    private int[] extent;

    /** the smallest pixel value appearing within the volume */
    private int minPixelValue;

    /** the largest pixel value appearing within the volume */
    private int maxPixelValue;

	private boolean allocated;

	private String seriesId;

	private Matrix3d cachedMatrix;

	/**
     * the volume's current image position
     */
	private HomogeneousVector imagePosition;

    private HomogeneousVector initialImagePosition;

    /**
     * holds the current orientation of a volume row's data
     */
	private HomogeneousVector rowOrientation;

	/**
     * holds the current orientation of a volume's column data
     */
	private HomogeneousVector columnOrientation;

	/**
     * holds the current orientation of a volume's depth data
     */
	private HomogeneousVector depthOrientation;

	/**
     * the eight corner vertices of the volume's convex hull
     */
	private HomogeneousVector[] convexHullVertices;

	/** the center of the volume as specified by the orientation */
	private HomogeneousVector volumeCenter;

	/**
     * a copy of the first computed {@link #volumeCenter}
     */
    private HomogeneousVector volumeCenterCopy;

	private int[] rowOffsets;

	private double[] rescaleParams = new double[2];

	private int[] cropOffsets = new int[2];

	public boolean valid = true;

	private HomogeneousVector columnOrientationOriginal;

	private HomogeneousVector depthOrientationOriginal;

	private HomogeneousVector rowOrientationOriginal;

    private MPRBoundingBox boundingBox;

	/**
     * constructor
     *
     * @param seriesId The series UID string.
     */
    public Volume3d(String seriesId) {

        log.debug("Volume3d::Volume3d() : creating Volume3d for seriesID " + seriesId);

        this.seriesId = seriesId;

        // image allocation and extent must be set to proceed...
        allocated = false;
    }

    public String getSeriesId() {
        return seriesId;
    }
    
    /**
     * establishes one byte per pixel
     *
     * @throws IllegalArgumentException if the internal data type conflicts
     */
	public void setByteDataType() throws IllegalArgumentException {

        setPixelDataType2(128);
    }

    /**
     * establishes two bytes per pixel
     *
     * @throws IllegalArgumentException if the internal data type conflicts
     */
	public void setShortDataType() throws IllegalArgumentException {

        setPixelDataType2(64);
    }

    /**
     * establishes four bytes per pixel
     *
     * @throws IllegalArgumentException if the internal data type conflicts
     */
	public void setIntDataType() throws IllegalArgumentException {

        setPixelDataType2(192);
    }

    /**
     * private method which allocates storage and sets the pixel data
     * type for volume rendering
     *
     * @param datatype an integer value representing the data type
     * @throws IllegalArgumentException if the datatype is unknown
     */
	private void setPixelDataType2(int datatype) throws IllegalArgumentException {

        switch (datatype) {

            case 128:
                log.debug("Volume3d::setPixelDataType() : setting pixel datatype to BYTE");
                break;
                
            case 64:
                log.debug("Volume3d::setPixelDataType() : setting pixel datatype to SHORT");
                break;
                
            case 192:
                log.debug("Volume3d::setPixelDataType() : setting pixel datatype to INT");
                break;
                
            default:
                throw new IllegalArgumentException("Volume3d::setPixelDataType() : " +
                        "method called with invalid datatype " + datatype);
        }

        pixelDataType = datatype;
        // Allocation is skipped while no extent is set. Calling this again after setSize2 replaces
        // sourceImages and the array for the new type, but keeps any array allocated for an
        // earlier type.
        allocateImages();
    }

    /**
     * returns the data type as set by one of the {@link #setByteDataType()}
     * etc. methods
     *
     * @return an integer value representing the data type
     */
	public int getPixelDataType() {

        return pixelDataType;
    }

    /**
     * returns the number of bits per voxel for the pixel data type
     *
     * @return the bit depth of the pixel data type, 0 if the type is unknown
     */
	public int getBytesPerVoxel() {

        // Returns 8, 12 or 24 for byte, short and int, and 0 while no type is set.
        switch (getPixelDataType()) {

            case 128:
                return 4 * 2;

            case 64:
                return 6 * 2;

            case 192:
                return 8 * 3;
        }

        return 0;
    }

    /**
     * sets the size of the volume
     *
     * @param width the width in pixels
     * @param height the height in pixels
     * @param depth the depth in pixels
     * @throws IllegalArgumentException if the parameters don't make sense
     */
	public void setSize2(int width, int height, int depth) throws IllegalArgumentException {

        if (width > 0 && height > 0 && depth > 0) {
            log.debug("Volume3d::setSize() : setting volume extent to (" + width + ", " + height + ", " + depth + ")");
            extent = new int[]{width, height, depth};
            // Needs a data type set first, because allocateImages throws for the default type 0.
            // Each call also replaces sourceImages with an empty array, so slices stored earlier
            // are dropped.
            allocateImages();
            rowOffsets = new int[height];
            int cnt = 0;
            // Each entry is the start of a row in a buffer whose rows are width - cropOffsets[0]
            // wide. Only the first height - cropOffsets[1] rows get an offset; the rest stay 0.
            // Example: width 512, height 3 and crop {12, 1} give {0, 500, 0}. Crop offsets are
            // read here, so set them before calling this method.
            for(int i = 0; i < height - cropOffsets[1]; i++){
                rowOffsets[i] = cnt;
                cnt += width - cropOffsets[0];
            }
        }
        else {
            throw new IllegalArgumentException("Volume3d::setSize() : invalid extent: (" + width + ", " + height +
                    ", " + depth + ")");
        }
    }

    /**
     * accessor
     * 
     * @return rowOffsets
     */
	public int[] getRowOffsets() {
        return rowOffsets;
    }

    /**
     * returns the size of the volume
     * 
     * @return an array containing width, height, and depth
     */
	public int[] getSize() {

        // Throws NullPointerException before setSize2, while the getCells methods return 0.
        return new int[]{extent[0], extent[1], extent[2]};
    }

    /**
     * returns the volume's extent in x
     * 
     * @return number of cells in x dimension
     */
	public int getCellsX() {

        return null == extent ? 0 : extent[0];
    }

    /**
     * returns the volume's extent in y
     * 
     * @return number of cells in y dimension
     */
	public int getCellsY() {

        return null == extent ? 0 : extent[1];
    }

    /**
     * returns the volume's extent in z
     * 
     * @return number of cells in z dimension
     */
	public int getCellsZ() {

        return null == extent ? 0 : extent[2];
    }

    /**
     * returns a copy of the orientation whose principal component
     * is the primary one
     * 
     * @return the matching orientation
     * @throws IllegalArgumentException if principal component analysis fails
     */
	public HomogeneousVector getPrimaryOrientation() throws IllegalArgumentException {
        return getOrientationByComponent(33554432);
    }

    /**
     * returns a copy of the orientation whose principal component
     * is the secondary one
     *
     * @return the matching orientation
     * @throws IllegalArgumentException if principal component analysis fails
     */
	public HomogeneousVector getSecondaryOrientation() throws IllegalArgumentException {
        return getOrientationByComponent(67108864);
    }

    /**
     * returns a copy of the orientation whose principal component
     * is the tertiary one
     *
     * @return the matching orientation
     * @throws IllegalArgumentException if principal component analysis fails
     */
	public HomogeneousVector getTertiaryOrientation() throws IllegalArgumentException {

        return getOrientationByComponent(134217728);
    }

    /**
     * private method returning an orientation according to component
     *
     * @param component the component of interest
     * @return the desired vector
     * @throws IllegalArgumentException if principal component analysis fails
     */
	private HomogeneousVector getOrientationByComponent(int component) throws IllegalArgumentException {

        // Axes are checked in row, column, depth order, and the first whose principal component
        // matches wins.
        if (ToolBox.getPrincipalComponent(rowOrientation) == component) {
            return new HomogeneousVector(getRowOrientation());
        }
        else if (ToolBox.getPrincipalComponent(columnOrientation) == component) {
            return new HomogeneousVector(getColumnOrientation());
        }
        else if (ToolBox.getPrincipalComponent(depthOrientation) == component) {
            return new HomogeneousVector(getDepthOrientation());
        }
        else {
            throw new IllegalArgumentException("Volume3d::getAnyOrientation() : " +
                    "principal component analysis failed");
        }
    }

    /**
     * Counts cells along the same axis that the orientation lookup selects for this component;
     * throws when no axis matches.
     */
    public int getPrimaryCells() throws IllegalArgumentException {

        return getCellsByComponent(33554432);
    }

    public int getSecondaryCells() throws IllegalArgumentException {

        return getCellsByComponent(67108864);
    }

    public int getTertiaryCells() throws IllegalArgumentException {

        return getCellsByComponent(134217728);
    }

    private int getCellsByComponent(int component) throws IllegalArgumentException {

        if (ToolBox.getPrincipalComponent(rowOrientation) == component) {
            return getCellsX();
        }
        else if (ToolBox.getPrincipalComponent(columnOrientation) == component) {
            return getCellsY();
        }
        else if (ToolBox.getPrincipalComponent(depthOrientation) == component) {
            return getCellsZ();
        }
        else {
            throw new IllegalArgumentException("Volume3d::getAnySize() : principal component analysis failed");
        }

    }

    public float getPrimaryExtent() throws IllegalArgumentException {

        return getExtentByComponent(33554432);
    }

    public float getSecondaryExtent() throws IllegalArgumentException {

        return getExtentByComponent(67108864);
    }

    public float getTertiaryExtent() throws IllegalArgumentException {

        return getExtentByComponent(134217728);
    }

    private float getExtentByComponent(int component) throws IllegalArgumentException {

        if (ToolBox.getPrincipalComponent(rowOrientation) == component) {
            return getExtentX();
        }
        else if (ToolBox.getPrincipalComponent(columnOrientation) == component) {
            return getExtentY();
        }
        else if (ToolBox.getPrincipalComponent(depthOrientation) == component) {
            return getExtentZ();
        }
        else {
            throw new IllegalArgumentException("Volume3d::getAnyExtent() : principal component analysis failed");
        }

    }

	/**
     * returns extents as an array of floats
     * 
     * @return a float array of length 3 containing the volume extents
     */
	public float[] getExtents() {
        return new float[]{getExtentX(), getExtentY(), getExtentZ()};
    }

    /**
     * returns extent in x
     * 
     * @return width
     */
	public float getExtentX() {

        // Example: 512 cells at 0.7 mm spacing give 358.4 mm; the result is 0 before setSize2.
        return getCellsX() * getSpacingX();
    }

    /**
     * returns extent in y
     * 
     * @return height
     */
	public float getExtentY() {

        return getCellsY() * getSpacingY();
    }

    /**
     * returns extent in z
     *
     * @return depth
     */
	public float getExtentZ() {

        return getCellsZ() * getSpacingZ();
    }

    /**
     * returns the maximum extent of the cell volume obtained
     * by computing the diagonal within the convex hull;
     * makes most sense when all member variables have been
     * populated before
     *
     * @return the diagonal
     */
	public float getDiagonalExtent2() throws IllegalArgumentException {

        // Relies on updateConvexHull having run; releaseImages clears the hull again.
        if (null == convexHullVertices) {
            throw new IllegalArgumentException("Volume3d::getDiagonalExtent() : convex hull vertices not yet defined");
        }

        float max = 0f;
        float diff;
        HomogeneousVector[] vertices = getConvexHullVertices2();

        // Checks all 28 vertex pairs. For a right-angled box with edges of 10, 20 and 30 mm, the
        // result is the space diagonal, about 37.4 mm.
        for (int i = 0; i < vertices.length - 1; ++i) {
            for (int j = i + 1; j < vertices.length; ++j) {
                diff = new HomogeneousVector(vertices[i]).subtract(vertices[j]).length();
                if (max < diff) {
                    max = diff;
                }
            }
        }

        return max;
    }

    /**
     * sets the volume's spacing in all three dimensions; spacings less
     * than or equal to zero are replaced by 1
     * 
     * @param x the width spacing in mm
     * @param y the height spacing in mm
     * @param z the depth spacing in mm
     * @throws IllegalArgumentException if the orientations are not yet set
     */
	public void setSpacing(float x, float y, float z) throws IllegalArgumentException {
        setSpacingX2(x);
        setSpacingY2(y);
        setSpacingZ2(z);
    }

    /**
     * sets the volume's width spacing in millimeters; a spacing less
     * than or equal to zero is replaced by 1
     *
     * @param x the spacing in mm
     * @throws IllegalArgumentException if the row orientation is not yet set
     */
	public void setSpacingX2(float x) throws  IllegalArgumentException {
        if (x <= 0) {
            log.debug("Volume3d::setSpacingX() : invalid spacing " + x + " set to 1");
            x = 1f;
        }
        if (null == rowOrientation) {
            throw new IllegalArgumentException("Volume3d::setSpacingX() : forgot to allocate spacing");
        }
        // Scales the live row vector so that its length is the spacing. The hull is not rebuilt,
        // and the originals keep their old length.
        rowOrientation.scaleToLength(x);
    }

    /**
     * sets the volume's height spacing in millimeters; a spacing less
     * than or equal to zero is replaced by 1
     * 
     * @param y the spacing in mm
     * @throws IllegalArgumentException if the column orientation is not yet set
     */
	public void setSpacingY2(float y) throws IllegalArgumentException {

        if (y <= 0) {
            log.debug("Volume3d::setSpacingY() : invalid spacing " + y + " set to 1");
            y = 1f;
        }
        if (null == columnOrientation) {
            throw new IllegalArgumentException("Volume3d::setSpacingY() : forgot to allocate spacing");
        }
        columnOrientation.scaleToLength(y);
    }

    /**
     * sets the volume's depth spacing in millimeters; a spacing less
     * than or equal to zero is replaced by 1
     *
     * @param z the spacing in mm
     * @throws IllegalArgumentException if the depth orientation is not yet set
     */
	public void setSpacingZ2(float z) throws IllegalArgumentException {

        if (z <= 0) {
            log.debug("Volume3d::setSpacingZ() : invalid spacing " + z + " set to 1");
            z = 1f;
        }
        if (null == depthOrientation) {
            throw new IllegalArgumentException("Volume3d::setSpacingZ() : forgot to allocate spacing");
        }
        depthOrientation.scaleToLength(z);
    }

    /**
     * returns all three volume spacings as an array
     * 
     * @return length 3 array containing the cell volume's spacings
     */
	public float[] getSpacings() {

        // Throws NullPointerException while no orientation is set.
        return new float[]{rowOrientation.length(), columnOrientation.length(), depthOrientation.length()};
    }

    /**
     * returns the spacing in mm in x direction
     * 
     * @return the spacing
     */
	public float getSpacingX() {

        return rowOrientation.length();
    }

    /**
     * returns the spacing in mm in y direction
     * 
     * @return the spacing
     */
	public float getSpacingY() {

        return columnOrientation.length();
    }

    /**
     * returns the spacing in mm in z direction
     *
     * @return the spacing
     */
	public float getSpacingZ() {

        return depthOrientation.length();
    }

    /**
     * returns the smallest pixel value contained in the volume
     * 
     * @return the min value
     */
	public int getMinPixelValue() {

        return minPixelValue;
    }

    /**
     * returns the largest pixel value contained in the volume
     * 
     * @return the max value
     */
	public int getMaxPixelValue() {

        return maxPixelValue;
    }

    /**
     * convenience method sets the volumetric directions in a single
     * call
     * 
     * @param x the row orientation vector
     * @param y the column orientation vector
     * @param z the depth orientation vector
     */
	public void setOrientation(Vector3d x, Vector3d y, Vector3d z) throws IllegalArgumentException {

        setVolumeOrientation2(new HomogeneousVector(x), new HomogeneousVector(y), new HomogeneousVector(z));
    }

    /**
     * sets the volumetric directions in a single call and rebuilds
     * the convex hull
     * 
     * @param x the row orientation vector
     * @param y the column orientation vector
     * @param z the depth orientation vector
     * @throws IllegalArgumentException if any parameter is {@code null} or a vector with length zero
     */
    public void setVolumeOrientation2(final HomogeneousVector x, final HomogeneousVector y,
    		final HomogeneousVector z) throws IllegalArgumentException  {
        // Length is compared exactly with 0f, so a nearly zero vector passes.
        if (null == x || null == y || null == z || 0f == x.length() || 0f == y.length() || 0f == z.length()) {
            throw new IllegalArgumentException("Volume3d::setVolumeOrientation() : invalid argument (row = " + x + ", col = " + y +
                    ", depth = " + z + ")");
        }

        log.debug("Volume3d::setVolumeOrientation() : setting volume orientation to (" + x + "), (" +
                y + "), (" + z + "), that equals Image Orientation Patient " + new HomogeneousVector(x).cosinesString() + "," + new HomogeneousVector(y).cosinesString() + "," + new HomogeneousVector(z).cosinesString() + ")");
        
        // Spacing is carried as the length of these vectors. The spacing setters rescale them in
        // place, and getSpacingX etc. read the length back. Any spacing set before this call is
        // replaced by the lengths of the vectors passed in.
        rowOrientation = new HomogeneousVector(x);
        columnOrientation = new HomogeneousVector(y);
        depthOrientation = new HomogeneousVector(z);
        
        // store the 3D orientation in case we have to reset the image
        // so there are no rounding errors
        if (rowOrientationOriginal == null || columnOrientationOriginal == null
				|| depthOrientationOriginal == null) {
			rowOrientationOriginal = new HomogeneousVector(rowOrientation);
			columnOrientationOriginal = new HomogeneousVector(columnOrientation);
			depthOrientationOriginal = new HomogeneousVector(depthOrientation);
		}

        // update member field convexHullVertices
        updateConvexHull();
    }

    /**
     * rebuilds the convex hull vertices and the volume center
     */
    public void updateConvexHull() {

        // the volume's row orientation vector scaled to the primary extent
        HomogeneousVector orien_x = new HomogeneousVector(getRowOrientation());
        // The edge length is the extent of whichever axis has the primary principal component,
        // i.e. cells times spacing. For example, 512 cells at 0.7 mm give 358.4 mm.
        orien_x.scaleToLength(Math.abs(getPrimaryExtent()));

        // This is the same object as orien_x, not a copy, so homogenize and the later divideW
        // change it directly.
        HomogeneousVector orien_x_h = orien_x;
        orien_x_h.homogenize();

        // the volume's column orientation vector scaled to the secondary extent
        HomogeneousVector orien_y = new HomogeneousVector(getColumnOrientation());
        orien_y.scaleToLength(Math.abs(getSecondaryExtent()));

        HomogeneousVector orien_y_h = orien_y;
        orien_y_h.homogenize();

        // the volume's depth orientation vector scaled to the tertiary extent,
        // shifted by the crop offsets
        HomogeneousVector orien_z = new HomogeneousVector(getDepthOrientation());
        orien_z.scaleToLength(Math.abs(getTertiaryExtent()));
        // Only the depth edge carries the crop offsets, so vertices 4 to 7 are shifted by them in
        // x and y while vertices 0 to 3 are not.
        orien_z.add(new HomogeneousVector(getCropOffsets()[0], getCropOffsets()[1], 0f));
        HomogeneousVector orien_z_h = orien_z;
        orien_z_h.homogenize();

        // now bundle all information together to a set of eight vertices
        // representing the volume's convex hull
        convexHullVertices = new HomogeneousVector[8];
        // The vertex index bits select the edges: bit 0 adds the row edge, bit 1 the column edge
        // and bit 2 the depth edge. Vertex 0 is therefore the image position and vertex 7 the
        // opposite corner.
        for (int i = 0; i < convexHullVertices.length; ++i) {
            convexHullVertices[i] = new HomogeneousVector(getImagePosition());
        }

        // offset the corners from the image position by the edge vectors
        convexHullVertices[1].add(orien_x_h);
        convexHullVertices[2].add(orien_y_h);
        convexHullVertices[3].add(orien_x_h);
        convexHullVertices[3].add(orien_y_h);
        convexHullVertices[4].add(orien_z_h);
        convexHullVertices[5].add(orien_x_h);
        convexHullVertices[5].add(orien_z_h);
        convexHullVertices[6].add(orien_y_h);
        convexHullVertices[6].add(orien_z_h);
        convexHullVertices[7].add(orien_x_h);
        convexHullVertices[7].add(orien_y_h);
        convexHullVertices[7].add(orien_z_h);

        // this is the volume's center
        volumeCenter = new HomogeneousVector();
        // The edge vectors are changed in place here, so this step must stay after all the vertex
        // additions above.
        orien_x_h.divideW(0.5);
        orien_y_h.divideW(0.5);
        orien_z_h.divideW(0.5);
        volumeCenter.setFrom(getImagePosition());
        volumeCenter.add(orien_x_h);
        volumeCenter.add(orien_y_h);
        volumeCenter.add(orien_z_h);
        
        volumeCenter.homogenize();

        // already set?
        if (volumeCenterCopy == null) {
        	volumeCenterCopy = new HomogeneousVector(volumeCenter);
        }
    }

	public void resetOrientation() {
		// Throws IllegalArgumentException if no orientation was ever set, since the originals are
		// still null. The hull is rebuilt from the image position current at this point;
		// setImagePosition4 below does not rebuild it.
		setVolumeOrientation2(rowOrientationOriginal, columnOrientationOriginal,
				depthOrientationOriginal);
		// Stores the copy object itself. Afterwards getVolumeCenter and getVolumeCenterCopy return
		// the same instance, so changing one changes both.
		setVolumeCenter(volumeCenterCopy);
		setImagePosition4(initialImagePosition);
	}
	
	public void applyTransform(Matrix4d m) {

		Matrix3d r = new Matrix3d();
		m.getRotationScale(r);

        // keep only the normalized rotation part
        r.normalizeCP();

        // The scale-free rotation is written back into the caller's matrix, so m is modified.
        m.setRotationScale(r);
        
        Point3d center = new Point3d(volumeCenter.toVector3d());
		Point3d pos = new Point3d(imagePosition.toVector3d());

		// Orientations always start from the first orientation set, so each call applies an
		// absolute rotation. Position and center below start from their current values instead.
		Vector3d x = new Vector3d(rowOrientationOriginal.toVector3d());
		Vector3d y = new Vector3d(columnOrientationOriginal.toVector3d());
		Vector3d z = new Vector3d(depthOrientationOriginal.toVector3d());

		// Points take the translation of m, while the Vector3d edges take only its rotation.
		m.transform(pos);
		m.transform(center);
		m.transform(x);
		m.transform(y);
		m.transform(z);

        // Rebuilds the hull from the image position before the transformed one is set below. The
        // center computed there is then replaced by the transformed center.
        setOrientation(x, y, z);
		setImagePosition4(new HomogeneousVector(pos));
		setVolumeCenter(new HomogeneousVector(center));
		

	}

    /**
     * returns a copy of the row orientation vector
     *
     * @return the orientation vector
     * @throws IllegalArgumentException if the orientation has not yet been allocated
     */
	public HomogeneousVector getRowOrientation() throws IllegalArgumentException {

        // Returns a copy, so changes by the caller do not reach the volume; the spacing setters
        // are the way to rescale.
        return new HomogeneousVector(rowOrientation);
    }

    /**
     * returns a copy of the column orientation vector
     *
     * @return the orientation vector
     * @throws IllegalArgumentException if the orientation has not yet been allocated
     */
	public HomogeneousVector getColumnOrientation() throws IllegalArgumentException {

        return new HomogeneousVector(columnOrientation);
    }

    /**
     * returns a copy of the depth orientation vector
     *
     * @return the orientation vector
     * @throws IllegalArgumentException if the orientation has not yet been allocated
     */
	public HomogeneousVector getDepthOrientation() throws IllegalArgumentException {

        return new HomogeneousVector(depthOrientation);
    }

    /**
     *  gets the orientation as matrix with the components aligned as
     *  columns of the result; keep in mind that the matrix does map
     *  [x, y, z] to [m00 m01 m02; m10 m11 m12; m20 m21 m22], so do NOT
     *  mix up any calculations...
     *
     * @return the orientation matrix
     * @throws IllegalArgumentException if the orientation has not yet been allocated
     */
	public Matrix3d getOrientationMatrix() throws IllegalArgumentException {

        final Matrix3d rot = new Matrix3d();

        // This local variable hides the field. The third column is row × column, not the stored
        // depth vector, so it follows the right-hand rule whatever depth was set.
        HomogeneousVector depthOrientation = new HomogeneousVector(rowOrientation);
        depthOrientation.cross(columnOrientation);

        rot.setColumn(0, rowOrientation.toDoubleArray());
        rot.setColumn(1, columnOrientation.toDoubleArray());
        rot.setColumn(2, depthOrientation.toDoubleArray());

        // Removes the spacing lengths from the columns so the result is a pure rotation.
        rot.normalizeCP();

        return rot;
    }

    public Matrix3d getCachedMatrix() {
		return cachedMatrix;
	}

	public void setCachedMatrix(Matrix3d cachedMatrix) {
		this.cachedMatrix = cachedMatrix;
	}

    /**
     * returns the volume's center for rotation
     *
     * @return the center
     */
	public HomogeneousVector getVolumeCenter() {

        return volumeCenter;
    }


	/**
     * returns a copy of the inital volume center as computed by
     * the {@link #updateConvexHull()} method
     *
     * @return the volume center copy
     */
	public final HomogeneousVector getVolumeCenterCopy() {

        return volumeCenterCopy;
    }

    /**
     * stores the image's position on patient in volume coordinates;
     * the first position set is kept as the initial image position
     * 
     * @param position the image position's vector
     * @throws IllegalArgumentException if the parameter is {@code null}
     */
	public void setImagePosition4(final HomogeneousVector position) throws IllegalArgumentException {

        // The first position ever set becomes the initial one used by resetOrientation; later
        // calls never replace it. The argument is copied.
        if (null == position) {
        	
        	 throw new IllegalArgumentException("Volume3d::setImagePosition() : no valid data to set");
        	
        }
	
        log.debug("Volume3d::setImagePosition() : setting image position to " + position);
        imagePosition = new HomogeneousVector(position);
        
        if (initialImagePosition == null) {
        	initialImagePosition = new HomogeneousVector(imagePosition);
        }

    }

    /**
     * sets the volume center explictely to a new value; important
     * if you want to reverse the rotation value for a reset to
     * defaults
     *
     * @param vector the new volume center
     */
	public void setVolumeCenter(final HomogeneousVector vector) {
		// Stores the reference, not a copy.
		this.volumeCenter = vector;
	}

	/**
     * returns the obtained grid's convex hull vertices
     * 
     * @return the convex hull vertices
     * @throws IllegalArgumentException if the hull vertices were not yet set
     */
	public HomogeneousVector[] getConvexHullVertices2() throws IllegalArgumentException {

        if (null == convexHullVertices) {
            throw new IllegalArgumentException("Volume3d::getConvexHullVertices() : convex hull vertices not set");
        }
        HomogeneousVector[] result = new HomogeneousVector[8];
        for (int i = 0; i < result.length; ++i) {
            result[i] = new HomogeneousVector(convexHullVertices[i]);
        }

        return result;
    }

    /**
     * returns the currently set top left 3D image position
     * 
     * @return the 3D image position
     */
	public HomogeneousVector getImagePosition() throws IllegalArgumentException {

        // Returns a copy, whereas getInitialImagePosition and getVolumeCenter return the stored
        // instances.
        return new HomogeneousVector(imagePosition);
    }

    /**
     * returns the initial top left 3D image position
     *
     * @return the 3D image position
     */
	public final HomogeneousVector getInitialImagePosition() {

        return initialImagePosition;
    }

    /**
     * stores an int image at the given slice index and updates the
     * smallest and largest pixel values from the image module
     *
     * @param index the slice index
     * @param image the source image
     * @throws IllegalArgumentException if the image carries no pixel data
     */
	public void setIntImage(int index, ImageState image) {

        if (image == null || image.getPixelDataState() == null || image.getPixelDataState().getPixelData() == null) {
            throw new IllegalArgumentException("Volume3d::setIntImage() : invalid data");
        }

        // The range comes from the image module, not from the pixels. Both fields start at 0 and
        // only widen, so images all within 100..4000 leave the minimum at 0. Needs sourceImages
        // allocated by a data type setter and setSize2; an index outside the depth throws
        // ArrayIndexOutOfBoundsException.
        int smallestPixelValue = image.getSeries().dataset.getImageModule().getSmallestPixelValue();
        if (smallestPixelValue < minPixelValue) {
            minPixelValue = smallestPixelValue;
        }
        int largestPixelValue = image.getSeries().dataset.getImageModule().getLargestPixelValue();
        if (largestPixelValue > maxPixelValue) {
            maxPixelValue = largestPixelValue;
        }
        sourceImages[index] = image;
    }

    /**
     * stores a short image at the given slice index and updates the
     * smallest and largest pixel values from the image module
     *
     * @param index the slice index
     * @param image the source image
     * @throws IllegalArgumentException if the image carries no pixel data
     */
	public void setShortImage(int index, ImageState image) throws IllegalArgumentException {

        if (image == null || image.getPixelDataState() == null || image.getPixelDataState().getPixelData() == null) {
            throw new IllegalArgumentException("Volume3d::setShortImage() : invalid data");
        }

        int smallestPixelValue = image.getSeries().dataset.getImageModule().getSmallestPixelValue();
        if (smallestPixelValue < minPixelValue) {
            minPixelValue = smallestPixelValue;
        }
        int largestPixelValue = image.getSeries().dataset.getImageModule().getLargestPixelValue();
        if (largestPixelValue > maxPixelValue) {
            maxPixelValue = largestPixelValue;
        }
        sourceImages[index] = image;
    }

    /**
     * stores a byte image at the given slice index; the smallest and
     * largest pixel values are computed from the pixel data
     *
     * @param index the slice index
     * @param image the source image
     * @throws IllegalArgumentException if the image carries no pixel data or its size does not match the extent
     */
	public void setByteImage(int index, ImageState image) throws IllegalArgumentException {

        if (null == image || null == image.getPixelDataState() || null == image.getPixelDataState().getPixelData()) {
            throw new IllegalArgumentException("Volume3d::setByteImage() : invalid data");
        }

        // Any other pixel data class makes this cast throw ClassCastException.
        ByteSingleFramePixelData pixelData = (ByteSingleFramePixelData) image.getPixelDataState().getPixelData();
        if (null == pixelData.getBytes()) {
            throw new IllegalArgumentException("Volume3d::setByteImage() : invalid data");
        }

        byte[] pixels = pixelData.getBytes();
        // Compares with the uncropped width × height, e.g. 512 × 512 = 262144 bytes; cropOffsets
        // play no part here.
        if (extent[0] * extent[1] != pixels.length) {
            throw new IllegalArgumentException("Volume3d::setByteImage() : extent mismatch: got " + pixels.length
                    + " but expected " + extent[0] * extent[1]);
        }

        // Byte pixels are read as signed, so a stored 0xFF counts as -1 and the range is
        // -128..127. The extent check above guarantees a non-empty array.
        int min = Integer.MAX_VALUE;
        int max = -2147483647;
        for (int i = 0; i < pixels.length; ++i) {
            if (min > pixels[i]) {
                min = pixels[i];
            }
            if (max < pixels[i]) {
                max = pixels[i];
            }
        }

        // Only the source image is kept here; byteImages is not filled.
        storeImage(index, image, min, max);
    }

    /**
     * returns the byte pixel data of a slice, either from the stored
     * pixel data or from the source image
     *
     * @param index the slice index
     * @return the pixel data, {@code null} if the index is out of range
     * @throws IllegalArgumentException if neither pixel data nor a valid source image is available
     */
	public byte[] getImageAsByte(int index) throws IllegalArgumentException {

        // Unlike the short and int variants, an out-of-range index returns null instead of
        // throwing.
        if (index < 0 || index >= extent[2]) {
            return null;
        }

        // Stored pixel data takes precedence over the source image.
        if (byteImages != null && byteImages[index] != null) {
            return byteImages[index];
        }

        if (null == sourceImages || null == sourceImages[index]) {
            throw new IllegalArgumentException("Volume3d::getImageAsByte() : got neither original image state model nor pixel data for index "
                    + index);
        }

        PixelDataState state = sourceImages[index].getPixelDataState();
        if (state == null || state.getPixelData() == null
                || ((ByteSingleFramePixelData) state.getPixelData()).getBytes() == null) {
            throw new IllegalArgumentException("Volume3d::getImageAsByte() : invalid original image state model");
        }

        return ((ByteSingleFramePixelData) state.getPixelData()).getBytes();
    }

    /**
     * returns the short pixel data of a slice, either from the stored
     * pixel data or from the source image
     *
     * @param index the slice index
     * @return the pixel data
     * @throws IllegalArgumentException if the index is out of range or no valid data is available
     */
	public short[] getImageAsShort(int index) throws IllegalArgumentException {

        if (!(index >= 0 && index < extent[2])) {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : invalid index " + index);
        }

        if (shortImages != null && shortImages[index] != null) {
            return shortImages[index];
        }

        if (sourceImages == null || sourceImages[index] == null) {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : got neither original image state model nor pixel data for index "
                    + index);
        }

        PixelDataState state = sourceImages[index].getPixelDataState();
        if (state == null || state.getPixelData() == null
                || ((ShortSingleFramePixelData) state.getPixelData()).getShortData() == null) {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : invalid original image state model");
        }

        // The result comes from getPixelArray with the default orientation, not from the array checked
        // above.
        return (short[]) state.getPixelArray(Orientation.getDefault());
    }

    /**
     * returns the int pixel data of a slice, either from the stored
     * pixel data or from the source image
     *
     * @param index the slice index
     * @return the pixel data
     * @throws IllegalArgumentException if the index is out of range or no valid data is available
     */
	public int[] getImageAsInt(int index) {

        if (!(index >= 0 && index < extent[2])) {
            throw new IllegalArgumentException("Volume3d::getImageAsShort() : invalid index " + index);
        }

        if (intImages != null && intImages[index] != null) {
            return intImages[index];
        }

        if (sourceImages == null || sourceImages[index] == null) {
            throw new IllegalArgumentException("Volume3d::getImageAsInt() : got neither original image state model nor pixel data for index "
                    + index);
        }

        PixelDataState state = sourceImages[index].getPixelDataState();
        if (state == null || state.getPixelData() == null
                || ((IntSingleFramePixelData) state.getPixelData()).getIntData() == null) {
            throw new IllegalArgumentException("Volume3d::getImageAsInt() : invalid original image state model");
        }

        return (int[]) state.getPixelArray(Orientation.getDefault());
    }

    /**
     * returns the six values of the row and column orientation
     * vectors, in that order
     *
     * @return orientation values
     */
	public float[] getOrientationValues() {
        // The vectors carry the spacing as their length, so these are unit cosines only for a
        // spacing of 1. A row spacing of 0.5 along x gives 0.5, 0, 0.
        return new float[]{rowOrientation.getX(), rowOrientation.getY(), rowOrientation.getZ(),
                columnOrientation.getX(), columnOrientation.getY(), columnOrientation.getZ()};
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {

        String str = "Starting Volume3d dump.\n";
        // Only IllegalArgumentException is caught and turned into an empty string. A null extent
        // or a null hull, e.g. after releaseImages, ends in NullPointerException instead.
        try
        {

            // Runs its geometry analysis on every toString call.
            ToolBox.printGeometryAnalysis(new HomogeneousVector(rowOrientation),
                    new HomogeneousVector(columnOrientation),
                    new HomogeneousVector(depthOrientation));

            // these are the extrema of the x,y,z orientations
            HomogeneousVector dim_x = new HomogeneousVector(rowOrientation);
            dim_x.divideW(extent[0]);
            dim_x.add(imagePosition);
            dim_x.homogenize();

            HomogeneousVector dim_y = new HomogeneousVector(columnOrientation);
            dim_y.divideW(extent[1]);
            dim_y.add(imagePosition);
            dim_y.homogenize();

            HomogeneousVector dim_z = new HomogeneousVector(depthOrientation);
            dim_z.divideW(extent[2]);
            dim_z.add(imagePosition);
            dim_z.homogenize();

            // diff vectors are used for length computation in the volume diag
            HomogeneousVector dim_x_diff = new HomogeneousVector(dim_x);
            dim_x_diff.subtract(imagePosition);
            dim_x_diff.abs();

            HomogeneousVector dim_y_diff = new HomogeneousVector(dim_y);
            dim_y_diff.subtract(imagePosition);
            dim_y_diff.abs();

            HomogeneousVector dim_z_diff = new HomogeneousVector(dim_z);
            dim_z_diff.subtract(imagePosition);
            dim_z_diff.abs();

            str += "\tOriginal Series ID   : " + seriesId + "\n";

            // is just information about the pixel data type for some log entries
            String datatype;
            if (pixelDataType == 128) {
                datatype = "byte";
            }
            else if (pixelDataType == 64) {
                datatype = "short";
            }
            else if (pixelDataType == 192) {
                datatype = "int";
            }
            else {
                datatype = "unknown";
            }

            str += "\tPixel Data Type      : " + datatype + "\n" +
                    "\tSmallest Pixel Value : " + minPixelValue + "\n" +
                    "\tLargest Pixel Value  : " + maxPixelValue + "\n" +
                    "\tRow Data, X\n" +
                    "\t  Cells              : " + extent[0] + "\n" +
                    "\t  Spacing            : " + rowOrientation.length() + "\n" +
                    "\t  Orientation        : " + rowOrientation + "\n" +
                    "\t  Extent             : [" + imagePosition + " : " + dim_x + "]\n" +
                    "\t  Length             : " + dim_x_diff.length() + " mm\n" +
                    "\tColumn Data, Y\n" +
                    "\t  Cells              : " + extent[1] + "\n" +
                    "\t  Spacing            : " + columnOrientation.length() + "\n" +
                    "\t  Orientation        : " + columnOrientation + "\n" +
                    "\t  Extent             : [" + imagePosition + " : " + dim_y + "]\n" +
                    "\t  Length             : " + dim_y_diff.length() + " mm\n" +
                    "\tDepth Data, Z\n" +
                    "\t  Cells              : " + extent[2] + "\n" +
                    "\t  Spacing            : " + depthOrientation.length() + "\n" +
                    "\t  Orientation        : " + depthOrientation + "\n" +
                    "\t  Extent             : [" + imagePosition + " : " + dim_z + "]\n" +
                    "\t  Length             : " + dim_z_diff.length() + " m\n" +
                    "\tVertices\n" +
                    "\t  0                  : " + convexHullVertices[0] + "\n" +
                    "\t  1                  : " + convexHullVertices[1] + "\n" +
                    "\t  2                  : " + convexHullVertices[2] + "\n" +
                    "\t  3                  : " + convexHullVertices[3] + "\n" +
                    "\t  4                  : " + convexHullVertices[4] + "\n" +
                    "\t  5                  : " + convexHullVertices[5] + "\n" +
                    "\t  6                  : " + convexHullVertices[6] + "\n" +
                    "\t  7                  : " + convexHullVertices[7] + "\n" +
                    "\tVolume Center        : " + volumeCenter + "\n" +
                    "\tImage References     : " + (allocated ?
                            "allocated" : "not allocated") + "\n";
        }
        catch (IllegalArgumentException ile) {

            log.error("Volume3d::toString() : unable to convert to string due to internal error: " + ile);
            return "";
        }

        return str;
    }

	/**
     * checks if the extent is valid and allocates the member variable images
     * for the current pixel data type
     *
     * @throws IllegalArgumentException if the extent or the pixel data type is carrying invalid values
     */
	private void allocateImages() throws IllegalArgumentException {

        // Without an extent there is nothing to size; a later setSize2 call does the allocation.
        if (null == extent) {

            return;
        }

        if (extent[0] > 0 && extent[1] > 0 && extent[2] > 0) {

            // Only the array for the current type is created; arrays of other types and their
            // contents stay as they were.
            switch (pixelDataType) {

                case 128:
                    byteImages = new byte[extent[2]][];
                    sourceImages = new ImageState[extent[2]];
                    break;

                case 64:
                    shortImages = new short[extent[2]][];
                    sourceImages = new ImageState[extent[2]];
                    break;

                case 192:
                    intImages = new int[extent[2]][];
                    sourceImages = new ImageState[extent[2]];
                    break;

                default:
                    throw new IllegalArgumentException("Volume3d::allocate() : invalid pixel datatype: " + pixelDataType);
            }

            allocated = true;

        }
        else {
            throw new IllegalArgumentException("Volume3d::allocate() : invalid volume extent: (" + extent[0] +
                    ", " + extent[1] + ", " + extent[2] + ")");
        }

    }

    /**
     * Returns the internal array, which defaults to {0, 0}.
     */
    public double[] getRescaleParams() {
        return rescaleParams;
    }

    public void setRescaleParams(double[] rescaleParams) {
        this.rescaleParams = rescaleParams;
    }

    /**
     * Returns the internal array, so changes to it take effect in later setSize2 and
     * updateConvexHull calls.
     */
    public int[] getCropOffsets() {
        return cropOffsets;
    }

    public void setCropOffsets(int[] cropOffsets) {
        this.cropOffsets = cropOffsets;
    }

    /**
     * stores the source image at the given slice position and updates
     * the smallest and largest pixel values of the volume
     * 
     * @param column the slice index
     * @param sourceImage the image to store
     * @param minPixelValue the smallest pixel value in the image
     * @param maxPixelValue the largest pixel value in the image
     */
    private void storeImage(int column, final ImageState sourceImage, int minPixelValue,
			int maxPixelValue) throws IllegalArgumentException,
			IllegalArgumentException, OutOfMemoryError {
        
        // The parameter column is the slice index along depth and must lie within the depth set by
        // setSize2.
        sourceImages[column] = sourceImage;

        // keep the min and max pixel values
        if ( this.minPixelValue > minPixelValue ) {
			this.minPixelValue = minPixelValue;
        }
        if ( this.maxPixelValue < maxPixelValue ) {
			this.maxPixelValue = maxPixelValue;
        }
    }

	/**
     * releases the convex hull vertices and all image references
     */
	public void releaseImages() {

        // clear convex hull vertices
        convexHullVertices = null;

        // clear all image references
        if (sourceImages != null) {
            // Clears the references but not the extent, type, range or allocated flag. The image
            // setters then fail on the null array until setSize2 or a data type setter allocates
            // again.
            for (int i = 0; i < sourceImages.length; ++i) {
                sourceImages[i] = null;
            }
            sourceImages = null;
        }

        byteImages = null;
        shortImages = null;
        intImages = null;
    }

	public MPRBoundingBox getBoundingBox() {
		return boundingBox;
	}

	public void setBoundingBox(MPRBoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}
}
