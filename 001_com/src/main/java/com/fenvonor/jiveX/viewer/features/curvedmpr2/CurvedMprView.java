/*
 * Renders a curved multiplanar reformat of a volume off-screen through a VTK curved reformat
 * viewer and hands each frame to callers as an AWT BufferedImage. Construction builds the volume,
 * the viewer, the picker and the off-screen render window, then registers an event listener;
 * releaseResources deletes the native objects and unregisters that listener. renderImage does work
 * only when a render was requested or the clip size changed: it rebuilds the curve from the points
 * held in CurveState, updates the reformat and window/level, renders, fits the camera once per
 * reformat, and copies the read-back pixels into a new image. renderImageAt pans and zooms for a
 * single frame and then undoes both. Every instance serializes its VTK access on one static lock.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr2;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.math.EigenvalueMethods;
import com.fenvonor.jiveX.tools.math.Vector;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.TomosynthesisRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.StretchedVolumeRenderer;
import com.fenvonor.jiveX.viewer.features.curvedmpr.event.CurvedEditorEvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.imageutil.NativeLibLoader;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import vtk.vtkCamera;
import vtk.vtkCellArray;
import vtk.vtkCleanPolyData;
import vtk.vtkCurvedPath;
import vtk.vtkCurvedReformatViewer;
import vtk.vtkIdList;
import vtk.vtkImageCurvedReformat;
import vtk.vtkImageData;
import vtk.vtkMatrix4x4;
import vtk.vtkPicker;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkRenderWindow;
import vtk.vtkRenderer;
import vtk.vtkUnsignedCharArray;

/**
 * Curved MPR view that renders off-screen with a VTK curved reformat viewer
 * and copies the result into a BufferedImage.
 */
public class CurvedMprView extends TomosynthesisRenderer
{
	// **************************************************************************
	// Native libraries
	// **************************************************************************
	static
	{
		// Runs once when the class loads, so the VTK libraries are loaded before any VTK object in
		// this class is created.
		NativeLibLoader.getInstance().loadLibraries(NativeLibLoader.Toolkit2.VTK);
	}

	// **************************************************************************
	// Variable Declarations
	// **************************************************************************
	private static final Object renderLock = new Object();

	/** The hardware configuration of the graphics card */
	private GraphicsConfiguration graphicsConfig;

	/**
	 * Its stretched and straightened flags choose the reformat mode in applyReformatMode.
	 */
	private CurvedMprModel viewSettings;

	/** The image context */
	private ViewModel context;
	/** Buffered pixel data to be transferred */
	private BufferedImage pixelImage;
	/** The event listener */
	private NamedPropertyListener eventListener;
	/** Underlying image data */
	private vtkImageData imageData;
	/** The main viewer component reference */
	private vtkCurvedReformatViewer curvedViewer;
	/** Raw pixels read back from the render window */
	private vtkUnsignedCharArray pixelBuffer;

	// Curve Lists
	private vtkPolyData curvePolyData;
	/**
	 * The native curve objects are kept between buildCurve calls and reused while the point count
	 * stays the same. releasePolyData deletes them.
	 */
	private vtkPoints curvePoints;
	private vtkCellArray curveCells;
	private vtkIdList curveIdList;
	private vtkCleanPolyData cleanFilter;
	private vtkPicker picker;
	/**
	 * Created in initImageData and filled from the last image of the collection.
	 */
	private vtkMatrix4x4 orientationMatrix;
	/** Forces a reformat refresh on the next render */
	private boolean needsUpdate;
	/** The status of the view rendering process */
	private boolean renderRequired = true;
	/**
	 * Stays true until refreshIfNeeded has reset the camera and bounds. releaseResources sets it
	 * back to true. While it is true, renderImage also rebuilds the curve.
	 */
	private boolean reformatRequired = true;

	// **************************************************************************
	// Constructors
	// **************************************************************************

