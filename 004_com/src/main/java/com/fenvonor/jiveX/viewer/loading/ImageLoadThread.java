/*
 * Loads DICOM pixel data for a set of series, a set of single images, or both, on a background
 * thread, and drives the viewer labels while it runs. Image loads go one by one through the memory
 * handler. Series are registered with the handler, and the thread then waits on its own monitor
 * until image-list events arriving through propertyChange report completion, failure or abort. The
 * thread listens from construction until run ends. onLoaded is posted to the Swing event thread
 * after the image pass or when all series complete.
 */
package com.fenvonor.jiveX.viewer.loading;

import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.tools.collections.MapUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ImageLoadThread extends Thread implements NamedPropertyListener {
	
	private static final Logger LOG = LoggerFactory.getInstance( "jx.vb.loadVisusNoPixelDataThread" );
	
	private final Series[] series;
	private final DicomImage[] images;
	
	private final ViewingSectionModel[] viewers;
	private final Runnable onLoaded;
	private final BaseLabel renderContext;
	private final ImageList imageList;
	private final boolean autoDisplay;
	/**
	 * Both flags are set in propertyChange on whatever thread delivers list events and read by the
	 * waiting loop in loadSeries after it is woken.
	 */
	private boolean aborted = false;
	private boolean noMoreImages = false;
	
	/**
	 * Denominator of the progress percentage: the size of the images array plus each distinct SOP
	 * instance UID registered for streamed, uncached series.
	 */
	private int totalImages = 0;
	private static final String THREAD_NAME = "LoadVisusNoPixelDataThread";
	
	private static final String LOADING_FAILED_MESSAGE_KEY = "MESSAGE_LOADING_IMAGES_FAILED";
	
	public ImageLoadThread (final Series[] pSeries, final ViewingSectionModel[] pViewers, final Runnable pOnLoaded, 
			final boolean pAutoDisplay, final BaseLabel pRenderContext) {
		// The image list is taken from the first viewer, so the viewer array must not be empty.
		this(pSeries, null, pViewers, pOnLoaded, pAutoDisplay,pRenderContext, pViewers[0].getViewerModel().getImageList());
	}
	
	public ImageLoadThread (final Series pSeries, final ViewingSectionModel pViewer, final Runnable pOnLoaded, 
			final boolean pAutoDisplay, final BaseLabel pRenderContext) {
		this(new Series[]{pSeries}, null, new ViewingSectionModel[]{pViewer}, pOnLoaded,  pAutoDisplay, pRenderContext, pViewer.getViewerModel().getImageList());
	}
	
	public ImageLoadThread (final DicomImage[] pImages, final ViewingSectionModel[] pViewers, final Runnable pOnLoaded, 
			final boolean pAutoDisplay, final BaseLabel pRenderContext) {
		this(null, pImages, pViewers, pOnLoaded, pAutoDisplay, pRenderContext, pViewers[0].getViewerModel().getImageList());
	}
	
	public ImageLoadThread(final Series[] pSeries, final DicomImage[] pImages, final ViewingSectionModel[] pViewers, final Runnable pOnLoaded, final boolean pAutoDisplay,
			final BaseLabel pRenderContext) {
		this(pSeries, pImages, pViewers, pOnLoaded, pAutoDisplay, pRenderContext, pViewers[0].getViewerModel().getImageList());
	}

	/**
	 * Which of pSeries and pImages is null decides the path that run takes.
	 */
	private ImageLoadThread (final Series[] pSeries, final DicomImage[] pImages, final ViewingSectionModel[] pViewers, final Runnable pOnLoaded, final boolean pAutoDisplay, final
			BaseLabel pRenderContext, final ImageList pImageList){
		super( THREAD_NAME );
		series = pSeries;
		images = pImages;
		viewers = pViewers;
		onLoaded = pOnLoaded;
		autoDisplay = pAutoDisplay;
		renderContext = pRenderContext;
		imageList = pImageList;
		// Registering here rather than in run means events sent between construction and start are
		// already received.
		EventRegistry.register( RVEventGroup.VB_ImageList, this );
	}
	
	@Override
	public void run() {
		try {
			// Series only waits for list events; images only posts onLoaded after the pass
			// whatever the per-image results; both loads images first, then series.
			if (images == null) {
				loadSeries();
			} else if (series == null) {
				loadImagesPipeline();
				SwingUtilities.invokeLater(onLoaded);
			} else
				loadAll();
		} finally {
			// In finally so the listener is removed even when loading throws.
			EventRegistry.unregister(RVEventGroup.VB_ImageList, this);
		}
	
	}
	
	private void loadAll() {
		loadImagesPipeline();
		loadSeries();
	}
	
	private void loadSeries() {
		LOG.debug("LoadVisusNoPixelDataThread.loadSeriesPipeline()");
		registerSeries();
		prepareViewers();
		// Wait for list events until everything is loaded; a failed series or an abort ends in the failure message
		while (!hasFinishedSeries() && !aborted) {
			// Success exits when every item reports complete or a NO_MORE_IMAGES event was
			// accepted.
			if (!(allLoaded() || noMoreImages)) {
				try {
					synchronized (this) {
						// Rechecked under the same lock notifyAll uses, so a completion that lands
						// between the loop test and wait does not leave the thread waiting for
						// nothing.
						if (!allLoaded() && !aborted) wait();
					}
				} catch (InterruptedException e) {
					LOG.warn( "Interrupted loading process while waiting for series to load." );
					// The interrupt flag is restored; the break then leads to the failure message.
					Thread.currentThread().interrupt();
					break;
				}
			} else {
				// autoDisplay only decides whether busy flags are cleared on success.
				if (autoDisplay) refreshViewers();
				SwingUtilities.invokeLater(onLoaded);
				return;
			}
		}
		// Reached only on a failed series, an abort or an interrupt. Busy flags are cleared, but onLoaded is not
		// posted.
		refreshViewers();
		showLoadFailure();
	}
	
	private void loadImagesPipeline() {
		LOG.debug("LoadVisusNoPixelDataThread.loadImagesPipeline()");
		prepareViewers();
		loadImages();
		refreshViewers();
	}
	
	private void loadImages() {
		// Assigned rather than added; in loadAll registerSeries runs afterwards and adds the
		// series count on top.
		totalImages = images.length;
		for ( int i = 0; i < images.length; i++ ) {
			try {
				// A false return or an exception is only logged and the loop goes on, so one bad
				// image does not stop the rest.
				if (MemoryHandlerRegistry.getHandler().loadImage ( 
						images[i].getSource().getSeries(), 
						images[i].getSource().getSeries().getStorage(),
						images[i].getSource().getFileInfo(), images[i] ) )
					LOG.debug( "Image "+i+" loaded successfully!" );
			} catch (Exception e) {
				LOG.debug( "Loading single image was not successful!" );
			}
		}
	}

	private void registerSeries() {
		// Keys are SOP instance UIDs, values the series storage location; a UID shared by several
		// series is counted once. For example, two streamed, uncached series of 5 images sharing 2
		// UIDs give 8 entries and add 8 to totalImages.
		Map pairs = MapUtils.newHashMap();
		
		for (int i = 0; i < series.length; i++) {
			Series s = series[i];
			for (int j = 0; j < s.size(); j++) {
				if (!s.isStreamed()) continue;
				if (s.isCached()) continue;
				String sopInstanceUid = ((DicomImage) s.getImage(j)).getSopInstanceUid();
				if (!pairs.containsKey(sopInstanceUid)) {
					pairs.put(sopInstanceUid, s.getStorage().location);
					totalImages++;
				}
			}
		}
		
		// The handler is only called when at least one image needs registering.
		if (!pairs.isEmpty())
			MemoryHandlerRegistry.getHandler().registerImages(pairs);
	}

	private void prepareViewers() {
		// Series mode labels whole viewers. Image mode pairs viewer i with images[i], so images
		// must have at least as many entries as there are viewers.
		if (images == null)
			for (int i = 0; i < viewers.length; i++) {
				viewers[i].setLabel(renderContext);
			}
		else {
			for (int i = 0; i < viewers.length; i++) {
				for (ImageViewportModel viewport : viewers[i].getViewportModels()) {
					if (viewport.getDicomInformation() != null && viewport.getDicomInformation().equals ( images[i] ) )
						viewport.getOverlay().setLabel(renderContext);
				}	
			}
		}
		ToolBox2.refreshViewports(imageList.getViewingArea().getViewportPanels());
	}
	
	private void showLoadFailure() {
		String message = ResourceManager.getResources( ResourceKey.VB_JIVEX_RV )
				.getResourceString( LOADING_FAILED_MESSAGE_KEY );
		ColoredLabel loadingFailedLabel = new ColoredLabel( message );
		// The failure label replaces the render context on every viewer, not only those showing a
		// failed series.
		for (int i = 0; i < viewers.length; i++) {
			viewers[i].setLabel(loadingFailedLabel);
		}
		ToolBox2.refreshViewports(imageList.getViewingArea().getViewportPanels());
	}
	
	private void refreshViewers() {
		for (int i = 0; i < viewers.length; i++) {
			viewers[i].setBusy(false);
		}
		ToolBox2.refreshViewports(imageList.getViewingArea().getViewportPanels());
	}

	/**
	 * Synchronized on the monitor used by wait and notifyAll. The image path checks pending
	 * images, the series path checks complete pixel data; loaded is never changed from true.
	 */
	private synchronized boolean allLoaded() {
		boolean loaded = true;
		if (images != null) {
			for (int i = 0; i < images.length; i++)
				if (images[i].isPending()) return false;
		} else {
			for (int i = 0; i < series.length; i++)
				if (!series[i].isSeriesPixelDataComplete()) return false;
		}
		return loaded;
	}
	
	/**
	 * True only when some series has failed; on the image path it is always false.
	 */
	private boolean hasFinishedSeries() {
		if (images != null)
			return false;
		for (int i = 0; i < series.length; i++)
			if ( series[i].hasFailed() ) return true;
		return false;
	}

	/**
	 * Wakes loadSeries so it re-evaluates its exit conditions.
	 */
	public synchronized void wakeWaiters() {
		notifyAll();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event instanceof ImageListEvent) {
			ImageListEvent imageListEvent = (ImageListEvent) event;
			ImageListEvent.ImageListEventType type = imageListEvent.getType();
			switch ( type ) {
				// Only series mode tracks progress; image mode just logs the insert.
				case INSERT: 
					if ( imageListEvent.getDicomInformation() != null ){
						String uid = imageListEvent.getDicomInformation().getSopInstanceUid();
						if ( images != null ) {
							LOG.debug("Inserting image...");
						} else {
							updateProgress( uid );
						}
					}
					break;
				case NO_MORE_IMAGES:
					// The flag is set only if everything is already loaded at that moment;
					// otherwise the event is dropped and the loop keeps waiting.
					if (allLoaded()) {
						noMoreImages = true;
						wakeWaiters();
					}
					break;
				// Wakes the loop so it rechecks for failed or completed series.
				case END_OF_SERIES: 
					wakeWaiters();
					break;
				case ABORT:
					// Set before notifying so the woken loop sees it and ends in the failure
					// message.
					aborted = true;
					wakeWaiters();
					break;
			}
		}
	}

	// Shows the loading percentage on the viewers that display the inserted image
	private void updateProgress(String uid) {
		boolean refresh = false;
		int loaded = 0;
		for ( final ViewingSectionModel viewer : viewers ) {
			if ( viewer.isDisplayed() ) {
				final ImageCollection collection = viewer.getImageCollection();
				if ( collection.hasCurrentImage() ){
					if ( collection.getCurrentImage().sopInstanceUid.equals( uid ) ) {
						final DicomImage image = collection .getCurrentImage();
						// loaded is computed for each displayed viewer whose current image matches. For
						// example, totalImages 10 with 6 pending gives 4.
						loaded = ( totalImages - image.getSeries().getPendingImageCount() );
						// Wakes the loop once the series of the current image has nothing pending.
						if ( image.getSeries().getPendingImageCount() == 0 ) {
							wakeWaiters();
						}
						// With integer division the label changes only when the whole percentage
						// changes. For example, totalImages 10 and loaded 4 give old 30 and
						// current 40, so the label is updated. totalImages 200 and loaded 3 give 1
						// and 1, so it is not. With totalImages 0 both stay 100.
						int old = 100;
						int current = 100;
						if ( totalImages != 0 ) {
							old = ( loaded - 1 ) * 100 / totalImages; 
							current = loaded * 100 / totalImages;
						}
						if ( old != current ){
							for (int i = 0; i < viewer.getViewportCount(); i++) {
								final ImageViewportModel viewport = viewer.getViewportModel( i );
								viewport.getOverlay().setLabel( renderContext );
								viewport.getOverlay().setText( current + "%" );
								refresh = true;
							}
						}
						// The preview text is set on every matching insert, even when the
						// percentage has not changed.
						final ModelAccessor accessor = viewer.getViewerModel().getViewerContext();
						if ( accessor.getPreviewSection().isShown() ) {
							accessor.getPreviewSection().getPreviewViewport().getOverlay().setText( current + "%" );
						}
					}
				}
			}
		}
		// Viewports are refreshed once, after all viewers are handled, and only if some label
		// changed.
		if ( refresh ) {
			ToolBox2.refreshViewports(imageList.getViewingArea().getViewportPanels());
		}
	}

	
}
