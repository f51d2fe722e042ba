/*
 * Lays out a given label followed by a separator icon in one row with no insets. The label grows
 * to take the spare width while the icon keeps its size, and the label is forced to bold before
 * each paint.
 */
package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InputDescriptionLabel extends JPanel {

	/**
	 * The instance field initialisers run before the constructor body, so the icon exists when
	 * iconLabel is created from it.
	 */
	Resources resources = BasicResourceManager
			.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
	Icon icon = resources.getIcon("INPUTFIELD_SEPERATOR", 2, 15);
	private JLabel label;
	private JLabel iconLabel;

	public InputDescriptionLabel(JLabel label) {
		this.label = label;
		iconLabel = new JLabel(icon);
		initComponent();
	}

	private void initComponent() {
		setLayout(new CezanneMigLayout("insets 0, fillx, gap 0"));
		// Growth and push weights of 200 give the label the extra width, while the icon's growx 0
		// keeps it fixed.
		add(label, "leading, growx 200, push 200, gap left 5, gap right 5");
		add(iconLabel, "trailing, growx 0, gap right 3, gap left 5");

	}

	@Override
	protected void paintComponent(Graphics g) {
		// Checks for a style of exactly BOLD, so a bold-italic label (style 3, not 1) is also
		// overridden to plain bold.
		if (label.getFont().getStyle() != Font.BOLD) {
			VisusLafControl.get().overrideFontStyle(label, Font.BOLD);
		}
		super.paintComponent(g);
	}

}
