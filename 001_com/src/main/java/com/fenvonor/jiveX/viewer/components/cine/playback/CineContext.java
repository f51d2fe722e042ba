package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.aa.CineCommandBinder;
import com.fenvonor.jiveX.viewer.components.function.aa.CineCommands;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Cine playback of the viewer. Holds the models the cine panel shows (frame position, marked range, speed in
 * frames per second), the play mode and one PlaybackTimer per played viewport. The panel's own model (the
 * active model) has no timer: moving its frame position while nothing plays shows that frame in the displayed
 * viewport; the played viewports each send their frames as their own CineModel.
 */
public class CineContext {

	private static Logger log = LoggerFactory.getInstance("jx.vb.cine.context");

	protected FunctionHost2 viewer;

	protected ResourceActionRegistry actionManager;

	/** frame position, 1-based */
	protected BoundedRangeModel frameModel = new DefaultBoundedRangeModel(0, 0, 0, 0);

	/** marked range the playback runs in */
	protected BoundedRangeModel rangeModel = new DefaultBoundedRangeModel(0, 0, 0, 0);

	/** requested speed in frames per second */
	protected BoundedRangeModel speedModel = new DefaultBoundedRangeModel(ViewerConstants.DEFAULT_FRAME_RATE, 0, 1,
			ViewerConstants.MAX_CINE_SPEED);

	/** the panel's model: frame position, marked range and speed of this context */
	protected CineModel activeModel = new CineModel();

	/** the played viewports */
	protected final List<CineModel> playing = new ArrayList<CineModel>();

	protected final EventListenerList listeners = new EventListenerList();

	/** reached frame rate, -1 while stopped */
	protected int frameRate = -1;

	/** speed for newly shown viewports while the same speed is kept for all, 0 otherwise */
	protected int initialValue = 0;

	protected boolean sameSpeed = false;

	protected int playMode = CineCommands.PLAY_MODE_FOCUSED;

	protected ImageList imageList;

	/** ticks and start time of the current frame rate measurement */
	private int ticks = 0;
	private long measureStart = 0L;

	/** last frame position sent for the active model */
	private int lastPosition = -1;

	/** multi-frame auto play (CMD_MULTIFRAMEAUTOPLAY): a shown multi-frame image is played at once */
	protected boolean autoPlay = false;

	/** multi-frame cycling (CMD_MULTIFRAMECYCLING): a played multi-frame image starts again at its end */
	protected boolean cycling = false;

	/** ECG display of multi-frame images (CMD_MULTIFRAMESHOWECG, which starts checked) */
	protected boolean ecgShown = true;

	/** whether the status label marks a reached frame rate below the requested speed with "!" */
	public static boolean exceedMarker = false;

	public CineContext(final FunctionHost2 viewer) {
		this.viewer = viewer;
		this.actionManager = ResourceManager.getRegistry(ResourcePath.VB_CINE);
		activeModel.frameRange = frameModel;
		activeModel.sliceRange = rangeModel;
		activeModel.setSpeedRange(speedModel);
		frameModel.addChangeListener(positionListener);
		speedModel.addChangeListener(speedListener);
		// The cine commands act on this context.
		new CineCommandBinder(this, log);
	}

	public FunctionHost2 getViewer() {
		return viewer;
	}

	public ResourceActionRegistry getActionManager() {
		return actionManager;
	}

	public BoundedRangeModel getFrameModel() {
		return frameModel;
	}

	public BoundedRangeModel getRangeModel() {
		return rangeModel;
	}

	public BoundedRangeModel getSpeedModel() {
		return speedModel;
	}

