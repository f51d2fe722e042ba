/*
 * Shows a compact summary of a spatial registration in stacked rows: a comment, the z position
 * and, optionally, the creator name. The no-argument constructor instead shows a single
 * "registration disabled" message. Labels are kept in fields so the color setters can reach them
 * inside their wrapper panels. Before every paint, each label's font is rescaled to fit the
 * panel's inner size.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RegistrationInfoPanel extends DirtyAwarePanel {
	
	/**
	 * Null for the disabled panel, so the methods that read the registration (the name, comment
	 * and position builders) need the first constructor.
	 */
	private com.fenvonor.dicomTk.registration.SpatialRegistrationIOD registration;
	
	
	private JLabel disabledLabel;
	private JLabel commentLabel;
	private JLabel positionLabel;
	private JLabel nameLabel;
	
	private JPanel namePanel;
	
	
	
	
	public RegistrationInfoPanel(com.fenvonor.dicomTk.registration.SpatialRegistrationIOD reg, boolean name) {
		
		registration = reg;
		setFocusable(false);
		
		setLayout(new CezanneMigLayout("left, wrap, insets 0, gap 0, fill, aligny top"));
		// The bottom edge is left open here, while the disabled panel gets all four edges.
		setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 0, 1, Color.BLACK));
		JPanel commentPanel = createCommentPanel();
		// The comment row is left out when the description cannot be read.
		if (commentPanel != null)
			add(commentPanel, "grow");
		add(createPositionPanel(), "grow");
		if (name)
			add(createNamePanel(), "grow");
		setDoubleBuffered(true);
	}
	
	
	
	public RegistrationInfoPanel() {
		
		setLayout(new CezanneMigLayout("left, wrap, insets 0, gap 0, fill, aligny top"));
		setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
		add(createDisabledPanel());
	}
	
	
	
	/**
	 * createNamePanel returns the cached panel, so adding and removing act on the same instance.
	 */
	public void setNameVisible(boolean flag) {
		
		if (flag) {
			add(createNamePanel(), "grow");
		}
		else {
			remove(createNamePanel());
		}
	}
	
	
	
	/**
	 * Retries the build when the first attempt failed, and can still return null if the
	 * description again cannot be read.
	 */
	public JLabel getCommentLabel() {
		
		if (commentLabel == null) {
			createCommentPanel();
		}
		return commentLabel;
	}
	
	
	
	private JPanel createNamePanel() {
		
		if (namePanel == null) {
			String name = registration.getRegistrationData().getContentCreatorNameAsString();
			nameLabel = new JLabel(name);
			namePanel = new JPanel(new CezanneMigLayout("left, fill, insets 0"));
			namePanel.add(nameLabel, "grow");
		}
		return namePanel;
	}
	
	
	
	private JPanel createCommentPanel() {
		
		// Stays null when reading the description throws InvalidDataException, and then
		// commentLabel is not set either.
		JPanel panel = null;
		try {
			String text = registration.getRegistrationData().getContentDescription();
			// An unregistered object always gets the server comment; a registered one falls back
			// to the default comment only when its description is null.
			if (registration.isUnregistered()) {
				text = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).getString("LABEL_SERVER_REG_COMMENT");
			}
			else if (text == null) {
				text = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).getString("LABEL_DEFAULT_POST_REG_COMMENT");
			}
			commentLabel = new JLabel(text);
			panel = new JPanel(new CezanneMigLayout("left, fill, insets 0"));
			panel.add(commentLabel, "grow");
		}
		catch (InvalidDataException ide) {
		}
		return panel;
	}
	
	
	
	private JPanel createPositionPanel() {
		
		String posText = null;
		// Registered example: z = 12.5 gives 1250, then 12.5, shown as "POS: 12.5 mm".
		if (registration.isUnregistered()) {
			posText = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).getString("LABEL_REGISTRATION_GLOBAL_POSITION");
			
		}
		else {
			// z position truncated to two decimals
			double z = (int) (registration.getImagePosition()[2] * 100) / 100.0;
			posText = "POS: " + z + " mm";
		}
		positionLabel = new JLabel(posText);
		JPanel panel = new JPanel(new CezanneMigLayout("left, fill, insets 0"));
		panel.add(positionLabel, "grow");
		return panel;
	}
	
	
	
	private JPanel createDisabledPanel() {
		
		JPanel panel = new JPanel(new CezanneMigLayout("left, wrap, insets 0, gap 0, fill"));
		String text = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).getString("LABEL_REGISTRATION_DISABLED");
		disabledLabel = new JLabel(text);
		panel.add(disabledLabel);
		
		return panel;
	}
	
	
	
	public void setBackground(Color color) {
		
		super.setBackground(color);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setBackground(color);
		}
	}
	
	
	
	/**
	 * The direct children are wrapper panels, so each label is recolored explicitly as well.
	 */
	public void setForeground(Color color) {
		
		super.setForeground(color);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setForeground(color);
		}
		if (commentLabel != null) {
			commentLabel.setForeground(color);
		}
		if (positionLabel != null) {
			positionLabel.setForeground(color);
		}
		if (nameLabel != null) {
			nameLabel.setForeground(color);
		}
		if (disabledLabel != null) {
			disabledLabel.setForeground(color);
		}
	}
	
	
	
	public void paintComponent(Graphics graph) {
		
		// Fonts are fitted before painting, so a resize shows on the next repaint.
		fitLabels();
		super.paintComponent(graph);
	}
	
	
	
	private void fitLabels() {
		
		fitFont(nameLabel);
		fitFont(commentLabel);
		fitFont(disabledLabel);
		fitFont(positionLabel);
	}
	
	
	
	private void fitFont(JLabel label) {
		
		if (label != null) {
			// Each label is fitted to the whole panel's size minus its border, not to its own row:
			// a 200 by 60 panel with the 1,1,0,1 border gives 198 by 59. A null font leaves the
			// label unchanged.
			Dimension size = getSize();
			Insets insets = getInsets();
			size.width -= insets.left + insets.right;
			size.height -= insets.top + insets.bottom;
			Font font = SwingTool.getScaledFontForSize(size, label, label.getText());
			if (font != null) {
				label.setFont(font);
			}
		}
	}
	
	
}
