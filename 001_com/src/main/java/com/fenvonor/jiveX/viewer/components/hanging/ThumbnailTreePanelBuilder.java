/*
 * Assembles the Swing option panels of the hanging protocol editor. Labels, check boxes and border
 * titles are all obtained from the registry by key. buildHangingPanel adds three titled sections
 * to one row: the general tree options, the patient and study node states, and a series section
 * that embeds the caller's series list. Each option is built the same way: a label followed by a
 * pair of check boxes.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Builds the option panels of the hanging protocol editor. Every string passed in is a key
 * resolved through the ResourceActionRegistry, not display text.
 */
public class ThumbnailTreePanelBuilder {

	/**
	 * The single source for every label, check box and title text created here.
	 */
	private ResourceActionRegistry resources;


	public ThumbnailTreePanelBuilder(ResourceActionRegistry resources) {
		this.resources = resources;
	}

	/**
	 * The series list supplied by the caller is added inside the series section, so Swing removes
	 * it from any container it was in before.
	 */
	public JPanel buildHangingPanel(JPanel seriesList) {
		final JPanel panel = new JPanel();
		panel.setLayout(new CezanneMigLayout("fill, , insets 0"));
		panel.add(buildThumbnailTreePanel(), "top, grow, push");
		panel.add(buildNodeStatePanel(), "top, grow, push");
		panel.add(buildSeriesPanel(seriesList), "top, grow, push");

		return panel;
	}

	protected JPanel buildThumbnailTreePanel() {
		JPanel tmpPanel = new JPanel();
		tmpPanel.setLayout(new CezanneMigLayout());
		tmpPanel.setBorder(CezanneBorderFactory.createTitledBorder(getString("generalPanelTitle")));

		// Two options, tree visibility and update on traverse, each shown as one label plus two
		// check boxes.
		tmpPanel.add(createLabelOptionsPanel("CMD_HP_THUMBTREESTATE", "CMD_HP_THUMBTREE_VISIBLE",
				"CMD_HP_THUMBTREE_INVISIBLE"), "top, wrap");
		tmpPanel.add(createLabelOptionsPanel("LABEL_UPDATE_ON_TRAVERSE", "CMD_HP_UPDATE_ON_TRAVERSE", "CMD_HP_NOT_UPDATE_ON_TRAVERSE"), "wrap");
		return tmpPanel;
	}

	protected JPanel buildNodeStatePanel() {
		JPanel nodeStatePanel = new JPanel();
		// One column with two rows: the patient node options go to cell 0 0 and the study node
		// options to cell 0 1.
		nodeStatePanel.setLayout(new CezanneMigLayout("", "[]", "[][]"));
		nodeStatePanel.setBorder(CezanneBorderFactory.createTitledBorder(getString("patientStudyNodePanelTitle")));

		JPanel patientNodePanel = createLabelOptionsPanel("CMD_HP_PATIENT_NODE_STATE",
				"CMD_HP_PATIENT_NODE_COLLAPSED",
				"CMD_HP_PATIENT_NODE_EXPANDED");

		nodeStatePanel.add(patientNodePanel, "cell 0 0");

		JPanel studyNodePanel = createLabelOptionsPanel("CMD_HP_STUDY_NODE_STATE",
				"CMD_HP_STUDY_NODE_COLLAPSED",
				"CMD_HP_STUDY_NODE_EXPANDED");
		nodeStatePanel.add(studyNodePanel, "cell 0 1");
		return nodeStatePanel;
	}

	protected JPanel buildSeriesPanel(JPanel seriesList) {
		JPanel seriesPanel = new JPanel();
		seriesPanel.setLayout(new CezanneMigLayout());
		// The outer border carries the series title, while the inner section built below has an
		// empty-titled border of its own.
		seriesPanel.setBorder(CezanneBorderFactory.createTitledBorder(getString("seriesNodePanelTitle")));
		seriesPanel.add(buildSeriesSectionPanel(seriesList), "top, growy, pushy");
		return seriesPanel;
	}

