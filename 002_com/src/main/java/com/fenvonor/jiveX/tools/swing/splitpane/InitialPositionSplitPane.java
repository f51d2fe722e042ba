package com.fenvonor.jiveX.tools.swing.splitpane;

import com.jidesoft.swing.JideSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Graphics;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclass of {@link JideSplitPane} which supports positioning of the divider in the first
 * {@code maxPositioningAttempts} {@link #paintComponent(Graphics) paintings}.
 */
@SuppressWarnings("serial")
public class InitialPositionSplitPane extends JideSplitPane {

	protected transient Map<Integer, PositioningHelper> initialPositions;

	private static final int MAX_PERMITTED_ATTEMPTS = 5;

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.InitialPositionSplitPane");

	/**
	 * @see JideSplitPane#JideSplitPane(int)
	 */
	public InitialPositionSplitPane(int orientation) {
		super(orientation);
		// A concurrent map because entries are removed during the entrySet loop in
		// handleInitialPositions; a HashMap would throw ConcurrentModificationException there.
		initialPositions = new ConcurrentHashMap<Integer, PositioningHelper>();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The field is only assigned after the super constructor returns and can be replaced by
		// subclasses, so it may be null here.
		if (initialPositions != null && !initialPositions.isEmpty()) {
			handleInitialPositions();
		}
		super.paintComponent(g);
	}

	/**
	 * Sets an initial position for the {@code maxAttempts} first paintings of this component. Only Divider indizes
	 * from 0 till {@code getDividerCount()-1} are permitted.
	 * 
	 * @param dividerIndex
	 * @param position
	 * @param maxAttempts the maximum of attempts to position the divider (upper bound inclusive)
	 * @see #setDividerLocation(int, int)
	 */
	public void setInitialPosition(int dividerIndex, int position, int maxAttempts) {
		initialPositions.remove(dividerIndex);
		PositioningHelper positioningHelper = new PositioningHelper(position, maxAttempts);
		initialPositions.put(dividerIndex, positioningHelper);
	}

	/**
	 * Sets an initial position for the first 3 paintings ({@value #MAX_PERMITTED_ATTEMPTS} at max) of this component.
	 * Only Divider indizes from 0 till {@code getDividerCount()-1} are permitted.
	 * 
	 * @param dividerIndex
	 * @param position
	 * @see #setDividerLocation(int, int)
	 * @see #setInitialPosition(int, int, int)
	 */
	public void setInitialPosition(int dividerIndex, int position) {
		int maxAttempts;
		try {
			maxAttempts = Integer.parseInt(System.getProperty("jx.vb.maxPositioningAttempts", "3"));
		} catch (Exception e) {
			maxAttempts = 3;
			LOGGER.debug("Error reading jx.vb.maxPositioningAttempts");
		}
		// Only the upper bound is clamped, so a property of "9" gives 5. A non-numeric value falls
		// back to 3.
		maxAttempts = maxAttempts > MAX_PERMITTED_ATTEMPTS ? MAX_PERMITTED_ATTEMPTS : maxAttempts;
		setInitialPosition(dividerIndex, position, maxAttempts);
	}

	/**
	 * Clears all initial positions. Even if some attempts are left.
	 */
	public void clearInitialPositions() {
		initialPositions.clear();
	}

	/**
	 * Runs before super.paintComponent so the moved divider is painted in the same pass.
	 */
	private void handleInitialPositions() {
		for (Map.Entry<Integer, PositioningHelper> entry : initialPositions.entrySet()) {
			setDividerLocation(entry.getKey(), entry.getValue());
		}
	}

	private void setDividerLocation(Integer dividerIndex, PositioningHelper helper) {
		setDividerLocation(dividerIndex, helper.getLocation());
		// Success means the pane kept the requested location. Before layout the location can end
		// up elsewhere, which counts as a failed attempt and is retried on the next paint.
		if (getDividerLocation(dividerIndex) == helper.getLocation()) {
			initialPositions.remove(dividerIndex);
			LOGGER.debug("Positioning divider: " + dividerIndex + " at location: " + helper.getLocation()
					+ " succeeded. " + getBounds());
		} else {
			helper.handlePositioningAttemptFailed();
			LOGGER.debug("Positioning divider: " + dividerIndex + " at location: " + helper.getLocation()
					+ " with bounds: " + getBounds() + " failed. Scheduling next attempt.");
			// With maxAttempts 3, the entry is dropped after the third failed paint.
			if (helper.isMaxAttemptsReached()) {
				LOGGER.debug("Automatic positioning of" + this + "\nto location: " + helper.getLocation()
						+ " failed permanently.");
				initialPositions.remove(dividerIndex);
			}
		}
	}

}