	/**
	 * Constructs a new curved MPR viewport.
	 * 
	 * @param viewerModel
	 *            The model providing context about this viewer
	 * @param viewport
	 *            The viewport model used to choose the buffer mode
	 * @param viewSettings
	 *            The models providing context about this viewer
	 */
	public CurvedMprView(ViewModel viewerModel, ImageViewportModel viewport, CurvedMprModel viewSettings)
	{
		// The buffer mode is chosen from the viewport model before any VTK setup happens.
		super(ImageViewport.chooseBufferMode(viewport));

		// The context and settings must be set before initialize runs, because each init step
		// reads them.
		setContext(viewerModel);
		setViewSettings(viewSettings);

		initialize();
	}

	// **************************************************************************
	// Initialization
	// **************************************************************************
	/**
	 * Initializes this panel.
	 */
	protected void initialize()
	{
		synchronized (renderLock)
		{
			try
			{
				// The order matters. The image data must exist before the viewer takes it as
				// input. The picker, the render window and the listener all need the viewer or
				// this view to be fully set up.
				initGraphicsConfig();

				// image and main viewer
				initImageData();
				initViewer();

				initPicker();
				initRenderWindow();
				registerListeners();

			}
			catch (OutOfMemoryError | Exception e)
			{
				// Exceptions and out-of-memory errors are logged and swallowed, so the constructor
				// returns even when a step fails.
				logger.error("Error initializing CurvedMPR view!", e);
			}
		}
	}

	protected void initPicker()
	{
		synchronized (renderLock)
		{
			setPicker(createPicker());
		}
	}

	protected void initViewer()
	{
		synchronized (renderLock)
		{
			setViewer(createViewer());

			getViewer().SetInput(getImageData());

			getImageReformat().SetBackgroundLevel(-1000);
			// The output width is the volume's upper x extent index. For example, an extent of
			// 0..511 gives 511.
			getImageReformat().SetOutputWidth(getImageData().GetExtent()[1]);

			// Hides the location marker and centerline actors so they do not appear in the
			// read-back frame.
			getViewer().GetLocationMarkerActor().SetVisibility(0);
			getViewer().GetCenterlineActor().SetVisibility(0);
			applyReformatMode();

			applyWindowLevel();
		}
	}

	/** Register Event Listener */
	protected void registerListeners()
	{
		// The listener is kept in a field so that releaseResources can unregister the same
		// instance.
		setEventListener(new CurvedMprHandler(this));
		EventRegistry.register(RVEventGroup.General, getEventListener());
	}

	// Initialize the 3D volume
	protected void initImageData() throws OutOfMemoryError, Exception
	{
		synchronized (renderLock)
		{
			// A single pixel buffer is made here and reused by every read-back until
			// releasePixelBuffer deletes it.
			setPixelBuffer(createCharArray());
			ImageCollection imageList = getContext().getImageCollection();
			setImageData(createImageData(imageList));

			// adjust origin
			double[] anchor = getContext().getSeries().getGeometry().getVolume().getAnchor();
			// Moves the image data's origin to the series volume anchor, so the volume sits at the
			// series geometry's position in world coordinates.
			getImageData().SetOrigin(anchor);
			
			setOrientationMatrix(createMatrix());
			// The matrix must exist before applyOrientation copies values into it.
			applyOrientation(imageList);
		}
	}

