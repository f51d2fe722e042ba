/*
 * Static helpers that act on viewing-section and image models handed in by the caller. They put a
 * series into a section, show the middle image of a collection, and set the window, zoom, viewport
 * size or pan on each image of a collection or series. They also queue a reset of every viewport's
 * cine loop on the event dispatch thread. The class keeps no state except its logger, so the
 * methods can be called in any order. Null input is handled in two ways: two methods reject it
 * before doing anything, and two turn a NullPointerException into an IllegalArgumentException.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.annotation.ViewingSectionAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Convenience methods for manipulating viewport model and thumbnail model.
 *
 */

public class ToolBox2
{

	/**
	 * Used only by moveToViewport2, for its debug message.
	 */
	private static final Logger logger = LoggerFactory
		.getInstance("jx.vb.viewer3d");

	/**
	 * Move a thumbnail to a specific viewport.
	 * 
	 * @param toViewport
	 * @param thumbnail
	 */
	public static void moveToViewport2(ViewingSectionModel toViewport,
		Series thumbnail)
	{
		// A null series or section is rejected before any model is touched.
		if (thumbnail == null || toViewport == null)
		{
			throw new IllegalArgumentException("ToolBox::moveToViewport() : "
				+ "invalid argument (null)");
		}
		// The guard skips building the message, which calls getDescription and the section's
		// toString, while debug output is off.
		if (logger.debugIsEnabled())
		{
			logger.debug("ToolBox::moveToViewport() : moving series "
				+ thumbnail.getDescription() + " to viewport" + toViewport);
		}
		// Runs the section action directly, with an empty name and a null event, to place the
		// series in the section.
		new ViewingSectionAction("", thumbnail, toViewport)
			.actionPerformed(null);

		// The event handler refreshed here belongs to the first image viewer of the section's
		// workspace, whichever viewer holds the section.
		toViewport.getViewerModel().getWorkspace().getFirstImageViewer()
			.getSeriesModel().getEventHandler().refresh();

		// Last step: rendering is switched off in each viewport of the target section.
		for (int ipt = 0; ipt < toViewport.getViewportCount(); ipt++)
		{
			toViewport.getViewportModel(ipt).getViewportRendering()
				.setEnabled(false);
		}
	}

	/**
	 * Shows the image in the middle of the collection.
	 * 
	 * @param toViewport
	 * @param images
	 */
	public static void showMedianImage2(ViewingSectionModel toViewport,
		ImageCollection images)
	{

		// Only the collection is required; a null section just skips the view updates below.
		if (null == images)
		{
			throw new IllegalArgumentException("ToolBox::showMedianImage() : "
				+ "invalid argument (null)");
		}

		// The middle index comes from integer division: 7 images give 3, the exact middle; 6 give
		// 3, the upper of the two middles.
		int sequ = images.size() / 2;

		images.setSequence(sequ);
		// The same index is also set on the sequence of the collection's first image.
		images.first().sequence.setSequence(sequ);
		if (toViewport != null)
		{

			// The scroll model is set to the same index, then the image states and the first
			// viewer's series handler are refreshed.
			toViewport.getScrollModel().setValue(sequ);
			toViewport.getImageStateModelManager().refresh();
			toViewport.getViewerModel().getWorkspace().getFirstImageViewer()
				.getSeriesModel().getEventHandler().refresh();
		}
	}

	public static void setDicomWindow2(ViewingSectionModel toViewport,
		DicomWindow dicomWindow)
		throws IllegalArgumentException
	{
		// A NullPointerException anywhere in the loop, such as from a null section or collection,
		// is rethrown as an IllegalArgumentException with the original as its cause.
		try
		{
			ImageCollection allImages = toViewport.getImageCollection();

			for (int fr = 0; fr < allImages.size(); fr++)
			{
				DicomImage img = allImages.getImage(fr);
				// The state comes from the section's manager; an image without a state is skipped.
				ImageState imageSt = toViewport
					.getImageStateModelManager().getImageState(img);
				// use the state behind the pixel view when there is one
				if (imageSt != null && imageSt.getPixelView() != null)
				{
					// When a pixel view exists, the window goes to the image of the state that the
					// pixel view's own getPixelView returns; if that is null, the image is
					// skipped.
					imageSt = imageSt.getPixelView().getPixelView();
				}
				if (imageSt != null)
				{
					imageSt.getDicomImage().setWindow(dicomWindow);
				}
			}
		}
		catch (NullPointerException npe)
		{
			IllegalArgumentException iae = new IllegalArgumentException(
				"ToolBox::setDicomWindow() : "
					+ "unable to set DicomWindow due to NullPointerException: "
					+ npe);
			iae.initCause(npe);
			throw iae;
		}
	}

