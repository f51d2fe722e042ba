package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

import javax.vecmath.Vector3d;

/**
 * The state of the rendering pipeline for a given volume.
 */

public abstract class Volume3dRendererState implements Cloneable {

	/** Log for the setup of this rendering pipeline */
	protected static Logger setupLogger	= LoggerFactory.getInstance("jx.vb.viewer3d.renderer.setup");

	/** Log for the rendering of the pipeline */
	protected static Logger renderingLogger	= LoggerFactory.getInstance("jx.vb.viewer3d.renderer.rendering");

	/** Log facility to track low level image geometries */
	protected static Logger imageGeometryLogger= LoggerFactory.getInstance("jx.vb.viewer3d.renderer.imagegeometry");

	/** Log facility to track changes of the image orientation */
	protected static Logger	imagePositionLogger= LoggerFactory.getInstance("jx.vb.viewer3d.renderer.imageposition");

	protected Volume3d volume;
	private String seriesUid;
	private Series series;
	private Series secondarySeries;
	protected Vector3d renderOrientationRow;
	protected Vector3d renderOrientationCol;
	protected Vector3d renderOrientationDep;
	private boolean weakReferences;
	private int[] bufferSize;
	private boolean bufferValid[], bufferDirty[];
    protected int initialOrientation;

	private int renderKernelType;

	private int volumeSize;

	private float slabWidth=0f;

	protected float imageSpacing=-1f;

	private ImageState imageStateModel; 

	protected int flipState;

	private RendererSelector renderMapper;

	protected Object[] imageStack;

	private double[] directionCosines;

	/**
	 * Starts true so the first getDirectionCosines call computes the values.
	 */
	protected boolean cosinesStale=true;

	private boolean active;
	
	protected SliceState parentSetup;
	
	/**
	 * Default constructor for derived references
	 * @param seriesUid the uid of the series to render
	 * @param volume the volume to render
	 * @param setup the parent slice state
	 */
	public Volume3dRendererState(String seriesUid, Volume3d volume, SliceState setup) {
		this.parentSetup=setup;
		this.renderMapper = new RendererSelector();
		this.seriesUid = seriesUid;
		this.volume = volume;
		// Starts as {0, 0, 0}, so the null checks in the size getters do not fire after
		// construction; setBufferSize never accepts a zero.
		this.bufferSize = new int[3];
		// No slices exist until addSlice is called; the per-slice flag methods throw
		// ArrayIndexOutOfBoundsException for any index not yet added.
		this.bufferValid = new boolean[0];
		this.bufferDirty = new boolean[0];
        volumeSize = volume.getPixelDataType();		
	}

	/**
	 * Copy constructor
	 * @param r the rendereState to copy
	 */
	public Volume3dRendererState(Volume3dRendererState r) {
		this.volume = r.volume;
		// The source's seriesUid and all three orientation vectors must be set; copying a null one
		// throws NullPointerException.
		this.seriesUid = new String(r.seriesUid);
		this.series = r.series;
		this.secondarySeries = r.secondarySeries;
		this.parentSetup = r.parentSetup;
		this.flipState = r.flipState;
		this.renderOrientationRow = new Vector3d(r.renderOrientationRow);
		this.renderOrientationCol = new Vector3d(r.renderOrientationCol);
		this.renderOrientationDep = new Vector3d(r.renderOrientationDep);
		this.weakReferences = r.weakReferences;
		// Flag and size arrays are cloned, so marking slices on the copy leaves the source
		// untouched.
		this.bufferSize = r.bufferSize.clone();
		this.bufferValid = r.bufferValid.clone();
		this.bufferDirty = r.bufferDirty.clone();
        this.initialOrientation=r.initialOrientation;
        this.renderKernelType=r.renderKernelType;
        this.slabWidth=r.slabWidth;
        this.imageSpacing=r.imageSpacing;
        // The selector and the volume are shared with the source, not copied, so disposing either
        // state resets the selector and releases the volume's images for both.
        this.renderMapper=r.renderMapper;
		// Shallow clone: both arrays refer to the same image objects. The source's stack must not
		// be null.
		this.imageStack = r.imageStack.clone();
        this.volumeSize = r.volumeSize;
	}

