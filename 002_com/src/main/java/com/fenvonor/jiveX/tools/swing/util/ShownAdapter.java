package com.fenvonor.jiveX.tools.swing.util;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

/**
 * <p>
 * Class informs you about the change of the showing property of the child component.
 * In opposite to the listener for the parent you will not get any events for hide and show
 * for other parents above your component. You will only get 2 Events:
 * -> first hide if component is now no longer showing()
 * -> or show if true==component.isShowing()
 * </p>
 * @see java.awt.Component#isShowing
 */
public abstract class ShownAdapter {

    private HierarchyListener hierarchyListener = new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent event) {
            long changeFlags = event.getChangeFlags();
            // Only SHOWING_CHANGED events pass; other hierarchy changes are ignored.
            if ((changeFlags & HierarchyEvent.SHOWING_CHANGED) != HierarchyEvent.SHOWING_CHANGED) {
                return;
            }
            Component comp = event.getComponent();
            // Events for any component other than the current one are dropped.
            if (comp != ShownAdapter.this.myComponent) {
                return;
            }
            boolean showing = myComponent.isShowing();
            // lastShowing suppresses repeats, so the callback fires only on a real transition.
            if (showing != lastShowing) {
                lastShowing = showing;
                // The cast holds because comp is the same object as myComponent.
                ShownAdapter.this.showingChanged(showing, (JComponent) comp);
            }
        }
    };
    private JComponent myComponent = null;
    private boolean lastShowing = false;

    private boolean showingChangedOnSetComponent = false;

    /**
     * setComponent may call showingChanged from here, before the subclass's field initializers
     * have run.
     */
    public ShownAdapter(JComponent newComp, boolean showingChangedOnSetComponent) {
        this.showingChangedOnSetComponent = showingChangedOnSetComponent;
        setComponent(newComp);
    }

    public void setComponent(JComponent newComp) {
        // Setting the same component again, or null twice, does nothing.
        if (newComp == myComponent) {
            return;
        }
        if (myComponent != null) {
            myComponent.removeHierarchyListener(hierarchyListener);
            // The old component gets its hide callback before the switch, but only if it was last
            // seen showing.
            if (showingChangedOnSetComponent && lastShowing) {
                showingChanged(false, myComponent);
            }
        }
        myComponent = newComp;
        if (myComponent != null) {
            myComponent.addHierarchyListener(hierarchyListener);
            // lastShowing is taken from the new component even when no callback is made, so later
            // events are compared against this state.
            lastShowing = myComponent.isShowing();
            if (showingChangedOnSetComponent && lastShowing)
                showingChanged(true, myComponent);
        }
    }

    public abstract void showingChanged(boolean showing, JComponent component);
}