	/**
	 * @param vpt
	 * @param zoom
	 * @throws IllegalArgumentException
	 */
	public static void setZoomValue2(ViewingSectionModel vpt, double zoom)
		throws IllegalArgumentException
	{
		// A zoom of zero or below, such as 0.0 or -1.5, returns at once and changes nothing.
		if (zoom <= 0.0)
		{
			return;
		}
		try
		{
			ImageCollection allImgs = vpt.getImageCollection();

			// First the viewports that have a state get the zoom, then every image's own state and
			// companion state, so images not on screen carry the same zoom.
			for (int ivp = 0; ivp < vpt.getViewportCount(); ivp++)
			{
				ImageViewportModel imgvp = vpt.getViewportModel(ivp);
				if (imgvp.hasImageState())
				{
					imgvp.getImageState().getDisplayArea().setZoom(zoom);
				}
			}

			for (int fr = 0; fr < allImgs.size(); fr++)
			{
				DicomImage img = allImgs.getImage(fr);
				img.getImageState().getDisplayArea().setZoom(zoom);
				img.getCompanionState().getDisplayArea().setZoom(zoom);
			}
		}
		catch (NullPointerException npe)
		{
			IllegalArgumentException iae = new IllegalArgumentException(
				"ToolBox::setZoomValue() : "
					+ "unable to set ZoomValue due to NullPointerException: "
					+ npe);
			iae.initCause(npe);
			throw iae;
		}
	}

	public static void applyViewportLayout(Series series,
		Point2D.Double viewportCenterLocation,
		Point2D.Double imageFocalPoint,
		Dimension viewportSize) throws IllegalArgumentException
	{
		// Each image's state and companion state get the same viewport size and pan, and each is
		// refreshed last.
		for (int i = 0; i < series.size(); i++)
		{
			DicomImage img = series.getImageAt(i);

			img.getImageState().getDisplayArea().setViewportSize(viewportSize);
			img.getCompanionState().getDisplayArea().setViewportSize(viewportSize);
			img.getImageState().getDisplayArea().setPan(viewportCenterLocation, imageFocalPoint);
			img.getCompanionState().getDisplayArea().setPan(viewportCenterLocation, imageFocalPoint);
			img.getImageState().getDisplayArea().refresh();
			img.getCompanionState().getDisplayArea().refresh();
		}
	}

	/**
	 * Copies viewport size, zoom and pan of the given state to all images of
	 * the series.
	 * 
	 * @param series
	 * @param isSt
	 */
	public static void copyViewportState(Series series, ImageState isSt)
		throws IllegalArgumentException
	{
		// Only the viewport size and zoom are taken from the given state, not its pan.
		Dimension viewportSize = isSt.getDisplayArea().getViewportSize();
		double zoom = isSt.getDisplayArea().getZoom();

		for (int i = 0; i < series.size(); i++)
		{
			DicomImage img = series.getImageAt(i);

			img.getImageState().getDisplayArea().setViewportSize(viewportSize);
			img.getCompanionState().getDisplayArea().setViewportSize(viewportSize);
			img.getImageState().getDisplayArea().setZoom(zoom);
			img.getCompanionState().getDisplayArea().setZoom(zoom);

			// Each image re-applies its own pan start and end from its image state to both states,
			// so the companion state ends up with the image state's pan.
			Point2D.Double pan_Start = img.getImageState().getDisplayArea()
				.getPanStart();
			Point2D.Double pan_End = img.getImageState().getDisplayArea().getPanEnd();

			img.getImageState().getDisplayArea().setPan(pan_Start, pan_End);
			img.getCompanionState().getDisplayArea().setPan(pan_Start, pan_End);
		}
	}

	public static void repaintAll(ModelAccessor instance)
	{
		// The workspace is read on the caller's thread, but the counts of viewers, sections and
		// viewports are read only when the task runs.
		final com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel scModel = instance
			.getWorkspaceModel();

		// The resets are queued on the event dispatch thread, so this method returns before any of
		// them happen.
		SwingTool.runLaterOnEdt(new Runnable()
		{

			@Override
			public void run()
			{
				for (int ism = 0; ism < scModel.getImageViewerCount(); ism++)
				{
					ImageViewerModel sm = scModel.getImageViewer(ism);
					for (int smc = 0; smc < sm.getSectionCount(); smc++)
					{
						ViewingSectionModel smc2 = sm.getSection(smc);

						for (int iview = 0; iview < smc2.getViewportCount(); iview++)
						{
							ImageViewportModel play = smc2
								.getViewportModel(iview);
							// Null viewport models are skipped; every other viewport of every
							// section of every image viewer has its cine loop reset.
							if (play != null)
							{
								play.resetCineLoop();
							}
						}
					}
				}
			}
		});
		return;
	}
}
