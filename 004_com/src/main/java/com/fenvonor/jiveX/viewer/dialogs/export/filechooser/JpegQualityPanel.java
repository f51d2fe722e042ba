/*
 * Offers 25%, 75% and 100% JPEG quality radio buttons in one ButtonGroup, so only one can be
 * selected; each button's listener writes its quality into the panel's JPEGEncodeParam through the
 * owner reference.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class JpegQualityPanel extends JComponent {

	/**
	 * The quality listeners read this field at click time, so whatever setEncodeParam last stored
	 * is the object they change.
	 */
	JPEGEncodeParam encodeParam;

	JRadioButton btn25, btn50, btn75, btn100;

	TitledBorder border;

	IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);

	public JpegQualityPanel(JPEGEncodeParam param) {
		buildControls();
		setEncodeParam(param);
	}

	void setEncodeParam(JPEGEncodeParam param) {
		encodeParam = param;
	}

	void buildControls() {
		setLayout(new CezanneMigLayout());

		ButtonGroup group = new ButtonGroup();

		btn25 = new JRadioButton("25%");
		btn25.addActionListener(new Quality25Listener(this));
		group.add(btn25);
		add(btn25);

		btn75 = new JRadioButton("75%");
		btn75.addActionListener(new Quality75Listener(this));
		group.add(btn75);
		add(btn75);

		btn100 = new JRadioButton("100%");
		btn100.addActionListener(new Quality100Listener(this));
		group.add(btn100);
		add(btn100);

		// 75% starts selected; setSelected fires no action event, so Quality75Listener does not
		// run for this initial choice.
		btn75.setSelected(true);
		if (encodeParam != null) {
			encodeParam.setQuality(0.75f);
		}
	}
}
