/*
 * Opens a modal color chooser when the user double-clicks a lead's color swatch. The OK listener
 * writes the chosen color back through the LeadColorPanel, and the cancel listener leaves it
 * unchanged.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.panels.ColorChooserPanel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

class ColorSwatchMouseAdapter extends MouseAdapter {
	final LeadColorPanel colorPanel;

	ColorSwatchMouseAdapter(LeadColorPanel leadColorPanel) {
		this.colorPanel = leadColorPanel;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		
		ResourceActionRegistry reg = ResourceManager.getActionRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		// The lead's action in the hanging-protocol registry is looked up by lead name, so a lead
		// with no registered action would fail here.
		boolean isAct = reg.getAction(colorPanel.leadName).isEnabled();
		
		// Single clicks, and clicks while the lead's action is disabled, are ignored.
		if (ev.getClickCount() == 2 && isAct) {
			JColorChooser colorChooser = new JColorChooser(Color.BLUE);

			// replace the third default chooser panel
			colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[2]);
			colorChooser.addChooserPanel(new ColorChooserPanel());
																					
			// An empty preview panel hides the chooser's default preview area.
			colorChooser.setPreviewPanel(new JPanel());

			ActionListener okListener = new ColorChooserOkListener(this, colorChooser);
			ActionListener cancelListener = new ColorChooserCancelListener(this);

			// A null parent makes Swing give the dialog its shared hidden owner frame, which the
			// next line casts to Frame so it can set the app icon.
			JDialog dialog = JColorChooser.createDialog(null, reg.getResourceManager().getResourceString("HP_COLOR_CHOOSER"), true,
					colorChooser, okListener, cancelListener);

			Frame owner = (Frame) dialog.getOwner();
			owner.setIconImage(FileAccess.getIcon("com/fenvonor/resources/tools/swing/appicon.gif").getImage());
			
			ScreenUtilities.moveToMouseMonitorCenter(dialog);

			// The dialog is modal, so this call blocks until OK or Cancel closes it.
			dialog.setVisible(true);
		}
	}
}
