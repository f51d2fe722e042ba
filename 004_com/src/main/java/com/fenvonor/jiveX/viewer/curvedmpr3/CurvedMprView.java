/*
 * Produces a curved multiplanar reformat of a DICOM volume with VTK and hands it to Swing as a
 * BufferedImage. Construction builds a VTK volume from the model's image collection, feeds it to a
 * curved reformat viewer that renders off screen through a parallel-projection camera, and
 * registers an event listener. renderImage runs only when a redraw is flagged or the size changes:
 * it rebuilds the centerline polyline from PointStore's point list, updates the reformat pipeline,
 * renders, fits the camera after an extent change, and copies the render window's pixels into a
 * new image. renderImageAt renders a panned, rescaled copy and then restores the camera. One lock
 * shared by every instance serializes all VTK work, and reset frees the native objects.
 */
package com.fenvonor.jiveX.viewer.curvedmpr3;

import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.dicomTk.imaging.display.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.linalg.AxisComputer;
import com.fenvonor.jiveX.tools.linalg.Vector2;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.OverlayRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.VolumeImageBuilder;
import com.fenvonor.jiveX.viewer.curvedmpr.events.CurvedViewEvent;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.natives.LibraryLoader;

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

public class CurvedMprView extends OverlayRenderer {
	private MprView model;

	private vtkCurvedReformatViewer reformatViewer;
	private vtkImageData inputImage;
	private vtkMatrix4x4 orientationMatrix;
	private vtkPicker picker;
	private vtkPolyData curvePolyData;
	private vtkPoints curvePoints;
	private vtkCellArray curveLines;
	private vtkIdList curveIds;

	private vtkUnsignedCharArray pixelBuffer;
	private vtkCleanPolyData cleanFilter;

	private BufferedImage image;

	private CurvedMprImage reformatOptions;
	private NamedPropertyListener eventPayload;

	private GraphicsConfiguration graphicsConfig;

	private boolean axisPending;

	/**
	 * Both flags start true, so the first renderImage call draws and the first refreshView resets
	 * and fits the camera.
	 */
	private boolean redrawNeeded = true;
	private boolean extentChanged = true;

	static {
		// The VTK native libraries must be loaded before any vtk class in this file is
		// instantiated, so loading runs once when the class initializes.
		LibraryLoader.getInstance().loadLibraries2(
				LibraryLoader.LibraryType.VTK);
	}

	/**
	 * Static, so every CurvedMprView instance shares it and VTK calls from all views are
	 * serialized, not just calls on one view.
	 */
	private static final Object LOCK = new Object();

	public CurvedMprView(MprView model, ImageViewportModel clientModel,
			CurvedMprImage reformatOptions) {
		super(ImageViewport.createFor(clientModel));
		setModel(model);
		setReformatOptions(reformatOptions);
		initialize();
	}

	protected void initialize() {
		// The order matters: configureViewer reads the volume extent, so initInputData must run
		// first, and configureRendering reaches the render window through the viewer. Any error,
		// including OutOfMemoryError, is only logged, so a failed view is left partly built with
		// some fields still null.
		synchronized (LOCK) {
			try {
				initGraphicsConfig();
				initInputData();
				configureViewer();
				initPicker();
				configureRendering();
				registerListeners();
			} catch (OutOfMemoryError | Exception outOfMemoryError) {
				logger.error("Error initializing CurvedMPR view!",
						outOfMemoryError);
			}
		}
	}

	protected void initPicker() {
		synchronized (LOCK) {
			setPicker(createPicker());
		}
	}

