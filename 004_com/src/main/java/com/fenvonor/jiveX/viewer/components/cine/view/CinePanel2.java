/*
 * Builds the cine playback sidebar panel as two sections: player controls, then frame range and
 * image and frame navigation. It replaces the parent's buildView and, once the parent constructor
 * has run, removes the title bar component from this panel. Every button and toggle comes from the
 * inherited controls helper, looked up by a command key. Each section panel is passed through
 * controls.decorate, and the panel that decorate returns, not the raw one, is what addSection
 * shows.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.tools.swing.views.range.ValueSlider;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineModel2;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Variant of the cine panel in the viewer sidebar without the inherited title bar.
 */
@SuppressWarnings("serial")
public class CinePanel2 extends CinePanel {

	/**
	 * MigLayout constraints for the section captions: each caption sits alone on its row with an 8
	 * pixel left indent.
	 */
	private static final String LABEL_CONSTRAINTS = "wrap, gap left 8, gap bottom 0";
	/**
	 * Makes a component span every column, stretch, and end its row, with 12 pixels of margin on
	 * each side; used for the separators between groups.
	 */
	private static final String FULL_WIDTH_CONSTRAINTS = "span, grow, wrap, gap left 12, gap right 12";

	/**
	 * Container.remove does nothing if the component returned by titleBar() is not a child of this
	 * panel, so the parent constructor must have added it here for the bar to disappear.
	 */
	public CinePanel2(CineModel2 model) throws ActionBagException {
		super(model);

		this.remove(titleBar());
	}

