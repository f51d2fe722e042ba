/*
 * Narrows a Graphics2D clip so that later painting skips the screen regions covered by open
 * popups. excludePopupAreas calls SwingComponentUtils.paint before changing the clip. It then
 * gathers popup sources: the function side bars of dock managers 1 and 2 of an enclosing
 * WorkspacePanel, a forced context menu, the OpenPopupMenu and VisusPopupMenu lists, and the
 * MultiFunctionButton2 popup. subtractComponent turns each popup's bounds into the target's
 * coordinates and removes them from the Area, and the result becomes the new clip.
 */
package com.fenvonor.jiveX.viewer.clientutil;

import com.fenvonor.jiveX.tools.resources.components.OpenPopupMenu;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuPopulator;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.sidebar.DockManager;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PopupClipUtil
{
	public static void excludePopupAreas(Graphics2D g2D, Component component)
	{
		if (component == null)
			return;

		// A null clip means drawing is unbounded; it is left as is because there is no area to
		// subtract from.
		if (g2D.getClip() == null)
			return;

		SwingComponentUtils.paint(g2D, component);

		/*
		 * subtracts the open popup areas from the clip.
		 */
		Area clip = new Area(g2D.getClip());

		// Returns null outside a workspace, in which case the side bars are skipped.
		Container component2Test = SwingUtilities.getAncestorOfClass(WorkspacePanel.class, component);
		if (component2Test != null && component2Test instanceof WorkspacePanel)
		{
			WorkspacePanel workspacePanel = (WorkspacePanel) component2Test;

			DockManager manager = workspacePanel.getDockManager(1);
			if (manager != null)
			{
				FunctionSideBar bar = manager.getFunctionSideBar();
				if (bar != null)
				{
					// Passing false and true makes subtractComponent convert the bounds through
					// the popup's parent.
					clip = subtractPopups(clip, bar, component, false, true);
				}
			}

			manager = workspacePanel.getDockManager(2);
			if (manager != null)
			{
				FunctionSideBar bar = manager.getFunctionSideBar();
				if (bar != null)
				{
					clip = subtractPopups(clip, bar, component, false, true);
				}
			}
		}

		if (ContextMenuManager.getInstance().isForced())
		{
			ContextMenuPopulator menu = ContextMenuManager.getInstance().getPopup();
			if (menu != null)
			{
				clip = subtractPopups(clip, menu, component, false, true);
			}
		}

		if (OpenPopupMenu.hasOpenMenus())
		{
			Vector<OpenPopupMenu> openMenus = OpenPopupMenu.getOpenMenus();
			if (openMenus != null)
			{
				clip = subtractPopups(clip, openMenus, component, false, true);
			}
		}

		if (MultiFunctionButton2.isPopupShowing())
		{
			JPopupMenu menu = MultiFunctionButton2.getShowingPopup();
			if (menu != null)
			{
				clip = subtractPopups(clip, menu, component, false, true);
			}
		}

		if (VisusPopupMenu.hasOpenMenus())
		{
			Vector<VisusPopupMenu> menus = VisusPopupMenu.getOpenMenus();
			if (menus != null)
			{
				clip = subtractPopups(clip, menus, component, false, true);
			}
		}

		g2D.setClip(clip);
	}

	/**
	 * Returns the clip minus a single component, or minus each matching element of a Vector. Any
	 * other argument yields null.
	 */
	@SuppressWarnings("unchecked")
	private static Area subtractPopups(Area clip, Object componentOrList, Component target, boolean alreadyScreenRelative,
									boolean isWithinSwingCore)
	{
		Area result = clip;

		if (componentOrList instanceof Component)
		{
			Component component2Test = (Component) componentOrList;

			// A single component is subtracted from the clip that was passed in.
			result = subtractComponent(clip, component2Test, target, alreadyScreenRelative, isWithinSwingCore);
		}
		else if (componentOrList instanceof Vector<?>)
		{
			// Vector elements other than OpenPopupMenu or VisusPopupMenu are ignored.
			for (Object current2Test : (Vector<Object>) componentOrList)
			{
				if (current2Test instanceof OpenPopupMenu)
				{
					result = subtractComponent(result, ((OpenPopupMenu) current2Test).getPopupMenu(), target, alreadyScreenRelative,
									isWithinSwingCore);
				}
				else if (current2Test instanceof VisusPopupMenu)
				{
					result = subtractComponent(result, (VisusPopupMenu) current2Test, target, alreadyScreenRelative,
									isWithinSwingCore);
				}
			}
		}
		else
		{
			result = null;
		}

		return result;
	}

	/**
	 * getBounds gives a position in the parent's coordinates, so with isWithinSwingCore and a
	 * parent the point is converted through the parent. Otherwise it is converted through b
	 * itself. For example, a popup at screen point (400,300) over a target whose origin is at
	 * (100,50) gives a rectangle at (300,250); width and height are unchanged.
	 */
	private static Area subtractComponent(Area a, Component b, Component target, boolean alreadyScreenRelative,
									boolean isWithinSwingCore)
	{
		Rectangle shape2Subtract = b.getBounds();

		Point shapeUpperLeft = shape2Subtract.getLocation();
		if (!alreadyScreenRelative)
		{
			if (isWithinSwingCore && b.getParent() != null)
			{
				SwingUtilities.convertPointToScreen(shapeUpperLeft, b.getParent());
			}
			else
			{
				SwingUtilities.convertPointToScreen(shapeUpperLeft, b);
			}
		}
		SwingUtilities.convertPointFromScreen(shapeUpperLeft, target);

		shape2Subtract.x = shapeUpperLeft.x;
		shape2Subtract.y = shapeUpperLeft.y;

		Area shape2SubtractArea = new Area(shape2Subtract);
		// Subtracting from a copy leaves the caller's Area unchanged.
		Area result = new Area(a);
		result.subtract(shape2SubtractArea);
		return result;
	}
}