	protected void configureViewer() {
		synchronized (LOCK) {
			setReformatViewer(createViewer());
			getReformatViewer().SetInput(getInputImage());
			// Voxels sampled outside the volume take the value -1000. The output width is the
			// volume's maximum x index, extent[1]; for an extent starting at 0 and 512 columns
			// wide that is 511.
			getImageCurvedReformat().SetBackgroundLevel(-1000);
			getImageCurvedReformat().SetOutputWidth(
					getInputImage().GetExtent()[1]);
			// The viewer's location marker and centerline actors are hidden, so only the
			// reformatted image reaches the rendered pixels.
			getReformatViewer().GetLocationMarkerActor().SetVisibility(0);
			getReformatViewer().GetCenterlineActor().SetVisibility(0);
			applyReformatMode();
			applyWindowLevel();
		}
	}

	protected void registerListeners() {
		setRenderer(new CurvedMprRenderer(this));
		EventRegistry.register(RVEventGroup.General, getEventPayload());
	}

	protected void initInputData() throws OutOfMemoryError, Exception {
		synchronized (LOCK) {
			setPixelBuffer(createPixelBuffer());
			ImageCollection collection = getModel().getCollection();
			setInputImage(createImageData(collection));
			// The volume origin is moved to the series anchor and the orientation matrix is filled
			// from the last image of the collection, while window and level are taken from the
			// first image.
			double[] relativePosition = getModel().getSeries().getGeometry()
					.getSpatialInfo().getAnchor();
			getInputImage().SetOrigin(relativePosition);
			setOrientationMatrix(createMatrix());
			applyOrientation(collection);
		}
	}

	protected void initGraphicsConfig() {
		setGraphicsConfig(GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration());
	}

	protected void configureRendering() {
		synchronized (LOCK) {
			getRenderWindow().SetOffScreenRendering(1);
			getCamera().ParallelProjectionOn();
		}
	}

	protected void applyWindowLevel() {
		// Window and level come from the display image of the collection's first image only, and
		// are applied to the viewer's colour mapping.
		DicomImage image = getModel().getCollection().getImage(0).getPixelInfo()
				.getDisplayImage();
		double level = image.getWindowLevel();
		double width = image.getWindowWidth();
		getReformatViewer().SetColorWindow(width);
		getReformatViewer().SetColorLevel(level);
	}

	protected void applyOrientation(ImageCollection collection) {
		getOrientationMatrix().DeepCopy(computeOrientation(collection));
	}

	protected double[] computeOrientation(ImageCollection collection) {
		return MPRUtilities
				.getInitialOrientationTransformationMatrix(collection.last().getOriginalImageStateModel().getDicomImage());
	}

	protected vtkImageData createImageData(ImageCollection collection)
			throws OutOfMemoryError, Exception {
		return VolumeImageBuilder.getInstance2().buildVolume(collection);
	}

	protected void applyReformatMode() {
		// Stretched is checked first, so it wins when both options are set; when neither is set,
		// the viewer keeps whatever reformat mode it already has.
		if (getReformatOptions().isStretched()) {
			getReformatViewer().SetReformatModeToObliqueStretched();
		} else if (getReformatOptions().isStraightened()) {
			getReformatViewer().SetReformatModeToStraightened();
		}
	}

	public void reset() {
		// Native objects are freed and their fields set to null, so later calls that reach them
		// through the getters will hit null. extentChanged is set so the next refreshView resets
		// and fits the camera.
		synchronized (LOCK) {
			releaseInputImage();
			releaseViewer();
			releasePixelBuffer();
			releaseImage();
			releaseCurveObjects();
			releasePicker();
			setExtentChanged(true);
			EventRegistry.unregister(RVEventGroup.General,
					getEventPayload());
		}
	}

	protected void releasePicker() {
		if (getPicker() != null) {
			getPicker().Delete();
			setPicker((vtkPicker) null);
		}
	}

	protected void releaseCurveObjects() {
		if (getCurvePolyData() != null) {
			getCurvePolyData().Delete();
			setCurvePolyData((vtkPolyData) null);
		}

		if (getCurvePoints() != null) {
			getCurvePoints().Delete();
			setCurvePoints((vtkPoints) null);
		}

		if (getCurveLines() != null) {
			getCurveLines().Delete();
			setCurveLines((vtkCellArray) null);
		}

		if (getCurveIds() != null) {
			getCurveIds().Delete();
			setCurveIds((vtkIdList) null);
		}

		if (getCleanFilter() != null) {
			getCleanFilter().Delete();
			setCleanFilter((vtkCleanPolyData) null);
		}
	}

