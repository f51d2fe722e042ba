/*
 * Builds the editing form for one matrix entry of a hanging protocol: a layout area with a
 * thumbnail view, a multi-select list of viewing sections and an image grid, a study filter, a
 * series filter with criteria, and a block of further options whose content depends on the
 * license. buildPanel assembles the four blocks and registers their input components in the
 * caller's idMap under resource keys; most combos and text fields report edits through listeners
 * the viewer supplies. Selecting rows in the series list applies the matrix settings of the chosen
 * sections and then refreshes the shared hanging state; while several rows are selected, a change
 * of the image grid copies one matrix dimension onto every selected slot. reset disposes the built
 * subpanels and detaches the two local listeners, so it assumes buildPanel has run.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;
import com.fenvonor.jiveX.tools.swing.views.widgets.CheckBoxListeners;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager.Position2;
import com.fenvonor.jiveX.viewer.components.hanging.combo.AliasComboModel;
import com.fenvonor.jiveX.viewer.components.hanging.combo.ComboEntry;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.BoundedMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.border.CezanneEmptyBorder;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the panel of an image series selection in the hanging protocol tree
 */
public class HangingMatrixPanel extends HangingProtocolPanel
{
    private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging.MatrixPanel");

	/**
	 * Shows the viewer's layout list model; its selection model must stay a
	 * CountingSelectionModel, because both listeners below and updateSelection cast to that class.
	 */
	private JList matrixSeriesList;
	private ImageMatrixSelectionPanel imageSeriesPanel;
	private JComboBox alignSeriesCombo;
	private JComboBox mprOrientationCombo;
	private JComboBox mprTypeCombo;
	private JComboBox vrPresetCombo;
	private JComboBox customActionCombo;
	private JLabel studyLabel;
	private JComboBox studyCombo;
	private JCheckBox seriesIndexCheckBox;
	private JComboBox seriesIndexCombo;
	private JComboBox studyIndexCombo;
	private JCheckBox studyIndexCheckBox;
	private CriterionSelectionPanel criteriaPanel;
	private JComboBox imageIndexCombo;

	private JComboBox timeSeriesCriteriaCombo;

	/**
	 * Update manager taken from the editor in the constructor; updateSelection calls its
	 * updateState after every settled change of the series list. Transient, so serialization skips
	 * it.
	 */
	private transient HangingProtocolGUIStateUpdater hangingState;

    /**
     * Built once in the static block and shared by every instance; createImageIndexCombo puts
     * these same objects into each image index combo.
     */
    public static final ComboEntry wildcardEntry;
    public static final ComboEntry middleImageEntry;
    public static final ComboEntry lastImageEntry;

    /**
     * Values of the middle and last image entries. The image index editor only accepts digits and
     * '*', so typed text can never carry the minus sign and cannot equal either value.
     */
    public static final String MIDDLE_IMAGE_INDEX = "-50";
    public static final String LAST_IMAGE_INDEX = "-100";
        
    /**
     * Thumbnail view of the viewer's current layout, created in createSeriesListPanel; it stays
     * null until then, and reset disposes it only when it was built.
     */
    private com.fenvonor.jiveX.viewer.components.hangingmatrix.HangingMatrixPanel thumbnailPanel;
    
    static
    {
        // The labels of the middle and last entries are read from the hanging protocol resources
        // when the class loads; the wildcard entry shows "*" and carries the value "-1".
        ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        wildcardEntry = new ComboEntry("*", "-1");
        middleImageEntry = new ComboEntry(actionManager.getText("HANGING_PROTOCOL_MATRIX_PANEL_MIDDLE_IMAGE"), MIDDLE_IMAGE_INDEX);
        lastImageEntry = new ComboEntry(actionManager.getText("HANGING_PROTOCOL_MATRIX_PANEL_LAST_IMAGE"), LAST_IMAGE_INDEX);
    }

	public HangingMatrixPanel(HangingProtocolEditor hangingProtocolEditor)
	{
		// Only the layout and the update manager are set here; the child components are created
		// later, when buildPanel runs.
		super(hangingProtocolEditor);

		this.setLayout(new CezanneGridBagLayout());
		this.hangingState = hangingProtocolEditor.getUpdateManager();
	}

	@Override
	public JPanel buildPanel(Map idMap)
	{
		// Two columns, two rows: the layout block and the study block share the size group "upper"
		// and barely grow vertically, while the series filter and further options share "lower"
		// and take almost all extra height.
		JPanel panel = new JPanel(new CezanneMigLayout("wrap 2, fill, insets 1, gap 1"));
		
		panel.add(createSeriesListPanel(), "sg upper, grow 100 0, gp 1");
		panel.add(createStudyPanel(idMap), "sg upper, grow 100 0, gp 1");
		panel.add(createSeriesPanel(idMap), "sg lower, grow 100 200, gp 100");
		panel.add(createFurtherOptionsPanel(idMap), "sg lower, grow 100 200, gp 100");

		return panel;
	}