	@Override
	protected void buildView(boolean isAdditionalSidebar) throws ActionBagException {
		IconResourceManager resources = controls.resources();

		this.stoppedLabel = new JLabel(controls.resources().getResourceString("stopped"));

		// The inherited speedRange and frameRange fields are created before any layout code,
		// because the player and range panels below add them directly.
		speedRange = new ValueSlider();
		ComponentNamer.setComponentName(speedRange, "CineSpeed");
		frameRange = new ValueSlider();
		ComponentNamer.setComponentName(frameRange, "CineFrame");

		// PLAYER

		JPanel player = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));
		// The player grid has four columns (wrap 4); play and stop share the first row, and equal
		// pushx weights of 25 split the spare width evenly between them.
		player.add(controls.command("CMD_CINEPLAY"), "gap bottom 0, gap left 12, growx, pushx 25");
		player.add(controls.command("CMD_CINESTOP"), "gap bottom 0, gap right 12, growx, pushx 25, wrap");
		// span 4 stretches the separator across all four player columns.
		player.add(new JSeparator(), "span 4, growx, gap top 4, gap bottom 4, gap left 12, gap right 12");
		player.add(stoppedLabel, "spanx 4, gap top 0, gap bottom 0, gap left 8, gap right 12");
		player.add(speedRange, "spanx 4, align center");

		// Nested four-column row, in order: slower, backwards, forwards, faster; placing it at
		// spanx 4 centres the whole row in the player grid.
		JPanel panel1a = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));

		panel1a.add(controls.button("CMD_CINESPEEDSLOWER"), "gap 0, pad 0");
		panel1a.add(controls.directionToggle("CMD_CINEBACKWARDS"), "gap 0, pad 0");
		panel1a.add(controls.directionToggle("CMD_CINEFORWARDS"), "gap 0, pad 0");
		panel1a.add(controls.button("CMD_CINESPEEDFASTER"), "gap 0, pad 0");

		player.add(panel1a, "spanx 4, align center");

		player.add(new JSeparator(), FULL_WIDTH_CONSTRAINTS);

		// wrap 3 yields two rows of three toggles: frame-rate reset, same speed and loop on the
		// first row, then the three multiframe toggles on the second.
		JPanel panel1b = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

		panel1b.add(controls.command("CMD_CINERESETDEFAULTFRAMERATE"), "gap 0, pad 0");
		panel1b.add(controls.toggle("CMD_SAMESPEED"), "gap 0, pad 0");
		panel1b.add(controls.toggle("CMD_CINELOOP"), "gap 0, pad 0");

		panel1b.add(controls.toggle("CMD_MULTIFRAMEAUTOPLAY"), "gap 0, pad 0");
		panel1b.add(controls.toggle("CMD_MULTIFRAMECYCLING"), "gap 0, pad 0");
		panel1b.add(controls.toggle("CMD_MULTIFRAMESHOWECG"), "gap 0, pad 0");

		player.add(panel1b, "gap 0, pad 0, spanx 4, align center");

		// The group is always created, but it only receives buttons in the additional sidebar;
		// there it lets just one of the three play-mode toggles be selected at a time.
		ButtonGroup bg = new ButtonGroup();

		// The focused, linked and visible play-mode toggles are built only when
		// isAdditionalSidebar is true.
		if (isAdditionalSidebar) {
			player.add(new JSeparator(), FULL_WIDTH_CONSTRAINTS);

			JPanel panel1c = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

			JToggleButton tb = controls.toggle("CMD_CINEPLAYFOCUSED");
			panel1c.add(tb, "gap 0, pad 0");
			bg.add(tb);

			tb = controls.toggle("CMD_CINEPLAYLINKED");
			panel1c.add(tb, "gap 0, pad 0");
			bg.add(tb);

			tb = controls.toggle("CMD_CINEPLAYVISIBLE");
			panel1c.add(tb, "gap 0, pad 0");
			bg.add(tb);

			player.add(panel1c, "gap 0, pad 0, spanx 4, align center");
		}

		// The variable is reassigned to the decorated container, so the later addSection call adds
		// the decorated panel.
		player = controls.decorate("player", player);

		// RANGE

		rangePanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3"));

		// The range section opens with its caption, followed by the frame slider spanning the full
		// width with 6 pixel side margins.
		rangePanel.add(new JLabel(resources.getResourceString("position")), LABEL_CONSTRAINTS);//$NON-NLS-1$
		rangePanel.add(frameRange, "span, grow, wrap, gap left 6, gap right 6, gap top 0, gap bottom 0");

		// Both range fields are given a DigitDocument built from the ten digit characters and 4.
		// Both fields share the inherited focusListener and actionListener, so those handlers
		// receive events from both of them.
		minField = new JTextField("0", 4);
		minField.setDocument(new DigitDocument("0123456789", 4)); //$NON-NLS-1$
		minField.addFocusListener(focusListener);
		minField.addActionListener(actionListener);
		ComponentNamer.setComponentName(minField, "CineMin");

		maxField = new JTextField("0", 4);
		maxField.setDocument(new DigitDocument("0123456789", 4)); //$NON-NLS-1$
		maxField.addFocusListener(focusListener);
		maxField.addActionListener(actionListener);
		ComponentNamer.setComponentName(maxField, "CineMax");

		// wrap 2 puts the min and max fields side by side on one centred row.
		JPanel panel2b = new JPanel(new CezanneMigLayout("wrap 2, align center, fillx, ins 0"));

		panel2b.add(minField, "gap top 0, gap bottom 0");
		panel2b.add(maxField);

		rangePanel.add(panel2b, "align center, wrap, gap left 8, gap right 8, gap top 0, gap bottom 0");

		// split keeps set-start, reset-range and set-end in a single cell, and the wrap on set-end
		// closes that row.
		rangePanel.add(controls.command("CMD_CINESETSTART"), "split, center, gap top 0, gap right 8, gap bottom 0");
		rangePanel.add(controls.command("CMD_CINERESETRANGE"), "center, gap top 0, gap right 8, gap bottom 0");
		rangePanel.add(controls.command("CMD_CINESETEND"), "wrap");

		rangePanel.add(new JSeparator(), FULL_WIDTH_CONSTRAINTS);

		rangePanel.add(new JLabel(resources.getResourceString("image")), LABEL_CONSTRAINTS);

		// panel2d is reused: this instance holds the four image navigation buttons, and the one at
		// the next reassignment holds the four frame navigation buttons.
		JPanel panel2d = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));

		panel2d.add(controls.button("CMD_IMAGENAVFIRST"));
		panel2d.add(controls.button("CMD_IMAGENAVPREV"));
		panel2d.add(controls.button("CMD_IMAGENAVNEXT"));
		panel2d.add(controls.button("CMD_IMAGENAVLAST"));

		rangePanel.add(panel2d, "align center, wrap");

		rangePanel.add(new JLabel(resources.getResourceString("frame")), LABEL_CONSTRAINTS);

		panel2d = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));
		panel2d.add(controls.button("CMD_FRAMENAVFIRST"));
		panel2d.add(controls.button("CMD_FRAMENAVPREV"));
		panel2d.add(controls.button("CMD_FRAMENAVNEXT"));
		panel2d.add(controls.button("CMD_FRAMENAVLAST"));

		rangePanel.add(panel2d, "align center, wrap");

		rangePanel = controls.decorate("options", rangePanel);

		// SHOW SECTIONS

		addSection(player, "growx");

		// Sections appear in the order added: the player first, then the range and navigation
		// options.
		addSection(rangePanel, "growx");
	}

}
