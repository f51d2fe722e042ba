/*
 * Provides a combo box popup that sizes and places itself when shown. It is 256 pixels wide, holds
 * up to five rows of the combo box's own height, and opens directly below the box. The list
 * selection is matched to the box before showing.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import de.pixopia.cezanne.swing.combobox.CezanneComboPopup;

import java.awt.Rectangle;

import javax.swing.JComboBox;

class FusionComboPopup extends CezanneComboPopup {

	FusionComboPopup(String name, JComboBox<?> comboBox) {
		super(name, comboBox);
	}

	@Override
	protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
		return super.computePopupBounds(px, py, pw, ph);
	}

	@Override
	public void show() {
		// Initialize the proper popup rectangle using its container's state
		final int popupW = 256;
		// Row height is the combo box height and the row count is clamped to 1..5, e.g. height 20
		// with 8 items gives 100 and with no items gives 20.
		final int popupH = this.comboBox.getBounds().height * Math.min(Math.max(1, this.comboBox.getItemCount()), 5);
		Rectangle popupBounds = computePopupBounds(0, this.comboBox.getBounds().height, popupW, popupH);

		// Setting the maximum, minimum and preferred size to the same value pins the scroller so
		// layout cannot resize it.
		this.scroller.setMaximumSize(popupBounds.getSize());
		this.scroller.setMinimumSize(popupBounds.getSize());
		this.scroller.setPreferredSize(popupBounds.getSize());

		this.list.invalidate();

		int selectedIndex = this.comboBox.getSelectedIndex();
		if (selectedIndex == -1) {
			this.list.clearSelection();
		} else {
			this.list.setSelectedIndex(selectedIndex);
		}
		this.list.ensureIndexIsVisible(this.list.getSelectedIndex());

		setLightWeightPopupEnabled(this.comboBox.isLightWeightPopupEnabled());
		show(this.comboBox, popupBounds.x, popupBounds.y);
	}

}
