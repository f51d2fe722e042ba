package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;

/**
 * Class holds all arguments that may be necessary to setup/ configure a volume.
 * Every argument access is based on a specific method to ensure the
 * argument name, type etc.
 * 
 */
public class VolumeParameters extends ArgumentHolder
{
	// Slice index, (optional)
	int		sliceIndex;
	/**
	 * Each value has a companion flag, and its getter throws ArgumentBlockException until the
	 * setter has run, so an unset value is never returned as the default 0.
	 */
	boolean	sliceIndexSet;
	// Image origin world coordinates
	float		originX;
	boolean	originXSet;
	float		originY;
	boolean	originYSet;
	float		originZ;
	boolean	originZSet;
	// Pixel spacing
	float		spacingX;
	boolean	spacingXSet;
	float		spacingY;
	boolean	spacingYSet;
	float		spacingZ;
	boolean	spacingZSet;
	// Direction cosines
	float		directionX;
	boolean	directionXSet;
	float		directionY;
	boolean	directionYSet;
	float		directionZ;
	boolean	directionZSet;
	// Slice size
	float		sizeX;
	boolean	sizeXSet;
	float		sizeY;
	boolean	sizeYSet;
	float		sizeZ;
	boolean	sizeZSet;
	// User matrix
	float[][]	matrix;
	boolean matrixSet;
	// Scale
	float scale;
	boolean scaleSet;
	// Flip X, Y, Z
	boolean flipX;
	boolean flipY;
	boolean flipZ;
	// Slice rows
	int		rows;
	boolean	rowsSet;
	boolean rowsValid;
	// Slice columns
	int		columns;
	boolean	columnsSet;
	// Histogram
	int[]		histogram;
	boolean	histogramSet;

	/**
	 * Set the slice index.
	 * 
	 * @param in
	 *          slice index
	 */
	public void setSliceIndex(int in)
	{
		sliceIndex = in;
		// No method of this class clears a flag again, so once a value is set it stays readable.
		sliceIndexSet = true;
	}

	/**
	 * Get slice index
	 * 
	 * @return slice index
	 * @throws ArgumentBlockException
	 *           throws when there was no index set before.
	 */
	public int getSliceIndex() throws ArgumentBlockException
	{
		// ArgumentBlockException is unchecked, so callers may leave the throws clause unhandled;
		// it then propagates as a runtime error.
		if (false == sliceIndexSet)
			throw new ArgumentBlockException();
		return sliceIndex;
	}

	/**
	 * Set origin x.
	 * 
	 * @param in
	 *          origin x.
	 */
	public void setOriginX(float in)
	{
		originX = in;
		originXSet = true;
	}

	/**
	 * Returns the origin x in world coordinates.
	 * 
	 * @return x coordinate
	 * @throws ArgumentBlockException
	 *           throws when there was no origin set before.
	 */
	public float getOriginX() throws ArgumentBlockException
	{
		if (false == originXSet)
			throw new ArgumentBlockException();
		return originX;
	}

	/**
	 * Set origin y
	 * 
	 * @param in
	 *          origin y
	 */
	public void setOriginY(float in)
	{
		originY = in;
		originYSet = true;
	}

	/**
	 * Returns the origin y in world coordinates.
	 * 
	 * @return y coordinate
	 * @throws ArgumentBlockException
	 *           throws when there was no origin set before.
	 * */
	public float getOriginY() throws ArgumentBlockException
	{
		if (false == originYSet)
			throw new ArgumentBlockException();
		return originY;
	}

	/**
	 * Set origin z.
	 * 
	 * @param in
	 *          origin z.
	 */
	public void setOriginZ(float in)
	{
		originZ = in;
		originZSet = true;
	}

	/**
	 * Returns the origin z in world coordinates.
	 * 
	 * @return z coordinate
	 * @throws ArgumentBlockException
	 *           throws when there was no origin set before.
	 * */
	public float getOriginZ() throws ArgumentBlockException
	{
		if (false == originZSet)
			throw new ArgumentBlockException();
		return originZ;
	}

	/**
	 * Set pixel spacing value x.
	 * 
	 * @param in
	 *          x spacing
	 */
	public void setSpacingX(float in)
	{
		spacingX = in;
		spacingXSet = true;
	}

