/*
 * Builds the Swing form for a preliminary study query: check boxes from the resource registry,
 * input-restricted text fields, a time-unit combo box, a study list and add/new/remove buttons.
 * createPanel wraps the result of buildQueryPanel in a vertical box. buildQueryPanel stores each
 * text field in the caller's inputTable under its resource key, so the caller can read the values
 * back. It also attaches the context's shared document and item listeners. In HP selection mode,
 * buildCriteriaPanel adds a row whose checkbox and count label are later updated by setStudyCount,
 * so that method must not be called before the criteria panel has been built.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.util.WrapLayout;
import com.fenvonor.tools.text.MaskedDocument;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class PreliminaryQueryPanel extends HangingProtocolPanel {

	private JComboBox timeUnitCombo;
	private JList studyList;

	/**
	 * Starts at 0, so the criteria label first shows the plural form with a count of 0.
	 */
	private int studyCount = 0;

	/**
	 * Assigned only in buildCriteriaPanel, which runs only in HP selection mode; it is null
	 * otherwise.
	 */
	private JLabel studyCountLabel;
	private JCheckBox loadCriteriaCheckBox;

	private ResourceActionRegistry resourceStrings = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);

	public PreliminaryQueryPanel(HangingContext hpContext) {

		super(hpContext);

	}

	@Override
	public JPanel createPanel(Hashtable inputTable) {

		final JPanel queryPanel = buildQueryPanel(inputTable);

		JPanel panel = new JPanel();
		panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(queryPanel);

		return panel;
	}

	public JPanel buildQueryPanel(Hashtable inputTable) {

		final JPanel queryInformationPanel = new JPanel( new CezanneFlowLayout( FlowLayout.LEFT, 5, 0));

		// Selection mode picks a different checkbox resource key for the same position.
		if ( context.isHpSelectionMode()  ==true) {
			queryInformationPanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION"));
		} else {
			queryInformationPanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES"));
		}

		final JPanel wrapPanel = new JPanel(new WrapLayout(0, 0, 0));

		// The label of blank spaces acts as a fixed left indent in front of leftPanel inside the
		// wrap layout.
		final JLabel labelBlockWrap = new JLabel("      ");
		wrapPanel.add(labelBlockWrap);

		final JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new CezanneBoxLayout(leftPanel, BoxLayout.Y_AXIS));

		final JPanel labelAndInputPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
		labelAndInputPanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES"));

		final JTextField numberInputField = new JTextField(4);
		labelAndInputPanel.add(numberInputField);
		// Keyed by the same string as the checkbox beside it, linking the checkbox to its value
		// field for the caller.
		inputTable.put("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES", numberInputField);
		numberInputField
				.setDocument(new FilteredDocument("0123456789", false, 4));
		numberInputField.getDocument().addDocumentListener(
				context.getDocumentListener());

		final JPanel useDateInputPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
		useDateInputPanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_FROMDATE"));

		final JTextField dateInputField = new JTextField(10);
		useDateInputPanel.add(dateInputField);

		inputTable.put("CMD_HP_PRELIMENQU_FROMDATE", dateInputField);

		// The input mask follows the date format from the context settings.
		dateInputField.setDocument(new MaskedDocument(dateInputField, context.getSettings().getDateFormat()));
		dateInputField.getDocument().addDocumentListener(
				context.getDocumentListener());

		final JPanel dateRangePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
		dateRangePanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_DATERANGE"));

		final JTextField dateRangeInputField = new JTextField(3);
		dateRangePanel.add(dateRangeInputField);
		inputTable.put("CMD_HP_PRELIMENQU_DATERANGE", dateRangeInputField);
		dateRangeInputField.setDocument(new FilteredDocument("0123456789",
				false, 4));
		dateRangeInputField.getDocument().addDocumentListener(
				context.getDocumentListener());

		timeUnitCombo = new JComboBox();
		dateRangePanel.add(timeUnitCombo);
		timeUnitCombo.setEditable(false);
		// Three rows match the three units added below, so the popup never needs scrolling.
		timeUnitCombo.setMaximumRowCount(3);
		// A heavyweight popup can be drawn over heavyweight components that a lightweight one
		// would be hidden behind.
		timeUnitCombo.setLightWeightPopupEnabled(false);

		final String LABEL_DAYS = resourceStrings.getString("CHOICE_DAYS");
		final String LABEL_WEEKS = resourceStrings.getString("CHOICE_WEEKS");
		final String LABEL_MONTHS = resourceStrings.getString("CHOICE_MONTHS");

		timeUnitCombo.addItem(LABEL_DAYS);
		timeUnitCombo.addItem(LABEL_WEEKS);
		timeUnitCombo.addItem(LABEL_MONTHS);

		timeUnitCombo.setSelectedItem(LABEL_DAYS);
		// The listener is added after the default selection, so setting days initially does not
		// notify the context.
		timeUnitCombo.addItemListener(context.getItemListener());

		final JPanel loadStudiesPanel = new JPanel(new WrapLayout( FlowLayout.LEFT, 5, 5));
		loadStudiesPanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_LOADSTUDIES"));

		final JPanel oldestStudyPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));
		oldestStudyPanel.add(resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_OLDESTSTUDY"));

		// add all
		leftPanel.add(oldestStudyPanel);
		// The order of these additions fixes the vertical order in leftPanel, with the
		// oldest-study option at the top.
		leftPanel.add(labelAndInputPanel);
		leftPanel.add(useDateInputPanel);
		leftPanel.add(dateRangePanel);
		leftPanel.add(loadStudiesPanel);

		// Criteria panel
		final JPanel firstLine = new JPanel(new WrapLayout( FlowLayout.LEFT, 5, 5));

		final JPanel leftOfLeftPanel = new JPanel(new CezanneBorderLayout(5, 0));

		final JPanel column1 = new JPanel();
		column1.setLayout( new CezanneBoxLayout(column1, BoxLayout.Y_AXIS));
		final JPanel criteriaPanel_AET_Descr = new JPanel(new CezanneGridLayout( 2, 2, 0, 0));
		criteriaPanel_AET_Descr.setBorder(CezanneBorderFactory
				.createTitledBorder(""));
		final JLabel labelMod = resourceStrings.getLabel("LABEL_HP_PRELIMENQU_MODALITY");

		criteriaPanel_AET_Descr.add(labelMod);

		final JTextField textFieldMod = new JTextField(5);
		criteriaPanel_AET_Descr.add(textFieldMod);

		inputTable.put("LABEL_HP_PRELIMENQU_MODALITY", textFieldMod);
		// Allows only upper-case letters and the asterisk wildcard.
		textFieldMod.setDocument(new FilteredDocument(
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ*", true, 8));
		textFieldMod.getDocument().addDocumentListener(
				context.getDocumentListener());

		final JLabel labelStudyDescr = resourceStrings.getLabel("LABEL_HP_PRELIMENQU_STUDYDESCR");
		criteriaPanel_AET_Descr.add(labelStudyDescr);

		final JTextField textFieldStudyDescr = new JTextField();
		criteriaPanel_AET_Descr.add(textFieldStudyDescr);

		inputTable.put("LABEL_HP_PRELIMENQU_STUDYDESCR", textFieldStudyDescr);
		textFieldStudyDescr.setText("*");

		// Without the charset bypass, the description field only has a length limit; with it,
		// input is filtered to an explicit character set.
		if (!CharsetBypass.isBypass()) {
			textFieldStudyDescr.setDocument(new LengthLimitDocument(64));
		} else {
			textFieldStudyDescr
					.setDocument(new FilteredDocument(
							"0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?",
							false, 64));
		}
		textFieldStudyDescr.getDocument().addDocumentListener(
				context.getDocumentListener());

		column1.add(criteriaPanel_AET_Descr);

		final JPanel gapPanel = new JPanel();
		gapPanel.setPreferredSize(new Dimension(20, 10));
		gapPanel.setMinimumSize(new Dimension(20, 10));
		gapPanel.setMaximumSize(new Dimension(20, 10));
		column1.add(gapPanel);

		// Backed by the context's shared list model, so entries change through the context rather
		// than through this panel.
		studyList = new JList(context.getStudyListModel());
		studyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JScrollPane scrollPane = new JScrollPane(studyList);
		column1.add(scrollPane);
		// Equal minimum, maximum and preferred sizes stop the box layout from stretching or
		// shrinking the list.
		final Dimension d = new Dimension(200, 80);
		scrollPane.setMinimumSize(d);
		scrollPane.setMaximumSize(d);
		scrollPane.setPreferredSize(d);

		final JPanel columnPanel = new JPanel();
		columnPanel.setLayout(new CezanneBoxLayout(columnPanel, BoxLayout.Y_AXIS));

		// add button column
		final JPanel addButtonPanel = new JPanel(new CezanneGridLayout(1, 1, 0, 5));
		// Buttons are taken from the registry by command key; no action listener is attached here.
		final JButton addButton = resourceStrings.getButton("CMD_HP_PRELIMENQU_ADD");
		addButtonPanel.add(addButton);
		columnPanel.add(addButtonPanel);

		final JPanel gapPanel2 = new JPanel();
		gapPanel2.setPreferredSize(new Dimension(20, 34));
		gapPanel2.setMaximumSize(new Dimension(20, 34));
		gapPanel2.setMinimumSize(new Dimension(20, 34));
		columnPanel.add(gapPanel2);

		final JPanel newButtonPanel = new JPanel(new CezanneGridLayout(1, 1, 0, 5));
		final JButton newButton = resourceStrings.getButton("CMD_HP_PRELIMENQU_NEW");
		newButtonPanel.add(newButton);
		columnPanel.add(newButtonPanel);

		final JPanel removeButtonPanel = new JPanel( new CezanneGridLayout(1, 1, 0, 5));
		final JButton removeButton = resourceStrings.getButton("CMD_HP_PRELIMENQU_REMOVE");
		removeButtonPanel.add(removeButton);
		columnPanel.add(removeButtonPanel);

		final JPanel dimPanel = new JPanel();
		dimPanel.setPreferredSize(new Dimension(20, 80));
		columnPanel.add(dimPanel);

		leftOfLeftPanel.add(column1, BorderLayout.CENTER);

		// add left and center
		firstLine.add(leftOfLeftPanel);

		// add criteria button column
		firstLine.add(columnPanel);

		// Nests the whole criteria row inside loadStudiesPanel, below its checkbox.
		loadStudiesPanel.add(firstLine);

		// Criteria panel end----------------------------------------------

		// add everything back to wrapPanel
		wrapPanel.add(leftPanel);

		final JPanel topPanel = new JPanel();
		topPanel.setLayout(new CezanneBoxLayout(topPanel, BoxLayout.Y_AXIS));
		topPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

		// The criteria panel goes above the query information only in selection mode, which is
		// also the only case where its fields are created.
		if ( context.isHpSelectionMode() ==true) {
			topPanel.add(buildCriteriaPanel());
		}
		topPanel.add(queryInformationPanel);
		topPanel.add(wrapPanel);

		final JPanel bottomPanel = new JPanel();
		// A filler with a preferred height of 300 keeps the form toward the top of the box.
		bottomPanel.setPreferredSize(new Dimension(120, 300));

		topPanel.add(bottomPanel);

		return topPanel;
	}

	/**
	 * builds a criteria panel for criteria relevant hp dialog, also for visualize
	 * purpose.
	 * 
	 * @return JPanel
	 */
	public JPanel buildCriteriaPanel() {

		// Each call creates new components and overwrites the fields, so setStudyCount only
		// updates the most recently built panel.
		loadCriteriaCheckBox = resourceStrings.getCheckBox("CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES");

		studyCountLabel = new JLabel();
		String studyCountLabeltext = "";
		// A count of 1 uses the single strings; 0, 2 and higher use the multi strings. The text is
		// built as "(" + prefix + count + " " + noun + ")".
		if (getStudyCount() == 1) {
			studyCountLabeltext = "(" + resourceStrings.getString("STRING_STUDIES_PRE_SINGLE") + getStudyCount() + " "
					+ resourceStrings.getString("STRING_STUDIES_SINGLE") + ")";
		} else {
			studyCountLabeltext = "(" + resourceStrings.getString("STRING_STUDIES_PRE_MULTI") + getStudyCount() + " "
					+ resourceStrings.getString("STRING_STUDIES_MULTI") + ")";
		}
		studyCountLabel.setText(studyCountLabeltext);

		JPanel criteriaPanel = new JPanel( new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
		criteriaPanel.add(loadCriteriaCheckBox);
		criteriaPanel.add(studyCountLabel);

		return criteriaPanel;

	}

	/**
	 * Null until buildQueryPanel has run.
	 */
	public JComboBox getTimeUnitCombo() {
		return timeUnitCombo;
	}

	public JList getStudyList() {
		return studyList;
	}

	public int getStudyCount() {
		return studyCount;
	}

	/**
	 * Duplicates the label text logic of buildCriteriaPanel, and also enables or disables the
	 * checkbox and label.
	 */
	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
		String studyCountLabeltext = "";
		if (getStudyCount() == 1) {
			studyCountLabeltext = "(" + resourceStrings.getString("STRING_STUDIES_PRE_SINGLE") + getStudyCount() + " "
					+ resourceStrings.getString("STRING_STUDIES_SINGLE") + ")";
		} else {
			studyCountLabeltext = "(" + resourceStrings.getString("STRING_STUDIES_PRE_MULTI") + getStudyCount() + " "
					+ resourceStrings.getString("STRING_STUDIES_MULTI") + ")";
		}
		// Dereferences studyCountLabel, so buildCriteriaPanel must already have run.
		studyCountLabel.setText(studyCountLabeltext);
		// For example, setStudyCount(0) disables both the checkbox and the label, while
		// setStudyCount(3) enables them and shows the plural text; buildCriteriaPanel itself
		// leaves them at their default enabled state.
		loadCriteriaCheckBox.setEnabled(studyCount != 0);
		studyCountLabel.setEnabled(studyCount != 0);

	}
}
