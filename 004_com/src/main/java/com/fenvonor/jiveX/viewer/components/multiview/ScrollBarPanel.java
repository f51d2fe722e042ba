/*
 * Wraps a vertical scaled scroll bar in a black panel and drives it through a scroll model built
 * over the viewing section model. Pressing the bar selects the first viewport unless the selection
 * is locked. refreshModel detaches the scroll model from the section, and setScrollIncrement makes
 * one click and one page step move by the same amount.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.jiveX.tools.swing.custom.ScaledScrollBar;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionScrollModel;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class ScrollBarPanel extends JPanel {

	//
	// members
	//
	private ScaledScrollBar scrollBar;
	private ViewingSectionScrollModel scrollModel;

	/**
	 * Construct the scrollbarpanel.
	 * 
	 * @param viewingSectionModel
	 *            the model the scroll bar navigates
	 */
	ScrollBarPanel(final ViewingSectionModel viewingSectionModel) {
		super(new CezanneBorderLayout());

		this.setBackground(Color.BLACK);

		scrollModel = new ViewingSectionScrollModel(viewingSectionModel);

		// add the scrollbar
		scrollBar = new ScaledScrollBar(JScrollBar.VERTICAL, 0, 1, 0, 1, true);
		scrollBar.setModel(scrollModel);
		scrollBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if(!viewingSectionModel.isSelectionLocked()) {
					viewingSectionModel.selectViewport(0);
				}
			}			
		});		
		this.add(scrollBar, BorderLayout.CENTER);

	}
	
	void refreshModel() {
		scrollModel.detach();
	}


	/**
	 * Sets the one-click scroll and page scroll increment.
	 * 
	 * @param inc
	 *            the increment.
	 */
	void setScrollIncrement(final int inc) {
		scrollBar.setBlockIncrement(inc);
		scrollBar.setUnitIncrement(inc);
	}

}