	/**
	 * Get the pixel spacing x.
	 * 
	 * @return x pixel spacing
	 * @throws ArgumentBlockException
	 *           throws when there was no spacing set before.
	 */
	public float getSpacingX() throws ArgumentBlockException
	{
		if (false == spacingXSet)
			throw new ArgumentBlockException();
		return spacingX;
	}

	/**
	 * Set slice spacing y.
	 * 
	 * @param in
	 *          spacing y.
	 */
	public void setSpacingY(float in)
	{
		spacingY = in;
		spacingYSet = true;
	}

	/**
	 * Get the pixel spacing y.
	 * 
	 * @return y pixel spacing
	 * @throws ArgumentBlockException
	 *           throws when there was no spacing is set before.
	 */
	public float getSpacingY() throws ArgumentBlockException
	{
		if (false == spacingYSet)
			throw new ArgumentBlockException();
		return spacingY;
	}

	/**
	 * Set slice spacing z.
	 * 
	 * @param in
	 *          spacing z.
	 */
	public void setSpacingZ(float in)
	{
		spacingZ = in;
		spacingZSet = true;
	}

	/**
	 * Throws ArgumentBlockException when no z spacing was set before.
	 */
	public float getSpacingZ() throws ArgumentBlockException
	{
		if (false == spacingZSet)
			throw new ArgumentBlockException();
		return spacingZ;
	}

	// Set the x direction cosine value x.
	public void setDirectionX(float in)
	{
		directionX = in;
		directionXSet = true;
	}

	/**
	 * This method returns the x direction component.
	 * 
	 * @return x direction component.
	 * @throws ArgumentBlockException
	 *           throws when there was no direction set before.
	 */
	public float getDirectionX() throws ArgumentBlockException
	{
		if (false == directionXSet)
			throw new ArgumentBlockException();
		return directionX;
	}

	// Set the x direction cosine value y.
	// @param in x direction cosine value y.
	public void setDirectionY(float in)
	{
		directionY = in;
		directionYSet = true;
	}

	/**
	 * This method returns the y direction component.
	 * 
	 * @return y direction component.
	 * @throws ArgumentBlockException
	 *           throws when there was no direction set before.
	 */
	public float getDirectionY() throws ArgumentBlockException
	{
		if (false == directionYSet)
			throw new ArgumentBlockException();
		return directionY;
	}

	/**
	 * Set the z direction component.
	 * 
	 * @param in
	 *          z direction component.
	 */
	public void setDirectionZ(float in)
	{
		directionZ = in;
		directionZSet = true;
	}

	/**
	 * This method returns the z direction component.
	 * 
	 * @return z direction component.
	 * @throws ArgumentBlockException
	 *           throws when there was no direction set before.
	 */
	public float getDirectionZ() throws ArgumentBlockException
	{
		if (false == directionZSet)
			throw new ArgumentBlockException();
		return directionZ;
	}

	/**
	 * Set x size to the volume.
	 * 
	 * @param in
	 *          size
	 * */
	public void setSizeX(float in)
	{
		sizeX = in;
		sizeXSet = true;
	}

	/**
	 * Get x size of the volume.
	 * 
	 * @return size
	 * @throws ArgumentBlockException
	 *           throws when there was no size set before.
	 */
	public float getSizeX() throws ArgumentBlockException
	{
		if (false == sizeXSet)
			throw new ArgumentBlockException();
		return sizeX;
	}

	/**
	 * Set y size to the volume.
	 * 
	 * @param in
	 *          size
	 */
	public void setSizeY(float in)
	{
		sizeY = in;
		sizeYSet = true;
	}

	/**
	 * Get y size of the volume.
	 * 
	 * @return size
	 * @throws ArgumentBlockException
	 *           throws when there was no size set before.
	 */
	public float getSizeY() throws ArgumentBlockException
	{
		if (false == sizeYSet)
			throw new ArgumentBlockException();
		return sizeY;
	}

	/**
	 * Set z size to the volume.
	 * 
	 * @param in
	 *          size
	 */
	public void setSizeZ(float in)
	{
		sizeZ = in;
		sizeZSet = true;
	}

	/**
	 * Get z size of the volume.
	 * 
	 * @return size
	 * @throws ArgumentBlockException
	 *           throws when there was no size set before.
	 */
	public float getSizeZ() throws ArgumentBlockException
	{
		if (false == sizeZSet)
			throw new ArgumentBlockException();
		return sizeZ;
	}

