package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.events.CursorEvent;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * This class provides some methods to determine where the mouse pointer is currently positioned.
 */
	public class MouseTargetHelper
	{
		
		/**
		 * Returns true if the current event mouse location is inside the tree.
		 * 
		 * @param mouseEvent
		 * @return
		 */
		public boolean isInsideTree(MouseEvent mouseEvent)
		{
			// The component must be a JTree that contains the point. The point is then tested
			// again against the tree's parent, so parts of the tree outside its parent's bounds
			// count as outside.
			if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof JTree) && 
					(mouseEvent.getComponent().contains(mouseEvent.getPoint())))
			{
				// Further verification is necessary to determine whether the drop point is located
				// inside the displayed information or if it touches the tree by coincident only.
				Container treeContainer = mouseEvent.getComponent().getParent();
				if (treeContainer != null)
				{
					// Screen coordinates are used because the event point is relative to the tree,
					// not to its parent.
					Point releasePoint = mouseEvent.getLocationOnScreen();
					SwingUtilities.convertPointFromScreen(releasePoint, treeContainer);
					return treeContainer.contains(releasePoint);
				}
				else
				{
					// A tree without a parent counts as inside as soon as it contains the point.
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		
		/**
		 * Returns the tree being involved in the given mouse event.
		 * @param mouseEvent
		 * @return
		 */
		public JTree getTree(MouseEvent mouseEvent)
		{
			// Null for any other source and for a null event; callers cast and dereference the
			// result.
			if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof JTree))
			{
				return (JTree) mouseEvent.getComponent();
			}
			else
			{
				return null;
			}
		}
		
		/**
		 * Returns the tree path the event is related to.
		 * @param mouseEvent
		 * @return
		 */
		public TreePath getTreePath(MouseEvent mouseEvent)
		{
			if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof JTree))
			{
				return ((JTree) mouseEvent.getComponent()).getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
			}
			else
			{
				return null;
			}
		}
		
		/**
		 * Returns the row of the thumbnail tree the event is related to.
		 * @param mouseEvent
		 * @return
		 */
		public int getRowAt(MouseEvent mouseEvent)
		{
			if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof JTree))
			{
				// JTree returns -1 when the point is on no row.
				return ((JTree) mouseEvent.getComponent()).getRowForLocation(mouseEvent.getX(), 
						mouseEvent.getY());
			}
			else
			{
				return -1;
			}
		}
		
		/**
		 * Finds the JViewport being closest to the given component.
		 * @param c
		 * @return
		 */
		public JViewport findViewport(Component c)
		{
			Container viewport = SwingUtilities.getAncestorOfClass(JViewport.class, c);
			if ((viewport != null) && (viewport instanceof JViewport))
			{
				return (JViewport) viewport;
			}
			else
			{
				return null;
			}
		}
		
		/**
		 * Returns the viewport to be located at the current mouse position.
		 * 
		 * @return
		 */
		public ImageViewport getSeriesViewAt(MouseEvent mouseEvent)
		{
			// Check for an existing object.
			if (mouseEvent == null)
			{
				return null;
			}
			
			// The window is chosen by mouse position, not by focus, so drops onto unfocused
			// windows are found.
			Window focusedWindow = getWindowUnderMouse();
			
			if (focusedWindow == null)
				return null;
			
			Point releasePoint = mouseEvent.getLocationOnScreen();
			// Converted into window coordinates for getDeepestComponentAt.
			SwingUtilities.convertPointFromScreen(releasePoint, focusedWindow);
			
			return findSeriesAt(focusedWindow, releasePoint);
		}

		/**
		 * Returns the ImageViewport instance at the given absolute Window Point.
		 * 
		 * @param focusedWindow
		 * @param releasePoint
		 * @return the ImageViewport instance if found, null otherwise.
		 */
		private ImageViewport findSeriesAt(Window focusedWindow, Point releasePoint)
		{
			// Navigate up the hierarchy beginning at the window component.
			Component cur = SwingUtilities.getDeepestComponentAt(focusedWindow, releasePoint.x, releasePoint.y);
			// Walking up from the deepest component finds the viewport even when the drop hits one
			// of its children.
			while (cur != null)
			{
				// Check if we already reached a viewport instance.
				if (cur instanceof ImageViewport)
					return (ImageViewport) cur;
				// Move one step up in the hierarchy.
				cur = cur.getParent();
			}
			// If this point is reached no viewport instance
			// has been found until the top level component.
			return null;
		}
		
		/**
		 * Returns the image viewer of the window under the mouse.<br>
		 * <b>May return null if no window is under the mouse or no viewer is found.</b> 
		 */
		public ImageViewerPanel getImageViewerUnderMouse()
		{		
			Window focusedWindow = getWindowUnderMouse();
			// If the window could not be found we return a
			// null object to indicate this.
			if (focusedWindow == null)
				return null;
			
			return findImageViewerIn(focusedWindow);
	    }
	    
		/**
		 * Returns the first instance of an ImageViewerPanel that can be found
		 * in the hierarchy beginning at the center of the given window.
		 * If no instance is found null is returned.
		 * @param focusedWindow
		 * @return the found instance of ImageViewerPanel or null.
		 */
		private ImageViewerPanel findImageViewerIn(Window focusedWindow)
		{
			// Only the component at the window's center is searched. For a 800x600 window that is
			// (400, 300), so a viewer not covering the center is not found.
			Point centerPoint = new Point(focusedWindow.getWidth() / 2, focusedWindow.getHeight() / 2);
			// Navigate up the hierarchy beginning at the windows center component.
			Component cur = SwingUtilities.getDeepestComponentAt(focusedWindow, centerPoint.x, centerPoint.y);
			while (cur != null)
			{
				// Check if we already reached the image viewer instance.
				if (cur instanceof ImageViewerPanel)
					return (ImageViewerPanel) cur;
				// Move one step up in the hierarchy.
				cur = cur.getParent();
			}
			return null;
		}
	    
		/**
		 * Sets the cursor on all windows and dispatches a cursor event.
		 * @param cursor
		 */
		public void setGlobalCursor(Cursor cursor)
		{
			// Window.getWindows also returns invisible windows; all of them get the cursor, and
			// listeners are told through a CursorEvent.
			Window[] windows = Window.getWindows();
			for (Window window : windows)
			{
				window.setCursor(cursor);
			}
			
			EventRegistry.dispatch(new CursorEvent(CursorEvent.CursorEventType.SET_CURSOR, cursor));
		}
		
	    /**
	     * Returns the window which holds the current mouse point.
	     */
	    private Window getWindowUnderMouse()
	    {
			// Trying to find the right window by
			// rolling through the window list and
			// check which window has the mouse over.
	    	Window[] windows = Window.getWindows();
			// The first window in Window.getWindows order that reports the mouse wins; with
			// overlapping windows that order decides.
			Window focusedWindow = null;
			for (Window window : windows)
			{
				// The true flag also counts the pointer over child components; the result is null
				// when the mouse is elsewhere.
				if (window.getMousePosition(true) != null)
				{
					focusedWindow = window;
					break;
				}
			}
			return focusedWindow;
	    }


	    /**
		 * Convenience method for getting the cumulated up-scaling factor for the given component.
		 * @param widget
		 * @return
		 */
		public float getScale(Component widget)
		{
			// We should be able to get the actual scale factor by retrieving the parent frame
			// and asking VisusLafControl.
			JFrame frame = SwingTool.getAncestorFrame(widget);
			// Without an ancestor frame, the scale is 1.0.
			if (frame != null)
			{
				// Ancestor frame found, return the cumulated scale factor.
				return VisusLafControl.get().getCumulatedScale(frame.getRootPane(), 0);
			}
			
			// Assume no upscaling at all...
			return 1.0f;
		}

}