	/**
	 * Series state options, a vertical separator and the series list are added in that order in a
	 * single row.
	 */
	private JPanel buildSeriesSectionPanel(JPanel seriesList) {
		JPanel seriesSectionPanel = new JPanel();
		seriesSectionPanel.setLayout(new CezanneMigLayout("insets 0"));
		seriesSectionPanel.setBorder(CezanneBorderFactory.createTitledBorder(""));

		seriesSectionPanel.add(buildSeriesStatePanel(), "top, growy, pushy");
		seriesSectionPanel.add(createSeparator(), "growy, pushy");
		seriesSectionPanel.add(buildSeriesListPanel(seriesList), "top, growy, pushy");
		return seriesSectionPanel;
	}

	private JSeparator createSeparator() {
		final JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		// The preferred size of 5 by 100 pixels is only a starting point; the growy, pushy
		// constraint where it is added lets it stretch vertically.
		separator.setPreferredSize(new Dimension(5, 100));
		return separator;
	}

	private JPanel buildSeriesListPanel(JPanel seriesList) {
		JPanel seriesListPart = new JPanel();
		seriesListPart.setLayout(new CezanneMigLayout("insets 0"));
		seriesListPart.add(createLabel("LABEL_HP_SERIES_LIST"), "wrap");
		seriesListPart.add(seriesList, "growy, pushy");
		return seriesListPart;
	}

	private JPanel buildSeriesStatePanel() {
		JPanel seriesStateOptionPanel = new JPanel();
		seriesStateOptionPanel.setLayout(new CezanneMigLayout("insets 0"));
		// The series node options go to cell 0 0 and the preview icon options below them to cell 0
		// 1.
		JPanel seriesNodePanel = createLabelOptionsPanel("CMD_HP_SERIES_NODE_STATE",
				"CMD_HP_SERIES_NODE_COLLAPSED",
				"CMD_HP_SERIES_NODE_EXPANDED");
		seriesStateOptionPanel.add(seriesNodePanel, "cell 0 0, top");

		JPanel previewIconPanel = createLabelOptionsPanel("CMD_HP_THUMBTREEICON",
				"CMD_HP_SERIES_NODE_SHOW_ONE",
				"CMD_HP_SERIES_NODE_SHOW_ALL");
		seriesStateOptionPanel.add(previewIconPanel, "cell 0 1, top");
		return seriesStateOptionPanel;
	}

	/**
	 * Variant of createLabelOptionsPanel with a single check box under the label.
	 */
	public JPanel createLabelCheckBoxPanel(String label, String checkboxText) {
		final JPanel panel = new JPanel();
		panel.setLayout(new CezanneMigLayout("insets 0, wrap"));
		panel.add(createLabel(label));
		panel.add(createCheckBox(checkboxText));
		return panel;
	}

	/**
	 * Keys are placed in the order given, so swapping text1 and text2 swaps the two check boxes on
	 * screen.
	 */
	public JPanel createLabelOptionsPanel(String label, String text1, String text2) {
		final JPanel panel = new JPanel();
		panel.setLayout(new CezanneMigLayout("insets 0, wrap"));
		panel.add(createLabel(label));
		JPanel strokePanel = createOptionPairPanel(text1, text2);
		panel.add(strokePanel);
		return panel;
	}

	public JPanel createOptionPairPanel(String textA, String textB) {
		final JPanel rub = new JPanel();
		// Zero top inset; the other three insets keep the layout's default.
		rub.setLayout(new CezanneMigLayout("insets 0 n n n, wrap"));
		rub.add(createCheckBox(textA));
		rub.add(createCheckBox(textB));
		return rub;
	}

	private JCheckBox createCheckBox(String text) {
		JCheckBox cb = resources.createCheckBoxView(text);
		return cb;
	}

	public JLabel createLabel(String key) {
		return resources.createLabel(key);
	}

	/**
	 * Resolves a key to text; the builders use it for border titles.
	 */
	public String getString(String key) {
		return resources.getText(key);
	}
}