	/*
	 * By inheriting from the cloneable interface, we're implicitly signaling
	 * that we have to override the clone() method to properly clone the object
	 * state.
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected abstract Object clone();

	/**
	 * Query if this state is ready to render
	 * @return <true>true</true> if this state is ready to render;
	 * <code>false</code> if setup is incomplete
	 */
	public abstract boolean isReady();

	

	/*
	 * Return the rendering depth
	 */
	public abstract int getRenderDepth();

	/**
	 * Query the spacing at a specific slice
	 * @param slice the slice index
	 * @return the spacing at the given slice
	 */
	public abstract float getSpacingAt(int slice) ;

	/**
	 * Returns the number of slices available
	 * @return the number of slices
	 */
	public abstract int getSliceCount();

	/**
	 * Adds a slice to this volume3DRendererState
	 * @return the position of the added slice
	 */
	
	public synchronized int addSlice() {
		// Both flag arrays grow by one. The new slice starts valid and dirty, and its index is the
		// old length, so successive calls return 0, 1, 2. The arrays are replaced, not resized,
		// under the same lock as the per-slice accessors.
		int size = bufferValid.length;
		boolean[] nbufferValid = new boolean[size + 1];
		boolean[] nbufferDirty = new boolean[size + 1];
		System.arraycopy(this.bufferValid, 0, nbufferValid, 0, size);
		System.arraycopy(this.bufferDirty, 0, nbufferDirty, 0, size);
		nbufferValid[size] = true;
		nbufferDirty[size] = true;
		bufferValid = nbufferValid;
		bufferDirty = nbufferDirty;
		return size;
	}

	/**
	 * Set the image stack
	 * @param imageStack the image stack to render, a reference to this array
	 * is held
	 */
	public void setImageStack(Object[] imageStack) {
		// Must be called before toString, dispose or the copy constructor, because the first
		// constructor leaves the stack null and all three dereference it. The array is held, not
		// copied, so dispose also clears the caller's array.
		this.imageStack = imageStack;
	}

	/**
	 * returns the current image stack
	 * @return the image stack
	 */
	public Object[] getImageStack() {
		return this.imageStack;
	}

	/**
	 * Set the flip state for this rendering state. Odd values swap the
	 * U and V buffer sizes and the row and column orientation
	 * @param flipState the flip state, were even values are equivalent 
	 * to flip0 and odds are equivalend to flip1
	 */
	public void setFlipState(int flipState) {
		this.flipState = flipState;
		// Only positive odd values change anything: in Java a negative odd value gives -1 here,
		// and even values are stored without touching sizes or axes.
		if (flipState % 2 == 1) {
			// U and V sizes trade places and W is kept: {512, 256, 100} becomes {256, 512, 100}.
			bufferSize = new int[] {
				bufferSize[1], bufferSize[0], bufferSize[2] };
			// Each pass exchanges row and column and steps toward zero, so an odd count ends with
			// one net swap; flip state 3 swaps three times, the same as 1. The setters copy the
			// vectors and mark the cosines stale.
			int rotate = flipState;
			int dRotate = ((rotate > 0) ? -1 : 1);
			while (rotate != 0) {
				Vector3d currentRow = renderOrientationRow;
				setRenderOrientationRow(this.renderOrientationCol );
				setRenderOrientationCol(currentRow);
				rotate += dRotate;
			}
		}
	}


	/**
	 * Set the render kernel type, one of MIP (1), MPR (2) or MIN (3)
	 * in the lower three bits.
	 * Invalidates all the rendered buffers.
	 * @param renderKernelType the new render kernel
	 */
	public void setRenderKernelType(int renderKernelType) {
		// Only the lower three bits are checked, and higher bits are stored as given.
		// getKernelName masks them, but isMipKernel, isMprKernel and isMinKernel compare the full
		// value and are false whenever higher bits are set.
		switch (renderKernelType & 0x07) {
			case 1 :
			case 2 :
			case 3 : {
				invalidateAll();
				this
				.renderKernelType = renderKernelType;
				break;
			}
			default : {
				throw new IllegalArgumentException("Volume3dRendererState::setRenderKernelType() : invalid render kernel type: " + renderKernelType
						+ "=" + ToolBox.constantToString(renderKernelType));
			}
		}
	}

	/**
	 * Query the current render kernel type
	 * @return the render kernel type
	 */
	public int getRenderKernelType() {
		return this
				.renderKernelType;
	}


