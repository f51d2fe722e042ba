/*
 * Shows or hides a "MamillaPosition" marker on every displayed image, taking the point from each
 * image's mammo shutter module. setEnabled paints or removes the marker across all images in the
 * image list and then stores the active flag. The other entry points read that flag:
 * propertyChange re-syncs the markers when the image list reports NO_MORE_IMAGES, and handleEvent
 * repaints after IMAGE_RESET. handleEvent also writes an edited, finished CenterHandle back into
 * the shutter module and redraws the marker there. Each pass touches the image's current state,
 * its base state and any other per-section state, then refreshes every viewport of every section.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.CenterHandle;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

public class MamillaPointsAction implements ViewerFunction, NamedPropertyListener {

	/**
	 * Passed through Palette.applyBrightness each time a marker is added, so the drawn colour can
	 * differ from these raw RGB values.
	 */
	private final static Color MAMILLA_COLOR = new Color(0x62, 0xa2, 0xb7);

	private Logger logger;

	private ModelAccessor viewer;

	/**
	 * The only state shared by the entry points; setEnabled changes it, and the event handlers use
	 * it to choose between painting and clearing.
	 */
	private boolean active = false;

	public MamillaPointsAction(final Logger logger, final ModelAccessor viewer)
	{
		this.logger = logger;
		this.viewer = viewer;
	}

	@Override
	public String getName()
	{
		return "MammoPaintMamilaPointsAction";
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Events of other types are ignored; on NO_MORE_IMAGES the markers are brought in line
		// with the flag, so images loaded while active also get the layer.
		if (evt instanceof ImageListEvent)
		{
			ImageListEvent event = (ImageListEvent)evt;
			ImageListEvent.ImageListEventType type = event.getType();

			if (ImageListEvent.ImageListEventType.NO_MORE_IMAGES.equals(type))
			{
				if (active)
				{
					paintMamillaPoints();
				}
				else
				{
					removeMamillaPoints();
				}

			}
		}
	}

	@Override
	public void handleEvent(AnnotationEvent event)
	{

		if ((event == null) || (event.getEventName() == null))
		{
			return;
		}
		if (logger.debugIsEnabled())
		{
			logger.debug("MammoPaintMamilaPoints: Got AnnotationEvent:" + event);
		}
		String eventName = event.getEventName();

		AnnotationSet annotationSet = null;

		if (event.getData() instanceof AnnotationSet)
		{
			annotationSet = (AnnotationSet)event.getData();
		}

		// Updates run only while active, for an ANNOTATION_EDITED event whose data is an
		// AnnotationSet whose first graphic is a CenterHandle that reports itself finished; any
		// other combination falls through to the reset check.
		if (active && "ANNOTATION_EDITED".equals(eventName) && ((annotationSet != null) && annotationSet.hasGraphics())
				&& (annotationSet.firstGraphic() instanceof CenterHandle)
				&& ((CenterHandle)annotationSet.firstGraphic()).isFinished())
		{
			updateMamillaPosition(annotationSet);
		}

		else if ("IMAGE_RESET".equals(eventName) && active)
		{
			// Repeating the paint is harmless for states that still hold the layer, because
			// paintMamillaPosition returns early when a "MamillaPosition" layer already exists.
			paintMamillaPoints();
		}

	}

	@Override
	public boolean isEnabled()
	{
		return active;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		//first check, if mamilla is not already enabled or disabled
		if (active == enabled)
		{
			return;
		}

		if (enabled)
		{
			paintMamillaPoints();
		}
		else
		{
			removeMamillaPoints();
		}

		// The flag is stored only after painting or removing, so during those calls it still holds
		// the old value.
		active = enabled;
	}

	private void updateMamillaPosition(final AnnotationSet annotationSet)
	{
		if ((annotationSet == null) || (!(annotationSet.firstGraphic() instanceof CenterHandle)))
		{
			return;
		}

		// The edited handle is taken to belong to the active viewport; with no active viewport or
		// no image state, nothing is updated.
		ImageViewportModel viewportModel = getWorkspace().getActiveElement();
		if ((viewportModel == null) || !viewportModel.hasImageState())
		{
			return;
		}

		if (logger.debugIsEnabled())
		{
			logger.debug("MammoPaintMamilaPoints: update MamillaPosition for: "
					+ viewportModel.getDicomInformation().getSeriesUid());
		}

		CenterHandle centerHandle = (CenterHandle)annotationSet.firstGraphic();
		ImageState state = viewportModel.getImageState();
		MammoShutterModule mammoShutter = state.getSeries().getMammoShutterModule();
		if (mammoShutter == null)
		{
			return;
		}
		Point2D.Double mamilla = mammoShutter.getMamillaPosition();
		if (mamilla == null)
		{
			return;
		}

		// points[0] and points[1] are read as x and y; Double.compare treats NaN as equal to NaN
		// and 0.0 as different from -0.0, so an unmoved handle leaves everything as it is.
		double[] points = centerHandle.getPoints2();
		if ((Double.compare(points[0], mamilla.x) == 0) && (Double.compare(points[1], mamilla.y) == 0))
		{
			return;
		}

		Point2D.Double newMamilla = new Point2D.Double(points[0], points[1]);
		// The new point is stored in the series' shutter module, which later paint passes read as
		// the mamilla position.
		mammoShutter.setMamillaPosition(newMamilla);

		DicomImage image = state.getSeries();
		ImageState is = image.getImageState();

		// The image's own state is redrawn only when it differs from the viewport's state; the
		// viewport's state is not touched here.
		if (!state.equals(is))
		{
			PresentationState ps = is.getInternalState();
			// The old layer must be removed first, because paintMamillaPosition skips any state
			// that already has the layer and would keep the old point.
			removeAnnotation(ps, ps.findLayer("MamillaPosition"));
			paintMamillaPosition(is, newMamilla);
		}

		ImageState os = image.getBaseState();
		PresentationState ps = os.getInternalState();
		// The base state is always redrawn at the new point in the same remove-then-paint order.
		removeAnnotation(ps, ps.findLayer("MamillaPosition"));
		paintMamillaPosition(os, newMamilla);

		viewer.getWorkspaceLayout().setRefreshRequired(true);
		viewportModel.firePropertyOrientation();
	}

	private void removeMamillaPoints()
	{
		// The image list is copied into a Vector, and each element is cast to DicomImage.
		Vector vector = new Vector(viewer.getMainAccessor().getImageList().getAllPatients());

		if (logger.debugIsEnabled())
		{
			logger.debug("MammoPaintMamilaPoints: removeMamilaPoints()");
		}

		for (int i = 0; i < vector.size(); i++)
		{
			DicomImage image = (DicomImage)vector.get(i);

			// Only images shown in some section are cleared; markers on images that are not
			// displayed stay in place.
			if (!isDisplayed(image))
			{
				continue;
			}

			ImageState is = image.getImageState();

			//remove on CurrentISM
			PresentationState presentationState = is.getInternalState();
			String markerPrefix = "MammoPaintMamilaPoints: ";
			if (presentationState != null)
			{
				if (logger.debugIsEnabled())
				{
					logger.debug(markerPrefix + "Mamilla Position exists on Current ISM !! Try to remove...");
				}

				removeAnnotation(presentationState, presentationState.findLayer("MamillaPosition"));
			}

			//remove on OriginalISM
			ImageState os = image.getBaseState();
			presentationState = os.getInternalState();
			if (presentationState != null)
			{
				if (logger.debugIsEnabled())
				{
					logger.debug(markerPrefix + "Mamilla Position exists on Original ISM !! Try to remove...");
				}

				removeAnnotation(presentationState, presentationState.findLayer("MamillaPosition"));
			}

			// Looks up the viewport by the image UID; its state is cleared only when it is a
			// different object state from the image's own state, which was already cleared above.
			ImageViewportModel iv = getWorkspace().findElementById(image.getUid());
			if (iv == null)
			{
				continue;
			}

			ImageState isf = iv.getImageState();
			if ((isf != null) && !is.equals(isf))
			{
				presentationState = isf.getInternalState();
				if (presentationState != null)
				{
					if (logger.debugIsEnabled())
					{
						logger.debug(markerPrefix + "Mamilla Position exists on Visible ISM !! Try to remove...");
					}

					removeAnnotation(presentationState, presentationState.findLayer("MamillaPosition"));
				}
			}
		}
		repaintImages();
	}

	/**
	 * Removes every annotation set in the layers that share the given layer's name, then the layer
	 * itself, and then prunes empty layers. A null state or layer does nothing, so callers can
	 * pass findLayer results straight in.
	 */
	private static void removeAnnotation(PresentationState presentationState, PresentationState2 layer)
	{
		if ((presentationState == null) || (layer == null))
		{
			return;
		}

		List l = presentationState.getLayersNamed(layer.getName());
		for (int j = 0; j < l.size(); j++)
		{
			AnnotationSet annoSet = (AnnotationSet)l.get(j);
			presentationState.removeAnnotation(annoSet);
		}

		presentationState.removeLayer(layer);
		presentationState.pruneUnusedLayers();
	}

	@Override
	public int getMode()
	{
		return 9;
	}

	/**
	 * Only displayed images whose shutter module has a mamilla position are painted.
	 */
	public void paintMamillaPoints()
	{
		Vector vector = new Vector(viewer.getMainAccessor().getImageList().getAllPatients());

		if (logger.debugIsEnabled())
		{
			logger.debug("MammoPaintMamilaPoints: paintMamilaPoints()");
		}

		for (int i = 0; i < vector.size(); i++)
		{
			DicomImage image = (DicomImage)vector.get(i);
			if (!isDisplayed(image))
			{
				continue;
			}

			ImageState is = image.getImageState();
			MammoShutterModule mammoShutter = image.getMammoShutterModule();
			if ((mammoShutter == null) || (mammoShutter.getMamillaPosition() == null))
			{
				continue;
			}

			// When the jx.mammo.debug system property is true, it also draws the centroid markers
			// and runs MammographyTools.calculate on the base state.
			if (java.lang.Boolean.getBoolean("jx.mammo.debug"))
			{
				Point2D.Double pMammoCentroid = mammoShutter.getMammoCentroid();
				paintCentroids(pMammoCentroid, image);

				ImageState originalImageState = image.getBaseState();
				MammographyTools.calculate(image, originalImageState, mammoShutter);
			}

			//paint Mamilla Position on CurrentISM
			paintMamillaPosition(is, mammoShutter.getMamillaPosition());

			//paint Mamilla Position on OrigalISM
			ImageState os = image.getBaseState();
			// The base state gets the same point, so switching between current and base state
			// keeps the marker.
			paintMamillaPosition(os, mammoShutter.getMamillaPosition());

			//paint Mamilla Position on every other visible ISM
			for (ViewingSectionModel s : getWorkspace().getFirstImageViewer().getSections())
			{
				// Each section of the first image viewer may hold its own state for the image;
				// those that differ from the current state get the marker too.
				ImageState isf = s.getImageStateModelManager().getState(image);

				if ((isf != null) && !is.equals(isf))
				{
					//paint Mamilla Position on VisibleISM
					paintMamillaPosition(isf, mammoShutter.getMamillaPosition());
				}
			}
		}
		repaintImages();
	}

	private void repaintImages()
	{
		//repaint images
		for (int i = 0; i < getWorkspace().getImageViewerCount(); i++)
		{
			// Every viewport of every section of every viewer is refreshed, not only those that
			// show changed images.
			ImageViewerModel ivm = getWorkspace().getImageViewer(i);

			for (int j = 0; j < ivm.getSectionCount(); j++)
			{
				ivm.getSection(j).refreshViewports();
			}
		}
	}

	/**
	 * Tells whether a viewport of any section of any image viewer shows the image.
	 */
	private boolean isDisplayed(DicomImage image)
	{
		// Stops at the first section that reports the image as displayed.
		for (int i = 0; i < getWorkspace().getImageViewerCount(); i++)
		{
			ImageViewerModel ivm = getWorkspace().getImageViewer(i);

			for (int j = 0; j < ivm.getSectionCount(); j++)
			{
				if (ivm.getSection(j).isDisplayed(image))
				{
					return true;
				}
			}
		}
		return false;
	}

	private WorkspaceModel getWorkspace()
	{
		return viewer.getWorkspaceModel();
	}

	private void paintMamillaPosition(final ImageState imageState, final Point2D.Double point)
	{
		// A null state or point is skipped, which covers images with no base or section state.
		if ((imageState == null) || (point == null))
		{
			return;
		}

		if (logger.debugIsEnabled())
		{
			logger.debug("MammoPaintMamilla: Paint MamillaPosition on ISM " + imageState + " for Point " + point);
		}

		PresentationState annotations = imageState.getInternalState();

		// An existing layer means the marker is already there, so painting adds no duplicate; to
		// move the marker, the layer has to be removed first.
		PresentationState2 layer = annotations.findLayer("MamillaPosition");

		//if layer exists already, MamillaPosition already exists
		if ((layer != null))
		{

			if (logger.debugIsEnabled())
			{
				logger.debug("Mamilla Position exists !!");
			}
			return;
		}

		// The handle is clipped, selectable, and set to relative display, but it is not drawable,
		// resizable or editable.
		CenterHandle mamillaHandle = new CenterHandle();
		mamillaHandle.setClipped(true);
		mamillaHandle.setSelectable(true);
		mamillaHandle.setPoints2(new double[] { point.x, point.y });
		mamillaHandle.setDrawable(false);
		mamillaHandle.setResizable(false);
		mamillaHandle.setEditable(false);
		mamillaHandle.setRelativeDisplay(true);
		mamillaHandle.markModified();

		// The key image is registered under the name of the layer the graphic was just added to
		// (the "MamillaPosition" layer), as the painter looks key images up by layer name.
		imageState.addKeyImage(annotations.addGraphic(mamillaHandle, Palette.applyBrightness(MAMILLA_COLOR), -1,
				"MamillaPosition").getPresentationState().getName());
	}

	/**
	 * For each state, it draws a CenterHandle at the centroid and a PolyShape across the full
	 * image width at the centroid's y; for example, a centroid (300, 800) on an image 2000 wide
	 * gives a line from (0, 800) to (2000, 800). Unlike the mamilla marker, there is no
	 * existing-layer check, so each call adds the graphics again.
	 */
	private void paintCentroids(Point2D.Double pCentroid, DicomImage image)
	{
		if ((pCentroid == null) || (image == null))
		{
			return;
		}

		ImageState currentState = image.getImageState();
		ImageState originalState = image.getBaseState();

		//paint blue centroid (CenterHandle) and horizontal line through it
		if (currentState != null)
		{
			addCentroidAnnotation(new CenterHandle(), Color.BLUE, currentState,
					new double[] { pCentroid.x, pCentroid.y });
			addCentroidAnnotation(new PolyShape(), Color.BLUE, currentState,
					new double[] { 0, pCentroid.y,
					image.getImageState().getPixelDataState().getWidth(), pCentroid.y, });
			currentState.addKeyImage("MammoCentroid");
		}

		//paint blue centroid on original state

		if (originalState != null)
		{
			addCentroidAnnotation(new CenterHandle(), Color.BLUE, originalState,
					new double[] { pCentroid.x, pCentroid.y });
			addCentroidAnnotation(new PolyShape(), Color.BLUE, originalState,
					new double[] { 0, pCentroid.y,
					image.getBaseState().getPixelDataState().getWidth(), pCentroid.y, });
			originalState.addKeyImage("MammoCentroid");
		}

		//    paint blue (CenterHandle) Centroid on other ISMs

		for (ViewingSectionModel s : getWorkspace().getFirstImageViewer().getSections())
		{
			ImageState state = s.getImageStateModelManager().getState(image);

			// Section states are skipped when they equal the current state or have no internal
			// state, because addCentroidAnnotation writes into the internal state without a null
			// check.
			if ((state != null) && !state.equals(currentState) && (state.getInternalState() != null))
			{
				addCentroidAnnotation(new CenterHandle(), Color.BLUE, state,
						new double[] { pCentroid.x, pCentroid.y });
				addCentroidAnnotation(new PolyShape(), Color.BLUE, state,
						new double[] { 0, pCentroid.y, state.getPixelDataState().getWidth(), pCentroid.y, });
				state.addKeyImage("MammoCentroid");
			}
		}
	}

	/**
	 * Sets the shared display flags and adds the marker to the "MammoCentroid" layer of the
	 * state's internal presentation state with the given colour; the state must have an internal
	 * state.
	 */
	private static void addCentroidAnnotation(AbstractGraphicObject marker, Color color, ImageState state,
			double[] points)
	{
		marker.setRelativeDisplay(true);
		marker.setSelectable(true);
		marker.setResizable(false);
		marker.setEditable(false);

		marker.setPoints2(points);
		state.getInternalState().addGraphic(marker, color, -1, "MammoCentroid");
	}

}