	protected void releaseImage() {
		if (getImage() != null) {
			getImage().flush();
			// The image is flushed and a fresh Graphics obtained from it is disposed before the
			// reference is dropped.
			getImage().getGraphics().dispose();
			setImage((BufferedImage) null);
		}
	}

	protected void releasePixelBuffer() {
		if (getPixelBuffer() != null) {
			getPixelBuffer().Delete();
			setPixelBuffer((vtkUnsignedCharArray) null);
		}
	}

	protected void releaseViewer() {
		if (getReformatViewer() != null) {
			getReformatViewer().Delete();
			setReformatViewer((vtkCurvedReformatViewer) null);
		}
	}

	protected void releaseInputImage() {
		if (getInputImage() != null) {
			getInputImage().Delete();
			setInputImage((vtkImageData) null);
		}
	}

	protected boolean isHardwareSupported() {
		return PointStore.isEnabled();
	}

	protected int readPixels(Dimension size) {
		// VTK pixel coordinates are inclusive, so a 512x512 size reads 0..511 on each axis,
		// starting from the window's lower-left corner; the 1 selects the front buffer. The bytes
		// land in the shared pixel buffer, and the return value is VTK's status code.
		return getRenderWindow().GetPixelData(0, 0, size.width - 1,
				size.height - 1, 1, getPixelBuffer());
	}

	protected void render() {
		getReformatViewer().Render();
	}

	protected void updateWindowLevel() {
		getReformatViewer().GetWindowLevel().Update();
	}

	protected void updateReformat() {
		getImageCurvedReformat().Update();
	}

	protected void resizeRenderWindow(Dimension size) {
		getRenderWindow().SetSize(size.width, size.height);
	}

	protected double computeScale(double scale) {
		return CurvedMprHandler.computeScaleForViewport(scale, new Dimension(
				getWidth2(), getHeight2()), getModel());
	}

	protected void renderWindow() {
		getRenderWindow().Render();
	}

	protected void setParallelScale(double scale) {
		getCamera().SetParallelScale(scale);
	}

	protected double getParallelScale() {
		return getCamera().GetParallelScale();
	}

	protected void copyPixelsToImage(Dimension size) {
		setImagePixels(getJavaPixels(size));
	}

	protected void setImagePixels(int[] pixels) {
		// The cast needs the image's raster to be backed by a DataBufferInt, or it throws
		// ClassCastException; the pixel array must not be longer than the buffer.
		for (int idx = 0; idx < pixels.length; idx++) {
			((DataBufferInt) getImage().getRaster().getDataBuffer()).setElem(
					idx, pixels[idx]);
		}
	}

	protected int[] getJavaPixels(Dimension size) {
		return getPixelBuffer().GetJavaArrayInt(size.width, size.height);
	}

	// Reads a region of the given size centred in the render window
	protected void centerViewport(Dimension size) {
		int centerX = getWidth2() / 2;
		int centerY = getHeight2() / 2;

		int viewWidth = size.width / 2;
		int viewHeight = size.height / 2;

		int xMin = centerX - viewWidth;
		int xMax = centerX + viewWidth;
		int yMin = centerY - viewHeight;
		int yMax = centerY + viewHeight;

		// Halving with integer division drops the odd pixel, so the remainder is added back. For
		// an 800x600 window and a size of 300x201: centre (400,300), half sizes 150 and 100, x
		// 250..550 and y 200..400, remainders 0 and 1. The read is x 250..549 and y 200..400
		// inclusive, exactly 300x201 pixels.
		int xWindow = size.width - (xMax - xMin);
		int yWindow = size.height - (yMax - yMin);

		readPixelData(xMin, xMax + xWindow, yMin, yMax + yWindow);
	}