	public CineModel getActiveModel() {
		return activeModel;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getInitialValue() {
		return initialValue;
	}

	public void setImageList(final ImageList imageList) {
		this.imageList = imageList;
	}

	public void setPlayMode(final int playMode) {
		this.playMode = playMode;
	}

	/** Keeps the current speed for every viewport shown from now on (or no longer, when false). */
	public void setSameSpeed(final boolean sameSpeed) {
		this.sameSpeed = sameSpeed;
		this.initialValue = sameSpeed ? speedModel.getValue() : 0;
	}

	public boolean isActive() {
		return activeModel.active;
	}

	/** The panel no longer drives the displayed viewport until playback starts or focus comes back. */
	public void deactivate() {
		activeModel.active = false;
	}

	/** Focus moved during playback: the panel drives the newly focused viewport. */
	public void refreshFocus() {
		activeModel.viewer = getFocusedViewport();
		activeModel.active = true;
	}

	/**
	 * Switches multi-frame auto play; switched on, a multi-frame image shown in the focused viewport
	 * starts playing now.
	 */
	public void setAutoPlay(final boolean autoPlay) {
		this.autoPlay = autoPlay;
		ImageViewportModel focused = getFocusedViewport();
		if (autoPlay && !isRunning() && focused != null && focused.hasImageState()
				&& focused.getDicomInformation().multiFrame) {
			play();
		}
	}

	/** Switches multi-frame cycling: a played multi-frame image goes on from its first frame at its end. */
	public void setCycling(final boolean cycling) {
		this.cycling = cycling;
	}

	/**
	 * Shows or hides the ECG of the multi-frame images in the focused viewport's series (those with an
	 * ECG waveform), alternately on each call.
	 */
	public void toggleEcg() {
		ecgShown = !ecgShown;
		ImageViewportModel focused = getFocusedViewport();
		if (focused == null || !focused.hasImageState() || focused.getViewingSection() == null) {
			return;
		}
		ImageCollection images = focused.getViewingSection().getImageCollection();
		for (int i = 0; images != null && i < images.size(); i++) {
			DicomImage image = images.getImage(i);
			if (image != null && image.multiFrame && image.getImageState() != null
					&& image.getImageState().getWaveform() != null) {
				image.showEcg = ecgShown;
			}
		}
		focused.getViewingSection().refreshViewports();
	}

	public synchronized boolean isRunning() {
		return !playing.isEmpty();
	}

	/**
	 * Stores the frame rate with the viewport's image state (read back when the viewport is played again) and, for
	 * the displayed viewport, shows it on the speed model. A played viewport changes its speed at once.
	 */
	public void applyFrameRate(final ImageViewportModel viewport, final int framesPerSecond) {
		if (viewport != null && viewport.hasImageState()) {
			viewport.getImageState().setSlicePosition(framesPerSecond);
		}
		if (viewport != null && viewport == getFocusedViewport() && speedModel.getValue() != framesPerSecond) {
			speedModel.setValue(framesPerSecond);
		}
		if (sameSpeed) {
			initialValue = framesPerSecond;
		}
		for (CineModel cine : getPlaying()) {
			if (sameSpeed || cine.viewer == viewport) {
				cine.getSpeedRange().setValue(framesPerSecond);
				cine.playbackTimer.setSpeed(cine.getSpeedRange().getValue());
			}
		}
	}

	public void resetDefaultFrameRate() {
		applyFrameRate(getFocusedViewport(), ViewerConstants.DEFAULT_FRAME_RATE);
	}

	public void changeSpeed(final int delta) {
		speedModel.setValue(speedModel.getValue() + delta);
	}

	/** The marked range was edited: the frame position and the played viewports stay inside it. */
	public void applyRange() {
		int min = rangeModel.getMinimum();
		int max = rangeModel.getMaximum();
		rangeModel.setValue(Math.max(Math.min(rangeModel.getValue(), max), min));
		if (max > 0) {
			frameModel.setValue(Math.max(Math.min(frameModel.getValue(), max), min));
		}
		for (CineModel cine : getPlaying()) {
			if (cine.viewer == activeModel.viewer) {
				cine.sliceRange.setRangeProperties(min, 0, min, max, false);
				cine.clampRanges();
			}
		}
	}

	/**
	 * Plays the focused viewport, or in the visible mode every viewport of the viewer that shows an image. The
	 * linked mode plays the focused viewport: its scrolling reaches the linked sections through their link.
	 */
	public void play() {
		if (isRunning()) {
			return;
		}
		ImageViewportModel focused = getFocusedViewport();
		if (focused == null || !focused.hasImageState()) {
			return;
		}
		List<ImageViewportModel> viewports = new ArrayList<ImageViewportModel>();
		if (playMode == CineCommands.PLAY_MODE_VISIBLE) {
			ImageViewerModel viewerModel = focused.getViewingSection().getImageViewer();
			for (int i = 0; i < viewerModel.getSectionCount(); i++) {
				for (ImageViewportModel viewport : viewerModel.getSection(i).getViewportModels()) {
					if (viewport.hasImageState()) {
						viewports.add(viewport);
					}
				}
			}
		} else {
			viewports.add(focused);
		}
		List<CineModel> started = new ArrayList<CineModel>();
		for (ImageViewportModel viewport : viewports) {
			try {
				CineModel cine = new CineModel(viewport);
				if (viewport == focused && rangeModel.getMaximum() > 0) {
					cine.sliceRange.setRangeProperties(rangeModel.getMinimum(), 0, rangeModel.getMinimum(),
							rangeModel.getMaximum(), false);
				} else if (rangeModel.getMaximum() == 0) {
					// no range marked on the panel: the viewport plays all its frames
					cine.sliceRange.setRangeProperties(1, 0, 1, cine.frameRange.getMaximum(), false);
				}
				cine.clampRanges();
				if (sameSpeed || viewport == focused) {
					cine.getSpeedRange().setValue(speedModel.getValue());
				}
				cine.currentFrame = cine.frameRange.getValue();
				cine.playbackTimer = new PlaybackTimer(this, cine);
				started.add(cine);
			} catch (IllegalArgumentException e) {
				// no frames to play in this viewport
				log.debug("play(): viewport skipped:" + e);
			}
		}
		if (started.isEmpty()) {
			return;
		}
		synchronized (this) {
			playing.addAll(started);
		}
		activeModel.viewer = focused;
		activeModel.active = true;
		ticks = 0;
		measureStart = System.currentTimeMillis();
		for (CineModel cine : started) {
			cine.playbackTimer.start();
		}
		fire(STARTED, activeModel);
	}

	public void stop() {
		List<CineModel> stopped;
		synchronized (this) {
			stopped = new ArrayList<CineModel>(playing);
			playing.clear();
		}
		if (stopped.isEmpty()) {
			return;
		}
		for (CineModel cine : stopped) {
			cine.playbackTimer.stop();
		}
		setFrameRate(-1);
		fire(STOPPED, activeModel);
	}

	/** One tick of a played viewport: the next frame inside its marked range, in the chosen direction. */
	void step(final CineModel cine) {
		if (!getPlaying().contains(cine)) {
			return;
		}
		int min = Math.max(cine.sliceRange.getMinimum(), cine.frameRange.getMinimum());
		int max = Math.min(cine.sliceRange.getMaximum(), cine.frameRange.getMaximum());
		boolean forwards = actionManager.getAction(CineCommands.CINE_FORWARDS).isSelected();
		int next = cine.frameRange.getValue() + (forwards ? 1 : -1);
		if (next > max || next < min) {
			// multi-frame images go round while cycling is on, as every viewport does while looping
			if (!actionManager.getAction(CineCommands.CINE_LOOP).isSelected() && !(cycling && cine.multiFrame)) {
				// without looping each viewport stops at the end of its range
				cine.playbackTimer.stop();
				boolean last;
				synchronized (this) {
					playing.remove(cine);
					last = playing.isEmpty();
				}
				if (last) {
					setFrameRate(-1);
					fire(STOPPED, activeModel);
				}
				return;
			}
			next = forwards ? min : max;
		}
		cine.frameRange.setValue(next);
		cine.currentFrame = next;
		viewer.getFunctionHandler().showFrame(cine.viewer, next);
		fire(FRAME_CHANGED, cine);
		if (cine == getPlaying().get(0)) {
			ticks++;
			long now = System.currentTimeMillis();
			if (now - measureStart >= 1000L) {
				cine.setFrameRate((int) Math.round(ticks * 1000.0 / (now - measureStart)));
				setFrameRate(cine.getFrameRate());
				ticks = 0;
				measureStart = now;
			}
		}
	}

	public void addCineListener(final CineListener listener) {
		listeners.add(CineListener.class, listener);
	}

	public void removeCineListener(final CineListener listener) {
		listeners.remove(CineListener.class, listener);
	}

	/** Listeners hear of each new reached frame rate (-1 when playback stops). */
	public void addFrameRateListener(final ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeFrameRateListener(final ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	protected void setFrameRate(final int frameRate) {
		this.frameRate = frameRate;
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	private static final int STARTED = 0;
	private static final int STOPPED = 1;
	private static final int FRAME_CHANGED = 2;
	private static final int SPEED_CHANGED = 3;

	protected void fire(final int type, final CineModel cine) {
		CineEvent event = new CineEvent(this, cine);
		for (CineListener listener : listeners.getListeners(CineListener.class)) {
			switch (type) {
			case STARTED:
				listener.onStarted(event);
				break;
			case STOPPED:
				listener.onStopped(event);
				break;
			case FRAME_CHANGED:
				listener.onFrameChanged(event);
				break;
			default:
				listener.onSpeedChanged(event);
			}
		}
	}

	protected synchronized List<CineModel> getPlaying() {
		return new ArrayList<CineModel>(playing);
	}

	protected ImageViewportModel getFocusedViewport() {
		return viewer.getModelAccessor().getMainAccessor().getImageWorkspace().getWorkspaceModel().getActiveElement();
	}

	/** A frame position set while nothing plays (slider, navigation) is shown in the displayed viewport. */
	private final ChangeListener positionListener = new ChangeListener() {
		public void stateChanged(final ChangeEvent e) {
			int position = frameModel.getValue();
			if (position == lastPosition) {
				return;
			}
			lastPosition = position;
			if (activeModel.active && !isRunning() && position > 0) {
				// the panel's model stands for the displayed viewport and its series
				ImageViewportModel focused = getFocusedViewport();
				if (focused != null && focused.hasImageState()) {
					activeModel.viewer = focused;
					activeModel.series = focused.getViewingSection().getImageCollection();
					activeModel.multiFrame = focused.getDicomInformation().multiFrame;
				}
				activeModel.currentFrame = position;
				fire(FRAME_CHANGED, activeModel);
			}
		}
	};

	/** A settled speed goes to the displayed viewport (and to all played ones while the same speed is kept). */
	private final ChangeListener speedListener = new ChangeListener() {
		public void stateChanged(final ChangeEvent e) {
			if (speedModel.getValueIsAdjusting()) {
				return;
			}
			ImageViewportModel focused = getFocusedViewport();
			if (focused != null && focused.hasImageState()) {
				applyFrameRate(focused, speedModel.getValue());
			}
			fire(SPEED_CHANGED, activeModel);
		}
	};

}
