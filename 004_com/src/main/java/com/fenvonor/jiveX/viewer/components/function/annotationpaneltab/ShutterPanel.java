/*
 * Builds a panel with the given shutter combo box above a row of three shutter shape toggle
 * buttons. It enables or disables those buttons' actions in the VB_SHUTTER registry when a viewing
 * section gains focus. The listener is registered in the constructor and stays registered until
 * removeListener is called. Only FOCUS_GAINED events whose source is a ViewingSectionModel change
 * the buttons; other focus events leave them as they were.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Panel with the shutter combo box and the shutter shape buttons. The buttons
 * are enabled on focus change when the focused viewport displays an image.
 */
public class ShutterPanel {

	private ResourceActionRegistry	commands;
	private JPanel					panel;

	public ShutterPanel(JComboBox cb) {
		commands = ResourceManager.getRegistry(ResourceKey.VB_SHUTTER);
		// focusListener is a field initializer, which Java runs before the constructor body, so it
		// is already set here although it is declared further down.
		EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
		buildPanel(cb);
	}

	private final NamedPropertyListener	focusListener	= new NamedPropertyListener() {
		@Override
		public String getName() {
			return "AnnotationPanel:ShutterPanel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt instanceof FocusChangeEvent) {
				FocusChangeEvent fce = (FocusChangeEvent) evt;
				FocusChangeEventType type = fce.getType();
				switch (type) {
				case FOCUS_GAINED:
					if (fce.getSource() instanceof ViewingSectionModel) {
						ViewingSectionModel vsm = (ViewingSectionModel) fce.getSource();
						ImageViewportModel ivm = vsm.getFocusedViewportModel();
						// Enabled only when a focused viewport exists and shows an enhanced image;
						// a section with no focused viewport disables the buttons.
						if (ivm != null && ivm.hasEnhancedImage()) {
							setButtonsEnabled(true);
						} else setButtonsEnabled(false);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/** build */
	public void buildPanel(JComboBox cb) {

		//main
		panel = new JPanel(new CezanneMigLayout("fillx, hidemode 3, insets 0 10 0 10"));
		// The combo box takes the first row, and wrap moves the shape panel to the next row.
		panel.add(cb, "grow, push, center, wrap");

		//sub
		JPanel shapePanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		shapePanel.add(commands.createToggleButton("CMD_RECTSHUTTERNEW"));
		shapePanel.add(commands.createToggleButton("CMD_CIRCSHUTTERNEW"));
		shapePanel.add(commands.createToggleButton("CMD_POLYSHUTTERNEW"));
		panel.add(shapePanel);
	}

	/** returns the created shutter panel */
	public JPanel getPanel() {
		return panel;
	}

	/** removes the focus listener */
	public void removeListener() {
		EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
	}

	private void setButtonsEnabled(boolean flag) {
		// Uses the same three actions and keys as ShutterColor.setShutterEnabled, so whichever of
		// the two runs last decides the buttons' state.
		commands.getAction("CMD_RECTSHUTTERNEW").setEnabled(flag);
		commands.getAction("CMD_CIRCSHUTTERNEW").setEnabled(flag);
		commands.getAction("CMD_POLYSHUTTERNEW").setEnabled(flag);
	}
}
