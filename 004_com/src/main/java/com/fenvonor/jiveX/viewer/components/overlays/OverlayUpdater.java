package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.RendererType;

import java.util.Map;

/**
 * Keeps the overlay of one ImageViewport in step with new property stores, either refreshing it in
 * place or building a new one.
 */
public class OverlayUpdater
{
	private ImageViewport viewer;

	public OverlayUpdater(ImageViewport viewer)
	{
		this.viewer = viewer;
	}

	/**
	 * Create an overlay for the component.
	 *
	 * @param store a OverlayProperties to use for the overlays.
	 */
	protected void createOverlay(OverlayProperties store)
	{
		// Images flagged with overlaysDisabled get no overlay. The existing primary component is
		// left as it is.
		if (viewer.getImage().overlaysDisabled)
		{
			return;
		}

		// With no creator for the default layer, nothing is replaced.
		OverlayCreator creator = OverlayCreatorFactory.createOverlayCreator(viewer.getDefaultZOrder());
		if (creator != null)
		{
			OverlayBase overlay = new OverlayBase(store);
			viewer.setOverlay(creator.createOverlayComponent(overlay));
		}
	}

	/**
	 * Updates the current overlays that are set for this component.
	 * Will create a new overlay if no previous overlay exists.
	 * Will call {@link #refreshOverlays(OverlayProperties, DicomImage, RenderSettings)}
	 *
	 * @param eventStore the current OverlayProperties.
	 */
	public void updateOverlay(OverlayProperties eventStore)
	{
		if (viewer.getOverlay() != null)
		{
			// Any single change below forces a full rebuild through createOverlay. Only when none
			// applies are the existing overlay components refreshed. All checks run even when an
			// earlier one has already cleared the flag.
			boolean update = true;
			OverlayProperties registered = viewer.getOverlay().getContext().getOverlayModel();

			boolean isAlignmentChanged = isAlignmentChanged(eventStore, registered);
			if (isAlignmentChanged)
			{
				update = false;
			}

			DicomImage eventInfo = eventStore.getDicomImage("DICOMINFORMATION");
			DicomImage registeredInfo = registered.getDicomImage("DICOMINFORMATION");
			boolean isDicomInfoChanged = isDicomInfoChanged(eventInfo, registeredInfo);

			if (isDicomInfoChanged)
			{
				update = false;
			}

			boolean isSeriesChanged = isSeriesChanged(eventInfo, registeredInfo);

			if (isSeriesChanged)
			{
				update = false;
			}

			RenderSettings eventPaint = eventStore.getRenderingComponent("SERIESPAINTPROPERTIES");
			RenderSettings registeredPaint = registered.getRenderingComponent("SERIESPAINTPROPERTIES");

			boolean isCurvilinearChanged = isCurvilinearChanged(eventPaint, registeredPaint);

			if (isCurvilinearChanged)
			{
				update = false;
			}

			boolean is3DChanged = is3DChanged(eventPaint, registeredPaint);

			if (is3DChanged)
			{
				update = false;
			}

			boolean isRendererClassChanged = isRendererClassChanged(eventPaint, registeredPaint);

			if (isRendererClassChanged)
			{
				update = false;
			}

			// The status corner places the key-image box when the overlay is built (CornerOverlayFactory2), so a
			// change of the viewport's key-image flag builds it anew. A store without viewport status (the print
			// code's) never counts as a change.
			Map<String, Boolean> registeredStatus = registered.getBooleanMap("VIEWPORTSTATUS");
			Map<String, Boolean> eventStatus = eventStore.getBooleanMap("VIEWPORTSTATUS");
			if (registeredStatus != null && eventStatus != null && !eventStatus.get("ISKEYIMAGE").equals(registeredStatus.get("ISKEYIMAGE")))
			{
				update = false;
			}

			if (update)
			{
				refreshOverlays(eventStore, eventInfo, eventPaint);
			}
			else
			{
				createOverlay(eventStore);
			}
		}
		else
		{
			createOverlay(eventStore);
		}
	}

	private static boolean isDicomInfoChanged(DicomImage eventInfo, DicomImage registeredInfo)
	{
		// Each flag counts as changed when exactly one of the two images has it set.
		boolean volumeChanged = registeredInfo.getImageStateModel().getDicomInformation().isVRT() ^ eventInfo.getImageStateModel().getDicomInformation().isVRT();
		boolean obliqueChanged = registeredInfo.getImageStateModel().getDicomInformation().isMPR() ^ eventInfo.getImageStateModel().getDicomInformation().isMPR();
		boolean curvedChanged = registeredInfo.getImageStateModel().getDicomInformation().isCMPR() ^ eventInfo.getImageStateModel().getDicomInformation().isCMPR();
		return volumeChanged || obliqueChanged || curvedChanged;
	}