	protected void initGraphicsConfig()
	{
		// This configuration is later used to create images in a format compatible with the
		// default screen.
		setGraphicsConfig(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
	}

	// **************************************************************************
	// Render Window
	// **************************************************************************
	protected void initRenderWindow()
	{
		synchronized (renderLock)
		{
			// change the window to offscreen mode to avoid popping up a new window
			getRenderWindow().SetOffScreenRendering(1);
			// With parallel projection, the camera's parallel scale alone sets the zoom, which
			// computeScale and updateBounds rely on.
			getCamera().ParallelProjectionOn();
		}
	}

	protected void applyWindowLevel()
	{
		
		
		// Window and level are taken only from the first image's display configuration.
		ImageFrame imageFrame = getContext().getImageCollection().getImage(0).getImageState().getPixelView().getConfig();
		
		double wl = imageFrame.getWindow().getCenter();
		double ww = imageFrame.getWindow().getWidth();
		// VTK's color window is the window width and its color level is the window center.
		getViewer().SetColorWindow(ww);
		getViewer().SetColorLevel(wl);
	}
	
	protected void applyOrientation(ImageCollection imageList)
	{
		// Copies the values into the existing matrix, so the reference stored in the field stays
		// the same.
		getOrientationMatrix().DeepCopy(getInitialOrientationMatrix(imageList));
	}

	protected double[] getInitialOrientationMatrix(ImageCollection imageList)
	{
		// Derives the orientation from the last image of the collection.
		return MPRUtilities.getInitialOrientationTransformationMatrix(imageList.getImage(imageList.size() - 1));		
	}

	protected vtkImageData createImageData(ImageCollection imageList) throws OutOfMemoryError, Exception
	{
		return StretchedVolumeRenderer.getInstance2().createImageData(imageList);
	}
	
	/**
	 * Stretched is checked first, so it wins when both flags are set. When neither flag is set,
	 * the viewer keeps its own default mode.
	 */
	protected void applyReformatMode()
	{
		// set the initial reformat mode for the viewer
				if (getViewSettings().isStretched())
				{
					getViewer().SetReformatModeToObliqueStretched();
				}
				else if (getViewSettings().isStraightened())
				{
					getViewer().SetReformatModeToStraightened();
				}
	}

	public void releaseResources()
	{
		synchronized (renderLock)
		{
			releaseImageData();
			releaseViewer();

			releasePixelBuffer();
			releaseImage();
			releasePolyData();
			releasePicker();

			// Makes the camera and bounds refresh run again if rendering resumes.
			setReformatRequired(true);
			EventRegistry.unregister(RVEventGroup.General, this.getEventListener());
		}
	}

	protected void releasePicker()
	{
		// Each release method deletes the native object and nulls the field, so calling it a
		// second time does nothing.
		if (getPicker() != null)
		{
			getPicker().Delete();
			setPicker(null);
		}
	}

	protected void releasePolyData()
	{
		if (getCurvePolyData() != null)
		{
			getCurvePolyData().Delete();
			setCurvePolyData(null);
		}

		if (getCurvePoints() != null)
		{
			getCurvePoints().Delete();
			setCurvePoints(null);
		}

		if (getCurveCells() != null)
		{
			getCurveCells().Delete();
			setCurveCells(null);
		}

		if (getCurveIdList() != null)
		{
			getCurveIdList().Delete();
			setCurveIdList(null);
		}

		if (getCleanFilter() != null)
		{
			getCleanFilter().Delete();
			setCleanFilter(null);
		}

	}

	protected void releaseImage()
	{
		if (getPixelImage() != null)
		{
			// Drops the current frame. If a later render step fails before a new image is made,
			// the render methods return null.
			getPixelImage().flush();
			getPixelImage().getGraphics().dispose();
			setPixelImage(null);
		}
	}

	protected void releasePixelBuffer()
	{
		if (getPixelBuffer() != null)
		{
			getPixelBuffer().Delete();
			setPixelBuffer(null);
		}
	}

	protected void releaseViewer()
	{
		if (getViewer() != null)
		{
			getViewer().Delete();
			setViewer(null);
		}
	}

	protected void releaseImageData()
	{
		if (getImageData() != null)
		{
			getImageData().Delete();
			setImageData(null);
		}
	}

	protected boolean isHardwareAccelerated()
	{
		// Reports the shared CurveState draw-curve flag; renderImage uses it to decide whether to
		// rebuild the curve.
		return CurveState.isDrawCurve();
	}

	protected int readPixels(Dimension size)
	{
		// Reads the inclusive rectangle from the front buffer (flag 1) starting at the window
		// origin. For example, an 800x600 clip reads x 0..799 and y 0..599.
		int error = getRenderWindow().GetPixelData(0, 0, size.width - 1, size.height - 1, 1, getPixelBuffer());
		return error;
	}

	protected void renderViewer()
	{
		getViewer().Render();
	}

	protected void updateWindowLevel()
	{
		getViewer().GetWindowLevel().Update();
	}

	protected void updateReformat()
	{
		getImageReformat().Update();
	}

	protected void setWindowSize(Dimension size)
	{
		getRenderWindow().SetSize(size.width, size.height);
	}

	protected double computeScale(double scale)
	{
		// Computes the fit scale against the render window's current size.
		return CurvedMprUtils.computeFitScale(scale, new Dimension(getViewWidth(), getViewHeight()), getContext());
	}

	protected void renderWindow()
	{
		getRenderWindow().Render();
	}

	protected void setParallelScale(double scale)
	{
		getCamera().SetParallelScale(scale);
	}

	protected double getParallelScale()
	{
		return getCamera().GetParallelScale();
	}

	protected void fillPixels(Dimension size)
	{
		int[] arr = readPixelsArray(size);
		copyPixels(arr);
	}

	protected void copyPixels(int[] arr)
	{
		// Copies one element at a time into the image's int buffer. The cast requires the
		// compatible image to be backed by a DataBufferInt.
		for (int i = 0; i < arr.length; i++)
		{
			((DataBufferInt) getPixelImage().getRaster().getDataBuffer()).setElem(i, arr[i]);
		}
	}

	protected int[] readPixelsArray(Dimension size)
	{
		// Read the pixel data as packed ints
		int[] arr = getPixelBuffer().GetJavaArrayInt(size.width, size.height);
		return arr;
	}

	protected void centerView(Dimension size)
	{
		// Centers the clip inside the window. For example, a window 800x600 and a clip 301x200
		// give left 250 and right 550, then right 551 after the correction, with top 200 and
		// bottom 400.
		int mid = getViewWidth() / 2;
		int hwidth = size.width / 2;
		int hheight = size.height / 2;
		int left = mid - hwidth;
		int right = mid + hwidth;

		mid = getViewHeight() / 2;

		int top = mid - hheight;
		int bottom = mid + hheight;

		// add back the pixel lost when halving odd sizes
		right += size.width - (right - left);
		bottom += size.height - (bottom - top);

		readPixelRegion(left, right, top, bottom);
	}

	protected int readPixelRegion(int left, int right, int top, int bottom)
	{
		// Right and bottom are exclusive here and become inclusive for VTK, so the example above
		// reads x 250..550 and y 200..399.
		int error = getRenderWindow().GetPixelData(left, top, right - 1, bottom - 1, 1, getPixelBuffer());
		return error;
	}

	protected vtkCamera getCamera()
	{
		return getRenderer().GetActiveCamera();
	}

	protected vtkRenderer getRenderer()
	{
		return getViewer().GetRenderer();
	}

	protected vtkRenderWindow getRenderWindow()
	{
		return getViewer().GetRenderWindow();
	}

	protected void pan(int v1, int v2)
	{
		// The camera is not moved here. A PAN_CHANGED event carrying the offset is dispatched
		// through EventRegistry to whatever listeners handle it.
		CurvedEditorEvent dragEvent = createPanEvent();
		dragEvent.setPosition(v1, v2);
		dispatchEvent(dragEvent);
	}

	protected void dispatchEvent(CurvedEditorEvent dragEvent)
	{
		EventRegistry.dispatch(dragEvent);
	}

	protected CurvedEditorEvent createPanEvent()
	{
		return new CurvedEditorEvent(CurvedEditorEvent.CurvedEditorEventType.PAN_CHANGED, getContext(), getContext().getMode());
	}

	protected int getViewWidth()
	{
		synchronized (renderLock)
		{
			// Java monitors are reentrant, so callers that already hold renderLock can call this.
			return getRenderWindow().GetSize()[0];
		}
	}

	protected int getViewHeight()
	{
		synchronized (renderLock)
		{
			return getRenderWindow().GetSize()[1];
		}
	}

	protected Point offsetFromCenter(Point point)
	{
		Point off = new Point();
		// The offset is the window center minus the point. In an 800x600 window, the point
		// (500,200) gives (-100,100).
		off.x = getViewWidth() / 2 - point.x;
		off.y = getViewHeight() / 2 - point.y;
		return off;
	}

	protected boolean isSizeChanged(Dimension size)
	{
		int[] vtkSize = getRenderWindow().GetSize();
		return size.width != vtkSize[0] || size.height != vtkSize[1];
	}

	protected void updateCurve()
	{
		// A curve is passed to the viewer only when there are more than three unique points.
		// Otherwise the viewer keeps its previous curve and the draw flag stays set.
		ArrayList<Point3d> points = getCurvePointList();

		if (points.size() > 3)
		{
			vtkPolyData curveData = buildCurve(points);
			getViewer().SetCurve(curveData);

			// Clear the pending draw request
			setCurveEnabled(false);

			// The CurveState auto-frame flag makes the rotation axis be recomputed once per edited
			// curve, after which the flag is cleared.
			if (isCurveDirty())
			{
				updateRotationAxis();
				setCurveDirty(false);
			}
		}
	}

	protected void setCurveDirty(boolean state)
	{
		// The dirty state is stored in the shared CurveState auto-frame flag, not in this view.
		CurveState.setAutoFrame(state);

	}

	protected boolean isCurveDirty()
	{
		return CurveState.isAutoFrame();
	}

	protected void setCurveEnabled(boolean state)
	{
		CurveState.setDrawCurve(state);
	}

	protected ArrayList<Point3d> getCurvePointList()
	{
		return CurveState.getUniquePointList();
	}

	protected void updateRotationAxis()
	{
		List<Point3d> points = getCurvePointList();

		// Takes the eigenvector-based axis of the points, or null when none is returned.
		Vector computedAxis = EigenvalueMethods.computeEigenVectorForPoints(points, true);

		if (computedAxis != null)
		{
			logger.debug("Updated curved path rotation axis to " + computedAxis);
			// The tangent follows the computed axis, and the normal is made perpendicular to it in
			// computeNormal.
			getCurvedPath().SetTangent(computedAxis.get(0), computedAxis.get(1), computedAxis.get(2));
			double[] normal = computeNormal(computedAxis);
			getCurvedPath().SetNormal(normal);
		}
		else if (points != null && !points.isEmpty())
		{
			// The fallback tangent points from the first point toward the last. For example, first
			// (0,0,0) and last (0,0,10) give (0,0,1).
			Vector3d end = new Vector3d(points.get(0));
			Vector3d start = new Vector3d(points.get(points.size() - 1));
			start.sub(end);
			start.normalize();

			logger.debug("Leaving standard curved path rotation axis.");
			getCurvedPath().SetTangent(start.x, start.y, start.z);
		}
	}

	/**
	 * Computes u = A x (0,-1,0), then r = u x A. The result is perpendicular to A in the plane of
	 * A and the y axis, and it is not normalized. For A = (1,0,0), u = (0,0,-1) and r = (0,-1,0).
	 * If A is parallel to y, the result is zero.
	 */
	public double[] computeNormal(Vector A)
	{
		// Define A vector
		Vector3d t = new Vector3d(A.get());

		// Define y vector
		Vector3d y = new Vector3d(0, -1, 0);

		// Cross product 1
		Vector3d uNormalized = new Vector3d();
		uNormalized.cross(t, y);

		// Cross product 2
		Vector3d rNormalized = new Vector3d();
		rNormalized.cross(uNormalized, t);

		double[] normalVector = new double[3];
		rNormalized.get(normalVector);

		return normalVector;
	}

	public void refreshIfNeeded()
	{
		// Runs on the first render after construction or release. It also runs while needsUpdate
		// is true; needsUpdate is not cleared here, so it repeats on every render until someone
		// else clears it.
		if (isReformatRequired() || isNeedsUpdate())
		{
			resetCameraOrientation();
			updateBounds();
			getImageReformat().AutoComputeNormalOff();
			setReformatRequired(false);
		}
	}

	protected void updateBounds()
	{
		vtkImageData img = getImageReformat().GetOutput();
		// The reformat output extent is read only after a render has run the pipeline.
		int[] effectiveVolumeBounds = img.GetExtent();
		
		// Stores the x min, x max, y min, y max and z min of the extent, with 1 in the last slot.
		// For example, the extent [0,511,0,299,0,0] becomes {0,511,0,299,0,1}.
		double[] position = { (double) effectiveVolumeBounds[0], (double) effectiveVolumeBounds[1], (double) effectiveVolumeBounds[2],
		        (double) effectiveVolumeBounds[3], (double) effectiveVolumeBounds[4], 1 };
		getContext().setPosition(position);
		
		double parallelScale = computeParallelScale();
		getCamera().SetParallelScale(parallelScale);
	}

	protected double computeParallelScale()
	{
		return CurvedMprUtils.computeCurvedScale(getContext().getSize(), getContext());
	}

	protected vtkImageCurvedReformat getImageReformat()
	{
		return getViewer().GetImageCurvedReformat();
	}

	protected void resetCameraOrientation()
	{
		// Sets view-up to -x, then ResetCamera fits the camera to the visible props.
		getCamera().SetViewUp(-1.0, 0.0, 0.0);
		getRenderer().ResetCamera();
	}

	protected vtkPicker createPicker()
	{
		return new vtkPicker();
	}

	protected vtkCurvedReformatViewer createViewer()
	{
		return new vtkCurvedReformatViewer();
	}

	protected vtkMatrix4x4 createMatrix()
	{
		return new vtkMatrix4x4();
	}

	protected vtkUnsignedCharArray createCharArray()
	{
		return new vtkUnsignedCharArray();
	}

	@Override
	public BufferedImage renderImage(Dimension clipSize)
	{
		synchronized (renderLock)
		{
			// Check if the canvas size has changed
			try
			{
				// Compares the clip with the render window's size before the window is resized.
				boolean hasChanged = isSizeChanged(clipSize);

				if (isRenderRequired() || hasChanged)
				{
					// Reset canvas image data,
					releaseImage();

					// Set the new size
					if (hasChanged)
					{
						// Resizing happens before rendering, so the read-back matches the clip
						// size.
						setWindowSize(clipSize);
					}

					// Rebuild the curve when a draw is requested or the reformat must be redone
					if (isHardwareAccelerated() || isReformatRequired())
					{
						// Draw the curve if present
						updateCurve();

					}

					// Reset the reformat output and render VTK image
					updateReformat();
					updateWindowLevel();
					// The first render runs the pipeline so that refreshIfNeeded can read the
					// reformat extent. The second render picks up the camera change.
					renderViewer();

					// Update the viewer extent
					refreshIfNeeded();

					// Set the render of the viewer
					renderViewer();

					// Adjust canvas image and render
					readPixels(clipSize);
					// A new image is made for every frame, sized to the clip.
					setPixelImage(createCompatibleImage3(clipSize));
					fillPixels(clipSize);

					// Unflag render
					setRenderRequired(false);
				}
			}
			catch (OutOfMemoryError oom)
			{
				// If a step fails after releaseImage, this method returns null.
				logger.warn("Not enough memory to get pixel array!" + "\n" + oom);
			}
			catch (Exception e)
			{
				logger.warn(e);
			}

			return getPixelImage();
		}
	}

	@Override
	public BufferedImage renderImageAt(Dimension clipSize, Point position, double scale)
	{
		synchronized (renderLock)
		{
			try
			{
				releaseImage();

				// The pan and scale apply only to this frame and are undone below.
				Point off = offsetFromCenter(position);
				pan(off.x, off.y);

				double prevScale = getParallelScale();
				double mySCale = computeScale(scale);

				setParallelScale(mySCale);
				// Renders the window directly, without updating the reformat or the curve as
				// renderImage does.
				renderWindow();

				// Reads the clip-sized region centered in the window rather than the region at the
				// window origin.
				centerView(clipSize);

				setPixelImage(createCompatibleImage3(clipSize));
				fillPixels(clipSize);

				setRenderRequired(false);

				// restore the previous scale and pan
				setParallelScale(prevScale);
				// Dispatches the opposite offset to undo the pan.
				pan(-off.x, -off.y);
			}
			catch (OutOfMemoryError oom)
			{
				// Only out-of-memory errors are caught here. Other exceptions reach the caller.
				logger.error("Not enough memory to get pixel array!" + "\n" + oom);
			}

			return getPixelImage();
		}
	}

	protected BufferedImage createCompatibleImage3(Dimension size)
	{
		// The image is opaque and matches the default screen configuration.
		return getGraphicsConfig().createCompatibleImage(size.width, size.height, Transparency.OPAQUE);
	}

	protected vtkCleanPolyData createCleanFilter()
	{
		return new vtkCleanPolyData();
	}

	protected vtkIdList createIdList()
	{
		return new vtkIdList();
	}

	protected vtkCellArray createCellArray()
	{
		return new vtkCellArray();
	}

	protected vtkPolyData createPolyData()
	{
		return new vtkPolyData();
	}

	protected vtkPoints createPoints()
	{
		return new vtkPoints();
	}

	/**
	 * While the curve is being drawn or edited, the next render rebuilds it from the edited points;
	 * otherwise the curve in the view stays as it is.
	 */
	public void setEditing(boolean editing)
	{
		setCurveEnabled(editing);
	}

	/**
	 * Only sets the flag. The next renderImage call does the work.
	 */
	public void requestRender()
	{
		setRenderRequired(true);
	}

	// **************************************************************************
	// Utilities
	// **************************************************************************
	public vtkCurvedPath getCurvedPath()
	{
		// The tangent and normal set by updateRotationAxis go to this path.
		return getImageReformat().GetCurvedPath();
	}

	// **************************************************************************
	// Accessor and mutator methods
	// **************************************************************************
	public vtkCurvedReformatViewer getViewer()
	{
		return curvedViewer;
	}

	public ViewModel getContext()
	{
		return context;
	}

	protected vtkPolyData buildCurve(List<Point3d> mainPath)
	{
		synchronized (renderLock)
		{
			// The first call creates the native objects. Later calls replace them only when the
			// point count changes, and reuse them otherwise.
			boolean setup = getCurvePoints() != null && getCurvePoints().GetNumberOfPoints() != mainPath.size();
			if (getCurvePoints() == null || setup)
			{
				if (setup)
				{
					getCurvePoints().Delete();
					getCurvePolyData().Delete();
					getCurveCells().Delete();
					getCurveIdList().Delete();
				}
				setCurvePoints(createPoints());
				setCurvePolyData(createPolyData());
				setCurveCells(createCellArray());
				setCurveIdList(createIdList());
			}

			// Sizes the point and id containers to the path before filling them by index.
			getCurvePoints().SetNumberOfPoints(mainPath.size());
			getCurveIdList().SetNumberOfIds(mainPath.size());

			int i = 0;
			for (Point3d element : mainPath)
			{
				// Point i gets id i, so the ids follow the list order.
				getCurvePoints().SetPoint(i, new double[] { element.x, element.y, element.z });
				getCurveIdList().SetId(i, i);
				i++;
			}

			// Set modified
			getCurvePoints().Modified();
			getCurveCells().Modified();
			getCurvePolyData().Modified();
			getCurveIdList().Modified();

			// Curve given as list of points
			getCurveCells().Reset();
			// The whole path becomes one polyline cell. For example, 5 points give a cell with ids
			// 0..4.
			getCurveCells().InsertNextCell(getCurveIdList());

			// Set data
			getCurvePolyData().SetPoints(getCurvePoints());
			getCurvePolyData().SetLines(getCurveCells());

			// Process
			getCurvePolyData().Update();

			// Clean-up
			if (getCleanFilter() == null)
			{
				// The clean filter is created once and then reused.
				setCleanFilter(createCleanFilter());
			}

			// Cleaning merges coincident points. The returned output belongs to the filter and is
			// refreshed on the next build.
			getCleanFilter().SetInput(getCurvePolyData());
			getCleanFilter().Update();
			return getCleanFilter().GetOutput();
		}
	}

	protected boolean isRenderRequired()
	{
		return renderRequired;
	}

	protected void setContext(ViewModel value)
	{
		context = value;
	}

	public boolean isNeedsUpdate()
	{
		return needsUpdate;
	}

	public void setNeedsUpdate(boolean needsUpdate)
	{
		// Read by refreshIfNeeded and not reset by this class.
		this.needsUpdate = needsUpdate;
	}

	public void setPixelImage(BufferedImage image)
	{
		pixelImage = image;
	}

	public BufferedImage getPixelImage()
	{
		return pixelImage;
	}

	public boolean isReformatRequired()
	{
		return reformatRequired;
	}

	protected void setViewer(vtkCurvedReformatViewer viewer)
	{
		curvedViewer = viewer;
	}

	protected void setRenderRequired(boolean state)
	{
		renderRequired = state;
	}

	protected void setReformatRequired(boolean state)
	{
		reformatRequired = state;
	}

	protected GraphicsConfiguration getGraphicsConfig()
	{
		return graphicsConfig;
	}

	protected void setGraphicsConfig(GraphicsConfiguration value)
	{
		graphicsConfig = value;
	}

	protected vtkImageData getImageData()
	{
		return imageData;
	}

	protected void setImageData(vtkImageData imageData)
	{
		this.imageData = imageData;
	}

	protected CurvedMprModel getViewSettings()
	{
		return viewSettings;
	}

	protected void setViewSettings(CurvedMprModel viewSettings)
	{
		this.viewSettings = viewSettings;
	}

	protected vtkPicker getPicker()
	{
		return picker;
	}

	protected void setPicker(vtkPicker value)
	{
		picker = value;
	}

	protected vtkUnsignedCharArray getPixelBuffer()
	{
		return pixelBuffer;
	}

	protected void setPixelBuffer(vtkUnsignedCharArray value)
	{
		pixelBuffer = value;
	}

	protected NamedPropertyListener getEventListener()
	{
		return eventListener;
	}

	protected void setEventListener(NamedPropertyListener eventListener)
	{
		this.eventListener = eventListener;
	}

	protected vtkPolyData getCurvePolyData()
	{
		return curvePolyData;
	}

	protected void setCurvePolyData(vtkPolyData value)
	{
		curvePolyData = value;
	}

	protected vtkPoints getCurvePoints()
	{
		return curvePoints;
	}

	protected void setCurvePoints(vtkPoints value)
	{
		curvePoints = value;
	}

	protected vtkCellArray getCurveCells()
	{
		return curveCells;
	}

	protected void setCurveCells(vtkCellArray value)
	{
		curveCells = value;
	}

	protected vtkIdList getCurveIdList()
	{
		return curveIdList;
	}

	protected void setCurveIdList(vtkIdList value)
	{
		curveIdList = value;
	}

	protected vtkCleanPolyData getCleanFilter()
	{
		return cleanFilter;
	}

	protected void setCleanFilter(vtkCleanPolyData value)
	{
		cleanFilter = value;
	}

	protected vtkMatrix4x4 getOrientationMatrix()
	{
		return orientationMatrix;
	}

	protected void setOrientationMatrix(vtkMatrix4x4 matrix)
	{
		this.orientationMatrix = matrix;
	}

}
