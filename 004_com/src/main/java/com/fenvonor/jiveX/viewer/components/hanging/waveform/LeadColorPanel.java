package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConstants;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * LeadColorPanel
 * <p>
 * User interface component for choosing a lead color.
 * 
 */
public class LeadColorPanel extends DirtyAwarePanel implements HangingProtocolConstants {
	
	/**
	 * Package-private so ColorSwatchMouseAdapter and ColorChooserOkListener can read them
	 * directly.
	 */
	JPanel swatch;
	JPanel parentPanel;
	/**
	 * Also the action key for both the checkbox and the swatch's enabled check.
	 */
	String leadName;
	
	/**
	 * Creates a new LeadColorPanel.
	 * @param parentPanel reference to the parent panel
	 * @param leadName name of the lead
	 */
	public LeadColorPanel(JPanel parentPanel, String leadName) {
		this.parentPanel = parentPanel;
		this.leadName = leadName;
		setLayout(new CezanneFlowLayout(0, 0, 0));
		// build() reads leadName, so the fields are set first.
		build();
	}

	private void build() {
		// The checkbox's action, registered under leadName, also decides whether a double-click on
		// the swatch opens the chooser.
		JCheckBox chkbox = 	ResourceManager.getActionRegistry(ResourceKey.VB_HANGING_PROTOCOL).createCheckBox(leadName);
		swatch = new JPanel();
		swatch.setPreferredSize(new Dimension(20, 20));
		swatch.addMouseListener(new ColorSwatchMouseAdapter(this));
		add(chkbox);
		add(swatch);
	}
	
	public JPanel getSwatch() {
		return swatch;
	}

	/**
	 * Returns the currently chosen color.
	 * 
	 * @return the current color
	 */
	public Color getColor() {
		// The swatch background is the only place the color is kept.
		return swatch.getBackground();
	}

	/**
	 * Sets the current color.
	 * 
	 * @param waveformColor the lead color
	 */
	public void setColor(Color waveformColor) {
		swatch.setBackground(waveformColor);
	}

	/**
	 * Sets the highlighted state of the panel.
	 * 
	 * @param highlight set to true if the panel should be highlighted
	 */
	public void setHighlighted(boolean highlight) {
		if (highlight) {
			swatch.setBorder(CezanneBorderFactory.createLineBorder(Color.BLACK, 2));
		} else {
			// Removing the highlight drops the border entirely.
			swatch.setBorder(null);
		}
	}
	
}