	protected int readPixelData(int xMin, int xMax, int yMin, int yMax) {
		// Maximum bounds are passed exclusive and converted to VTK's inclusive corners by
		// subtracting 1.
		return getRenderWindow().GetPixelData(xMin, yMin, xMax - 1, yMax - 1,
				1, getPixelBuffer());
	}

	protected vtkCamera getCamera() {
		return getRenderer().GetActiveCamera();
	}

	protected vtkRenderer getRenderer() {
		return getReformatViewer().GetRenderer();

	}

	protected vtkRenderWindow getRenderWindow() {
		return getReformatViewer().GetRenderWindow();

	}

	protected void pan(int x, int y) {
		// Panning is not applied to the camera here; it is dispatched as a PAN_CHANGED event
		// carrying the model and its mode, and listeners registered with EventRegistry act on it.
		CurvedViewEvent event = createPanEvent();
		event.setPosition(x, y);
		dispatchEvent(event);
	}

	protected void dispatchEvent(CurvedViewEvent event) {
		EventRegistry.dispatch(event);
	}

	protected CurvedViewEvent createPanEvent() {
		return new CurvedViewEvent(CurvedViewEvent.ViewEventType.PAN_CHANGED,
				getModel(), getModel().getMode());
	}

	protected int getWidth2() {
		synchronized (LOCK) {
			return getRenderWindow().GetSize()[0];
		}
	}

	protected int getHeight2() {
		synchronized (LOCK) {
			return getRenderWindow().GetSize()[1];
		}
	}

	protected Point centerOffset(Point displacement) {
		// Gives the vector from the given point to the window centre; in an 800x600 window,
		// (100,50) gives (300,250).
		Point offset = new Point();
		offset.x = getWidth2() / 2 - displacement.x;
		offset.y = getHeight2() / 2 - displacement.y;
		return offset;
	}

	protected boolean isSizeChanged(Dimension size) {
		int[] current = getRenderWindow().GetSize();
		return size.width != current[0] || size.height != (current[1]);
	}

	protected void updateCurve() {
		ArrayList<Point3d> path = getPathPoints();
		// At least four path points are needed; with three or fewer the viewer keeps its previous
		// curve.
		if (path.size() > 3) {
			vtkPolyData output = buildCurve(path);
			getReformatViewer().SetCurve(output);
			// Writes through PointStore.setEnabled, the flag that isHardwareSupported reads,
			// before the PointStore active flag decides whether the rotation axis is recomputed.
			setAxisUpdateNeeded(false);

			if (isAxisUpdateNeeded()) {
				updateRotationAxis();
				setCurvePending(false);
			}

		}
	}

	protected void setCurvePending(boolean updateNeeded) {
		PointStore.setActive(updateNeeded);
	}

	protected boolean isAxisUpdateNeeded() {
		return PointStore.isActive();
	}

	protected void setAxisUpdateNeeded(boolean axisUpdateNeeded) {
		PointStore.setEnabled(axisUpdateNeeded);
	}

	protected ArrayList<Point3d> getPathPoints() {
		return PointStore.toList();
	}

	protected void updateRotationAxis() {
		List<Point3d> pctPoints = getPathPoints();
		// The principal axis of the path points sets the tangent and a normal derived from it. If
		// no axis is returned, the tangent falls back to the normalized direction from the first
		// point to the last, and the normal is left unchanged.
		Vector2 axis = AxisComputer.principalAxis(pctPoints, true);

		if (axis != null) {
			logger.debug("Updated curved path rotation axis to " + axis);
			getCurvedPath().SetTangent(axis.component(0), axis.component(1),
					axis.component(2));
			double[] normal = computeNormal(axis);
			getCurvedPath().SetNormal(normal);
		} else if (pctPoints != null && !pctPoints.isEmpty()) {
			Vector3d axis3 = new Vector3d(pctPoints.get(0));
			Vector3d last = new Vector3d(pctPoints.get(pctPoints.size() - 1));
			last.sub(axis3);
			last.normalize();
			logger.debug("Leaving standard curved path rotation axis.");
			getCurvedPath().SetTangent(last.x, last.y, last.z);
		}
	}

