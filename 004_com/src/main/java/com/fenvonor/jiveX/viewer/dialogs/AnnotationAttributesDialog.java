/*
 * Edits a graphic annotation's color, fill and placement mode on top of AbstractColorDialog. The
 * constructor stacks the inherited color panel, a fill check box and the radio panel above the
 * buttons. It disables controls that do not apply to the given GraphicObject2: fill for open
 * paths, and both radios when the object is not relative-display. setOptions seeds the current
 * values, which are read back through isFillSelected, getSelectedColor and isImageRelative.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.ShutterConstants;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog to edit the attributes of a graphic annotation: color, fill and position mode.
 */
public class AnnotationAttributesDialog extends AbstractColorDialog implements ShutterConstants{

	private GraphicObject2 settings;

	private JCheckBox fillCheckBox;

	/**
	 ** Constructs a new <code>AnnotationAttributesDialog</code>.
	 *
	 * @param parent
	 * @param settings
	 */
	public AnnotationAttributesDialog(JFrame parent, GraphicObject2 settings, ModelAccessor viewer) {
		// super builds the inherited panels; settings is assigned only afterwards, so base-class
		// code run from the constructor cannot read it.
		super(parent, viewer);
		this.settings = settings;

		resources = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV);
		setTitle(resources.getString("psannotattr"));
		ComponentNamer.setWindowName(this, "CreateGraphicAnnotation");
		JPanel main = new JPanel(new CezanneMigLayout("fill, wrap 1"));
		JPanel colorAndRadio = new JPanel(new CezanneMigLayout("fill, insets 0, wrap 1, gapy 10"));
		colorAndRadio.add(colorPanel, "growx");

		fillCheckBox = new JCheckBox(resources.getString("CMD_ANNOTFILL.NAME"));
		// Fill is only offered for closed paths.
		if (!settings.isClosedPath()) {
			fillCheckBox.setEnabled(false);
			fillCheckBox.setSelected(false);
		}
		ComponentNamer.setButtonName(fillCheckBox, "CMD_ANNOTFILL");
		colorAndRadio.add(fillCheckBox);
		colorAndRadio.add(radioPanel);

		if (!settings.isRelativeDisplay()) {
			imageRelativeRadio.setEnabled(false);
			displayRelativeRadio.setEnabled(false);
		}

		main.add(colorAndRadio, "growx");

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		main.add(buttonPanel, "alignx right");

		this.getContentPane().add(main);
	}


	public boolean isFillSelected() {
		return fillCheckBox.isSelected();
	}

	/**
	 * Fill is enabled only when filled is true and the path is closed; otherwise the box is
	 * cleared and disabled regardless of fillSelected. For example, setOptions(true, true, false)
	 * on a closed path checks fill and selects display-relative.
	 */
	public void setOptions(boolean filled, boolean fillSelected, boolean imageRelative) {
		this.filled = filled;

		if (filled && settings.isClosedPath()) {
			fillCheckBox.setEnabled(true);
			fillCheckBox.setSelected(fillSelected);
		}
		else {
			fillCheckBox.setSelected(false);
			fillCheckBox.setEnabled(false);
		}

		// Both radios are set explicitly to match imageRelative.
		imageRelativeRadio.setSelected(imageRelative);
		displayRelativeRadio.setSelected(!imageRelative);
	}
}
