package com.fenvonor.jiveX.tools.swing.split;

import com.jidesoft.swing.JideSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JSplitPane;

/**
 * Split pane with two dividers and three child components where the left and right component always have the same width.
 */
public class MirroredSplitPane extends JideSplitPane implements PropertyChangeListener {

    /**
     * Debug output traces each divider move, clamp and the resulting pane widths.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.mirroredSplitPane");

    protected static final int PANE_MARGIN = 10; // px

    /**
     * Width shared by the left and right panes: the left divider location, or the pane width minus
     * the right divider location and the divider size.
     */
    private int sharedWidth = 0;

    /**
     * Set while propertyChange mirrors one divider onto the other, so the divider event caused by
     * that move is ignored.
     */
    private boolean adjusting;
    /**
     * Divider most recently moved through setDividerLocation; propertyChange moves the other one
     * to match.
     */
    private int activeDivider = 0;

    private int leftLocation = 0;
    private int middleLocation = 0;
    /**
     * Zero means "unknown", so the next paint with a non-zero width reapplies both dividers.
     */
    private int lastWidth = 0;
    private double middleWidth = 0;


    public MirroredSplitPane(int orientation, Component leftComponent, Component middleComponent, Component rightComponent) {
        super(orientation);
        // Adding order fixes the pane indices used by getPaneAt: 0 left, 1 middle, 2 right.
        super.add(Objects.requireNonNull(leftComponent, "Left component must not be null"));
        super.add(Objects.requireNonNull(middleComponent, "Middle component must not be null"));
        super.add(Objects.requireNonNull(rightComponent, "Right component must not be null"));
        getDividerAt(0).setName("dividerLeft");
        getDividerAt(1).setName("dividerRight");
        addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                this);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC API ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Hide or Show components
     * @param leftVisible   true if the left component is visible.
     * @param rightVisible  true if the right component is visible.
     */
    public void setSidePanesVisible(boolean leftVisible, boolean rightVisible) {
        setLeftPaneVisible(leftVisible);
        validate();
        setRightPaneVisible(rightVisible);
        validate();
        // Cleared so the next divider calls count as changes even when they land on the old
        // locations.
        resetLayoutState();

        // When not showing, the width is not yet known; the next paint reapplies the dividers
        // because lastWidth is zero.
        if (isShowing()) {
            reapplyDividerLocations();
        }
    }

    public void setLeftSharedWidth(int width) {
        // Only sharedWidth is stored here; the dividers follow on the next paint or reapply. A
        // width of zero or less is ignored.
        resetLayoutState();
        updateSharedWidth(0, width);
    }


    /**
     * The width of the left and right component is always the same, this returns the width of either left or right.
     */
    public int getSharedWidth() {
        return sharedWidth;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // SWING LAYOUT //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Triggered by Swing when the split pane is painted.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Runs before painting so the dividers already match a new width in this paint.
        refreshLayout();
        super.paintComponent(g);
    }


    /**
     * Adjust the layout when the width of the split pane changes.
     */
    protected void refreshLayout() {
        if (getWidth() != lastWidth) {
            // if width has changed, adjust divider locations
            setMiddleWidth(getMiddlePane().getMinimumSize().width);
            reapplyDividerLocations();
            // Stored only after reapplying, so hasDividerChanged reports a change during the
            // reapply even for unchanged locations.
            lastWidth = getWidth();
        }
    }

    /**
     * Triggered by Swing events. This method is called if the property "dividerLocation" of the split pane changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!isDividerLocationEvent(evt)) {
            return;
        }
        adjusting = true;

        // Moving one divider moves the other to the mirrored location, but only if the pane behind
        // it is visible.
        if (activeDivider == 0 && getRightPane().isVisible()) {
            // apply the new sharedWidth size to the right divider to preserve its size
            setDividerLocation(1, getDividerBaseLocation(1));
        } else if (activeDivider == 1 && getLeftPane().isVisible()) {
            // apply the new sharedWidth size to the left divider to preserve its size
            setDividerLocation(0, getDividerBaseLocation(0));
        }

        adjusting = false;
    }

    /**
     * Decide when the divider location changed event is of interest.
     *
     * @return true if something can be done about this property change event.
     */
    protected boolean isDividerLocationEvent(PropertyChangeEvent evt) {
        return !adjusting && JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(evt.getPropertyName());
    }


