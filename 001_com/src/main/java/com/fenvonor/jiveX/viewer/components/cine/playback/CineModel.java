package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeListener;

public class CineModel {
	/** viewer */
	public ImageViewportModel viewer = null;

	/** multi frame */
	public boolean multiFrame = false;

	/** Bildserie */
	public ImageCollection series = null;

	/** ist dieser Viewer aktuell der aktive? */
	public boolean active = false;

	/** Frame Range */
	public BoundedRangeModel frameRange = null;

	/** aktuell dargestellter Frame */
	public int currentFrame = -1;

	/** Slice Range */
	public BoundedRangeModel sliceRange = null;

	/** Speed Range */
	private BoundedRangeModel speedRange = null;

	/** Speed beim ersten Load */
	public int initialValue = ViewerConstants.DEFAULT_FRAME_RATE;

	/** Summe aller Pause-Zeiten */
	public long pauseOffset = 0L;

	/** Timer, der für die Animation verantwortlich ist */
	public PlaybackTimer playbackTimer = null;

	/** ChangeListener der für die Narichnen der SliceRange und der Animation verantwortlich ist */
	public ChangeListener rangeListener = null;

	/** ChangeListener des Models des Viewerst */
	public ChangeListener valueListener = null;

	/** ChangeListener des States des Viewers */
	public ChangeListener stateListener = null;

	/** PauseTool */
	public PauseLock pauseLock = new PauseLock();

	/** Synchronisations Objekt für die Cine */
	public class PauseLock {
		/**
		 * Starts unpaused. After release, await returns at once until reset is called again.
		 */
		private boolean paused = false;

		/** await */
		synchronized void await() {
			// Waits only while not yet released, so a release that comes before await does not
			// block the waiting thread.
			if (!paused) {
				try {
					wait();
				} catch (InterruptedException ex) {
					// keep the interrupt status so the caller can notice it
					Thread.currentThread().interrupt();
				}
			}
		}

		/** release */
		synchronized void release() {
			// Flag is set before notifyAll, so a woken thread and any later caller see the
			// released state.
			paused = true;
			notifyAll();
		}

		/** reset */
		synchronized void reset() {
			paused = false;
		}
	}

	/** Timestamp for calculation of remaining time */
	private long timestamp = 0L;

	/** Frame rate for calculation of remaining time */
	private int frameRate = ViewerConstants.DEFAULT_FRAME_RATE;

	/**
	 * Constructor, wenn noch nicht abgespielt wird.
	 *
	 * @param viewport ImageViewportModel
	 */
	public CineModel(final ImageViewportModel viewport) {
		// Viewport
		this.viewer = viewport;

		// Bildinformation analysieren
		final DicomImage bild = viewport.getDicomInformation();
		final ImageState imageState = bild.getImageState();

		// Prüfen, ob multi frame
		this.multiFrame = bild.multiFrame;

		// Bilderserie auslesen
		this.series = viewport.getViewingSection().getImageCollection();

		// Only the focused viewport starts as the active cine.
		this.active = viewport.isFocused();

		// Frame-Anzahl ermitteln
		int frames = this.series.size();

		// Multi-frame images cycle their own frames, not the images of the series.
		if (this.multiFrame) {
			frames = imageState.getPixelDataState().getFrameCount();
		}

		// Current Frame auslesen
		int currentFrame = 1;

		if (this.multiFrame) {
			// Frame index is zero-based but the range is one-based, so 0 becomes 1.
			currentFrame = imageState.getPixelDataState().getCurrentFrame() + 1;
		} else {
			currentFrame = this.series.getIndexOf(bild.getImageStateModel().getDicomInformation());
			currentFrame++; // Anzeige beginnt bei 1 aber der Zähler bei 0
		}

		// Slice Range
		this.sliceRange = new DefaultBoundedRangeModel(bild.getImageStateModel().getDicomInformation().markedRangeModel.getValue(), 0,
				bild.getImageStateModel().getDicomInformation().markedRangeModel.getMinimum(),
				bild.getImageStateModel().getDicomInformation().markedRangeModel.getMaximum());

		// Frame Range
		currentFrame = Math.max(Math.min(currentFrame, this.sliceRange.getMaximum()), this.sliceRange.getMinimum());

		// DefaultBoundedRangeModel needs 1 <= currentFrame <= frames and throws
		// IllegalArgumentException otherwise, for example when frames is 0.
		this.frameRange = new DefaultBoundedRangeModel(currentFrame, 0, 1, frames);

		// Speed Range
		this.speedRange = new DefaultBoundedRangeModel(12, 0, 1, ViewerConstants.MAX_CINE_SPEED);

		// Initial value anhand Framerate setzen
		// Wenn noch keine Framerate gesetzt ist, wird der Standardwert (ViewerConstants.DEFAULT_FRAME_RATE) gesetzt
		final double slicePosition = viewport.getImageState().getSlicePosition();

		// 0 is treated as "not set". setValue clamps the rounded value into 1..MAX_CINE_SPEED.
		if (slicePosition != 0) {
			this.speedRange.setValue((int) Math.round(slicePosition));
		} else {
			// Wenn der Wert nicht gesetzt wurde, wird der Standardwert benutzt.
			this.speedRange.setValue(ViewerConstants.DEFAULT_FRAME_RATE);
		}
	}

	/**
	 * Constructor, wenn schon wärend des Abspiels.
	 */
	public CineModel() {
		// Ist active
		this.active = true;
	}

	/**
	 * Korrigiert die getrennten SliceRange, so dass diese in der Frame Range liegen.
	 */
	public void clampRanges() {
		// Both ranges must be assigned first. The no-argument constructor leaves them null.
		final int sliceMinimum = this.sliceRange.getMinimum();
		final int sliceMaximum = this.sliceRange.getMaximum();
		final int frameMinimum = this.frameRange.getMinimum();
		final int frameMaximum = this.frameRange.getMaximum();

		// Slice-Index range anpassen
		final int min = Math.min(Math.max(sliceMinimum, frameMinimum), frameMaximum);
		// Slice 0..50 with frame 1..30 gives 1..30. Slice 40..50 with frame 1..30 collapses to
		// 30..30.
		final int max = Math.max(Math.min(sliceMaximum, frameMaximum), frameMinimum);
		// Resets the value to the new minimum with extent 0.
		this.sliceRange.setRangeProperties(min, 0, min, max, false);
	}

	/** get remaining time in stop watch mode */
	public long getRemainingTime() {
		return (long) (1.0 / this.frameRate * this.currentFrame - (this.timestamp - this.pauseOffset));
	}

	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	/** Whether the current frame is the first frame of the slice range */
	public boolean isAtFirstFrame() {
		return this.currentFrame == this.sliceRange.getMinimum();
	}

	/** Getter and setter */
	public void setFrameRate(final int frameRate) {
		this.frameRate = frameRate;
	}

	/** Getter and setter */
	public int getFrameRate() {
		return this.frameRate;
	}

	/** Getter and setter */
	public BoundedRangeModel getSpeedRange() {
		return this.speedRange;
	}

	public void setSpeedRange(final BoundedRangeModel speedRange) {
		this.speedRange = speedRange;
	}
}
