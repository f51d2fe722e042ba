/*
 * Runs volume rendering in the viewer. It switches a viewing section to a single viewport and
 * builds a rendering model after checking memory. A background thread then waits for the volume to
 * load, creates the renderer, registers a derived one-image series, renders a thumbnail and preset
 * icons, and installs the renderer on the Swing event thread. The viewing state saved before the
 * switch (series, matrix, slider value, annotations) is kept in fields read by the thread's abort
 * path and reset by clearState. Each init thread is registered as an observer, so clearState's
 * notifyObservers sets its cancelled flag and wakes it, and the thread checks that flag between
 * steps. The other public methods act on the active viewport's renderer: clipping toggles that
 * switch each other off, freehand cut/undo/redo on worker threads, camera orientation, and
 * starting a rendering from a cached model.
 */
package com.fenvonor.jiveX.viewer.components.function.volumeRendering;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.GeometryTags;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.presentation.DicomImageDecoder;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.imageio.ImageUtils;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.NativeBufferPool;
import com.fenvonor.jiveX.viewer.components.volumerendering.PresetParser;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.BottomLabel;
import com.fenvonor.rendering.label.CenterLabel;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Manages volume rendering viewports and the initialization of volume renderers.
 */
public class VolumeRenderingActions extends Observable
{

	/**
	 * Receives debug traces and errors from the init thread, the icon rendering and
	 * startRendering.
	 */
	static Logger	actionLogger				= LoggerFactory.getInstance("jx.client.volumerendering.actions");

	/**
	 * Logger to monitor VTK initialization
	 */
	static final Logger vtkInitLogger			= LoggerFactory.getInstance("jx.client.vtkinit");

	/**
	 * Taken from the function host in the constructor; every workspace, viewport and settings
	 * lookup in this class goes through it.
	 */
	ModelAccessor modelAccessor;

	private FunctionHost2 viewerFunction;

	/**
	 * Series shown in the viewing section before volume rendering
	 */
	private ImageCollection						currentSeries;

	/**
	 * Matrix selected before volume rendering
	 */
	private MatrixDim							savedMatrix;

	/**
	 * Slider value before volume rendering
	 */
	private int									savedSliderValue;

	/**
	 * Annotations saved before volume rendering
	 */
	private List								savedPresets;

	/**
	 * Models whose init thread has been started. A model is added just before its thread starts
	 * and removed at the end of a run that reaches the last step; clearState empties the whole
	 * list.
	 */
	private Vector<VolumeRenderingModel>		activeModels	= new Vector<VolumeRenderingModel>();

	/**
	 * Holds the clipping toggle actions whose selected state is kept in line with the model when
	 * one clipping mode switches the other off.
	 */
	private ResourceActionRegistry				vrActionResources;

	/**
	 * Source of the texts shown on the viewport: the initialization message and the undo/redo
	 * freehand clipping messages.
	 */
	private IconResourceManager						vrMessages;

	/**
	 * Only used for the not-enough-memory overlay label in createVolumeRenderingModel.
	 */
	IconResourceManager jiveXResources;

	/**
	 * viewerFunction must not be null, since its model accessor is read at once; the three
	 * resource lookups are done once here and reused by all actions.
	 */
	public VolumeRenderingActions(FunctionHost2 viewerFunction)
	{
		this.viewerFunction = viewerFunction;
		this.modelAccessor = viewerFunction.getModelAccessor();
		vrActionResources = ResourceManager.getActionRegistry(ResourceKey.VB_VRT);
		vrMessages = ResourceManager.getResourceStrings(ResourceKey.VB_VRT_MESSAGES);
		jiveXResources = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
	}

	/**
	 * This overload and the ones below delegate to the three-argument form; passing no section
	 * makes it use the focused one and save that section's state first.
	 */
	public void startVolumeRendering(ViewingSectionModel viewingSection)
	{
		startVolumeRendering(null, false, viewingSection);
	}

	public void startVolumeRendering()
	{
		startVolumeRendering(null, false, null);
	}

	public void startVolumeRendering(VolumeRenderingModel model, ViewingSectionModel viewingSection)
	{
		startVolumeRendering(model, false, viewingSection);
	}

	public void startVolumeRendering(VolumeRenderingModel model, boolean enableAfterLoad)
	{
		startVolumeRendering(model, enableAfterLoad, null);
	}

	public void startVolumeRendering(VolumeRenderingModel model)
	{
		startVolumeRendering(model, false, null);
	}