	private JPanel createStudyPanel(Map idMap)
	{
		JPanel panel = new JPanel(new CezanneMigLayout("center, fill, wrap 2, insets 1, gap 1"));

		JPanel lblPanel = new JPanel(new CezanneFlowLayout(0,0,0));
		studyLabel = resources.createLabel("HANGING_PROTOCOL_DIALOG_STUDY");
		lblPanel.add(studyLabel); 
		ComboBoxModel studyCbModel = createStudyModel();
		// Entries come from createStudyModel (all exams "-1", current "0", prior "1"); selection
		// changes go to the viewer's shared series item listener.
		studyCombo = new PopupSafeComboBox(studyCbModel);
		studyCombo.addItemListener(viewer.getSeriesItemListener());
		studyCombo.setName("studySelectionBox");

		// The idMap lets the caller find each input by its resource key, so these keys must match
		// the ones the caller looks up.
		idMap.put("HANGING_PROTOCOL_DIALOG_STUDY", studyCombo);

		// Free-text modality filter: the editor's document is replaced with a FilteredDocument
		// given upper-case letters, '*' and '|', and the change listener is attached only
		// afterwards, because a listener on the replaced document would no longer hear edits.
		JComboBox studyModalityCombo = new JComboBox(viewer.getModalities());
		studyModalityCombo.setMaximumRowCount(8);
		studyModalityCombo.setEditable(true);
		((JTextField)studyModalityCombo.getEditor().getEditorComponent())
				.setDocument(
						new FilteredDocument
								("ABCDEFGHIJKLMNOPQRSTUVWXYZ*|", true, 25));
		((JTextField)studyModalityCombo.getEditor().getEditorComponent())
				.getDocument().addDocumentListener(
				viewer.getDocumentChangeListener());
		studyModalityCombo.setName("modalityComboBox");
		studyModalityCombo.setToolTipText(resources.getResourceManager()
				.getResourceString("asteriskdesc"));
		idMap.put("LABEL_HP_MATRIX_MODALITY", studyModalityCombo);

		JComboBox studyDescCombo = new JComboBox(viewer.getStudyDescriptions());
		studyDescCombo.setMaximumRowCount(8);
		studyDescCombo.setName("studyDescCombobox");
		studyDescCombo.setEditable(true);
		// Without the charset bypass the description editor is only length-limited to 64; with it,
		// a FilteredDocument given a fixed character set is used instead. Either way the listener
		// below is added to whichever document ends up installed.
		if (!CharsetBypass.isBypass())
			((JTextField)studyDescCombo.getEditor().getEditorComponent())
				.setDocument(new LengthLimitDocument(64));
		else
			((JTextField)studyDescCombo.getEditor().getEditorComponent())
				.setDocument(
					new FilteredDocument
						("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?",
							false, 64));
		((JTextField)studyDescCombo.getEditor().getEditorComponent()).getDocument()
				.addDocumentListener(viewer.getDocumentChangeListener());
		studyDescCombo.setToolTipText(resources.getResourceManager()
				.getResourceString("asteriskdesc"));
		idMap.put("LABEL_HP_MATRIX_STUDY_DESCRIPTION", studyDescCombo);

		JPanel studyLabelPanel =
			new JPanel(new CezanneMigLayout("center, fillx, insets 0, gap 0, wrap 2"));

		// Ten entries, "1. <text>" through "10. <text>", whose values are "1" to "10"; see
		// createNumberedModel.
		ComboBoxModel studyIndexCbModel = createNumberedModel(10, resources
			.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_MATCHING_STUDY"));
		studyIndexCombo = new JComboBox(studyIndexCbModel);
		studyIndexCombo.setName("studyIndexComboBox");
		studyIndexCombo.addItemListener(viewer.getSeriesItemListener());

		// The check box and the study index combo notify different viewer listeners, so enabling
		// the index and choosing it are reported separately.
		studyIndexCheckBox = resources.createCheckBoxView("CMD_HP_MATRIX_STUDY_INDEX");
		CheckBoxListeners.addListener(studyIndexCheckBox, viewer.getCheckBoxListener());
		studyLabelPanel.add(studyIndexCheckBox, "West");

		// add to panel
		panel.add(lblPanel, "growx, sg label");
		// With "wrap 2" each pair of adds forms one row of label and input; the size groups
		// "label" and "combos" keep all rows the same width.
		panel.add(studyCombo, "growx, sg combos, wrap");

		panel.add(resources.createLabel("LABEL_HP_MATRIX_MODALITY"), "growx, sg label");
		panel.add(studyModalityCombo, "growx, sg combos");

		panel.add(resources.createLabel("LABEL_HP_MATRIX_STUDY_DESCRIPTION"), "growx, sg label");
		panel.add(studyDescCombo, "growx, sg combos");

		panel.add(studyLabelPanel, "growx, sg label");
		panel.add(studyIndexCombo, "growx, sg combos");

		panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getResourceManager()
				.getResourceString("HANGING_PROTOCOL_DIALOG_STUDY")));

