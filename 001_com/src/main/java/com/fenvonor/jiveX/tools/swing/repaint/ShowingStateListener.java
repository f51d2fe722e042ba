package com.fenvonor.jiveX.tools.swing.repaint;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

/**
 * Observer pattern for observing if a a component is "showing". Ensures that only if a component is showing
 * the listener should receive the notification. 
 * 
 */

public abstract class ShowingStateListener {

	/**
	 * Only SHOWING_CHANGED events of the currently watched component count. Only a real change
	 * against the stored state fires, so repeated events do not notify twice.
	 */
	private HierarchyListener hierarchyListener = new HierarchyListener() {
		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != HierarchyEvent.SHOWING_CHANGED) {
				return;
			}

			Component component = e.getComponent();
			if (component != watchedComponent) {
				return;
			}

			boolean currentlyShowing = component.isShowing();
			if (currentlyShowing == showing) {
				// showing state unchanged
				return;
			}

			// reflect on new state
			showing = currentlyShowing;

			// fire the listener:
			onShowingChanged(showing, (JComponent) component);

		}
	};

	private JComponent watchedComponent = null;
	private boolean showing = false;
	private boolean fireOnShow = false;
	
	public ShowingStateListener(JComponent component, boolean fireOnShow) {

		// set state for initial display ...		
		this.fireOnShow = fireOnShow;
		
		setWatchedComponent(component);
	}
	
	public void setWatchedComponent(JComponent c) {

		// Passing the same component again, or null twice, does nothing, so the hierarchy listener
		// is never registered twice.
		if (c==watchedComponent)
			return;
		
		// cleanup old
		if (watchedComponent != null) { 
			watchedComponent.removeHierarchyListener(hierarchyListener);

			// With fireOnShow set, a showing old component gets a final false call, so a subclass
			// can undo what it did on show.
			if (fireOnShow && showing) {
				onShowingChanged(false, watchedComponent);
			}
			
			
		}
		
		// add new:
		watchedComponent = c; 
		if (watchedComponent != null) { 
			watchedComponent.addHierarchyListener(hierarchyListener);

			// The start state is read from the new component. With fireOnShow set, a showing
			// component gets an immediate true call; otherwise the first call comes with the next
			// change.
			this.showing = watchedComponent.isShowing();
			if (fireOnShow && showing) {
				onShowingChanged(true, watchedComponent);
			}
			
			
		}			
	}

	/**
	 * member method for processing the showing change - must be implemented by sub-classes   
	 * @param showing <code> true </code> if tagged component now showing, false otherwise
	 * @param taggedComponent processed component
	 */
	 public abstract  void onShowingChanged(boolean showing, JComponent taggedComponent);
	
}
