package com.fenvonor.jiveX.tools.swing.splitpane;

import com.jidesoft.swing.JideSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/**
 * Derived from {@link JideSplitPane}. Adds a central area for {@link Component components} that remains centered in the
 * {@link JideSplitPane}. "Abuses" right divider to resize containers to match the resize behavior of the
 * left divider.<br>
 * <br>
 * {@link MirroredJideSplitPane} has 3 different modes:
 * <ol>
 * <li>Both dividers are visible:<br>
 * Left divider defines the position in relation to the width of the left component. Right divider defines position in
 * relation to the right border of the split pane &amp; the width of the right component<br>
 * <li>Only right divider is visible:<br>
 * Right divider defines position in relation to the width of the right component (only for user). Internaly translated
 * via method <br>
 * {@link MirroredJideSplitPane#translateSharedWidthToLocation(int)} to fit correct position in relation to left border.
 * 
 * <li>Only left divider is visible:<br>
 * Acts like the {@link JideSplitPane} default with position in relation to left border &amp; the width of the left
 * component.
 * </ol>
 */
@SuppressWarnings("serial")
public class MirroredJideSplitPane extends JideSplitPane implements PropertyChangeListener {

	// minimal safety distance to border especially important for middle compo
	// do not set 0, since divider location has no possibility to reach the
	// border pixel 0 or width
	protected static final int SAFETY_DISTANCE = 10;

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.mirroredSplitPane");

	/**
	 * Width of the left component measured from the left edge. It also equals the distance from
	 * the right divider to the right edge, which keeps both sides mirrored.
	 */
	private int sharedWidth = 0;

	/**
	 * Set while this pane moves the other divider itself, so the dividerLocation event that move
	 * fires is not mirrored back.
	 */
	private boolean processingEvent;

	private int lastDividerIndex = 0;

	private int lastLeftDividerLocation = 0;

	private int lastRightDividerLocation = 0;

	/**
	 * Width at the last recompute. Resetting it to 0 forces updatePositions on the next paint.
	 */
	private int oldWidth = 0;

	private double minWidthMiddle = 0.0;

	public MirroredJideSplitPane(int newOrientation, Component left, Component middle, Component right) {
		super(newOrientation);

		// Insertion order fixes the pane indexes 0, 1, 2 and the divider indexes 0, 1 used by all
		// getters below.
		super.add(Objects.requireNonNull(left, "Left component must not be null"));
		super.add(Objects.requireNonNull(middle, "Middle component must not be null"));
		super.add(Objects.requireNonNull(right, "Right component must not be null"));
		getDividerAt(0).setName("dividerLeft");
		getDividerAt(1).setName("dividerRight");
		addPropertyChangeListener("dividerLocation", this);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		handleDividerLocations();
		super.paintComponent(g);
	}

	protected void handleDividerLocations() {
		// Positions are recomputed only when the width changes, not on every paint.
		if (getWidth() != oldWidth) {
			//set minimum size of middle component width, so divider won't go beyond that
			setMinWidthMiddle(getMiddleComponent().getMinimumSize().width);
			updatePositions();
			oldWidth = getWidth();
		}

	}

