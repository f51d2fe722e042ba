/*
 * Layered pane that holds a tabbed pane and a list of capture toggle buttons, both set from
 * outside. scaleCaptureButtons fixes each button at 30×30 and gives the tabbed pane a 12-pixel top
 * empty border; setSeriesTabbedPane must be called first, or it fails on null. fireResized sends a
 * synthetic COMPONENT_RESIZED event through processComponentEvent, so registered
 * ComponentListeners react as they would to a real resize.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.views.VisusToggleButton;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;

public class TabbedSeriesPanel extends JLayeredPane { 
	
	private static final long serialVersionUID = -5866790743429176749L;

	private JTabbedPane seriesSavedViewPane;
	
	private List<VisusToggleButton> captureButtons;
	
	public TabbedSeriesPanel() {
		super();
	}
	
	public void setCaptureButtons(List<VisusToggleButton> captureButtons) {
		this.captureButtons = captureButtons;
	}
	
	public void setSeriesTabbedPane(JTabbedPane tabContainer) {
		this.seriesSavedViewPane = tabContainer;
	}
	
	public void scaleCaptureButtons() {
		// With no buttons, the tabbed pane's border is left unchanged too.
		if(captureButtons == null || captureButtons.isEmpty()) {
			return;
		}
		
		Dimension buttonSize = new Dimension(30, 30);
		seriesSavedViewPane.setBorder(CezanneBorderFactory.createEmptyBorder(12, 0, 0, 0));
		for(VisusToggleButton button : captureButtons) {
			button.setPreferredSize(buttonSize);
			button.setMaximumSize(buttonSize);
		}
	}
	
	/**
	 * Fires a resize event for this panel manually.
	 * @see TabbedSeriesPanel#scaleCaptureButtons()
	 */
	public void fireResized() {
			ComponentEvent resizeEvent = new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED);
			processComponentEvent(resizeEvent);
	}
}