    @Override
    public void setDividerLocation(final int dividerIndex, final int location) {
        // Clamp first, so the change check and the stored location both use the value that is
        // actually applied.
        int validLocation = clampDividerLocation(dividerIndex, location);
        if (!hasDividerChanged(dividerIndex, validLocation)) {
            return;
        }

        // Recorded before the super call, which can fire the divider event that propertyChange
        // reads this from.
        activeDivider = dividerIndex;

        if (dividerIndex == 0) {
            leftLocation = validLocation;
        } else {
            middleLocation = validLocation;
        }

        // Updated before the super call so propertyChange already mirrors from the new shared
        // width.
        updateSharedWidth(dividerIndex, validLocation);
        LOG.debug("setting divider " + dividerIndex + " to " + validLocation);
        super.setDividerLocation(dividerIndex, validLocation);

        LOG.debug("leftComponent width:" + getLeftPane().getWidth());
        LOG.debug("middleComponent width:" + getMiddlePane().getWidth());
        LOG.debug("rightComponent width:" + getRightPane().getWidth());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void resetLayoutState() {
        lastWidth = 0;
        leftLocation = 0;
        middleLocation = 0;
    }


    private void reapplyDividerLocations() {
        // Left goes first: reapplying it refreshes sharedWidth, which the right divider location
        // is derived from.
        if (getLeftPane() != null && getLeftPane().isVisible()) {
            reapplyDividerLocation(0);
        }
        if (getRightPane() == null || !getRightPane().isVisible()) {
            return;
        }
        reapplyDividerLocation(1);
    }

    /**
     * Adjust the divider location to be inside the bounds
     * @param dividerIndex  divider index (0 = left, 1 = right)
     * @param location      current location
     * @return the clamped divider location
     */
    private int clampDividerLocation(int dividerIndex, int location) {
        // With either side pane hidden, the mirrored bounds do not apply and the location is used
        // as given.
        if (!getLeftPane().isVisible() || !getRightPane().isVisible()) {
            return location;
        }
        if (dividerIndex == 0) {
            return clampLeftDivider(location);
        }
        return clampRightDivider(location);
    }

    private int clampLeftDivider(int location) {
        if (location < minPaneWidth(getLeftPane())) {
            LOG.debug("Adjusting outOfBounds leftDividerLocation from: " + location + " to: " +
                    minPaneWidth(getLeftPane()));
            return minPaneWidth(getLeftPane());
        }

        // Example: width 800, divider 5, middle 200: (800 - 10 - 200) / 2 - 10 = 285.
        int maxWidthForLeftComponent = (int) Math.round(((getWidth() - 2 * getDividerSize() - getMiddleWidth()) / 2.0) - PANE_MARGIN);

        if (location > maxWidthForLeftComponent) {
            LOG.debug("Adjusting outOfBounds leftDividerLocation from: " + location + " to: " +
                    maxWidthForLeftComponent);
            location = maxWidthForLeftComponent;
        }

        return location;
    }

    private int clampRightDivider(int location) {
        // Example: width 800, right minimum 50, divider 5: any location above 745 becomes 745.
        if (location > getWidth() - minPaneWidth(getRightPane()) - getDividerSize()) {
            int maxLocation = getWidth() - minPaneWidth(getRightPane()) - getDividerSize();
            LOG.debug("Adjusting outOfBounds rightDividerLocation from: " + location + " to: " +
                    maxLocation);
            return maxLocation;  // outer border
        }

        // Example: width 800, middle 200: (800 + 200) / 2 + 10 = 510, giving a right width of 800
        // - 510 - 5 = 285, the same as the left maximum.
        int minWidthForRightComponent = (int) Math.round(((getWidth() + getMiddleWidth()) / 2.0) + PANE_MARGIN);
        if (location < minWidthForRightComponent) {
            LOG.debug("Adjusting outOfBounds rightDividerLocation from: " + location + " to: " +
                    minWidthForRightComponent);
            location = minWidthForRightComponent;
        }

        return location;
    }

    private int minPaneWidth(Component pane) {
        int minWidth = pane.getMinimumSize().width;
        // Never below two dividers plus the margin, e.g. 5 px dividers give at least 20.
        minWidth = minWidth < getDividerSize() * 2 + PANE_MARGIN ? getDividerSize() * 2 + PANE_MARGIN : minWidth;
        return minWidth;
    }

    /**
     * Return true if the divider changed to another location or if the split pane width changed.
     * @param dividerIndex  divider to check
     * @param location      current location
     */
    private boolean hasDividerChanged(int dividerIndex, int location) {
        boolean dividerChanged;
        if (dividerIndex == 0) { // is at location same as before?
            dividerChanged = leftLocation != location;
        } else {
            dividerChanged = middleLocation != location;
        }
        // A width change counts as a change even if the location stayed the same.
        return dividerChanged || getWidth() != lastWidth;
    }


    /**
     * Update the shared width from the location of the given divider.
     *
     * @param dividerIndex required
     * @param location     required
     */
    private void updateSharedWidth(int dividerIndex, int location) {
        // Zero or negative locations keep the previous shared width.
        if (location <= 0) {
            LOG.debug("Ignoring sharedWidth: " + location + ". Width must be greater than zero.");
            return;
        }

        int newSharedWidth = 0;

        if (dividerIndex == 0) {
            newSharedWidth = location;
        } else if (dividerIndex == 1) {
            // Example: width 800, location 510, divider 5 gives 285.
            newSharedWidth = getWidth() - location - getDividerSize();
        }
        if (newSharedWidth != sharedWidth) {
            sharedWidth = newSharedWidth;
            LOG.debug("new sharedWidth:" + sharedWidth);
        }
    }


    /**
     * Return the divider location derived from the shared width.
     *
     * @param dividerIndex divider index (0 = left, 1 = right)
     * @return the desired location for the divider.
     */
    private int getDividerBaseLocation(int dividerIndex) {
        if (dividerIndex == 0) {
            return sharedWidth;
        }
        if (dividerIndex == 1) {
            return getRightSharedWidth();
        }
        // Only indices 0 and 1 exist.
        throw new IllegalArgumentException();
    }

    private void reapplyDividerLocation(int dividerIndex) {
        setDividerLocation(dividerIndex, clampDividerLocation(dividerIndex, getDividerBaseLocation(dividerIndex)));
    }


    ///////////////////////////////////////////////////////////////////////////
    // Convenience methods
    ///////////////////////////////////////////////////////////////////////////


    private int getRightSharedWidth() {
        // Example: width 800, shared width 285, divider 5 gives 510.
        return getWidth() - sharedWidth - getDividerSize();
    }

    private Component getLeftPane() {
        return getPaneAt(0);
    }

    private Component getMiddlePane() {
        return getPaneAt(1);
    }

    private Component getRightPane() {
        return getPaneAt(2);
    }

    private Component getLeftDivider() {
        return getDividerAt(0);
    }

    private Component getRightDivider() {
        return getDividerAt(1);
    }

    private void setLeftPaneVisible(boolean visible) {
        getLeftPane().setVisible(visible);
        getLeftDivider().setVisible(visible);
    }

    private void setRightPaneVisible(boolean visible) {
        getRightPane().setVisible(visible);
        getRightDivider().setVisible(visible);
    }

    protected double getMiddleWidth() {
        return middleWidth;
    }

    private void setMiddleWidth(int middleWidth) {
        this.middleWidth = middleWidth;
    }
}
