/*
 * Narrows a Graphics2D clip so painting under parent skips the regions covered by overlays. These
 * overlays are the selected panels of sidebars 1 and 2 in the enclosing WorkspaceView, the context
 * menu while its controller reports dirty, the open tracking menus, the active multi-function
 * button popup and the open VisusPopupMenus. Each overlay's bounds are mapped into parent's
 * coordinates through screen coordinates and subtracted from an Area that starts as the current
 * clip. The final Area becomes the new clip. Nothing changes when parent or the current clip is
 * null.
 */
package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.jiveX.tools.resources.components.TrackingMenu;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ViewerCommandMenu;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarGroup;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PopupClipper {
	/**
	 * Removes the regions of the selected sidebar panels and of all open
	 * popup menus from the current clip of the given graphics.
	 */
	public static void clipOutPopups(Graphics2D g2, Component parent) {
		// A null clip means unclipped, which cannot be turned into an Area, so the method leaves
		// it as it is.
		if(parent==null) return;

		if(g2.getClip() == null) return;

		SwingTool.validateMenuRegion(g2, parent);
		Area fullClip = new Area(g2.getClip());
		
		Container cc = SwingUtilities.getAncestorOfClass(WorkspaceView.class, parent);
		
		if(cc != null && cc instanceof WorkspaceView workspaceView) {
			// don't forget the sidebars
			SideBarGroup group = workspaceView.getSidebar(1);
			
			if(group != null) {
				FunctionPanel display = group.getSelectedItem();
				
				if(display != null) {
					fullClip = subtractRegion(fullClip, display, parent, false, true);
				}
			}
			
			group = workspaceView.getSidebar(2);
			
			if(group != null) {
				FunctionPanel display = group.getSelectedItem();
				
				if(display != null) {
					fullClip = subtractRegion(fullClip, display, parent, false, true);
				}
			}
		}
		
		ViewerCommandMenu contextMenu = null;
		
		if(ContextMenuController.getInstance().isDirty()) {
			contextMenu = ContextMenuController.getInstance().getPopupMenu();
			
			if(contextMenu != null) {
				fullClip = subtractRegion(fullClip, contextMenu, parent, false, true);
			}
		}
		
		if(TrackingMenu.hasOpenMenus()) {
			// A raw Vector is passed on as Object, so the dispatching overload walks its elements.
			Vector menus = TrackingMenu.getOpenMenus();
			
			if(menus!=null) {
				fullClip = subtractRegion(fullClip, menus, parent, false, true);
			}
		}
		
		if(MultiFunctionButton.hasActivePopup()) {
			JPopupMenu menu = MultiFunctionButton.getActivePopup();
			
			if(menu!=null) {
				fullClip = subtractRegion(fullClip, menu, parent, false, true);
			}
		}
				
		if(VisusPopupMenu.hasOpenMenus()) {
			Vector menus = VisusPopupMenu.getOpenMenus();
			
			if(menus!=null) {
				fullClip = subtractRegion(fullClip, menus, parent, false, true);
			}
		}

		g2.setClip(fullClip);
	}
	
	/**
	 * Dispatches on the runtime type of target: a Component goes to the rectangle overload, and a
	 * Vector is walked element by element. In the Vector, a TrackingMenu contributes its popup
	 * menu and a VisusPopupMenu contributes itself, while other element types are skipped. Any
	 * other target yields null.
	 */
	private static Area subtractRegion(Area clip, Object target, Component reference, boolean convertWithoutScreen, boolean windowBasedConversion) {
		if(target instanceof Component) {
			// The cast makes overload resolution pick the Component version rather than recursing
			// into this method.
			return subtractRegion(clip, (Component) target, reference, convertWithoutScreen, windowBasedConversion);
		} else if(target instanceof Vector<?> elements) {
			Object element;
			for(Iterator<?> it = elements.iterator(); it.hasNext();) {
				element = it.next();
				
				if(element instanceof TrackingMenu) {
					JPopupMenu menu = ((TrackingMenu) element).getPopupMenu();
					clip = subtractRegion(clip, menu, reference, convertWithoutScreen, windowBasedConversion);
				} else if(element instanceof VisusPopupMenu) {
					clip = subtractRegion(clip, (Component) element, reference, convertWithoutScreen, windowBasedConversion);
				}
			}
			
			return clip;
		}
		
		return null;
	}

	/**
	 * Takes the target's bounds, which are in its parent's coordinates, and with the flags used
	 * here (false, true) converts the location to screen using the parent, or using the target
	 * itself when it has no parent. It then converts that point into reference's coordinates,
	 * keeping width and height. For example, a popup at (10,20) in a parent whose screen origin is
	 * (100,200) lands at screen (110,220), which becomes (60,170) for a reference at screen
	 * (50,50).
	 */
	private static Area subtractRegion(Area clip, Component target, Component reference, boolean convertWithoutScreen, boolean windowBasedConversion) {
		// create region
		Rectangle bounds = target.getBounds();
		Point location = bounds.getLocation();

		if(!convertWithoutScreen) {
			if(windowBasedConversion && target.getParent()!=null) {
				SwingUtilities.convertPointToScreen(location, target.getParent());
			} else {
				SwingUtilities.convertPointToScreen(location, target);
			}
		}
		
		SwingUtilities.convertPointFromScreen(location, reference);
		bounds.x = location.x;
		bounds.y = location.y;

		Area menuRegion = new Area(bounds);
		// Subtracts from a copy, so the caller's Area is never modified and each call returns a
		// new Area.
		Area actualClip = new Area(clip);
		actualClip.subtract(menuRegion);
		
		return actualClip;
	}
}
