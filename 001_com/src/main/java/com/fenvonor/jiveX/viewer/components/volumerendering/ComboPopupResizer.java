package com.fenvonor.jiveX.viewer.components.volumerendering;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Widens a combo box popup to fit its list, with room for a vertical scroll bar when one is shown.
 * It is registered on a JComboBox, since the event source is cast to one.
 */
public class ComboPopupResizer implements PopupMenuListener {
	private JScrollPane scrollPane;

	/* Implement PopupMenuListener */

	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
		final JComboBox source = (JComboBox) e.getSource();

		if (source.getItemCount() == 0) {
			return;
		}

		// Nothing is done when the popup is not a BasicComboPopup.
		final Accessible child = source.getAccessibleContext().getAccessibleChild(0);
		if (child instanceof BasicComboPopup) {
			// Runs after the current event, when the popup is showing and has been placed, so the
			// location set below is the one that stays.
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					resizePopup((BasicComboPopup) child);
				}
				
			});
		}
	}

	@Override
	public void popupMenuCanceled(final PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
	}

	/* Resize the popup in an appropriate way */

	private void resizePopup(final BasicComboPopup popup) {
		scrollPane = findScrollPane(popup);

		resizeScrollPane(popup);

		// The following ensures the popup isn't overlapping the combo
		final Component combo = popup.getInvoker();
		final Point comboLocationOnScreen = combo.getLocationOnScreen();
		// Uses the combo's preferred height, not its actual height.
		final int comboHeight = combo.getPreferredSize().height;
		popup.setLocation(comboLocationOnScreen.x, comboLocationOnScreen.y + comboHeight - 1);

		// Show the scrollPane we've resized
		popup.setLocation(comboLocationOnScreen.x, comboLocationOnScreen.y + comboHeight);
	}

	private void resizeScrollPane(final BasicComboPopup popup) {
		// list width plus padding and the scroll bar width, if any
		final int w = popup.getList().getPreferredSize().width + 5 + getScrollBarWidth(popup, scrollPane);

		final Dimension d = scrollPane.getPreferredSize();
		// The popup is only widened, never narrowed below its current preferred width.
		d.width = Math.max(w, d.width);
		scrollPane.setPreferredSize(d);
		scrollPane.setMaximumSize(d);
	}

	/* Find the JScrollPane in the ComboPopup */

	private JScrollPane findScrollPane(final BasicComboPopup popup) {
		final JList popupList = popup.getList();
		return (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, popupList);
	}

	/*
	 * Calculate the additional width required by the scrollbar (if it's
	 * visible)
	 */

	private int getScrollBarWidth(final BasicComboPopup popup, final JScrollPane sp) {
		int rv = 0;
		final JComboBox combo = (JComboBox) popup.getInvoker();

		// The scroll bar only appears when there are more items than visible rows.
		if (combo.getItemCount() > combo.getMaximumRowCount()) {
			rv = sp.getVerticalScrollBar().getPreferredSize().width;
		}

		return rv;
	}
}