	/**
	 * Prepares the first viewport of the viewing section for volume rendering
	 * and starts the renderer initialization in a background thread.
	 * 
	 * @param model the rendering model, created from the viewing section if null
	 * @param enableAfterLoad only show the renderer if the viewport is not already rendering
	 * @param viewingSection the viewing section, the focused one if null
	 */
	public void startVolumeRendering(VolumeRenderingModel model, boolean enableAfterLoad, ViewingSectionModel viewingSection)
	{
		// A locked active element or a missing volume rendering license ends the call before loads
		// are cancelled or any layout is changed.
		if (modelAccessor.getWorkspaceModel().getActiveElement().isLocked())
		{
			return;
		}

		if (!LicenseManager.getInstance().isVolumeRenderingAllowed())
		{
			return;
		}

		// Pending image loads are cancelled before the section is rearranged for rendering.
		viewerFunction.getLoader().cancelLoads();

		// The viewing state is saved only when the section is looked up here; a section passed in
		// by the caller leaves the saved fields as they were, and abort restores whatever they
		// hold.
		if (viewingSection == null)
		{
			viewingSection = modelAccessor.getWorkspaceModel().getFocusedViewingSection();
			this.saveViewingState(viewingSection);
		}

		if (model == null)
		{
			model = createVolumeRenderingModel(viewingSection);
		}

		// A null model means memory was short; createVolumeRenderingModel has already queued the
		// message for the user.
		if (model == null)
		{
			return;
		}

		// During rendering the section shows a single viewport without labels or overlays.
		viewingSection.setGridSize(1, 1);
		viewingSection.setShowLabels(false);
		viewingSection.setOverlaysVisible(false);

		final ImageViewport viewport = modelAccessor.getMainAccessor().getViewport(0, viewingSection.getViewportCount(), 0);
		// Clearing the primary component and repainting leaves the viewport empty until the init
		// thread installs the renderer.
		if (viewport.getPrimaryComponent() != null)
		{
			viewport.setPrimaryComponent((JComponent) null);
			viewport.repaint();
		}
		final ImageViewportModel viewportModel = viewingSection.getViewportModel(0);

		// The observer is added before the thread starts, so a clearState at any later moment
		// reaches this thread through update.
		activeModels.add(model);
		InitVolumeRenderingThread initThread = new InitVolumeRenderingThread(model, viewportModel, enableAfterLoad);
		addObserver(initThread);
		initThread.start();
	}

	
	/**
	 * Create a {@link VolumeRenderingModel}, or null if there is not enough memory.
	 */
	private VolumeRenderingModel createVolumeRenderingModel(final ViewingSectionModel viewingSection)
	{
		// The collection must hold at least one image: the first image's pixel width and height
		// are used as the size of every slice.
		final ImageCollection source = viewingSection.getImageCollection();

		long l = 0;

		// estimated volume size in bytes (two bytes per voxel)
		final long requiredBytes = (long) ((double) source.size() * source.getImage(0).getImageState().getPixelData().getHeight()
				* source.getImage(0).getImageState().getPixelData().getWidth() * 2.0);
		// The request is in whole megabytes, e.g. 200 slices of 512 x 512 give 200*512*512*2 =
		// 104,857,600 bytes, so 100 MB; integer division truncates, so a volume under 1 MB
		// requests 0.
		if (!MemoryManager.requestMemory(requiredBytes / 1024 / 1024))
		{
			// The label is set from a runnable queued on the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					viewingSection.setOverlayLabel(new ColoredLabel(jiveXResources
							.getResourceString("mprnotenoughmemory")));
				}
			});
			return null;
		}

		final long reservedMemory;
		try
		{
			// A second check through the rendering utilities; the amount it returns is handed to
			// the model as its reserved memory.
			reservedMemory = VolumeRenderingUtils.ensureMemoryForVolume(source);
		}
		catch (final VolumeRenderingException e)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					VolumeRenderingUtils.showMemoryError(e);
				}
			});
			return null;
		}
		
		String modality = source.getImage(0).modality;
		// The starting preset depends on modality: "MR" selects "Active MR", any other value, null
		// included, selects "CT Angio 3".
		if ("MR".equals(modality))
		{
			return new VolumeRenderingModel(modelAccessor, source, "Active MR", reservedMemory);
		}
		else
		{
			return new VolumeRenderingModel(modelAccessor, source, "CT Angio 3", reservedMemory);
		}
	}

	/**
	 * Initialize and start a new volume rendering.
	 */
	class InitVolumeRenderingThread extends Thread implements Observer
	{

		/**
		 * Its monitor is shared: run waits on it for the loaded volume, update notifies on it to
		 * end that wait.
		 */
		private final VolumeRenderingModel				viewingModel;

		/**
		 * Target viewport: it shows the initialization message and finally receives the renderer.
		 */
		final ImageViewportModel		imageViewportModel;

		/**
		 * The derived series, found in the object registry or newly cloned; set under the registry
		 * lock and read later by this thread and by the event-thread runnable that installs it.
		 */
		private ImageCollection								seriesResult;

		/**
		 * Stays null until construction succeeds; abort deletes it only if it was set.
		 */
		VolumeRenderer	volumeRenderer		= null;

		/**
		 * When true, the renderer is installed only if the viewport is not already doing slice or
		 * volume rendering.
		 */
		private final boolean							enableAfterLoad;

		/**
		 * Flag set to stop the initialization. 
		 * @see #update(Observable, Object)
		 */
		private volatile boolean						cancelled			= false;

		public InitVolumeRenderingThread(VolumeRenderingModel viewingModel, ImageViewportModel imageViewportModel, boolean enableAfterLoad)
		{
			// A named thread makes it identifiable in thread dumps.
			super("InitVolumeRenderingThread");
			this.viewingModel = viewingModel;
			this.imageViewportModel = imageViewportModel;
			this.enableAfterLoad = enableAfterLoad;
		}

		public void run()
		{
			// Native buffer reset stays on for the whole initialization and is turned off only at
			// the end of a run that reaches the last step.
			NativeBufferPool.setBufferReset(true);

			// The volume rendering command is disabled on the event thread while initialization
			// runs.
			final BaseAction vrAction = ResourceManager.getActionRegistry(ResourceKey.VB_VRT).getAction("CMD_VRT");

			SwingComponentUtils.invokeLaterIfNeeded(new Runnable()
			{
				public void run()
				{
					vrAction.setEnabled(false);
				}
			});

			// Returns at once when cancelled before the wait starts.
			if (cancelled)
			{
				return;
			}

			// The loop re-checks isVolumeLoaded after every wake-up, so spurious wake-ups and
			// notifications sent before loading has finished just wait again. Interrupts are
			// swallowed, so only a notification on the model's monitor, from the model or from a
			// cancel, ends the wait.
			synchronized (viewingModel)
			{
				while (!viewingModel.isVolumeLoaded() && !cancelled)
				{
					try
					{
						// wait until the model reports the volume as loaded
						viewingModel.wait();
					}
					catch (InterruptedException e)
					{}
				}
			}

			// Reached after the model reports the volume loaded or a cancel woke the wait; only
			// the first case continues.
			if (cancelled)
			{
				return;
			}

			// The viewport's information model shows a centered initialization message, and the
			// viewports are refreshed so it appears while the renderer is built.
			final ViewportInformationModel informationPanelModel = imageViewportModel.getViewportRendering();
			informationPanelModel.restoreState(new CenterLabel(vrMessages
					.getResourceString("INITIALIZATION_MESSAGE"), false, true));
			ToolBox2.refreshViewports(modelAccessor);

			// After the wait the command is disabled again, and only if it is currently enabled.
			SwingComponentUtils.invokeLaterIfNeeded(new Runnable()
			{
				public void run()
				{
					if (vrAction.isEnabled())
					{
						vrAction.setEnabled(false);
					}
				}
			});

			try
			{
				// Renderer construction may fail with a VolumeRenderingException, which is logged
				// and shown as a memory error; abort then restores the saved view only when the
				// run was not cancelled.
				volumeRenderer = new VolumeRenderer(viewingModel, imageViewportModel);
			}
			catch (final VolumeRenderingException e)
			{
				actionLogger.debug(e, e);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						VolumeRenderingUtils.showMemoryError(e);
					}
				});
				if (!cancelled)
				{
					abort();
				}
				return;
			}

			if (cancelled)
			{
				return;
			}

			// Holding the registry singleton's monitor makes the lookup and the add/register of
			// the derived series a single step for any code locking the same instance, including
			// other init threads.
			synchronized (ObjectRegistry.getInstance())
			{

				if (!cancelled)
				{
					Series sourceSeries = viewingModel.getSeries();

					// A model without a series, or with an empty one, ends the thread here without
					// calling abort.
					if (sourceSeries == null || !sourceSeries.hasImages())
					{
						return;
					}
					DicomImage clipLine;
					ImageCollection series;

					// The lookup uses the source series UID; when it finds nothing with images, a
					// new series is cloned under a UID derived from the first image's series UID.
					seriesResult = ObjectRegistry.getInstance().getObjectByLabel(sourceSeries.getSeriesInstanceUID());
					if (seriesResult == null || !seriesResult.hasImages())
					{
						/*
						 * no cached Series => create new Series
						 */
						if (!cancelled)
						{

							series = sourceSeries;

							clipLine = series.getImage(0);
							String newSeriesUid = UidGenerator.generateUidFromValue(clipLine.seriesInstanceUid);

							try
							{
								// Any failure while cloning or adding to the registry is logged
								// and aborts, restoring the saved viewing state.
								seriesResult = cloneSeriesForRendering(newSeriesUid, series);
								ObjectRegistry.getInstance().addObject(newSeriesUid, seriesResult);
							}
							catch (final Exception e)
							{
								actionLogger.error(e, e);
								abort();
								return;
							}
							// A copy of the model with -1L reserved memory is registered under the
							// new series UID, which is also the seriesInstanceUid of the cloned
							// image that startRendering later passes to getRendering.
							ObjectRegistry.getInstance().register(newSeriesUid, clipLine.getLabel(),
									new VolumeRenderingModel(viewingModel, -1L));

						}

					}
				}
			}

			if (cancelled)
			{
				return;
			}

			// The thumbnail runnable is queued with invokeLater and the preset icons with
			// invokeAndWait, so on the event thread the thumbnail runs first and this thread
			// blocks until both are done.
			createThumbnailIcon(seriesResult.getImage(0), volumeRenderer, imageViewportModel
					.getViewingSection().getViewportSize());

			if (cancelled)
			{
				return;
			}

			// Failures while rendering preset icons are only logged; initialization continues
			// without them.
			try
			{
				/**
				 * create the icons for all presets
				 */
				updatePresetIcons(viewingModel, volumeRenderer);
			}
			catch (InterruptedException e)
			{
				actionLogger.error(e, e);
			}
			catch (InvocationTargetException e)
			{
				actionLogger.error(e, e);
			}

			if (cancelled)
			{
				return;
			}

			// Installing on the event thread sets the derived series on the section, attaches the
			// renderer, scales the display area to the camera distance, refreshes the layout and
			// unhides the information panel.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (enableAfterLoad)
					{
						if (!imageViewportModel.isSliceOrVolumeRendering() && volumeRenderer != null)
						{
							imageViewportModel.getViewingSection().setImageCollection(seriesResult);
							imageViewportModel.setVolumeRenderer(volumeRenderer);
							imageViewportModel.getImageState().getDisplayArea().setScale(viewingModel.getCameraDistance());
							modelAccessor.getMainAccessor().getRootPanel().refreshLayout();
							informationPanelModel.setHidden(false);
						}
					}
					else
					{
						if (volumeRenderer != null)
						{
							imageViewportModel.getViewingSection().setImageCollection(seriesResult);
							imageViewportModel.setVolumeRenderer(volumeRenderer);
							imageViewportModel.getImageState().getDisplayArea().setScale(viewingModel.getCameraDistance());
							modelAccessor.getMainAccessor().getRootPanel().refreshLayout();
							informationPanelModel.setHidden(false);
						}
					}
				}
			});

			if (cancelled)
			{
				return;
			}

			// Runs after the install runnable is queued, not after it has run; the thread then
			// deregisters itself, so a later clearState no longer reaches it, drops its model and
			// switches buffer reset off.
			volumeRenderer.freehandCaptureClip();

			VolumeRenderingActions.this.deleteObserver(this);
			activeModels.remove(viewingModel);
			NativeBufferPool.setBufferReset(false);
		}

		/**
		 * Restore gui and remove observer.
		 */
		private void abort()
		{
			// Unhides the information panel and deletes any renderer already built before the
			// saved viewing state is restored on the event thread.
			imageViewportModel.getViewportRendering().setHidden(false);
			if (volumeRenderer != null)
			{
				volumeRenderer.delete();
			}
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Uses the fields filled by saveViewingState; after clearState they are null,
					// and each one is passed to the section as it stands.
					restoreViewingState(imageViewportModel.getViewingSection());
				}
			});
		}

		/**
		 * Called to stop the initialization process, sets the cancelled flag.
		 * Triggered by the notifyObservers() call in {@link VolumeRenderingActions#clearState()}.
		 */
		public void update(Observable observable, Object obj)
		{
			// The flag is set before notifyAll, so the woken wait loop sees it and exits; being
			// volatile, the other checks in run see it as well.
			this.cancelled = true;
			synchronized (viewingModel)
			{
				viewingModel.notifyAll();
			}
			// Deregistering means a thread is notified at most once.
			observable.deleteObserver(this);
		}
	}

	/**
	 * updates all Preset Icons (Thumbnails) for all available Presets / Tree Menu
	 * @param volumeRenderingModel
	 * @param volumeRenderer
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 */
	private void updatePresetIcons(final VolumeRenderingModel volumeRenderingModel, final VolumeRenderer volumeRenderer) throws InterruptedException,
			InvocationTargetException
	{
		// invokeAndWait blocks the calling thread until all icons are rendered, and it throws an
		// Error if called from the event dispatch thread, so only the init thread calls it.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				long startTime = 0;
				if (vtkInitLogger.debugIsEnabled())
				{
					startTime = System.currentTimeMillis();
				}

				// names of all presets for this series
				String[] presetNames = PresetParser.getPresetNames(volumeRenderingModel.getSeriesUid());

				HashMap map = new HashMap();
				// Icons are square at the workspace tile size, e.g. a tile size of 64 gives 64 x
				// 64 snapshots.
				int size = modelAccessor.getWorkspaceModel().getWorkspaceSettings().getTileSize();
				Dimension dimension = new Dimension(size, size);

				// remember the current preset and opacity curve
				String currentPresetName = volumeRenderingModel.getPresetName();
				// The current preset name and opacity curve are saved because the loop applies
				// every other preset to this same model.
				double[] opacityCurve = volumeRenderingModel.getOpacityCurve();

				try
				{
					// snapshot of the current rendering
					BufferedImage image = volumeRenderer.createBufferedVTKImage(dimension);
					// The current preset is rendered first without switching to it; the loop skips
					// its name.
					map.put(currentPresetName, new ImageIcon(image));
					
					// iterate over all other presets and render a snapshot for each
					for (int i = 0; i < presetNames.length; i++)
					{
						if (!presetNames[i].equals(currentPresetName))
						{
							volumeRenderingModel.applyPreset(presetNames[i]);
							image = volumeRenderer.createBufferedVTKImage(dimension);
							map.put(presetNames[i], new ImageIcon(image));
						}
					}
				}
				catch (VolumeRenderingException e)
				{
					actionLogger.error(e, e);
				}
				// An existing icon cache is kept; the map is only stored when the model has none
				// yet.
				if (!volumeRenderingModel.hasIcons())
				{
					volumeRenderingModel.setIconCache(map);
				}

				// re-apply current preset name and opacity curve
				volumeRenderingModel.applyPreset(currentPresetName);
				volumeRenderingModel.setOpacityCurve(opacityCurve);

				if (vtkInitLogger.debugIsEnabled())
				{
					long currentTimeMillis = System.currentTimeMillis();
					vtkInitLogger.debug("Time for Preset Icons: " + (currentTimeMillis - startTime) + " ms");

				}
			}
		});
	}

	/**
	 * Stores a snapshot of the rendering as icon of the image.
	 * @param currImage
	 * @param volumeRenderer
	 * @param viewportSize
	 */
	private void createThumbnailIcon(final DicomImage currImage, final VolumeRenderer volumeRenderer, final Dimension viewportSize)
	{
		// Runs later on the event thread, so the init thread continues without waiting for it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				final int size = modelAccessor.getWorkspaceModel().getWorkspaceSettings().getIconSize();

				try
				{
					// The snapshot is taken before the check; a missing model or one already
					// marked interactive returns without storing it, and setInteractive(true) at
					// the end means a model gets its thumbnail stored once.
					final BufferedImage image = volumeRenderer.createBufferedVTKImage(viewportSize);

					if (volumeRenderer.getModel() == null || volumeRenderer.getModel().isInteractive())
					{
						return;
					}

					// An icon image sequence item is added to the image's DICOM object, described
					// as 256 x 256 with one 8-bit sample per pixel.
					final DicomModuleList iconSequence = currImage.dicomObject
							.createDicomModuleList(BaseDicomTagNames.TAG_iconImageSequence);
					iconSequence.newItem();

					final ImageModule module = new ImageModule();
					try
					{
						module.setRows(256);
						module.setColumns(256);
						module.setBitsAllocated(8);
						module.setBitsStored(8);
						module.setPixelAspectRatio(1, 1);
						module.setSamplesPerPixel(1);
						module.setHighBit(7);
						module.setPixelRepresentation(0);
						module.setPhotometricInterpretation("ARGB");
					}
					catch (final InvalidDataException e)
					{
						actionLogger.error("creating VTK thumbnail icon failed:" + e.getMessage());
					}

					// The snapshot is scaled with a target size of 256, JPEG-encoded at quality
					// 1.0, and stored as the item's pixel data.
					final BufferedImage image1 = ImageUtils.scaleImage(256, image);
					module.setPixelDataBytes(JpegEncoder.encode(image1, 1.0F));

					iconSequence.add(module);

					// The tree thumbnail is a second reduction of the scaled image to the
					// workspace icon size.
					final ImageHolder holder = new ImageHolder();
					holder.defaultSize = size;
					holder.image = ImageUtils.createThumbnail(size, image1);
					currImage.setImageHolder(holder);

					volumeRenderer.getModel().setInteractive(true);
				}
				catch (final VolumeRenderingException exc)
				{
					actionLogger.error(exc + ": Not enough memory to create Thumbnail-Tree-Icon");
					VolumeRenderingUtils.showMemoryError(exc);
				}
			}
		});
	}

	/**
	 * Creates a new series with a single generated image that carries the
	 * volume rendering.
	 * @param seriesInstanceUid
	 * @param source
	 * @return
	 * @throws InvalidDataException
	 * @throws LessMemoryException
	 */
	public ImageCollection cloneSeriesForRendering(String seriesInstanceUid, ImageCollection source)
			throws InvalidDataException, LessMemoryException
	{
		// The result always holds one image decoded from a clone of the first source image's DICOM
		// object, carrying the given series UID.
		ImageCollection result = new ImageCollection();
		DicomImage sourceImage = source.getImage(0);
		DicomObject object = (DicomObject) sourceImage.dicomObject.clone();

		object.getSeriesModule().setSeriesInstanceUID(seriesInstanceUid);

		// The generated image is decoded with the memory cache and swapping both turned off.
		MemoryFlags memoryFlags = new MemoryFlags();
		memoryFlags.setMemoryCacheEnabled(false);
		memoryFlags.setSwapEnabled(false);
		DicomImageDecoder decoder = new DicomImageDecoder(object, new CodecInformation(), memoryFlags);
		DicomImage image = decoder.decode();
		int iconSize = modelAccessor.getWorkspaceModel().getWorkspaceSettings().getIconSize();
		ImageHolder holder = new ImageHolder();
		holder.defaultSize = iconSize;
		// A blank transparent icon of the workspace icon size serves until createThumbnailIcon
		// sets a new holder.
		holder.image = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_ARGB);

		image.setImageHolder(holder);
		image.setFormat(source.getImage(0).getFormat());
		// The instance UID is copied from the source image while a fresh UID is generated for the
		// image.
		image.instanceUid = source.getImage(0).instanceUid;
		image.seriesInstanceUid = seriesInstanceUid;
		image.setUid(UidGenerator.generateUid());
		image.seriesUid = sourceImage.seriesUid;
		// A second clone gives the image a DICOM object separate from the one handed to the
		// decoder.
		image.dicomObject = (DicomObject) object.clone();
		// The image's tags are rows, columns and the geometry tags.
		Vector vector = new Vector();
		vector.add(BaseDicomTagNames.TAG_rows);
		vector.add(BaseDicomTagNames.TAG_columns);
		vector.addAll(GeometryTags.getGeometryTags());

		image.setTags(vector);
		image.modality = sourceImage.modality;
		image.setTransform(sourceImage.getTransform());
		image.generated = true;

		image.dicomObject.getImageModule().removeVisusNoPixelFlag();
		image.setViewTransform(sourceImage.getViewTransform());

		modelAccessor.getMainAccessor().getImageWorkspace().refreshWorkspace();
		// The new state copies the source image state, clears its state info and switches the
		// filter to VTK volume rendering.
		ImageState imageState = new ImageState(sourceImage.getImageState());
		imageState.getStateInfo().clear();
		imageState.setImageFilter(ImageState.RenderMode.VTK_VOLUME_RENDERING);
		imageState.setImage(image);

		// smallest pixel spacing over all three axes
		double[] pixelSpacing = MPRUtilities.getPixelSpacing(source);
		// For spacings of 0.7, 0.7 and 1.25 the minimum is 0.7, which is used for both
		// window-scale values so the rendering uses one isotropic step.
		double minSpacing = Math.min(Math.min(pixelSpacing[0], pixelSpacing[1]), pixelSpacing[2]);

		PixelDataState pixelState = new PixelDataState(imageState.getPixelData());
		pixelState.setWindowScale(minSpacing, minSpacing);
		pixelState.updateScaleRatio(1, 1);
		imageState.getDisplayArea().setScale(1, 1);

		imageState.setPixelData(pixelState);
		image.setImageState(imageState);

		// The decoder is handed to the main image loader before the image is added to the result.
		modelAccessor.getMainAccessor().getImageLoader().loadImage(decoder, null, null);
		result.addSorted(image);
		
		// Rendering is enabled on the new image, with the source image's rendering mode.
		image.renderState.setRenderingEnabled(true);
		image.renderState.setRenderingMode(sourceImage.renderState.getRenderingMode());
		
		return result;
	}

	public void toggleSeriesGenerator()
	{
		// Shows or hides the dialog instance obtained from the main accessor; when shown, a
		// focus-gained event is fired for the focused section, or for the first section if none
		// has focus.
		SeriesGeneratorDialog dialog = SeriesGeneratorDialog.getInstance(modelAccessor.getMainAccessor());
		boolean isVisible = !dialog.isVisible();
		dialog.setVisible(isVisible);
		if (isVisible)
		{
			ViewingSectionModel viewingSection = modelAccessor.getWorkspaceModel().getFocusedViewingSection();
			if (viewingSection == null)
			{
				viewingSection = modelAccessor.getWorkspaceModel().getViewingSections().getViewingSection(0);
			}
			EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, viewingSection);
			dialog.repaint();
		}
	}

	public void setClippingEnabled(boolean enabled)
	{
		// Works on the active element only; a missing, locked or non-rendering viewport is left
		// alone.
		final ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		if (viewportModel == null)
		{
			return;
		}
		VolumeRenderer vrenderer = viewportModel.getVolumeRenderer();

		if (viewportModel.isLocked() || vrenderer == null)
		{
			return;
		}

		final VolumeRenderingModel model = vrenderer.getModel();

		if (enabled)
		{
			// Enabling the box switches freehand clipping off, deselects its action and resets the
			// cursor; the orientation event fires even when the box was already on.
			if (!model.isClippingBoxEnabled())
			{
				getCursorManager().onCursorChanged(CursorFactory.getDefaultCursor());
				if (model.isFreehandClippingEnabled())
				{
					model.setFreehandClippingEnabled(false);
					vrActionResources.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected(false);
				}
				model.setClippingBoxEnabled(true);
			}
			viewportModel.firePropertyOrientation();
		}
		else
		{
			model.setClippingBoxEnabled(false);
			viewportModel.firePropertyOrientation();
		}

	}

	public void resetClipping()
	{
		ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();

		// Does nothing unless the active viewport exists, is unlocked and has a renderer.
		if (viewportModel == null || viewportModel.isLocked() || viewportModel.getVolumeRenderer() == null)
		{
			return;
		}

		// All clipping modes are disabled on the model, and both toggle actions are deselected to
		// match.
		getCursorManager().onCursorChanged(CursorFactory.getDefaultCursor());
		viewportModel.getVolumeRenderer().getModel().disableClippingModes();
		vrActionResources.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected(false);
		vrActionResources.getAction("CMD_VRT_SHOWCLIPPINGBOX").setSelected(false);
		viewportModel.firePropertyOrientation();
	}

	public void setFreehandClippingEnabled(boolean enabled)
	{
		ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		if (viewportModel == null)
		{
			return;
		}

		CursorChangeListener cursorManager = null;

		// The cursor manager is fetched before the lock and renderer checks.
		cursorManager = getCursorManager();

		VolumeRenderer vrenderer = viewportModel.getVolumeRenderer();

		if (viewportModel.isLocked() || vrenderer == null)
		{
			return;
		}

		VolumeRenderingModel model = vrenderer.getModel();
		if (enabled)
		{
			if (!model.isFreehandClippingEnabled())
			{
				// Enabling freehand clipping switches the box off and deselects its action; the
				// freehand cursor is set only when the mode actually changes.
				if (model.isClippingBoxEnabled())
				{
					model.setClippingBoxEnabled(false);
					vrActionResources.getAction("CMD_VRT_SHOWCLIPPINGBOX").setSelected(false);
				}
				model.setFreehandClippingEnabled(true);
				cursorManager.setCursor(CursorFactory.freehandCursor());
			}
			viewportModel.firePropertyOrientation();
		}
		else
		{
			// Disabling restores the default cursor even when freehand clipping was already off.
			cursorManager.onCursorChanged(CursorFactory.getDefaultCursor());
			model.setFreehandClippingEnabled(false);
			viewportModel.firePropertyOrientation();
		}

	}

	public void startFreehandCutting()
	{
		final ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		final VolumeRenderer vrenderer = viewportModel.getVolumeRenderer();

		if (vrenderer == null)
		{
			return;
		}
		final CursorChangeListener cursorManager = getCursorManager();

		// The model is marked not ready before the worker starts and ready again after the clip,
		// with the wait cursor shown in between.
		vrenderer.getModel().setReady(false);
		new Thread("VTKFreehandCuttingThread")
		{
			public void run()
			{

				cursorManager.onCursorChanged(CursorFactory.getWaitCursor());
				vrenderer.freehandClip();
				viewportModel.firePropertyOrientation();
				vrenderer.getModel().setReady(true);
				cursorManager.setCursor(CursorFactory.freehandCursor());
			}
		}.start();
	}

	public void applyPreset(ImageViewportModel viewportModel, String orientation)
	{
		// Sets the camera axis orientation on this viewport's model; when its section is active,
		// the first viewport of every section panel that is unlocked and has a renderer gets the
		// same orientation.
		viewportModel.getVolumeRenderer().getModel().setCameraAxisOrientation(orientation);
		viewportModel.firePropertyOrientation();

		if (viewportModel.getViewingSection().isActive())
		{
			for (ScrollableViewingSection sectionPanel : modelAccessor.getMainAccessor().getViewportPanels()
					.getViewingSectionPanels())
			{
				ImageViewport viewport = sectionPanel.getPanels()[0];
				if (viewport.getModel().isLocked() || viewport.getModel().getVolumeRenderer() == null)
				{
					continue;
				}
				viewport.getModel().getVolumeRenderer().getModel().setCameraAxisOrientation(orientation);
				viewport.repaint();
			}
		}
	}

	public void undoFreehandClipping()
	{
		final ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		final VolumeRenderer vrenderer = viewportModel.getVolumeRenderer();

		if (vrenderer == null)
			return;

		// Undo depends on the mode: an ongoing freehand drawing with freehand clipping on undoes a
		// stroke on a worker thread, otherwise an enabled clipping box is reset.
		if (vrenderer.getModel().isFreehandDrawing() && vrenderer.getModel().isFreehandClippingEnabled())
		{
			final CursorChangeListener cursorManager = getCursorManager();
			final ViewportInformationModel infoModel = viewportModel.getViewportRendering();
			// A bottom message stays on the viewport until the worker unhides the information
			// panel.
			infoModel.restoreState(new BottomLabel(vrMessages.getResourceString("UNDO_FREEHAND_CLIPPING_THROBBER_MESSAGE")));

			vrenderer.getModel().setReady(false);
			new Thread("VTKUndoFreehandClippingThread")
			{
				public void run()
				{
					cursorManager.onCursorChanged(CursorFactory.getWaitCursor());
					vrenderer.getModel().fireUndoFreehandClipping();

					infoModel.setHidden(false);
					vrenderer.getModel().setReady(true);
					cursorManager.setCursor(CursorFactory.freehandCursor());
				}
			}.start();
		}
		else if (vrenderer.getModel().isClippingBoxEnabled())
		{
			viewportModel.getVolumeRenderer().getModel().resetClippingBox();
			viewportModel.firePropertyOrientation();
		}
	}

	public void redoFreehandClipping()
	{
		final ImageViewportModel viewportModel = modelAccessor.getWorkspaceModel().getActiveElement();
		final VolumeRenderer vrenderer = viewportModel.getVolumeRenderer();

		// Redo needs a renderer, at least one freehand stroke and freehand clipping enabled;
		// otherwise nothing happens.
		if (vrenderer == null || vrenderer.getModel().getFreehandStrokes().isEmpty()
				|| !(vrenderer.getModel().isFreehandClippingEnabled()))
			return;

		final CursorChangeListener cursorManager = getCursorManager();
		final ViewportInformationModel infoModel = viewportModel.getViewportRendering();
		infoModel.restoreState(new BottomLabel(vrMessages.getResourceString("REDO_FREEHAND_CLIPPING_THROBBER_MESSAGE")));

		// Same ready/cursor sequence as undo: not ready and wait cursor while the worker runs,
		// then ready and freehand cursor.
		vrenderer.getModel().setReady(false);
		new Thread("VTKRedoFreehandClippingThread")
		{
			public void run()
			{
				cursorManager.onCursorChanged(CursorFactory.getWaitCursor());
				vrenderer.getModel().fireRedoFreehandClipping();
				infoModel.setHidden(false);
				vrenderer.getModel().setReady(true);
				cursorManager.setCursor(CursorFactory.freehandCursor());
			}
		}.start();

	}

	private CursorChangeListener getCursorManager()
	{
		// The image workspace listener handles every cursor change made by the clipping actions.
		return modelAccessor.getMainAccessor().getViewerContext().getImageWorkspace().getListener();
	}

	final void restoreViewingState(ViewingSectionModel viewingSection)
	{
		// Reapplies matrix, series, slider value and annotations in that order, using the values
		// saved by saveViewingState.
		viewingSection.getMatrixSelection().setSelection(savedMatrix);
		viewingSection.setImageCollection(currentSeries);
		viewingSection.getScrollModel().setValue(savedSliderValue);
		viewingSection.setAnnotations(savedPresets);
	}

	private void saveViewingState(ViewingSectionModel viewingSection)
	{
		// Records the section's series, matrix, scroll value and annotations for
		// restoreViewingState.
		currentSeries = viewingSection.getImageCollection();
		savedMatrix = viewingSection.getMatrixDim();
		savedSliderValue = viewingSection.getScrollModel().getValue();
		savedPresets = viewingSection.getAnnotations();

	}

	public void clearState()
	{
		currentSeries = null;
		savedMatrix = null;
		savedPresets = null;

		// The loop removes by index while the list shrinks, e.g. with 3 models it removes two and
		// leaves one, so the clear() on the next line is what empties the list.
		for (int i = 0; i < activeModels.size(); i++)
			activeModels.remove(i);
		activeModels.clear();
		// setChanged is needed for notifyObservers to notify at all; each registered init thread
		// then gets update and cancels.
		setChanged();
		notifyObservers();
	}

	/**
	 * Starts a volume rendering of an already prepared series in the given viewport.
	 * @param viewportModel
	 * @param series
	 * @return false if the renderer could not be created
	 */
	public boolean startRendering(final ImageViewportModel viewportModel, final ImageCollection series)
	{
		// The section's viewport index gives the accessor used for refreshing and layout instead
		// of the field.
		ViewingSectionModel viewingSection = viewportModel.getViewingSection();

		final ModelAccessor accessor = viewingSection.getViewportIndex().getMainAccessor();

		final ViewportInformationModel infoModel = viewportModel.getViewportRendering();
		// The initialization message is shown first; each failure path below unhides the panel
		// again before showing the error.
		infoModel.restoreState(new CenterLabel(vrMessages.getResourceString("INITIALIZATION_MESSAGE"), false, true));
		ToolBox2.refreshViewports(accessor);

		long l = 0;

		// The cached model is found by the first image's series UID, the key under which the init
		// thread registered its copy.
		final VolumeRenderingModel cachedModel = ObjectRegistry.getInstance().getRendering(
				series.getImage(0).seriesInstanceUid);

		final long reservedMemory;
		try
		{
			// Memory is reserved for the cached model's series, and the error is shown directly on
			// the calling thread when that fails.
			reservedMemory = VolumeRenderingUtils.ensureMemoryForVolume(cachedModel.getSeries());
		}
		catch (final VolumeRenderingException exc)
		{
			actionLogger.debug(exc, exc);
			infoModel.setHidden(false);
			VolumeRenderingUtils.showMemoryError(exc);
			return false;
		}

		final VolumeRenderingModel volmodel;

		final VolumeRenderer renderer;
		try
		{
			// A new model is built from the cached one with the freshly reserved memory, and the
			// freehand clip is captured on its renderer.
			volmodel = new VolumeRenderingModel(cachedModel, reservedMemory);

			renderer = new VolumeRenderer(volmodel, viewportModel);

			renderer.freehandCaptureClip();

			Dimension dimension = viewingSection.getViewportSize();
			// If the model's view size differs from the viewport size in height or width, a zoom
			// is computed for the new size and fired on the model.
			if (renderer.getModel().getViewSize().getHeight() != dimension.getHeight()
					|| renderer.getModel().getViewSize().getWidth() != dimension.getWidth())
			{
				double scale = VolumeRenderingUtils.computeViewportScale(dimension, renderer.getModel());
				renderer.getModel().fireZoomChanged(scale);
			}
			renderer.setJustResiceFlag(true);
		}
		catch (final VolumeRenderingException exc)
		{
			actionLogger.error(exc, exc);
			infoModel.setHidden(false);
			VolumeRenderingUtils.showMemoryError(exc);
			return false;
		}

		// The renderer is installed later on the event thread, so true is returned before the
		// viewport shows it.
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				viewportModel.getImageState().getStateInfo().clear();
				viewportModel.setVolumeRenderer(renderer);
				viewportModel.setRenderer(RendererType.VTK_3D_RENDERER);
				accessor.getMainAccessor().getRootPanel().refreshLayout();
				infoModel.setHidden(false);
				ToolBox2.refreshViewports(accessor);
			}
		});
		return true;
	}

}