	/**
	 * Query the kernel name
	 * @return the name of the current render kernel, or an empty string
	 */
	public String getKernelName() {
		int kernel = getRenderKernelType() & 0x07;
		if (kernel
				== 2)
			return "MPR";

		if (kernel
				== 1)
			return "MIP";

		if (kernel
				== 3)
			return "MIN";

		// Also returned before any kernel is set, since the field starts at 0.
		return "";
	}

	/**
	 * Query the volume size of the imported volume
	 *
	 */
	public int getVolumeSize() {
		return this.volumeSize;
	}

	/**
	 * Set this render state's slab width attribute
	 * @param slabWidth the new slab width value
	 */
	public void setSlabWidth(float slabWidth) {
		if (this
				.slabWidth == slabWidth) {
			return;
		}
		float realWidth = slabWidth;
		double bufferSpacingMinimum = getBufferSpacingW();
		// The W spacing is the lower bound, so a width of 0 or anything below it is raised to it.
		// Example: W spacing 1.25 and request 0.5 store 1.25. The early return compares against
		// the stored, clamped value, so repeating 0.5 invalidates again. The depth vector must be
		// set, otherwise getBufferSpacingW throws before anything changes.
		if (realWidth == 0 || (realWidth < bufferSpacingMinimum)) {
			realWidth = (float) bufferSpacingMinimum;
		}

		invalidateAll();
		this
				.slabWidth = realWidth;
	}

	/**
	 * Query the slab width
	 * @return the slab width of this volume
	 */
	public float getSlabWidth() {
		return this
				.slabWidth;
	}

	/**
	 * Set this render state's imageSpacing
	 * @param value the new image spacing value
	 */
	public void setImageSpacing(float value) {
		if (this
				.imageSpacing == value) {
			return;
		}

		float realValue = value;
		double bufferSpacingMinimum = getBufferSpacingW();
		// -1 is the field's initial value. It, 0 and anything below the W spacing all fall back to
		// the W spacing.
		if (realValue == -1 || realValue == 0 || (realValue < bufferSpacingMinimum)) {
			realValue = (float) bufferSpacingMinimum;
		}

		// Before any slab width is set it is 0, so every spacing is capped to 0 here; set the slab
		// width first. Example: W spacing 1.0, slab 3.0, request 5.0 gives 3.0; request 0 or -1
		// gives 1.0.
		if (realValue > getSlabWidth()) {
			realValue = getSlabWidth();
		}

		if (realValue < 0) {
			realValue = getImageSpacing();
		}

		invalidateAll();
		this
				.imageSpacing = realValue;
	}

	/**
	 * Query the imageSpacing
	 * @return the imageSpacing of this volume
	 */
	public float getImageSpacing() {
		return this
				.imageSpacing;
	}

	/**
	 * Only the valid flags are touched, and the dirty flags keep their state. The kernel, slab
	 * width and image spacing setters call this before storing a new value.
	 */
	public synchronized void invalidateAll() {
		Arrays.fill(bufferValid, true);
	}

	/**
	 * All per-slice accessors index the arrays directly and share the lock with addSlice, so a
	 * slice must have been added before its index is used.
	 */
	public synchronized void markValid(int slice) {
		bufferValid[slice] = true;
	}

	protected synchronized void markInvalid(int slice) {
		bufferValid[slice] = false;
	}

	public synchronized boolean isValid(int slice) {
		return bufferValid[slice];
	}

	public synchronized void markAllDirty() {
		Arrays.fill(bufferDirty, true);
	}

	public synchronized void markDirty(int slice) {
		bufferDirty[slice] = true;
	}

	public synchronized void clearDirty(int slice) {
		bufferDirty[slice] = false;
	}

	public synchronized boolean isDirty(int slice) {
		return bufferDirty[slice];
	}

	/**
	 * Returns the volume of this render state
	 * @return the volume used for rendering with this state
	 */
	public Volume3d getVolume() {
		return volume;
	}

	/**
	 * Replaces only the volume; volumeSize still holds the pixel data type read from the
	 * constructor's volume.
	 */
	public void setSeries(Volume3d volume) {
		this.volume = volume;
	}