	public double[] computeNormal(Vector2 axis2) {
		// By the vector triple product, (a × d) × a = d(a·a) − a(a·d) with d = (0,-1,0): the part
		// of -Y perpendicular to the axis, scaled by the axis length squared and not normalized.
		// Axis (1,0,0) gives (0,-1,0); an axis parallel to Y gives the zero vector.
		Vector3d projected = new Vector3d(axis2.toArray());
		Vector3d direction = new Vector3d(0, -1, 0);
		Vector3d start = new Vector3d();
		start.cross(projected, direction);
		Vector3d normal3 = new Vector3d();
		normal3.cross(start, projected);
		double[] normal = new double[3];
		normal3.get(normal);
		return normal;
	}

	public void refreshView() {
		// Only extentChanged is cleared here; axisPending is left as it is, so while it stays true
		// every call resets and refits the camera.
		if (isExtentChanged() || isAxisPending()) {
			resetCamera();
			fitToExtent();
			// Automatic normal computation is switched off after the first fit, so the normal set
			// in updateRotationAxis stays in force.
			getImageCurvedReformat().AutoComputeNormalOff();
			setExtentChanged(false);
		}
	}

	protected void fitToExtent() {
		int[] ext = getImageCurvedReformat().GetOutput().GetExtent();
		// The sixth slot holds 1.0 rather than the output's ext[5], so the model receives the x
		// and y ranges, the z minimum and a fixed 1.0.
		double[] geometry = new double[] { ext[0], ext[1], ext[2], ext[3],
				ext[4], 1.0 };
		getModel().setOrientation(geometry);
		getCamera().SetParallelScale(computeFitScale());
	}

	protected double computeFitScale() {
		return CurvedMprHandler.computeViewportScale(getModel().getSize(),
				getModel());
	}

	protected vtkImageCurvedReformat getImageCurvedReformat() {
		return getReformatViewer().GetImageCurvedReformat();
	}

	protected void resetCamera() {
		// View-up along -X, then ResetCamera frames all visible props, so the fit scale set
		// afterwards starts from a known view.
		getCamera().SetViewUp(-1, 0, 0);
		getRenderer().ResetCamera();
	}

	protected vtkPicker createPicker() {
		return new vtkPicker();
	}

	protected vtkCurvedReformatViewer createViewer() {
		return new vtkCurvedReformatViewer();
	}

	protected vtkMatrix4x4 createMatrix() {
		return new vtkMatrix4x4();
	}

	protected vtkUnsignedCharArray createPixelBuffer() {
		return new vtkUnsignedCharArray();
	}

	public BufferedImage renderImage(Dimension size) {
		synchronized (LOCK) {
			try {
				// The requested size is compared with the current render window size before the
				// window is resized, so a change forces a redraw even when no redraw was
				// requested.
				boolean sizeDifference = isSizeChanged(size);

				if (isRedrawNeeded() || sizeDifference) {
					try {
						releaseImage();

						if (sizeDifference) {
							resizeRenderWindow(size);
						}

						// The curve is rebuilt only when PointStore is enabled or the extent
						// changed, so it is always rebuilt on the first draw after construction or
						// reset.
						if (isHardwareSupported() || isExtentChanged()) {
							updateCurve();
						}

						updateReformat();
						updateWindowLevel();

						// The first render brings the pipeline up to date; refreshView may then
						// move the camera, so a second render is needed before reading pixels or
						// the image would show the pre-fit view.
						render();

						refreshView();

						render();

						readPixels(size);
						setImage(createBufferedImage(size));
						copyPixelsToImage(size);
						setRedrawNeeded(false);
					} catch (OutOfMemoryError outOfMemoryError) {
						// wrapOutOfMemory returns the same error, which the outer catch logs. The
						// method then returns the held image, which is null when the failure came
						// after releaseImage.
						throw wrapOutOfMemory(outOfMemoryError);
					}
				}
			} catch (OutOfMemoryError ex) {
				logger.warn("Not enough memory to get pixel array!" + "\n" + ex);
			} catch (Exception ex) {
				logger.warn(ex);
			}
			return getImage();
		}
	}