		return panel;
	}

	private JPanel createSeriesListPanel()
	{
		// create image series panel
		this.thumbnailPanel = new com.fenvonor.jiveX.viewer.components.hangingmatrix.HangingMatrixPanel(viewer.getCurrentLayout());
		// The counting model is installed before the selection mode is set, so the mode applies to
		// the model that stays in use.
		this.matrixSeriesList = new JList(this.viewer.getLayoutListModel());
		this.matrixSeriesList.setSelectionModel(new CountingSelectionModel());
		this.matrixSeriesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.matrixSeriesList.setName("matrixSeriesSelectionList");
		this.matrixSeriesList.setCellRenderer(new HangingProtocolCellRenderer());
		// Listens on the list; the listener acts only on the final event of a gesture and keeps at
		// least one row selected.
		this.matrixSeriesList.addListSelectionListener(this.seriesSelectionListener);

		JScrollPane scrollPane = new JScrollPane(this.matrixSeriesList);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(140,100));

		// Image grid edits go to imageSelectionListener, which does nothing unless several series
		// rows are selected.
		this.imageSeriesPanel = new ImageMatrixSelectionPanel(new BoundedMatrixSelectionModel(1,1,16,16),resources);
		this.imageSeriesPanel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getText("image_ser")));
		this.imageSeriesPanel.addChangeListener(this.imageSelectionListener);

		// "wrap 3" places the thumbnail view, the section list and the image grid side by side in
		// one row.
		JPanel panel = new JPanel(new CezanneMigLayout("center, fillx, wrap 3, gap 2, insets 0"));
		panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getText("LABEL_LAYOUT")));

		panel.add(thumbnailPanel, "grow");
		panel.add(scrollPane, "grow, shrink");
		panel.add(this.imageSeriesPanel, "grow");

		return panel;
	}

	private JComponent createFurtherOptionsPanel(Map idMap)
	{
		// Returned inside a scroll pane, because license-dependent rows can make this block taller
		// than its share of the form.
		JPanel panel = new JPanel(new CezanneMigLayout("wrap 2, fill, insets 1, gap 1"));
		panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getResourceManager().getResourceString("furtheroptions")));

		// add linked checkbox
		panel.add(resources.createCheckBoxView("CMD_HP_LINKED"), "growx, sg text");

		// add image index checkbox and combobox
		TristateCheckBox imgIndCb = resources.createCheckBoxView("CMD_HP_MATRIX_IMAGE_INDEX");
		// Assigns imageIndexCombo, so it must run before the idMap entry below, which would
		// otherwise store null.
		createImageIndexCombo();
		idMap.put("CMD_HP_MATRIX_IMAGE_INDEX", this.imageIndexCombo);

		panel.add(imgIndCb, "growx, sg text, skip 1");
		panel.add(this.imageIndexCombo, "growx, sg combo, align right");

		// The align and both MPR combos are always created, so their getters return non-null after
		// buildPanel, but they are added to the form only when the license check below passes.
		this.alignSeriesCombo = new JComboBox();
		this.alignSeriesCombo.setName("alignSeriesCb");
		this.alignSeriesCombo.setEditable(false);
		this.alignSeriesCombo.setLightWeightPopupEnabled(false);
		this.alignSeriesCombo.addItemListener(viewer.getSeriesItemListener());

		this.mprOrientationCombo = new JComboBox();
		this.mprOrientationCombo.setName("mprOrientationCB");
		this.mprOrientationCombo.setEditable(false);
		this.mprOrientationCombo.setMaximumRowCount(3);
		this.mprOrientationCombo.setLightWeightPopupEnabled(false);
		String sagittal = resources.getResourceManager().getResourceString("CHOICE_SAGITTAL");
		String coronal = resources.getResourceManager().getResourceString("CHOICE_CORONAL");
		String axial = resources.getResourceManager().getResourceString("CHOICE_TRANSVERSAL");
		this.mprOrientationCombo.addItem(sagittal);
		this.mprOrientationCombo.addItem(coronal);
		this.mprOrientationCombo.addItem(axial);
		// The default is chosen before the item listener is added, so the initial selection does
		// not reach the series item listener; the same order is kept for the type, VR preset and
		// custom action combos.
		this.mprOrientationCombo.setSelectedItem(sagittal);
		this.mprOrientationCombo.addItemListener(viewer.getSeriesItemListener());

		this.mprTypeCombo = new JComboBox();
		this.mprTypeCombo.setName("mprTypeCB");
		this.mprTypeCombo.setEditable(false);
		this.mprTypeCombo.setMaximumRowCount(4);
		this.mprTypeCombo.setLightWeightPopupEnabled(false);
		String mip = resources.getResourceManager().getResourceString("CHOICE_MIP");
		String avg = resources.getResourceManager().getResourceString("CHOICE_AVG");
		String min = resources.getResourceManager().getResourceString("CHOICE_MIN");
		this.mprTypeCombo.addItem(mip);
		this.mprTypeCombo.addItem(avg);
		this.mprTypeCombo.addItem(min);
		this.mprTypeCombo.setSelectedItem(mip);
		this.mprTypeCombo.addItemListener(viewer.getSeriesItemListener());

		JPanel mprThickPanel = new JPanel(new CezanneBorderLayout());
		// Thickness and distance fields accept digits, '.' and ','; the comma is turned into a dot
		// only when linkTextFields compares the two values.
		JTextField mprThickField = new JTextField(4);
		idMap.put("CMD_HP_MPRSLABTHICKNESS", mprThickField);
		mprThickField.setDocument(new FilteredDocument("0123456789.,",false,8));
		mprThickField.getDocument().addDocumentListener(viewer.getDocumentChangeListener());
		mprThickPanel.add(mprThickField, BorderLayout.CENTER);
		mprThickPanel.add(new JLabel(" mm"), BorderLayout.EAST);

		JPanel mprDistPanel = new JPanel(new CezanneBorderLayout());
		JTextField mprDistField = new JTextField(4);
		idMap.put("CMD_HP_MPRSLABDISTANCE", mprDistField);
		mprDistField.setDocument(new FilteredDocument("0123456789.,",false,8));
		mprDistField.getDocument().addDocumentListener(viewer.getDocumentChangeListener());
		mprDistPanel.add(mprDistField, BorderLayout.CENTER);
		mprDistPanel.add(new JLabel(" mm"), BorderLayout.EAST);

		// The thickness field is passed first and the distance field second; linkTextFields relies
		// on that order.
		linkTextFields(mprThickField,mprDistField);

		// Without this license the align, MPR and slab rows stay off the form, and the VR preset
		// and custom action combos remain null.
		if (LicenseManager.getInstance().isProduct95OrFullAllowed())
		{
			panel.add(resources.createCheckBoxView("CMD_HP_ALIGNSERIES"), "growx, sg text");
			panel.add(this.alignSeriesCombo, "growx, sg combo, align right");

			panel.add(resources.createCheckBoxView("CMD_HP_CREATEMPR"), "growx, sg text");
			JPanel comboPanel = new JPanel(new CezanneGridLayout());
			comboPanel.add(this.mprOrientationCombo,"growx");
			comboPanel.add(this.mprTypeCombo,"growx");
			panel.add(comboPanel, "growx, sg combo, align right");

			panel.add(resources.createCheckBoxView("CMD_HP_MPRSLABTHICKNESS"), "growx, sg text");
			panel.add(mprThickPanel, "growx, sg combo, align right");

			panel.add(resources.createCheckBoxView("CMD_HP_MPRSLABDISTANCE"), "growx, sg text");
			panel.add(mprDistPanel, "growx, sg combo, align right");
			
			// Nested in the outer check, so the VR row needs both licenses; otherwise
			// vrPresetCombo stays null.
			if (LicenseManager.getInstance().isVolumeRenderingAllowed())
			{
				panel.add(resources.createCheckBoxView("CMD_HP_CREATEVR"), "growx, sg text");
				this.vrPresetCombo = new JComboBox();
				this.vrPresetCombo.setName("vrPresetCb");
				this.vrPresetCombo.setEditable(false);
				this.vrPresetCombo.setLightWeightPopupEnabled(false);
				String[] presetNames = VolumePresets.getAllPresetNames();
				// One popup row per preset, so the whole preset list shows without scrolling.
				this.vrPresetCombo.setMaximumRowCount(presetNames.length);
				for (int i=0; i<presetNames.length; i++)
					this.vrPresetCombo.addItem(presetNames[i]);
				this.vrPresetCombo.setSelectedIndex(0);
				this.vrPresetCombo.addItemListener(viewer.getSeriesItemListener());
				panel.add(this.vrPresetCombo, "growx, sg combo, align right");
			}

			// The custom action row appears only when the viewer context has recent actions;
			// otherwise customActionCombo stays null.
			List customActions = viewer.getViewerContext().getRecentActionsVector();
			if (!customActions.isEmpty())
			{
				panel.add(resources.createCheckBoxView("CMD_HP_CREATECUSTOMACTION"), "growx, sg text");
				this.customActionCombo = new PopupSafeComboBox();
				this.customActionCombo.setName("customActionCb");
				panel.add(this.customActionCombo, "growx, sg combo, align right");
				this.customActionCombo.setEditable(false);
				this.customActionCombo.setLightWeightPopupEnabled(false);
				this.customActionCombo.setMaximumRowCount(customActions.size());
				// Only BaseAction entries add a name; any other object is skipped, so the combo
				// can hold fewer items than its row count.
				for (Object customAction : customActions)
				{
					if (customAction instanceof BaseAction)
					{
						customActionCombo.addItem(((BaseAction) customAction).getName());
					}
				}

				this.customActionCombo.setSelectedIndex(0);
				this.customActionCombo.addItemListener(viewer.getSeriesItemListener());
			}
		}

		// Appended last and gated only by its own check, so time series rows can show even when
		// the license block above is skipped.
		addTimeSeriesControls(panel);

		JScrollPane scrollPane = new JScrollPane(panel);

		// add panel
		return scrollPane;
	}

	/**
	 * Keeps the two slab values consistent when Enter is pressed in either field: both listeners
	 * compare thickness against distance after turning ',' into '.', and when thickness is smaller
	 * they copy text across. The first listener copies thickness into the distance field, the
	 * second copies distance into the thickness field. Text is copied as typed, so a comma stays a
	 * comma.
	 */
	void linkTextFields(JTextField firstField, JTextField secondField)
	{
		firstField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// Example: thickness "2,5" and distance "3" parse to 2.5 and 3.0; since 2.5 < 3.0,
				// Enter here sets the distance field to "2,5".
				String distanceText = secondField.getText();
				String thicknessText = firstField.getText();
				try
				{
					// An empty distance ends the check; an empty thickness skips the comparison,
					// and text that does not parse is caught and ignored, leaving both fields as
					// they are.
					if (distanceText.isEmpty())
						return;
					if (!thicknessText.isEmpty())
					{
						if (Double.parseDouble(thicknessText.replace(',', '.')) < Double.parseDouble(distanceText.replace(',', '.')))
							secondField.setText(thicknessText);
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
		});

		// Same test as above but in the other direction: with thickness "2" and distance "4",
		// Enter in the distance field sets the thickness field to "4".
		secondField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				String distanceText = secondField.getText();
				String thicknessText = firstField.getText();
				try
				{
					if (distanceText.isEmpty())
						return;
					if (!thicknessText.isEmpty())
					{
						if (Double.parseDouble(thicknessText.replace(',', '.')) < Double.parseDouble(distanceText.replace(',', '.')))
							firstField.setText(distanceText);
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
		});
	}

	/**
	 * Adds two option rows, each a check box and a combo: the time series criterion and the point
	 * in time. Both combos are the lazily built instances the public getters also return.
	 */
	protected void addTimeSeriesControls(JPanel panel)
	{
		if (!isTimeSeriesEnabled())
			return;
		panel.add(resources.createCheckBoxView("CMD_HP_CREATETIMESERIES"), "growx, sg text");
		panel.add(createTimeSeriesCriteriaCombo(), "growx, sg combo, align right");
		panel.add(resources.createCheckBoxView("CMD_HP_SET_POINTINTIME_INDEX"), "growx, sg text");
		panel.add(createPointInTimeCombo(), "growx, sg combo, align right");
	}


	/**
	 * Protected so a subclass can enable or hide the time series rows independently of the license
	 * check used here.
	 */
	protected boolean isTimeSeriesEnabled()
	{
		return LicenseManager.getInstance().isDiagnosticTier();
	}

	private JComponent createSeriesPanel(Map idMap)
	{
		// The description and series index rows sit above the criteria panel, all inside a titled
		// filter block wrapped in a borderless scroll pane.
		JPanel panel = new JPanel(new CezanneMigLayout("wrap 2, fill, insets 1, gap 1"));

		// add series description label and combobox
		JComboBox descCombo = createDescriptionCombo();
		descCombo.setName("seriesDescComboBox");

		// add series index checkbox and combobox
		ComboBoxModel cbModel = createNumberedModel(100, resources
				.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_MATCHING_SERIES"));
		// One hundred entries, "1. <text>" through "100. <text>", whose values are "1" to "100".
		seriesIndexCombo = new JComboBox(cbModel);
		seriesIndexCombo.addItemListener(viewer.getSeriesItemListener());
		seriesIndexCombo.setPrototypeDisplayValue(resources.getText("CMD_HP_MATRIX_SERIES_INDEX"));
		seriesIndexCombo.setName("seriesIndexComboBox");
		seriesIndexCheckBox = resources.createCheckBoxView("CMD_HP_MATRIX_SERIES_INDEX");
		CheckBoxListeners.addListener(seriesIndexCheckBox, viewer.getCheckBoxListener());

		panel.add(resources.createLabel("LABEL_HP_MATRIX_SERIES_DESCRIPTION"),
				"sg label, growx 50");
		panel.add(descCombo, "sg combo, growx 50");

		panel.add(seriesIndexCheckBox, "sg label, growx 50");
		panel.add(seriesIndexCombo, "sg combo, growx 50");

		panel.setBorder(CezanneBorderFactory.createMatteBorder(0,0,1,0, UIManager.getColor("Separator.background")));

		idMap
				.put("LABEL_HP_MATRIX_SERIES_DESCRIPTION", descCombo);
		idMap.put("HANGING_PROTOCOL_DIALOG_MATCHING_SERIES", seriesIndexCombo);

		JPanel criteriaLayoutPanel = new JPanel(new CezanneMigLayout("center, fill, insets 0, gap 0"));

		// Comes from getCriteriaData, which subclasses may override; it supplies both the
		// available criteria and the preselection.
		CriteriaDataList dataList = getCriteriaData();

		// create selection criteria panel
		List<CriterionType> types = new ArrayList<CriterionType>();
		// The preselection holds the HP_SERIES criteria followed by the HP_SELECTION criteria, in
		// the order of this list.
		types.add(CriterionType.HP_SERIES);
		types.add(CriterionType.HP_SELECTION);
		List<Criterion> selection = new ArrayList<Criterion>();
		for (CriterionType type : types)
			selection.addAll(dataList.getByType(type, true));

		// The viewer listens to the model of the selected list, so adding or removing a criterion
		// is reported as an edit.
		criteriaPanel = new com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.CriterionSelectionPanel(dataList, selection, false, true, types);
		criteriaPanel.getSelectedList().getModel().addListDataListener(viewer.getSeriesListListener());
		
		criteriaLayoutPanel.add(criteriaPanel, "grow" );
		criteriaLayoutPanel.setPreferredSize(new Dimension(getWidth(),100));
		
		JPanel filterPanel = new JPanel(new CezanneMigLayout("wrap 1, fill, gap 0, ins 0"));
		filterPanel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getResourceManager().getResourceString("seriesfilterLabel")));
		
		filterPanel.add( panel, "growx" );
		filterPanel.add( criteriaLayoutPanel, "growx" );
		
		JScrollPane scPane = new JScrollPane( filterPanel );
        scPane.setBorder(new CezanneEmptyBorder(0, 0, 0, 0));

		return scPane;
	}

	/**
	 * Protected so a subclass can supply its own description combo; whatever it returns is stored
	 * in idMap under the series description key.
	 */
	protected JComboBox createDescriptionCombo()
	{
		JComboBox descCombo = new JComboBox(viewer.getSeriesDescriptions());
		descCombo.setMaximumRowCount(8);
		descCombo.setEditable(true);
		descCombo.setToolTipText(resources.getResourceManager().getResourceString("asteriskdesc"));

		JTextField tf = (JTextField)descCombo.getEditor().getEditorComponent();
		// The same rule as the study description: a character filter with the charset bypass,
		// otherwise only a 64 length limit.
		if (CharsetBypass.isBypass())
			tf.setDocument(new FilteredDocument
					("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?",
							false, 64));
		else
			tf.setDocument(new LengthLimitDocument(64));
		// Attached after the document is chosen, because replacing the document would drop a
		// listener added earlier.
		tf.getDocument().addDocumentListener(viewer.getDocumentChangeListener());
		return descCombo;
	}

	/**
	 * Creates a Combobox model for the study, showing three entries:
	 * 	-1				All exams
	 *  0				Current exam
	 *  1				Prior exam
	 */
	private ComboBoxModel<ComboEntry> createStudyModel()
	{
		// The entry values "-1", "0" and "1" are what the rest of the code reads back; the visible
		// labels come from resources.
		String all = resources.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_ALL_EXAMS");
		String current = resources.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_CURRENT");
		String prior = resources.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_PRIOR");

		ComboEntry[] entries = new ComboEntry[3];
		entries[0] = new ComboEntry(all, "-1");
		entries[1] = new ComboEntry(current, "0");
		entries[2] = new ComboEntry(prior, "1");

		return new AliasComboModel(entries);
	}

	/**
	 * Creates a model with the x elements of the given prefix
	 */
	private ComboBoxModel<ComboEntry> createNumberedModel(int numberOfElements, String prefix)
	{
		// Example: 3 elements with prefix "Series" give "1. Series", "2. Series", "3. Series" with
		// values "1", "2" and "3"; zero elements give an empty model.
		ComboEntry[] entries = new ComboEntry[numberOfElements];
		for(int index = 0; index <  numberOfElements; index++)
		{
			String name = String.valueOf(index + 1) + ". " + prefix;
			entries[index] = new ComboEntry(name, String.valueOf(index + 1));
		}
		return new AliasComboModel(entries);
	}

	/**
	 * Creates the image index combo box.
	 * It uses the Wildcard entry ("*" for all) and the entries for the middle and last image.
	 */
	private void createImageIndexCombo()
	{
		// The three shared static entries are placed in the combo; any other image index is typed
		// into the editable field.
		ComboEntry[] entries = new ComboEntry[3];

		entries[0] = wildcardEntry;
		entries[1] = middleImageEntry;
		entries[2] = lastImageEntry;

		EditorAwareComboBoxModel imageIndexModel = new EditorAwareComboBoxModel(entries);
		this.imageIndexCombo = new JComboBox(imageIndexModel);
		this.imageIndexCombo.setMaximumRowCount(8);
		this.imageIndexCombo.setEditable(true);
		this.imageIndexCombo.addItemListener(viewer.getSeriesItemListener());
		this.imageIndexCombo.setName("imageIndexCombobox");

		JTextField tf = (JTextField)this.imageIndexCombo.getEditor().getEditorComponent();
		// The editor accepts digits and '*' only; the change listener is added after the document
		// swap so it hears every edit.
		tf.setDocument(new FilteredDocument("0123456789*",false,4));
		tf.getDocument().addDocumentListener(viewer.getDocumentChangeListener());

		List<ComboEntry> entryList = new ArrayList<ComboEntry>();
		entryList.add(wildcardEntry);
		entryList.add(middleImageEntry);
		entryList.add(lastImageEntry);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Listeners are forwarded to the criteria panel only, not registered on this panel; before
		// createSeriesPanel has run the listener is ignored.
		if (this.criteriaPanel != null)
			this.criteriaPanel.addPropertyChangeListener(listener);
	}

	public JList getSeriesList() {
		return matrixSeriesList;
	}

	public ImageMatrixSelectionPanel getImageSeriesPanel()
	{
		return imageSeriesPanel;
	}

	public JComboBox getAlignSeriesCombo()
	{
		return alignSeriesCombo;
	}

	public JComboBox getMprOrientationCombo()
	{
		return mprOrientationCombo;
	}

	public JComboBox getMprTypeCombo()
	{
		return mprTypeCombo;
	}

	public JComboBox getVrPresetCombo()
	{
		return vrPresetCombo;
	}

	public JComboBox getCustomActionCombo() {
		return customActionCombo;
	}

	public static Logger getLogger() {
		return logger;
	}

	public JLabel getStudyLabel() {
		return studyLabel;
	}

	public JComboBox getStudyCombo() {
		return studyCombo;
	}

	public JCheckBox getSeriesIndexCheckBox() {
		return seriesIndexCheckBox;
	}

	public JComboBox getSeriesIndexCombo() {
		return seriesIndexCombo;
	}

	public JComboBox getStudyIndexCombo() {
		return studyIndexCombo;
	}

	public JCheckBox getStudyIndexCheckBox() {
		return studyIndexCheckBox;
	}

	public JComboBox getImageIndexCombo() {
		return imageIndexCombo;
	}

	public CriterionSelectionPanel getCriteriaPanel() {
		return criteriaPanel;
	}

	private JComboBox pointInTimeCombo;

	/**
	 * Built on first call and cached in pointInTimeCombo, so the options row and
	 * getPointInTimeCombo share one instance.
	 */
	protected JComboBox createPointInTimeCombo()
	{
		if (pointInTimeCombo == null)
		{

			Vector entries = new Vector();
			// One label per Position2 constant, in declaration order.
			Position2[] values = Position2.values();
			for (Position2 pos : values)
			{
				entries.add(pos.getLabel());
			}
			pointInTimeCombo = resources.createComboBoxFromVector("CMD_HP_CHOOSE_POINTINTIME_INDEX", entries);
			pointInTimeCombo.setName("timeSeriesPointInTimeComboBox");
			pointInTimeCombo.setEditable(true);
			pointInTimeCombo.setLightWeightPopupEnabled(false);
			JTextField tf = (JTextField) pointInTimeCombo.getEditor().getEditorComponent();
			tf.setDocument(new FilteredDocument("0123456789*", false, 4));
			tf.getDocument().addDocumentListener(viewer.getDocumentChangeListener());
			// Editing stays allowed only while the FIRST label is selected or the editor holds an
			// integer; picking any other label whose text is not an integer makes the combo
			// read-only.
			pointInTimeCombo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					boolean first = Position2.FIRST.getLabel().equals(pointInTimeCombo.getSelectedItem());
					JTextField tf = (JTextField) pointInTimeCombo.getEditor()
							.getEditorComponent();
					pointInTimeCombo.setEditable(first || StringTool.isInteger(tf.getText()));
				}
			});
		}
		return pointInTimeCombo;
	}

	protected JComboBox createTimeSeriesCriteriaCombo()
	{
		// Built on first call and cached, so the options row and getTimeSeriesCriteriaCombo share
		// one instance.
		if (timeSeriesCriteriaCombo == null)
		{
			CriteriaDataList criteriaList = getCriteriaData();
			List<Criterion> entries = criteriaList.getByTypeWithoutDeprecated(CriterionType.TIMESERIES_FILTER, true);
			Vector<Criterion> vector = new Vector<Criterion>(entries);
			timeSeriesCriteriaCombo = resources.createComboBoxFromVector("CMD_HP_CHOOSE_TIMESERIES_CRITERION", vector);
			// The "Default" criterion is preselected when present; the renderer set next shows
			// each criterion by its name.
			selectDefaultItem(timeSeriesCriteriaCombo, entries);
			timeSeriesCriteriaCombo.setRenderer(new CriteriaCellRenderer());
			timeSeriesCriteriaCombo.setName("timeSeriesCriteriaComboBox");
			timeSeriesCriteriaCombo.setLightWeightPopupEnabled(false);
		}
		return timeSeriesCriteriaCombo;
	}

	/**
	 * Selects the first criterion named exactly "Default" and stops; when none matches, the
	 * combo's selection is left unchanged.
	 */
	protected void selectDefaultItem(JComboBox combo, List<Criterion> entries)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			Criterion criterion = entries.get(i);
			if ("Default".equals(criterion.getName()))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
	}

    /**
     * Model for the image index combo that declines to select an object whose value equals the
     * current editor text. Since String.equals is false for a ComboEntry, choosing one of the
     * three entries always selects it, while committing typed text such as "7" leaves the model's
     * previous selection in place.
     */
    private class EditorAwareComboBoxModel extends DefaultComboBoxModel
    {
		public EditorAwareComboBoxModel(Object[] items)
		{
			super(items);
		}

		@Override
		public void setSelectedItem(Object anObject)
		{
			JTextField tf = (JTextField)imageIndexCombo.getEditor().getEditorComponent();
			if (!tf.getText().equals(anObject))
				super.setSelectedItem(anObject);
		}
    }

	/**
	 * Counts selected rows by testing each index from the lowest to the highest selected one.
	 * Example: rows 1, 3 and 4 selected give min 1 and max 4, so indices 1 to 4 are tested and the
	 * count is 3; with no selection both bounds are -1, the single test fails and the count is 0.
	 */
	public static class CountingSelectionModel extends DefaultListSelectionModel
	{
        @Override
        public int getSelectedItemsCount()
        {
            int count = 0;
            int i = getMinSelectionIndex();
            int iMax = getMaxSelectionIndex();

            while ( i <= iMax)
            {
                if ( isSelectedIndex(i) )
                {
                    count++;
                }
                i++;
            }
            return count;
        }
	}

	/**
	 * Ignores events while a selection gesture is still adjusting. With no row left selected it
	 * reports a single selection and reselects the event's last index, which fires this listener
	 * again with one row; otherwise it reports whether more than one row is selected.
	 */
	private transient ListSelectionListener seriesSelectionListener = new ListSelectionListener()
    {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting())
            {
                CountingSelectionModel selectionModel = (CountingSelectionModel)getSeriesList().getSelectionModel();
                int count = selectionModel.getSelectedItemsCount();
                if (count == 0)
                {
                    updateSelection(false);
                    getSeriesList().setSelectedIndex(e.getLastIndex());
                }
                else
                {
                    updateSelection(count > 1);
                }
            }
        }
    };

    /**
     * Acts only while several series rows are selected, copying one matrix dimension to all of
     * them.
     */
    private transient ChangeListener imageSelectionListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e)
        {
			if (!isMultipleSelected())
				return;

			CountingSelectionModel selectionModel = (CountingSelectionModel)getSeriesList().getSelectionModel();
			int i = selectionModel.getMinSelectionIndex();
			int iMax = selectionModel.getMaxSelectionIndex();

			MatrixDim dim = null;
			// The dimension is read from the slot at the lowest selected index; when the image
			// grid has no selection, null is set on every selected slot instead.
			if (imageSeriesPanel.hasSelection())
				dim = viewer.getSlot(i).getMatrixDim();

			while (i <= iMax)
			{
				if (selectionModel.isSelectedIndex(i))
					viewer.getSlot(i).getMatrixSelection().setDim(dim);
				i++;
			}
			// Repainted because the slots' matrix selections changed without the list model firing
			// an event.
			getSeriesList().repaint();
		}
	};

    /**
     * multipleSelected is written by updateSelection and read by imageSelectionListener;
     * allSectionsEnabled is changed only through setAllSectionsEnabled.
     */
    private boolean multipleSelected = false;
    private boolean allSectionsEnabled = false;

    /**
     * Collects the viewing section configurations at the selected list indices, so list rows and
     * the viewer's section list must share the same order. Example: rows 0 and 2 selected pass
     * sections 0 and 2 to applyMatrixSettings.
     */
    private void updateSelection(boolean multipleSelected)
    {
        this.multipleSelected = multipleSelected;

        CountingSelectionModel selectionModel = (CountingSelectionModel)getSeriesList().getSelectionModel();
        List<ViewingSectionConfiguration> sections = viewer.getProtocolUpdater().getViewingSectionConfigs();
        List<ViewingSectionConfiguration> selected = new ArrayList<ViewingSectionConfiguration>();

        int i = selectionModel.getMinSelectionIndex();
        int iMax = selectionModel.getMaxSelectionIndex();
        while (i <= iMax)
        {
            if (selectionModel.isSelectedIndex(i))
                selected.add(sections.get(i));
            i++;
        }

        // An empty selection applies no matrix settings, but the hanging state is still refreshed
        // below.
        if (!selected.isEmpty())
        	viewer.getProtocolSelector().applyMatrixSettings(selected);

        hangingState.updateState();
    }

	public boolean isMultipleSelected()
	{
		return multipleSelected;
	}

	/**
	 * Whether the sections are shown one by one (and not as the single entry for all viewing
	 * sections of {@link #setAllSectionsEnabled(boolean)}).
	 */
	public boolean isExpanded()
	{
		return !allSectionsEnabled;
	}

	/**
	 * The time series criterion combo; built on first use.
	 */
	public JComboBox getTimeSeriesCriteriaCombo()
	{
		return createTimeSeriesCriteriaCombo();
	}

	/**
	 * The point in time combo; built on first use.
	 */
	public JComboBox getPointInTimeCombo()
	{
		return createPointInTimeCombo();
	}

	/**
	 * Unchanged values return at once. Enabling replaces the viewer's slots with one section built
	 * with -1 that shows the "allviewingsections" text; disabling only resets the flag that
	 * isExpanded reports.
	 */
	public void setAllSectionsEnabled(boolean allSectionsEnabled)
	{
		if (allSectionsEnabled == this.allSectionsEnabled)
			return;

		this.allSectionsEnabled = allSectionsEnabled;
		if (allSectionsEnabled)
		{
			HangingViewingSection vsc = new HangingViewingSection(-1)
			{
				@Override
				public String toString()
				{
					return resources.getText("allviewingsections");
				}
			};

			HangingViewingSection[] sections = { vsc };
			viewer.setSlots(sections);
		}
	}

	/**
	 * Protected hook; both the series criteria panel and the time series combo read their criteria
	 * through it.
	 */
	protected CriteriaDataList getCriteriaData()
	{
		return CriteriaSession.getInstance().getDataList();
	}

	@Override
	public void reset()
	{
		// The criteria and thumbnail panels are disposed only when they were built, but the list
		// and image grid are used without a check, so buildPanel must have run before reset.
		super.reset();

		if (this.criteriaPanel != null)
			this.criteriaPanel.dispose();
		
		if( this.thumbnailPanel != null )
			this.thumbnailPanel.dispose();

		this.matrixSeriesList.removeListSelectionListener(this.seriesSelectionListener);
		this.imageSeriesPanel.removeChangeListener(this.imageSelectionListener);
	}

	/**
	 * Renderer that displays all Criteria by its Name
	 */
	private final class CriteriaCellRenderer implements ListCellRenderer<Criterion>
	{
		/**
		 * Each cell shows the criterion name through a DefaultListCellRenderer; a null value, such
		 * as an empty combo's selection, renders as an empty string.
		 */
		private DefaultListCellRenderer delegate;

		private CriteriaCellRenderer()
		{
			this.delegate = new DefaultListCellRenderer();
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends Criterion> list, Criterion data,
													  int index, boolean isSelected, boolean cellHasFocus)
		{
			String name = "";
			if (data != null)
			{
				name = data.getName();
			}
			Component component = this.delegate.getListCellRendererComponent(list, name,
					index, isSelected, cellHasFocus);
			return component;
		}
	}
	
	public com.fenvonor.jiveX.viewer.components.hangingmatrix.HangingMatrixPanel getThumbnailPanel()
	{
		return this.thumbnailPanel;
	}

}