	/**
	 * Returns the size of the requested dataset in millimeters for
	 * a given volume
	 * @return an array of U, V, W of this volume's dataset
	 */
	public  float[] getPhysicalSize() {
		// Voxel count times spacing on each axis, so 512 voxels at 0.5 give 256. Throws
		// IllegalArgumentException until all three orientation vectors are set.
		float[] physicalSize = new float[] {
			getBufferSizeU() * getBufferSpacingU(),
			getBufferSizeV() * getBufferSpacingV(),
			getBufferSizeW() * getBufferSpacingW() };
		return physicalSize;
	}

	/**
	 * Returns the size of the requested dataset in millimeters for
	 * a given volume
	 * @return U of this volume's dataset
	 */
	public  float getPhysicalSizeU() {
		return getBufferSizeU() * getBufferSpacingU();
	}

	/**
	 * Returns the size of the requested dataset in millimeters for
	 * a given volume
	 * @return V of this volume's dataset
	 */
	public  float getPhysicalSizeV() {
		return getBufferSizeV() * getBufferSpacingV();
	}

	/**
	 * Returns the size of the requested dataset in millimeters for
	 * a given volume
	 * @return W of this volume's dataset
	 */
	public  float getPhysicalSizeW() {
		return getBufferSizeW() * getBufferSpacingW();
	}

	/**
	 * Return the pixel buffer size
	 * @return number of voxels in U, V and W direction
	 * @see #getBufferSpacing()
	 */
	public int[] getBufferSize() {
		return bufferSize.clone();
	}