	private static boolean isAlignmentChanged(OverlayProperties eventStore, OverlayProperties registered)
	{
		Object o = registered.getProperty("OVERLAY ALIGNMENT");
		OverlayAlignment registeredAlignment = (OverlayAlignment)o;
		OverlayAlignment eventAlignment = (OverlayAlignment)eventStore.getProperty("OVERLAY ALIGNMENT");

		// A stored null alignment never counts as a change. A non-null stored alignment against a
		// null event alignment does count.
		return registeredAlignment != null && !registeredAlignment.equals(eventAlignment);
	}

	private static boolean isCurvilinearChanged(RenderSettings eventPaint, RenderSettings registeredPaint)
	{
		String curvilinearPane = "CurvilinearMPRPane";

		// The check only applies when both settings use the CSI 2D renderer.
		boolean currentlyCurvilinear = eventPaint.supportsRenderer(RendererType.CSI_2D_RENDERER)
											   && registeredPaint.supportsRenderer(RendererType.CSI_2D_RENDERER);

		// ^ binds tighter than &&. This is true only when exactly one of the two renderer names
		// contains the curvilinear pane name.
		return currentlyCurvilinear &&
					   eventPaint.getRendererName().contains(curvilinearPane) ^
							   registeredPaint.getRendererName().contains(curvilinearPane);
	}

	private static boolean is3DChanged(RenderSettings eventPaint, RenderSettings registeredPaint)
	{
		return eventPaint.supportsRenderer(RendererType.CSI_3D_RENDERER)
					   ^ registeredPaint.supportsRenderer(RendererType.CSI_3D_RENDERER);
	}

	private static boolean isRendererClassChanged(RenderSettings eventPaint, RenderSettings registeredPaint)
	{
		// A change of concrete RenderSettings subclass always rebuilds.
		return !eventPaint.getClass().equals(registeredPaint.getClass());
	}

	private boolean isSeriesChanged(DicomImage eventInfo, DicomImage registeredInfo)
	{
		// A different series is not treated as a change when TimeSeriesManager reports both images
		// as the same series. Stepping between time points of one series therefore keeps the
		// overlay.
		return !registeredInfo.getImageStateModel().getDicomInformation().isSameSeries(eventInfo.getImageStateModel().getDicomInformation()) &&
					   !requiresReset(eventInfo, registeredInfo);
	}

	protected boolean requiresReset(DicomImage eventInfo, DicomImage registeredInfo)
	{
		TimeSeriesManager manager = TimeSeriesManager.getInstance();
		return manager.isSameSeries(registeredInfo, eventInfo);
	}

	/**
	 * Refresh the overlays
	 *
	 * @param eventStore the current OverlayProperties.
	 * @param eventInfo  the dicom information of the event.
	 * @param eventPaint the series paint properties of the event.
	 * @see #storeSeriesProperties(OverlayProperties, DicomImage, RenderSettings)
	 * @see #syncViewerSize()
	 */
	protected void refreshOverlays(OverlayProperties eventStore, DicomImage eventInfo, RenderSettings eventPaint)
	{
		// The store and size are applied first, so the corner panel updates below work on the new
		// store and size.
		storeSeriesProperties(eventStore, eventInfo, eventPaint);
		syncViewerSize();
		// Only an OverlayPanel is updated piecewise, and only while the renderer state has
		// overlays enabled.
		if (viewer.getOverlay() instanceof OverlayPanel)
		{
			if (isEnabled())
			{
				OverlayPanel panel = (OverlayPanel)viewer.getOverlay();
				panel.refreshListComponents(eventStore);
				panel.refreshAllCorners(eventStore);
				panel.refreshCornerComponent(eventStore);
				panel.refreshSecondaryComponent(eventStore);
				panel.refreshItemComponent(eventStore);
				panel.refreshCornerItem(eventStore);
				panel.refreshMainComponent(eventStore);
				panel.refreshFooterComponent(eventStore);
			}
		}
	}

	protected boolean isEnabled()
	{
		// The viewer's overlay switch (its ViewSettings enabled flag).
		return viewer.getModel().getViewingSection().getImageViewer().isEnabled();
	}

	/**
	 * Syncs the overlays size of the component.
	 */
	protected void syncViewerSize()
	{
		if (viewer.getOverlay().getSize() != viewer.getSize())
		{
			viewer.getOverlay().setSize(viewer.getSize());
		}
	}

	/**
	 * Store series properties in the OverlayProperties.
	 *
	 * @param eventStore the current OverlayProperties.
	 * @param eventInfo  the dicom information of the event.
	 * @param eventPaint the series paint properties of the event.
	 */
	protected void storeSeriesProperties(OverlayProperties eventStore, DicomImage eventInfo, RenderSettings eventPaint)
	{
		// A border is drawn only for a multi-frame image shown in cine loop. This also changes the
		// passed settings object before it is put back into the store.
		boolean bordered = viewer.getModel().isSuppressingEvents() && eventInfo.multiFrame;
		eventPaint.setBordered(bordered);
		eventStore.setProperty("SERIESPAINTPROPERTIES", eventPaint);

		viewer.getOverlay().getContext().setOverlayModel(eventStore, true);
	}
}