	public BufferedImage renderImageAt(Dimension size, Point offset,
			double factor) {
		synchronized (LOCK) {
			try {
				releaseImage();
				Point displacement = centerOffset(offset);
				pan(displacement.x, displacement.y);
				// The scale is saved so the camera can be restored after the read; the view is
				// panned by the centre offset and scaled from the factor through the viewport
				// size. The region read is the requested size centred in the window.
				double oldScale = getParallelScale();
				double newScale = computeScale(factor);
				setParallelScale(newScale);
				renderWindow();
				centerViewport(size);
				setImage(createBufferedImage(size));
				copyPixelsToImage(size);
				setRedrawNeeded(false);
				setParallelScale(oldScale);
				// The opposite pan is dispatched to undo the first. Unlike renderImage, only
				// OutOfMemoryError is caught here, so other exceptions propagate to the caller.
				pan(-displacement.x, -displacement.y);
			}

			catch (OutOfMemoryError ex) {
				logger.error("Not enough memory to get pixel array!" + "\n"
						+ ex);
			}

			return getImage();
		}
	}

	protected BufferedImage createBufferedImage(Dimension size) {
		// OPAQUE asks for an image without alpha in a layout suited to the default screen device.
		return getGraphicsConfig().createCompatibleImage(size.width,
				size.height, Transparency.OPAQUE);
	}

	protected vtkCleanPolyData createCleanFilter() {
		return new vtkCleanPolyData();
	}

	protected vtkIdList createIdList() {
		return new vtkIdList();
	}

	protected vtkCellArray createCellArray() {
		return new vtkCellArray();
	}

	protected vtkPolyData createPolyData() {
		return new vtkPolyData();
	}

	protected vtkPoints createPoints() {
		return new vtkPoints();
	}

	public void invalidate() {
		setRedrawNeeded(true);
	}

	public vtkCurvedPath getCurvedPath() {
		return getImageCurvedReformat().GetCurvedPath();
	}

	public vtkCurvedReformatViewer getReformatViewer() {
		return reformatViewer;
	}

	public MprView getModel() {
		return model;
	}

	protected vtkPolyData buildCurve(List<Point3d> points) {
		synchronized (LOCK) {
			// The VTK objects are reused while the point count stays the same; a different count
			// deletes and recreates the points, polydata, lines and id list. The clean filter is
			// kept across calls.
			boolean sizeChanged = getCurvePoints() != null
					&& getCurvePoints().GetNumberOfPoints() != points.size();

			if (getCurvePoints() == null || sizeChanged) {
				if (sizeChanged) {
					getCurvePoints().Delete();
					getCurvePolyData().Delete();
					getCurveLines().Delete();
					getCurveIds().Delete();
				}
				setCurvePoints(createPoints());
				setCurvePolyData(createPolyData());
				setCurveLines(createCellArray());
				setCurveIds(createIdList());
			}

			getCurvePoints().SetNumberOfPoints(points.size());
			getCurveIds().SetNumberOfIds(points.size());

			// Ids run 0..n-1 in list order, so the polyline visits the points in the order
			// PointStore returns them.
			int idx = 0;
			for (Point3d coord : points) {
				getCurvePoints().SetPoint(idx, new double[] { coord.x, coord.y, coord.z });
				getCurveIds().SetId(idx, idx);
				idx++;
			}

			getCurvePoints().Modified();
			getCurveLines().Modified();
			getCurvePolyData().Modified();
			getCurveIds().Modified();

			// The cell array is emptied before the single polyline cell is inserted, so reused
			// objects hold one line and not one per call.
			getCurveLines().Reset();
			getCurveLines().InsertNextCell(getCurveIds());
			getCurvePolyData().SetPoints(getCurvePoints());
			getCurvePolyData().SetLines(getCurveLines());
			getCurvePolyData().Update();

			if (getCleanFilter() == null) {
				setCleanFilter(createCleanFilter());
			}

			getCleanFilter().SetInput(getCurvePolyData());
			getCleanFilter().Update();

			// vtkCleanPolyData merges duplicate points. The returned output belongs to the filter
			// and is refreshed in place by the next call.
			return getCleanFilter().GetOutput();
		}
	}

