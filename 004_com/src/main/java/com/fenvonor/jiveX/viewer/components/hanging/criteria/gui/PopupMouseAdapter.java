/*
 * Mouse listener for the selected list. When the platform's popup trigger fires over a list cell,
 * it selects that cell and shows the list model's context menu, provided that menu comes from a
 * CriterionContextMenuProvider.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.CriterionContextMenuProvider;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMouseAdapter extends MouseAdapter
{
	final HangingCriteriaPanel panel;

	PopupMouseAdapter(final HangingCriteriaPanel pPanel) {
	panel = pPanel;
    }
    @Override
    public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			ContextMenuCreator menuCreator = panel.listModel.getContextMenuCreator();

			Point clickPoint = e.getPoint();
			if (clickPoint == null)  // sanity check
				return;
			// locationToIndex returns the nearest cell even for a click below the last item, and
			// returns -1 on an empty list, in which case getCellBounds returns null.
			int index = panel.getSelectedList().locationToIndex(clickPoint);

			Rectangle cellRect = panel.getSelectedList().getCellBounds(index,index);
			if (cellRect == null)  // sanity check
				return;
			// The containment check stops a click in the empty space under the items from opening
			// a menu for the last item. Selecting the row first lets menu actions such as negate,
			// which read the list selection, work on the clicked item.
			boolean inListArea = cellRect != null && cellRect.contains(clickPoint);

			if(inListArea)
		    	{
                // get the correct list item from the respective MouseEvent & select it (for visual purposes)
                    panel.getSelectedList().setSelectedIndex(index);

				// Any other kind of creator produces no menu here.
				if (menuCreator instanceof CriterionContextMenuProvider)
				{
					CriterionContextMenuProvider contMenuProv = (CriterionContextMenuProvider)menuCreator;
					JPopupMenu popupMenu = contMenuProv.getPopupMenu();
					popupMenu.pack();
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
        	}
		}
	}
}
