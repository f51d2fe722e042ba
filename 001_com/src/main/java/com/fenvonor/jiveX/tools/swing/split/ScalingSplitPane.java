/*
 * Keeps a two-pane split whose divider thickness follows the look-and-feel scale, holding the
 * divider inside both panes' minimum sizes. A registered scaling listener only sets
 * needsLayoutInit; the next paint then clamps the divider, rescales it, applies any pending
 * location and lays out again. pendingDividerLocation, ignoreNextChange, firingEnabled and
 * deferredFiring are shared by paint, doLayout, setDividerLocation and firePropertyChange, so a
 * location set from outside can be applied silently during layout. The listener stays registered
 * until unregisterListener is called.
 */
package com.fenvonor.jiveX.tools.swing.split;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.actions.keys.KeyBindingRemover;
import com.fenvonor.jiveX.tools.swing.repaint.SplitPaneDragHandler;
import com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class ScalingSplitPane extends JSplitPane {

    /**
     * Each weight goes to setResizeWeight: 0.0 gives all extra space to the right/bottom pane, 1
     * gives it to the left/top pane, and 0.5 splits it evenly.
     */
    public enum ResizeBehavior{
        KEEP_RATIO(0.5),
        KEEP_LEFT_TOP_SIZE(0.0),
        KEEP_RIGHT_BOTTOM_SIZE(1);

        private double weight;

        private ResizeBehavior(double weight) {
            this.weight = weight;
        }

        public double getWeight() {
            return weight;
        }
    }

    private static final ResizeBehavior DEFAULT_RESIZE_BEHAVIOR = ResizeBehavior.KEEP_LEFT_TOP_SIZE;

    private ResizeBehavior resizeBehavior = DEFAULT_RESIZE_BEHAVIOR;

    /**
     * Unscaled size in pixels; dividerSize holds the current unscaled base, and updateDividerSize
     * multiplies it by the scale.
     */
    private int defaultDividerSize = 12;

    /**
     * Starts true so the first paint runs the one-time clamp, rescale and pending-location step.
     */
    private boolean needsLayoutInit = true;

    private boolean active = false;

    private int dividerSize;

    private boolean ignoreNextChange = false;
    /**
     * -1 means no pending location; any other value is applied and reset by paint or doLayout.
     */
    private int pendingDividerLocation = -1;

    /**
     * While false, firePropertyChange drops int property events, so divider moves made during
     * layout fire nothing.
     */
    private boolean firingEnabled = true;
    private boolean deferredFiring = false;


    private boolean layoutEnabled;
    /**
     * Reacts only to the two scaling event types and never lays out directly; it marks the pane so
     * the work happens on the next paint.
     */
    private transient NamedPropertyListener scalingListener = new NamedPropertyListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt != null && evt instanceof ScalingChangedEvent) {
                ScalingChangedEvent scalingChangedEvent = (ScalingChangedEvent) evt;
                if (scalingChangedEvent.getType() == ScalingChangedEvent.ScalingEventType.LOCAL_SCALING_CHANGED ||
                        scalingChangedEvent.getType() == ScalingChangedEvent.ScalingEventType.SCALING_CHANGED) {
                    ScalingSplitPane.this.requestLayoutInit();
                }

            }
        }

        @Override
        public String getName() {
            return "VisusJSplitPane";
        }
    };
    private transient SplitPaneDragHandler helper;


    public ScalingSplitPane() {
        super();
        initialize();
    }

    public ScalingSplitPane(int orientation) {
        super(orientation);
        initialize();
    }

    /**
     * initialize must run before clampDividerLocation, since it sets layoutEnabled to true and the
     * clamp returns early while that is false.
     */
    public ScalingSplitPane(int orientation, Component leftComponent, Component rightComponent) {
        super(orientation, leftComponent, rightComponent);
        initialize();
        clampDividerLocation();
        updateDividerSize();
    }

    private void initialize() {
        this.helper = new SplitPaneDragHandler(this);
        this.dividerSize = defaultDividerSize;

        this.active = false;
        this.layoutEnabled = true;

        // Registration lasts until unregisterListener removes the same listener object.
        EventRegistry.register(RVEventGroup.General, scalingListener);
    }

    public void setDefaultDividerSize(int size) {
        defaultDividerSize = size;
        dividerSize = size;

        updateDividerSize();
    }

    /**
     * The scaled size is written both into the shared UIManager defaults and into this pane.
     * Example: base 12 at scale 1.5 gives 18; the int cast truncates, so scale 1.3 gives 15 rather
     * than 15.6.
     */
    private void updateDividerSize() {
        float scaling = VisusLafControl.get().getCumulatedScale(this, 2);
        UIManager.getDefaults().put("SplitPane.dividerSize", (int)(dividerSize * scaling));
        setDividerSize((int)(dividerSize * scaling));
    }

    /**
     * Only clears the two fields; unlike removeComponents, the components stay in the container.
     */
    public void detachComponents() {
        leftComponent = null;
        rightComponent = null;
    }

	@Override
	public void paint(Graphics g) {
        // The flag is cleared first, so this block runs once per requestLayoutInit.
        if (needsLayoutInit) {
            needsLayoutInit = false;

            clampDividerLocation();
            updateDividerSize();

            // ignoreNextChange is cleared so the pending location is not swallowed, and firing is
            // off so applying it sends no property event.
            if (pendingDividerLocation != -1) {
                ignoreNextChange = false;
                firingEnabled = false;
                setDividerLocation(pendingDividerLocation);
                firingEnabled = true;

                pendingDividerLocation = -1;
            }

            doLayout();
        }
		super.paint(g);
	}

    @Override
    public void updateUI() {
        super.updateUI();
        // Runs after super.updateUI so the key removal applies to the newly installed UI.
        KeyBindingRemover.clearSplitPaneKeys(this);
    }

    @Override
    public void setLeftComponent(Component comp) {
        super.setLeftComponent(comp);
        updateDividerSize();
        clampDividerLocation();
    }

    @Override
    public void setRightComponent(Component comp) {
        super.setRightComponent(comp);
        updateDividerSize();
        clampDividerLocation();
    }

    public void clampDividerLocation() {
        if (!layoutEnabled) {
            return;
        }

        int currentLocation = getDividerLocation();
        // An unset location (-1) is left to the preferred-size placement.
        if (currentLocation == -1) {
            return;
        }
        int size = 0;

        int minLeft = 0;
        int minRight = 0;

        Component left = getLeftComponent();
        Component right = getRightComponent();

        // Horizontal splits compare widths; vertical splits compare heights.
        if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            if (left != null) {
                minLeft = left.getMinimumSize().width;
            }
            if (right != null) {
                minRight = right.getMinimumSize().width;
            }
            size = getSize().width;
        } else {
            if (left != null) {
                minLeft = left.getMinimumSize().height;
            }
            if (right != null) {
                minRight = right.getMinimumSize().height;
            }
            size = getSize().height;
        }

        // The left minimum wins when both bounds conflict; a size of 0 (not laid out) skips the
        // upper bound. Example: size 500, divider 10, right minimum 100, location 450 becomes 390.
        if (currentLocation < minLeft) {
            currentLocation = minLeft;
        } else if (size > 0 && currentLocation > size - minRight - getDividerSize()) {
            currentLocation = size - minRight - getDividerSize();
        }

        setDividerLocation(currentLocation);
    }

    /**
     * Skipped until the first paint has run layout init.
     */
    public void updateDividerLocation() {
        if (needsLayoutInit) {
            return;
        }

        setDividerLocation(computeDividerOffset(getDividerLocation(), getSize()));
    }

    /**
     * Returns the distance between the location and the far edge. Example: width 800 and location
     * 300 give 500; location 900 gives 100 because of Math.abs.
     */
    public int computeDividerOffset(int currentValue, Dimension currentSize) {
        int dist = 0;
        if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            dist = currentSize.width;
        } else {
            dist = currentSize.height;
        }

        return Math.abs(currentValue - dist);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        setActive(active, new ScreenHelper());
    }

    /**
     * The pane is active only if requested and the helper reports more than one monitor; the drag
     * handler watches this pane only while it is active.
     */
    public void setActive(boolean active, ScreenHelper screenHelper) {
        this.active = active && screenHelper.hasMultipleMonitors();
        this.helper.setWatchedComponent(this.active ? this : null);
    }

    public int getBaseDividerSize() {
        return dividerSize;
    }

    /**
     * Not rescaled here; the new base takes effect on the next updateDividerSize call.
     */
    public void setBaseDividerSize(int baseDividerSize) {
        this.dividerSize = baseDividerSize;
    }

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    public void setLayoutEnabled(boolean layoutEnabled) {
        this.layoutEnabled = layoutEnabled;
    }

    /**
     * ignoreNextChange swallows exactly one call, whatever its location; after that, a location
     * equal to the current one is skipped without calling super.
     */
    @Override
    public void setDividerLocation(int location) {
        if (ignoreNextChange) {
            ignoreNextChange = false;
            return;
        }

        if (getDividerLocation() == location) {
            return;
        }

        super.setDividerLocation(location);
    }

    public void ignoreNextDividerChange() {
        ignoreNextChange = true;
    }

    public void setPendingDividerLocation(int newLocation) {
        pendingDividerLocation = newLocation;
    }

    /**
     * Example: location 300 at scale 1.5 gives 200. A scale of zero or less returns the raw
     * location.
     */
    public int getUnscaledDividerLocation() {
        int location = getDividerLocation();
        float scale = getScale();
        if (scale > 0) {
            location = (int) (location / scale);
        }
        return location;
    }

    float getScale() {
        return VisusLafControl.get().getCumulatedScale(this, 0);
    }

    public void deferFiring() {
        deferredFiring = true;
    }

    /**
     * With a pending location, the first layout runs with firing off; the location is then set and
     * a second layout places the panes. If deferFiring was called, firing is switched back on
     * before the location is set, so that change fires, and the flag is reset.
     */
    @Override
    public void doLayout() {
        if (pendingDividerLocation != -1) {
            firingEnabled = false;
        }
        super.doLayout();
        if (pendingDividerLocation != -1) {
            if (deferredFiring) {
                firingEnabled = true;
                deferredFiring = false;
            }
            setDividerLocation(pendingDividerLocation);
            pendingDividerLocation = -1;

            super.doLayout();
            firingEnabled = true;
        }
    }

    /**
     * Only this int overload is gated by firingEnabled.
     */
    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (firingEnabled) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Removes the components from the container, clears the fields, then revalidates and repaints.
     */
    public void removeComponents() {
        if(leftComponent != null){
            remove(leftComponent);
        }
        if (rightComponent != null){
            remove(rightComponent);
        }
        rightComponent = null;
        leftComponent = null;

        revalidate();
        repaint();
    }

    public void requestLayoutInit() {
        this.needsLayoutInit = true;
    }

    public ResizeBehavior getResizeBehavior() {
        return resizeBehavior;
    }

    /**
     * The behavior must not be null, since its weight is read at once.
     */
    public void setResizeBehavior(ResizeBehavior pResizeBehavior) {
        this.resizeBehavior = pResizeBehavior;
        setResizeWeight(this.resizeBehavior.getWeight());
    }

    public void unregisterListener() {
        EventRegistry.unregister(RVEventGroup.General, scalingListener);
    }
}