	/**
	 * Return the pixel buffer size
	 * @return the number of pixel along the U dimension
	 */
	public int getBufferSizeU() {
		if (null == bufferSize) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSizeU : buffer size not yet set");
		};
		return bufferSize[0];
	}

	/**
	 * Return the pixel buffer size
	 * @return the number of pixel along the V dimension
	 */
	public int getBufferSizeV() {
		if (null == bufferSize) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSizeV : buffer size not yet set");
		};
		return bufferSize[1];
	}

	/**
	 * Return the pixel buffer size
	 * @return the number of pixel along the W dimension
	 */
	public int getBufferSizeW() {
		if (null == bufferSize) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSizeW : buffer size not yet set");
		};
		return bufferSize[2];
	}

	/**
	 * set the buffer size
	 * @param newSize the size values to write
	 */
	protected void setBufferSize(int[] newSize) {
		// parameter validation
		if (0 >= newSize[0] || 0 >= newSize[1] || 0 >= newSize[2]) {
			// Every dimension must be positive. An array shorter than three throws
			// ArrayIndexOutOfBoundsException.
			throw new IllegalArgumentException("" + "Volume3dRenderer::setRenderBufferSize() : invalid buffer size : " + newSize[0] + " x " + newSize[1] + " x " + newSize[2]);
		}

		// An equal size returns early and keeps the current array.
		int[] currentSize = getBufferSize();
		if (currentSize[0] == newSize[0] && currentSize[1] == newSize[1]
		&& currentSize[2] == newSize[2]) {
			return;
		}

		// The caller's array is kept, not copied; getBufferSize hands out clones.
		this.bufferSize = newSize;
	}

	public void setSeriesUid(String seriesUid) {
		this.seriesUid = seriesUid;
	}

	public String getSeriesUid() {
		return seriesUid;
	}

	/**
	 * Sets the main rendered series
	 * @param series The series to rendered
	 */
	public void setSeries(Series series) {
		this.series = series;
	}

	public Series getSeries() {
		return series;
	}

	/**
	 * Return the secondary rendered series
	 * @return the secondary rendered series
	 */
	public Series getSecondarySeries() {
		return this
				.secondarySeries;
	}

	/**
	 * Sets the secondary rendered series
	 * @param secondarySeries the secondary rendered series
	 */
	public void setSecondarySeries(Series secondarySeries) {
		this
				.secondarySeries = secondarySeries;
	}

	/**
	 * Returns the vector from left to right edge of the image.
	 * The length indicates the (U or horizontal) pixel spacing
	 * @return the image U direction
	 */
	public Vector3d getRenderOrientationRow() {
		return new Vector3d(renderOrientationRow);
	}

	/**
	 * Returns the vector from top to bottom edge of the image.
	 * The length indicates the (V or vertical) pixel spacing
	 * @return the image V direction
	 */
	public Vector3d getRenderOrientationCol() {
		return new Vector3d(renderOrientationCol);
	}

	/**
	 * Returns the vector defining the depth orientation
	 * The length indicates the (W or slice distance) pixel spacing
	 * @return the image W direction
	 */
	public Vector3d getRenderOrientationDep() {
		return new Vector3d(renderOrientationDep);
	}

	/**
	 * Set the horizontal pixel spacing of the underlying volume
	 * @param u the buffers horizontal spacing
	 */
	public void setBufferSpacingU(double u) {
		// sanity check
		if (renderOrientationRow == null) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::setBufferSpacingU : renderOrientationRow not yet set");
		}

		// spacing already matches
		if (Math.abs(u - renderOrientationRow.length()) <= 1e-3f) { 
			return;
		}
		renderOrientationRow.normalize();
		renderOrientationRow.scale(u);
	}

	/**
	 * Set the vertical pixel spacing of the underlying volume
	 * @param v the buffers vertical spacing
	 */
	public void setBufferSpacingV(double v) {
		// sanity check
		if (null == renderOrientationCol) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::setBufferSpacingU : renderOrientationCol not yet set");
		}

		// spacing already matches
		if (1e-3f >= Math.abs(v - renderOrientationCol.length())) { 
			return;
		}
		renderOrientationCol.normalize();
		renderOrientationCol.scale(v);
	}

	/**
	 * Set the depth pixel spacing of the underlying volume
	 * @param w the buffers depth spacing
	 * 
	 */
	public void setBufferSpacingW(double w) {
		// sanity checks
		if (null == renderOrientationDep) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::setBufferSpacingU : renderOrientationDep not yet set");
		}
		if (1e-3f >= Math.abs(w - renderOrientationDep.length())) { // spacing already matches
			return;
		}
		renderOrientationDep.normalize();
		renderOrientationDep.scale(w);
	}

	/**
	 * Return the horizontal pixel spacing of the underlying volume
	 * @return the buffers horizontal spacing
	 * 
	 */
	public float getBufferSpacingU() {
		// sanity check
		if (null == renderOrientationRow) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSpacingU : renderOrientationRow not yet set");
		}

		return (float) renderOrientationRow.length();
	}

	/**
	 * Return the vertical pixel spacing of the underlying volume
	 * @return the buffers vertical spacing
	 * 
	 */
	public float getBufferSpacingV() {
		// sanity check
		if (null == renderOrientationCol) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSpacingV : renderOrientationCol not yet set");
		}

		return (float) renderOrientationCol.length();
	}

	/**
	 * Return the depth pixel spacing of the underlying volume
	 * @return the buffers depth spacing
	 * 
	 */
	public float getBufferSpacingW() {
		// sanity checks
		if (null == renderOrientationDep) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSpacingW : renderOrientationDep not yet set");
		}
		return (float) renderOrientationDep.length();
	}

	/**
	 * Return the pixel spacing of the buffer used for rendering
	 * @return a double array providing (u,v,w) spacing
	 *
	 */
	public double[] getBufferSpacing() {
		// sanity check
		if (null == renderOrientationDep ||
		        null == renderOrientationCol ||
		        null == renderOrientationRow) {
			throw new IllegalArgumentException("" + "Volume3dRendererState::getBufferSpacing : renderOrientation not yet set");
		}
		return new double[] { renderOrientationRow.length(),
				renderOrientationCol.length(), renderOrientationDep.length()};
	}

	/**
	 * Set the horizontal axis of the volume
	 * @param uOrientation defines the horizontal axis of the image. The length
	 * of this vector denotes the horizontal pixel spacing.
	 */

	public void setRenderOrientationRow(Vector3d uOrientation) {
		if (imagePositionLogger.debugIsEnabled()) {
			imagePositionLogger
					.debug("Volume3dRendererState::setRenderOrientationRow() : setting orientation to " + uOrientation);
		}
		// Stored as a copy. The vector's length becomes the U spacing, so a unit vector means a
		// spacing of 1.
		renderOrientationRow = new Vector3d(uOrientation);
		cosinesStale = true;
	}

	/**
	 * Set the vertical axis of the volume
	 * @param vOrientation vertical axis of the volume. The length
	 * of this vector denotes the vertical pixel spacing.
	 */
	public void setRenderOrientationCol(Vector3d vOrientation) {
		if (imagePositionLogger.debugIsEnabled()) {
			imagePositionLogger
					.debug("Volume3dRendererState::setRenderOrientationCol() : setting orientation to " + vOrientation);
		}

		renderOrientationCol = new Vector3d(vOrientation);
		cosinesStale = true;
	}

	/**
	 * Sets the depth direction (z) of the volume
	 * @param wOrientation the depth direction, the length of this vector indicates
	 * the depth spacing
	 */
	public void setRenderOrientationDep(Vector3d wOrientation) {
		if (imagePositionLogger.debugIsEnabled()) {
			imagePositionLogger
					.debug("Volume3dRendererState::setRenderOrientationDep() : setting orientation to " + wOrientation);
		}

		renderOrientationDep = new Vector3d(wOrientation);
		cosinesStale = true;
	}

	/**
	 * This method calculates direction cosines in cases of non-std coordinate system
	 * Similar to: Matrix3d rotation = new Matrix3d();
	 * rotation.setColumn(0, getRenderOrientationRow());
	 * rotation.setColumn(1, getRenderOrientationCol()); 
	 * @return the double array of 6 images directional cosines
	 */
	public double[] getDirectionCosines() {
		// Cached until one of the orientation setters runs. setBufferSpacingU/V/W scale the
		// vectors in place without marking them stale, which leaves the result unchanged because
		// the angles do not depend on length. The cached array itself is returned, so changes a
		// caller makes show up in later results.
		if (cosinesStale) {
		HomogeneousVector[] iOrientation = getImageOrientation();

		HomogeneousVector vx = new HomogeneousVector(1f, 0f, 0f);
		HomogeneousVector vy = new HomogeneousVector(0f, 1f, 0f);
		HomogeneousVector vz = new HomogeneousVector(0f, 0f, 1f);

		// Six values: the row vector's cosines against x, y and z, then the column vector's.
		directionCosines = new double[] { 
				Math.cos(iOrientation[0].angle2(vx)), Math.cos(iOrientation[0].angle2(vy)), Math.cos(iOrientation[0].angle2(vz)),
				Math.cos(iOrientation[1].angle2(vx)), Math.cos(iOrientation[1].angle2(vy)), Math.cos(iOrientation[1].angle2(vz)) };
		cosinesStale= false;
		}
		return directionCosines;
	}


	/**
	 * Gets the row and column orientation of the image in patient coordinate system
	 * @return a HomogeneousVector[] defining the U and V axis of the underlying image
	 */

	public HomogeneousVector[] getImageOrientation() {
		Vector3d uOrientation = renderOrientationRow;
		Vector3d vOrientation = renderOrientationCol;
		Vector3d wOrientation = renderOrientationDep;
		if (null == uOrientation || null == vOrientation) { 
			throw new IllegalArgumentException("no image position set");
		}

		// the return value
		HomogeneousVector[] rowcol = new HomogeneousVector[2];
		rowcol[0] = new HomogeneousVector();
		rowcol[1] = new HomogeneousVector();

		// not ready to render: return the current row and column vectors
		if (!isReady()) {
			rowcol[0].setFrom(uOrientation);
			rowcol[1].setFrom(vOrientation);
			return rowcol;
		}

		// derive the row vector from the principal components
		if (null == getRenderOrientationRow()) {
			if (ToolBox.getPrincipalComponent(uOrientation) == 
				33554432) {
				setRenderOrientationRow(uOrientation);
			} else if (ToolBox.getPrincipalComponent(vOrientation) == 
				33554432) {
				setRenderOrientationRow(vOrientation);
			} else if (ToolBox.getPrincipalComponent(wOrientation) ==
				33554432) {
				setRenderOrientationRow(wOrientation);
			} else {
				throw new IllegalArgumentException("" + "Volume3dRenderer:getImageOrientation() : unable to determine image plane's horizontal axis' principal component");
			}
		}

		// derive the column vector from the principal components
		if (null == getRenderOrientationCol()) {
			if (ToolBox.getPrincipalComponent(uOrientation) == 
				67108864) {
				setRenderOrientationCol(uOrientation);
			} else if (ToolBox.getPrincipalComponent(vOrientation) == 
				67108864) {
				setRenderOrientationCol(vOrientation);
			} else if (ToolBox.getPrincipalComponent(wOrientation) ==
				67108864) {
				setRenderOrientationCol(wOrientation);
			} else {
				throw new IllegalArgumentException("" + "Volume3dRenderer:getImageOrientation() : unable to determine image plane's vertical axis' principal component");
			}
		}

		rowcol[0].setFrom(getRenderOrientationRow());
		rowcol[1].setFrom(getRenderOrientationCol());
		return rowcol;
	}


	/**
	 * Sets whether weak references are used
	 * @param weakReferences <code>true</code> to enable the weak reference mode,
	 * <code>false</code> to disable the mode
	 */
	public void setWeakReferences(boolean weakReferences) {
		this.weakReferences = weakReferences;
	}

	/**
	 * Return the weak reference value
	 * @return returns whether the weak reference mode is enabled
	 */
	public boolean isWeakReferences() {
		return this
				.weakReferences;
	}

	/**
	 * Query this rendering kernel is a MIP kernel
	 * @return <code>true</code> if the current render kernel is a MIP
	 */
	public final boolean isMipKernel() {
		return getRenderKernelType() == 1;
	}

	/**
	 * Query this rendering kernel is a MPR kernel
	 * @return <code>true</code> if the current render kernel is a MPR
	 */
	public final boolean isMprKernel() {
		return getRenderKernelType() == 2;
	}

	/**
	 * Query this rendering kernel is a MIN kernel
	 * @return <code>true</code> if the current render kernel is a MIN
	 */
	public final boolean isMinKernel() {
		return getRenderKernelType() == 3;
	}

	/**
	 * Returns the render mapper of this state
	 * @return the render mapper
	 */
	public RendererSelector getRenderMapper() {
		return renderMapper;
	}

	/**
	 * Returns a textual description of this state
	 * @return the description
	 */
	@Override
	public String toString() {
		return "" + "SeriesInstanceUID  : " + seriesUid + "\nWeak References    : " + (weakReferences ? "ON" : "OFF") + "\nInitial Orientation: " + ToolBox.constantToString(initialOrientation)
			+ "\nKernel Type        : " + ToolBox.constantToString(renderKernelType) + "\nSlab Width         : " + slabWidth + "\nImage Spacing      : " + imageSpacing + "\nRow Vector         : " + renderOrientationRow
			+ "\nColumn Vector      : " + renderOrientationCol + "\nDepth Vector       : " + renderOrientationDep + "\nBuffer Size        : " + bufferSize[0] + ", "
				+ bufferSize[1] + ", " + bufferSize[2] + "\nVolume             : " + volume + "\nSeries             : " + series
			+ "\nImageStateModel    : " + imageStateModel + "\nRender Mapper      : " + renderMapper + "\nImage Stack        : " + imageStack + ", "
				+ imageStack.length + " elements";
	}

	/** the dispose pattern to clean objects */
	public void dispose() {

		// remove all images
		for (int i = 0; i < imageStack.length; i++) {
			imageStack[i] = null;
		}

		// remove series
		if (this

				.series != null) {
			this

				.series = null;
		}

		// remove renderer selector
		if (this

				.renderMapper != null) {
			this

				.renderMapper.reset();
			this

				.renderMapper = null;
		}

		// remove ImageStateModel
		if (this

				.imageStateModel != null) {
			this

				.imageStateModel = null;
		}

		// remove volume
		if (this

				.volume != null) {
			this

				.volume.releaseImages();
			this

				.volume = null;
		}
	}

	/**
	 * Query if this rendererState is active
	 * @return <true>true</true> if this rendererState is active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets this rendererState active or inactive
	 * @param active <true>true</true> if this rendererState is active;
	 * <code>false</code> if rendererState is inactive
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the initial orientation of this rendererState
	 * @return the initial orientation
	 */
	public int getInitialOrientation() {
		return initialOrientation;
	}

	/**
	 * Sets the initial orientation of this rendererState
	 * @param initialOrientation the initial orientation  to set
	 */
	public void setInitialOrientation(int initialOrientation) {
		this.initialOrientation = initialOrientation;
	}

	/**
	 * Returns the parent slice state item
	 * @return the parent slice state object
	 */
	public SliceState getParentSetup() {
		return parentSetup;
	}
}
