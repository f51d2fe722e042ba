/*
 * Routes mouse clicks and viewer next/previous events for curved MPR. A click is handled in one of
 * three ways, depending on whether the curve editor handler is active and whether the focused
 * viewport shows a CurvedMprModel image: it edits the curve, shifts the curve along its normal, or
 * steps the navigation point along it. Building the single shared instance registers a
 * CurvedMprNavigationListener, which calls back into scrollCurvedView. Setting and shifting a
 * curve both follow the same path: locate the series holding the curve graphic, wrap that graphic
 * in a new CurvedMPREditorHandler, apply the change, then release the curve. Stepping is delegated
 * to CurvedMprNavigation, starting from the point index held in CurveState.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import vtk.vtkCurvedPath;

public class CurvedMprMouseHandler
{

	/**
	 * Listener created and registered in the constructor; it turns IMAGE_NEXT and IMAGE_PREV
	 * events into scrollCurvedView calls.
	 */
	private NamedPropertyListener eventListener;
	private static CurvedMprMouseHandler instance = null;
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.curvedMPR");

	/**
	 * Registration sits in the private constructor, so the listener is registered once, on the
	 * first getInstance call.
	 */
	private CurvedMprMouseHandler()
	{
		eventListener = new CurvedMprNavigationListener();
		EventRegistry.register(RVEventGroup.ViewerBean, eventListener);
	}

	public static CurvedMprMouseHandler getInstance()
	{
		if (instance == null)
		{
			instance = new CurvedMprMouseHandler();
		}

		return instance;
	}

	/**
	 * positionIndex is a signed count: a number of slice distances when shifting, or the step
	 * passed to CurvedMprNavigation.scrollCurve when scrolling. Sources other than a
	 * ScrollableViewingSection are ignored. When the editor handler is active and the image is a
	 * CurvedMprModel, none of the branches runs and the click does nothing.
	 */
	public void handleMouseEvent(MouseEvent e, int positionIndex)
	{
		Object source = e.getSource();
		if (source instanceof ScrollableViewingSection)
		{
			ScrollableViewingSection jth = (ScrollableViewingSection) source;
			// The active handler comes from the viewer model's viewport, while the image comes
			// from the focused viewport model of the same section.
			InteractiveTool currentAnnotationHandler = jth.getLayoutModel()
					.getViewerModel().getViewport().getActiveHandler();

			DicomImage curImage = jth.getLayoutModel().getFocusedViewportModel().getDicomInformation();

			boolean curAnnotationhandlerIsCMPRHandler = currentAnnotationHandler instanceof CurvedMPREditorHandler;
			boolean imageIsCurrentCurvedMPR = curImage instanceof CurvedMprModel;

			if (curAnnotationhandlerIsCMPRHandler && !imageIsCurrentCurvedMPR)
			{
				// - CMPR Annotation Handler is active but viewport displays non-cMPR image
				// - create or adjust the curve on click
				handleCurveMouse((CurvedMPREditorHandler)currentAnnotationHandler, e);
			}
			else if (!curAnnotationhandlerIsCMPRHandler && imageIsCurrentCurvedMPR)
			{
				// - viewport displays a cMPR image, but CMPR Annotation Handler is not active
				// - shift curve along its normal on click
				shiftCurve(jth, positionIndex);
			}
			else if (!curAnnotationhandlerIsCMPRHandler && !imageIsCurrentCurvedMPR)
			{
				// - neither a cMPR handler nor a cMPR image
				// - navigate along the curve step by step
				scrollCurvedView(jth.getPanels()[jth.getLayoutModel().getFocusedViewportIndex()], positionIndex);
			}
		}
	}

	/**
	 * Returns quietly for a null viewport, a viewport without an image, or an image that is not
	 * curved-capable. Otherwise it starts from CurveState's point index and uses positionIndex as
	 * an unscaled step (zoomed is false). For example, index 5 with positionIndex -1 moves to 4,
	 * and scrollCurve clamps the result into the curve.
	 */
	protected void scrollCurvedView(ImageViewport descriptor, int positionIndex)
	{
		if (descriptor == null || !descriptor.hasImage() || !descriptor.getImage().isCurvedCapable())
		{
			return;
		}

		int currentIndex = CurveState.getPointIndex();
		getNavigation().scrollCurve(descriptor, currentIndex, positionIndex, false);
		// Each scroll restarts the hide timer, so tick marks stay visible while scrolling
		// continues and disappear one second after the last step.
		getNavigation().scheduleHideNavigationPoints(descriptor);
	}

	/**
	 * Replaces the points of the curve graphic in the series shown by the viewport that holds a
	 * curve, which findViewportOf locates in the current image view. It returns without changing
	 * anything when that viewport has no image, when no graphic is found, or when the focused
	 * viewport's model has no MPR renderer.
	 */
	public void setCurve(ScrollableViewingSection tile, List<Point3d> curve)
	{
		int m = tile.getLayoutModel().getFocusedViewportIndex();
		ImageViewport imageViewport = tile.getPanels()[m];

		MainAccessor accesor = imageViewport.getViewer();
		ImageViewport mprViewport = findViewportOf(accesor);
		if(mprViewport == null || !mprViewport.hasImage()) {
			return;
		}
		
		Series series = mprViewport.getImage().getImageStateModel().getDicomInformation().getSeries();
		
		CurvedMPRLineGraphicObject graphic = findCurveHolder(series);
		if (graphic == null)
		{
			return;
		}

		CurvedMPREditorHandler cmprHandler = createCurveRenderer(accesor, graphic);
		cmprHandler.setNearCurve(true);

		if (imageViewport.getModel().getMprRenderer() == null)
		{
			String msg = "No cMPR renderer found, cannot set curve";
			logger.warn(msg);
			return;
		}

		// The points are set before releaseCurve, so the release operates on the new curve.
		cmprHandler.setCurvePoints(curve);
		cmprHandler.releaseCurve();
	}

	protected void shiftCurve(ScrollableViewingSection jth, int positionIndex)
	{
		shiftCurveAlong(jth, positionIndex, false);
	}

	/**
	 * The shift vector is the unit normal of the renderer's curved path, multiplied by the sign of
	 * positionIndex, by its absolute value and by the series slice distance. For example,
	 * positionIndex -3 with slice distance 0.5 scales the normal by -1.5. The curve is released
	 * even when no shift vector was set.
	 */
	protected void shiftCurveAlong(ScrollableViewingSection tile, int positionIndex, boolean force)
	{
        int m = tile.getLayoutModel().getFocusedViewportIndex();
        ImageViewport imageViewport = tile.getPanels()[m];
        MainAccessor accesor = imageViewport.getViewer();
        
        // The series comes from the viewport that holds a curve, or else from the stack of the
        // focused viewport's series; with no such series nothing happens.
        Series series = findCurvedSeries(imageViewport, accesor);
        if(series == null) {
            return;
        }
        
        CurvedMPRLineGraphicObject graphic = findCurveHolder(series);
        if (graphic == null)
        {
            return;
        }

        CurvedMPREditorHandler cmprHandler = createCurveRenderer(accesor, graphic);
        cmprHandler.setNearCurve(true);

		CurvedMprView curvedRenderer = imageViewport.getModel().getMprRenderer();
		if (curvedRenderer == null)
		{
			String msg = "No cMPR renderer found, cannot shift curve during cMPR navigation!";
			logger.warn(msg);
			return;
		}

		Vector3d scaledAxis = getCurveNormal(curvedRenderer);

        // Zero falls into the -1 branch, but the factor is then zero, so the vector becomes the
        // zero vector.
        double direction = (positionIndex > 0) ? 1 : -1;
        double distPositionIndex = Math.abs(positionIndex);
        double curvePositionFactor = distPositionIndex * series.getSliceDistance();

        scaledAxis.scale(direction * curvePositionFactor);

        logger.debug("Scaled axis for shifting = " + scaledAxis + " for scale factor " + curvePositionFactor);

        // With positionIndex 0 a shift vector is set only when force is true, and it is then the
        // zero vector.
        if (positionIndex != 0 || force)
        {
            cmprHandler.setShiftVector(scaledAxis);
        }

        cmprHandler.releaseCurve();
	}

	/**
	 * Returns null when there is no viewport with a curve and the given viewport has no image
	 * state, or when no series in the stack qualifies.
	 */
	private Series findCurvedSeries(ImageViewport imageViewport, MainAccessor accesor)
	{
		ImageViewport mprViewport = findViewportOf(accesor);
		if (mprViewport != null && mprViewport.hasImage()) {
			return mprViewport.getImage().getImageStateModel().getDicomInformation().getSeries();
		}
		
		// otherwise pick the last related series that holds a curve
		else if (imageViewport.getModel().hasImageState()) 
		{					
			Series seriesMPR = null;
			// The group of the viewport's series: the series stacked with it (as
			// CurvedMprUtils.findDynamicImageState scans them for a curve).
			List<Series> seriesList = accesor.getImageList().getDicomDataModel()
					.getSeries(imageViewport.getModel().getDicomInformation().seriesInstanceUid).getStackSeries();
			// There is no break, so a later matching series overwrites an earlier one and the last
			// match in stack order is returned.
			for (Series s : seriesList)
			{
				if (s.getImage(0).isCurvedRenderable() && 
						CurvedMprUtils.findCurvedMprState(s, 0x18) != null)
				{
					seriesMPR = s;
				}
			}
			return seriesMPR;
		}
		
		return null;
	}

	/**
	 * Normalising makes the vector unit length, so the scale applied in shiftCurveAlong alone sets
	 * the shift length.
	 */
	public Vector3d getCurveNormal(CurvedMprView curvedMPRRenderer)
	{
		Vector3d scaledAxis = getPathNormal(curvedMPRRenderer.getCurvedPath());

		scaledAxis.normalize();
		return scaledAxis;
	}

	/**
	 * Nothing happens until the editor state is past INITIALIZED. Outside curved editing, the
	 * click location becomes a new curve point. During curved editing, the frame index of the
	 * active viewport is updated instead. Both paths then call updateActiveCurve.
	 */
	protected void handleCurveMouse(CurvedMPREditorHandler handler,
			MouseEvent e)
	{
		if(handler.getState().isAfter(CurvedMPREditorHandler.EditorState.INITIALIZED)) {
			if(!handler.isCurvedEditingState()) {
				handler.addPoint(e.getPoint());
			}
			else {
				handler.updateFrameIndex(handler.getActiveViewport());
			}
			handler.updateActiveCurve();
		}
	}
	
	/**
	 * Protected hook returning the shared navigation instance, which
	 * CurvedMprNavigation.setInstance can replace.
	 */
	protected CurvedMprNavigation getNavigation()
	{
		return CurvedMprNavigation.getInstance();
	}

	protected Vector3d getPathNormal(vtkCurvedPath path)
	{
		// The Vector3d constructor copies the array, so normalising the result in getCurveNormal
		// does not write into the returned array.
		Vector3d scaledAxis = new Vector3d(path.GetNormal());
		return scaledAxis;
	}

	/**
	 * A new handler is built on each call. When the viewer context reports a loaded series, the
	 * four-argument constructor is used, with an extra true argument.
	 */
	protected CurvedMPREditorHandler createCurveRenderer(MainAccessor accesor, CurvedMPRLineGraphicObject graphic)
	{
		if(accesor.getViewerContext().isSeriesLoaded()) {
			return new CurvedMPREditorHandler(accesor.getImageWorkspace(), graphic, true, true);
		}
		else {
			return new CurvedMPREditorHandler(accesor.getImageWorkspace(), graphic, true);
		}
	}

	/**
	 * Callers treat a null result as no curve and return early.
	 */
	protected CurvedMPRLineGraphicObject findCurveHolder(
			Series series)
	{
		CurvedMPRLineGraphicObject graphic = CurvedMprUtils.findCurvedMprState(series, 0x18);
		return graphic;
	}
	
	/**
	 * The search covers the current image view of the accessor, with the same 0x18 argument that
	 * findCurveHolder uses.
	 */
	public ImageViewport findViewportOf(MainAccessor accesor) {
		return CurvedMprUtils.findViewportWithCurve(accesor.getCurrentImageView(), 0x18);
	}
}