	protected boolean isRedrawNeeded() {
		return redrawNeeded;
	}

	protected void setModel(MprView model) {
		this.model = model;
	}

	public boolean isAxisPending() {
		return axisPending;
	}

	public void setAxisPending(boolean axisPending) {
		this.axisPending = axisPending;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public boolean isExtentChanged() {
		return extentChanged;
	}

	protected void setReformatViewer(vtkCurvedReformatViewer reformatViewer) {
		this.reformatViewer = reformatViewer;
	}

	protected void setRedrawNeeded(boolean redrawNeeded) {
		this.redrawNeeded = redrawNeeded;
	}

	protected void setExtentChanged(boolean extentChanged) {
		this.extentChanged = extentChanged;
	}

	protected GraphicsConfiguration getGraphicsConfig() {
		return graphicsConfig;
	}

	protected void setGraphicsConfig(GraphicsConfiguration graphicsConfig) {
		this.graphicsConfig = graphicsConfig;
	}

	protected vtkImageData getInputImage() {
		return inputImage;
	}

	protected void setInputImage(vtkImageData inputImage) {
		this.inputImage = inputImage;
	}

	protected CurvedMprImage getReformatOptions() {
		return reformatOptions;
	}

	protected void setReformatOptions(CurvedMprImage reformatOptions) {
		this.reformatOptions = reformatOptions;
	}

	protected vtkPicker getPicker() {
		return picker;
	}

	protected void setPicker(vtkPicker picker) {
		this.picker = picker;
	}

	protected vtkUnsignedCharArray getPixelBuffer() {
		return pixelBuffer;
	}

	protected void setPixelBuffer(vtkUnsignedCharArray pixelBuffer) {
		this.pixelBuffer = pixelBuffer;
	}

	protected NamedPropertyListener getEventPayload() {
		return eventPayload;
	}

	protected void setEventPayload(NamedPropertyListener eventPayload) {
		this.eventPayload = eventPayload;
	}

	protected vtkPolyData getCurvePolyData() {
		return curvePolyData;
	}

	protected void setCurvePolyData(vtkPolyData curvePolyData) {
		this.curvePolyData = curvePolyData;
	}

	protected vtkPoints getCurvePoints() {
		return curvePoints;
	}

	protected void setCurvePoints(vtkPoints curvePoints) {
		this.curvePoints = curvePoints;
	}

	protected vtkCellArray getCurveLines() {
		return curveLines;
	}

	protected void setCurveLines(vtkCellArray curveLines) {
		this.curveLines = curveLines;
	}

	protected vtkIdList getCurveIds() {
		return curveIds;
	}

	protected void setCurveIds(vtkIdList curveIds) {
		this.curveIds = curveIds;
	}

	protected vtkCleanPolyData getCleanFilter() {
		return cleanFilter;
	}

	protected void setCleanFilter(vtkCleanPolyData cleanFilter) {
		this.cleanFilter = cleanFilter;
	}

	protected vtkMatrix4x4 getOrientationMatrix() {
		return orientationMatrix;
	}

	protected void setOrientationMatrix(vtkMatrix4x4 orientationMatrix) {
		this.orientationMatrix = orientationMatrix;
	}

	private static OutOfMemoryError wrapOutOfMemory(
			OutOfMemoryError outOfMemoryError) {
		// Returns its argument unchanged.
		return outOfMemoryError;
	}
}