	/**
	 * Set the user matrix
	 * 
	 * @param in
	 *          user matrix
	 */
	public void setMatrix(float[][] in)
	{
		// Stores the caller's array itself, not a copy, so later changes by the caller show
		// through getMatrix().
		matrix = in;
		matrixSet = true;
	}

	/**
	 * Get the user matrix
	 * 
	 * @return user matrix
	 * @throws ArgumentBlockException
	 *           throw when there was no matrix set before.
	 */
	public float[][] getMatrix() throws ArgumentBlockException
	{
		if (false == matrixSet)
			throw new ArgumentBlockException();
		return matrix;
	}

	/**
	 * Set the rows number of the slice.
	 * 
	 * @param in
	 *          rows number of the slice
	 */
	public void setRows(int in)
	{
		rows = in;
		// getRows() checks this flag, so this is the flag that makes rows readable.
		rowsValid = true;
	}

	/**
	 * Returns the rows number of the slice.
	 * 
	 * @return row number of the slice
	 * @throws ArgumentBlockException
	 *           throws when there was no rows set before.
	 */
	public int getRows() throws ArgumentBlockException
	{
		if (false == rowsValid)
			throw new ArgumentBlockException();
		return rows;
	}

	/**
	 * Set the columns number of the slice.
	 * 
	 * @param in
	 *          column
	 */
	public void setColumns(int in)
	{
		columns = in;
		columnsSet = true;
	}

	/**
	 * Returns the columns number of the slice.
	 * 
	 * @return column number of the slice
	 * @throws ArgumentBlockException
	 *           throws when there was no columns set before.
	 */
	public int getColumns() throws ArgumentBlockException
	{
		if (false == columnsSet)
			throw new ArgumentBlockException();
		return columns;
	}

	/**
	 * Set the histogram of the slice data
	 * 
	 * @param in
	 *          histogram data
	 */
	public void setHistogram(int[] in)
	{
		// The array is kept by reference, as with the matrix.
		histogram = in;
		histogramSet = true;
	}

	/**
	 * Returns the histogram of the slice data.
	 * 
	 * @return histogram data
	 * @throws ArgumentBlockException
	 *           throws when there was no histogram set before.
	 */
	public int[] getHistogram() throws ArgumentBlockException
	{
		if (false == histogramSet)
			throw new ArgumentBlockException();
		return histogram;
	}

	// Offset x
	int offsetX;
	// Offset y
	int offsetY;
	/**
	 * Get the offset x of the image
	 * 
	 * @return offset x
	 */
	public int getOffsetX()
	{
		// Offsets have no set flag; they read as 0 until a setter runs.
		return offsetX;
	}

	/**
	 * Set the offset x to the image
	 * 
	 * @param value
	 *          offset x
	 */
	public void setOffsetX(int value)
	{
		offsetX = value;
	}

	/**
	 * Get the offset y of the image
	 * 
	 * @return offset y
	 */
	public int getOffsetY()
	{
		return offsetY;
	}

	/**
	 * Set the offset y to the image
	 * 
	 * @param value
	 *          offset y
	 */
	public void setOffsetY(int value)
	{
		offsetY = value;
	}

	/**
	 * Get the scale value which applied to the image
	 * 
	 * @return scale factor
	 */
	public float getScale()
	{
		// Scale has no guard and reads as 0.0f until setScale() is called.
		return scale;
	}

	/**
	 * Set the resizing factor to the image.
	 * 
	 * @param value
	 *          scale factor
	 */
	public void setScale(float value)
	{
		scale = value;
	}

	/**
	 * Null until setTileMap() is called; the array is stored by reference.
	 */
	private int[][] tileMap;

	public void setTileMap(int[][] map)
	{
		tileMap = map;
	}

	public int[][] getTileMap()
	{
		return tileMap;
	}

	private int tileRows;

	/**
	 * Tile rows and columns have no guard and read as 0 until set.
	 */
	public int getTileRows()
	{
		return tileRows;
	}

	public void setTileRows(int value)
	{
		tileRows = value;
	}

	private int tileColumns;

	public int getTileColumns()
	{
		return tileColumns;
	}

	public void setTileColumns(int value)
	{
		tileColumns = value;
	}
}
