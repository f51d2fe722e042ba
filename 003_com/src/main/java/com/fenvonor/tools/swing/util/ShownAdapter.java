package com.fenvonor.tools.swing.util;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

//-----------------------------------------------------------------------------------------
//----------- ShownAdapter -------------------------------------------------------------------
//-----------------------------------------------------------------------------------------
/**
 * Simple adapter for finding out when a specific JComponent
 * gets shown or un-shown. isShowing() returns true in a componentListener
 * if component is shown.
 * You don't need to call the setComponent method. But youe can use it for recycling this class.
 *
 */
public abstract class ShownAdapter
{
	private HierarchyListener hierarchyListener = new HierarchyListener() {
		public void hierarchyChanged(HierarchyEvent event)
		{
			// Only SHOWING_CHANGED matters; other hierarchy changes such as reparenting without a
			// visibility change are ignored.
			if  ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != HierarchyEvent.SHOWING_CHANGED) {
				return;
			}

			Component ev_comp = event.getComponent();

			if (ev_comp != myComponent) return;

			boolean showing = ev_comp.isShowing();
			// lastShowing filters out events that report the state already passed on, so listeners
			// see only real transitions.
			if (showing != lastShowing)
			{
				lastShowing = showing;
				showingChanged(showing, (JComponent)ev_comp);
			}
		}
	};

	private JComponent myComponent = null;
	private boolean lastShowing = false;
	private boolean showingChangedOnSetComponent = false;

	//--- Constructor -----------------------------------------------------------------------
	/**
	 * @param newComp
	 */
	public ShownAdapter(JComponent newComp, boolean showingChangedOnSetComponent)
	{
		this.showingChangedOnSetComponent = showingChangedOnSetComponent;
		// When the flag is set and the component is already showing, this calls the abstract
		// showingChanged before the subclass constructor has run, so subclass fields are not yet
		// initialized.
		setComponent(newComp);
	}

	//--- setComponent ----------------------------------------------------------------------
	/**
	 * Sets the component that
	 * gets watched by this class.
	 * @param newComp Autogen-Parameter.
	 */
	public void setComponent(JComponent newComp)
	{
		// Setting the same component again, including null twice, does nothing. This avoids adding
		// the listener twice and avoids spurious callbacks.
		if (newComp == myComponent) return;

		if (myComponent != null) {
			myComponent.removeHierarchyListener(hierarchyListener);
			// With showingChangedOnSetComponent, a showing old component gets a final false before
			// it is dropped. A showing new component gets a true, so callbacks stay balanced
			// across swaps.
			if (showingChangedOnSetComponent && lastShowing) {
				showingChanged(false, myComponent);
			}
		}

		myComponent = newComp;

		if (myComponent != null)
		{
			myComponent.addHierarchyListener(hierarchyListener);
			// Starting from the current state means the listener reports only later changes.
			lastShowing = myComponent.isShowing();

			if (showingChangedOnSetComponent && lastShowing) {
				showingChanged(true, myComponent);
			}
		}

	}

	//--- showingChanged (abstract) ---------------------------------------------------------
	/**
	 * is called when myComponent gets shown or un-shown
	 */
	public abstract void showingChanged(boolean showing, JComponent component);
}
