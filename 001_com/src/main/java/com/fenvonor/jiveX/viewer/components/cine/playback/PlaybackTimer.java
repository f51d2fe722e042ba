package com.fenvonor.jiveX.viewer.components.cine.playback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Steps the frames of one played viewport (its CineModel) at the model's speed, in frames per second.
 * The ticks come on the event thread; each one lets the CineContext advance the model by one frame.
 */
public class PlaybackTimer implements ActionListener {

	/** the context that steps the frames */
	private final CineContext context;

	/** the played viewport */
	private final CineModel cine;

	/** Swing timer giving the ticks */
	private final Timer timer;

	PlaybackTimer(final CineContext context, final CineModel cine) {
		this.context = context;
		this.cine = cine;
		this.timer = new Timer(delayOf(cine.getSpeedRange().getValue()), this);
		// A late tick is not caught up: playback drops frames rather than racing.
		this.timer.setCoalesce(true);
	}

	/** 1000 ms divided by the frame rate; a rate below 1 counts as 1 fps. */
	static int delayOf(final int framesPerSecond) {
		return 1000 / Math.max(framesPerSecond, 1);
	}

	void start() {
		timer.start();
	}

	void stop() {
		timer.stop();
	}

	/** Applies a new speed in frames per second; the next tick already uses it. */
	void setSpeed(final int framesPerSecond) {
		timer.setDelay(delayOf(framesPerSecond));
	}

	public boolean isRunning() {
		return timer.isRunning();
	}

	public void actionPerformed(final ActionEvent e) {
		context.step(cine);
	}
}