	// mirrors the last moved divider onto the other visible one
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (shouldProcessEvent(evt)) {
			processingEvent = true;
			// lastDividerIndex is set in setDividerLocation before the super call, so it names the
			// divider that moved.
			if (lastDividerIndex == 0) {
				if (getRightComponent().isVisible()) {
					setDividerLocation(1, translateSharedWidthToLocation(1));
				}
			} else if (lastDividerIndex == 1) {
				if (getLeftComponent().isVisible()) {
					setDividerLocation(0, translateSharedWidthToLocation(0));
				}
			}
			processingEvent = false;
		}

	}

	protected boolean shouldProcessEvent(final PropertyChangeEvent evt) {
		return !processingEvent && "dividerLocation".equals(evt.getPropertyName());
	}

	@Override
	public void setDividerLocation(int dividerIndex, int location) {
		// Clamped first so the change check and sharedWidth use the corrected value.
		location = correctDividerOutOfBounds(dividerIndex, location);

		// Repeated calls with the same location and an unchanged width are skipped.
		if (conditionsChanged(dividerIndex, location)) {
			lastDividerIndex = dividerIndex;
			if (dividerIndex == 0) {
				lastLeftDividerLocation = location;
			} else {
				lastRightDividerLocation = location;
			}
			// Updated before the super call so the listener mirrors the new value.
			translateLocationToSharedWidth(dividerIndex, location);
			LOGGER.debug("setting divider " + dividerIndex + " to " + location);
			//set divider location only if it has changed since last method call
			super.setDividerLocation(dividerIndex, location);
			LOGGER.debug("leftComponent width:" + getLeftComponent().getWidth());
			LOGGER.debug("middleComponent width:" + getMiddleComponent().getWidth());
			LOGGER.debug("rightComponent width:" + getRightComponent().getWidth());
		}
	}

	public void updateVisibility(final boolean leftComponentVisible, final boolean rightComponentVisible) {
		setLeftComponentsVisible(leftComponentVisible);
		validate();
		setRightComponentsVisible(rightComponentVisible);
		validate();
		// Clears oldWidth and the last locations so the next positioning is not skipped as
		// unchanged. When not showing, the next paint does it, because oldWidth is then 0.
		resetLocations();
		if (isShowing()) {
			updatePositions();
		}
	}

	/**
	 * set location with respect to middleComponent
	 * 
	 * @param location
	 */
	public void setSharedWidth(final int location) {
		// Location 0 or less is ignored and the previous sharedWidth is kept.
		resetLocations();
		translateLocationToSharedWidth(0, location);
	}

	public int getSharedWidth() {
		return sharedWidth;
	}

	private void resetLocations() {
		oldWidth = 0;
		lastLeftDividerLocation = 0;
		lastRightDividerLocation = 0;
	}

	private void updatePositions() {
		if (getLeftComponent() != null && getLeftComponent().isVisible()) {
			updatePosition(0);
		}
		if (getRightComponent() != null && getRightComponent().isVisible()) {
			updatePosition(1);
		}
	}

	private int correctDividerOutOfBounds(final int dividerIndex, int location) {
		// Bounds apply only when both side components are visible; otherwise the location passes
		// through.
		if (!getLeftComponent().isVisible() || !getRightComponent().isVisible()) {
			return location;
		}
		if (dividerIndex == 0) {
			return correctLeftDividerOutOfBounds(location);
		}
		return correctRightDividerOutOfBounds(location);

	}

	private int correctLeftDividerOutOfBounds(int location) {
		// A lower-bound violation returns at once, so the minimum wins if it exceeds the maximum.
		if (location < getMinComponentWidth(getLeftComponent())) {
			LOGGER.debug("Adjusting outOfBounds leftDividerLocation from: " + location + " to: "
					+ getMinComponentWidth(getLeftComponent()));
			return getMinComponentWidth(getLeftComponent());
		}
		// Example: width 500, divider 5, middle minimum 100 gives (500 - 10 - 100) / 2 - 10 = 185.
		int maxLocation = (int) Math.round((getWidth() - 2 * getDividerSize() - getMinWidthMiddle()) / 2. - SAFETY_DISTANCE);
		if (location > maxLocation) {
			LOGGER.debug("Adjusting outOfBounds leftDividerLocation from: " + location + " to: " + maxLocation);
			location = maxLocation;
		}
		return location;
	}

	private int correctRightDividerOutOfBounds(int location) {
		if (location > getWidth() - getMinComponentWidth(getRightComponent()) - getDividerSize()) {
			// Example: width 500, divider 5, right minimum 20 gives 475.
			final int newLocation = getWidth() - getMinComponentWidth(getRightComponent()) - getDividerSize();
			LOGGER.debug("Adjusting outOfBounds rightDividerLocation from: " + location + " to: " + newLocation);
			return newLocation;
		}

		// Same example gives (500 + 100) / 2 + 10 = 310, the mirror of 185: 500 - 185 - 5.
		int maxLocation = (int) Math.round((getWidth() + getMinWidthMiddle()) / 2. + SAFETY_DISTANCE);
		if (location < maxLocation) {
			LOGGER.debug("Adjusting outOfBounds rightDividerLocation from: " + location + " to: " + maxLocation);
			location = maxLocation;
		}
		return location;

	}

	private int getMinComponentWidth(final Component comp) {
		final int minWidth = comp.getMinimumSize().width;
		// Floor for side components. Divider 5 gives 20.
		final int minCompWidth = getDividerSize() * 2 + SAFETY_DISTANCE;
		return minWidth < minCompWidth ? minCompWidth : minWidth;
	}

	private boolean conditionsChanged(final int dividerIndex, final int location) {
		final boolean isNewDividerLocation;
		if (dividerIndex == 0) {
			isNewDividerLocation = lastLeftDividerLocation != location;
		} else {
			isNewDividerLocation = lastRightDividerLocation != location;
		}
		return isNewDividerLocation || getWidth() != oldWidth;
	}

	private void translateLocationToSharedWidth(final int dividerIndex, final int location) {
		if (location <= 0) {
			LOGGER.debug("Ignoring sharedWidth: " + location + ". Width must be greater than zero.");
			return;
		}
		int temp = 0;
		if (dividerIndex == 0) {
			temp = location;
		} else if (dividerIndex == 1) {
			// Example: width 500, location 310, divider 5 gives 185.
			temp = getWidth() - location - getDividerSize();
		}
		if (temp != sharedWidth) {
			sharedWidth = temp;
			LOGGER.debug("new sharedWidth:" + sharedWidth);
		}
	}

	private int translateSharedWidthToLocation(final int dividerIndex) {
		if (dividerIndex == 0) {
			return sharedWidth;
		}
		if (dividerIndex == 1) {
			return calculateRightDividerPosition();
		}
		// Only indexes 0 and 1 exist.
		throw new IllegalArgumentException();
	}

	private void updatePosition(final int dividerIndex) {
		int location = translateSharedWidthToLocation(dividerIndex);
		location = correctDividerOutOfBounds(dividerIndex, location);
		setDividerLocation(dividerIndex, location);
	}

	private int calculateRightDividerPosition() {
		return getWidth() - sharedWidth - getDividerSize();
	}

	private Component getLeftComponent() {
		return getPaneAt(0);
	}

	private Component getMiddleComponent() {
		return getPaneAt(1);
	}

	private Component getRightComponent() {
		return getPaneAt(2);
	}

	private Component getLeftDivider() {
		return getDividerAt(0);
	}

	private Component getRightDivider() {
		return getDividerAt(1);
	}

	private void setLeftComponentsVisible(final boolean b) {
		getLeftComponent().setVisible(b);
		getLeftDivider().setVisible(b);
	}

	private void setRightComponentsVisible(final boolean b) {
		getRightComponent().setVisible(b);
		getRightDivider().setVisible(b);
	}

	protected double getMinWidthMiddle() {
		return minWidthMiddle;
	}

	private void setMinWidthMiddle(int minWidthMiddle) {
		this.minWidthMiddle = minWidthMiddle;
	}

}
