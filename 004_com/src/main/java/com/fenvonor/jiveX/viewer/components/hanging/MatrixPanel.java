/*
 * Builds the Swing form that configures one image matrix of a hanging protocol: createPanel lays
 * four sub-panels (layout and series list, study, series filter, further options) into a
 * two-by-two grid and returns it. The controls do not handle their own changes; nearly each is
 * wired to an item, action, document or list-data listener taken from viewerContext, so edits flow
 * back to the shared hanging context. Many controls are also put into the caller's id_componentMap
 * under a resource key so the caller can find them again. MPR, volume rendering, custom action and
 * time series rows are added only when the license manager or the controller allows them. The
 * constructor must run first because it loads the resources and the image-index options that
 * createPanel uses, and clear undoes per-panel state afterwards.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaGuiFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager.TimePointPosition;
import com.fenvonor.jiveX.viewer.components.grid.MatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.components.hanging.combo.NameValue;
import com.fenvonor.jiveX.viewer.components.hanging.combo.ValueComboModel;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.HangingCriteriaPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.DefaultMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixPanel;
import com.fenvonor.jiveX.viewer.components.volumerendering.PresetParser;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.border.CezanneEmptyBorder;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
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
import javax.swing.UIManager;

/**
 * Hanging protocol panel to setup content and layout of a single image matrix.
 */
public class MatrixPanel extends HangingProtocolPanel {

	/**
	 * Left side for the image matrix settings: list of possible series to show.
	 */
	private JList matrixSeriesList;
	/**
	 * Left side image matrix preview panel, reveiving the thumbnail list data.
	 */
	private ImageMatrixPanel matrixSelectionView;
	/**
	 * Hosting the single series marked in the series list to align to.
	 */
	private JComboBox alignSeriesCombo;
	/**
	 * Presents allowed orientations for MPR creation.
	 */
	private JComboBox mprOrientationCombo;
	/**
	 * Presents different options for MPR representation.
	 */
	private JComboBox mprTypeCombo;
	/**
	 * Presents different available transfer functions for VR creation
	 */
	private JComboBox vrPresetCombo;

	/**
	 * Presents different available custom actions
	 */
	private JComboBox customActionCombo;

	private JLabel studyLabel;

	private JComboBox studyCombo;

	private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging.MatrixPanel");

	/**
	 * {@link JCheckBox} indicating whether or not the series index should be matched.
	 */
	private JCheckBox seriesIndexBox;
	/**
	 * {@link JComboBox} to select the actual value for the series index to match.
	 */
	private JComboBox seriesIndexCombo;

	/**
	 * Holds ten entries, "1. <matching study text>" to "10. <matching study text>", with the
	 * values "1" to "10", built by createMatchingModel.
	 */
	private JComboBox studyIndexCombo;

	/**
	 * Sits to the left of studyIndexCombo; its clicks go to the context's action listener rather
	 * than being handled here.
	 */
	private JCheckBox studyIndexBox;

	/** Panel to enter criterion */
	private CriteriaGuiFactory criteriaPanel;

	/**
	 * Editable combo over ImageIndexComboModel; that model reads this field's editor in
	 * setSelectedItem, so the field must be assigned before any selection reaches the model.
	 */
	private JComboBox imageIndexCombo;

	/**
	 * Static, yet reassigned by every constructor call, so the localized names of the most
	 * recently built panel are the ones every reader sees.
	 */
	public static NameValue anyImageOption;
	public static NameValue middleImageOption;
	public static NameValue lastImageOption;

	/**
	 * Negative codes mark the symbolic positions (middle, last, and "-1" for any image) so they
	 * stay apart from the 1-based index values used elsewhere in this panel.
	 */
	public final static String MIDDLE_INDEX = "-50";
	public final static String LAST_INDEX = "-100";

	/**
	 * Loaded once in the constructor and used by every create method for labels, check boxes,
	 * combo boxes and localized strings.
	 */
	private ResourceActionRegistry resources4;

	/**
	 * Created in createSeriesPanel; clear null-checks it because clear can run on a panel whose
	 * createPanel was never called.
	 */
	private MatrixSelectionPanel matrixPreview;

	/**
	 * Built lazily by getTimeSeriesCriteriaCombo, so it stays null until the time series rows are
	 * added.
	 */
	private JComboBox timeSeriesCriteriaCombo;
	
	/**
	 * {@link JComboBox} to select the point in time index for the time series to match/create
	 */
	JComboBox timeSeriesPointInTimeCombo;

	/**
	 * Initializes a new instance of {@link MatrixPanel} initializing the layout and
	 * the resource access.
	 */
	public MatrixPanel(HangingContext context) {
		super(context);
		// createPanel returns a separate JPanel and never adds it to this panel, so this layout
		// applies only to whatever the caller puts here.
		setLayout(new CezanneGridBagLayout());
		// Resources must be present before the two option names below are looked up; loadResources
		// is overridable, so a subclass can supply a different registry.
		resources4 = loadResources();
		// The any-image option shows "*" and carries "-1"; the other two carry MIDDLE_INDEX and
		// LAST_INDEX.
		anyImageOption = new NameValue("*", "-1");
		middleImageOption = new NameValue(resources4.getString("HANGING_PROTOCOL_MATRIX_PANEL_MIDDLE_IMAGE"), MIDDLE_INDEX);
		lastImageOption = new NameValue(resources4.getString("HANGING_PROTOCOL_MATRIX_PANEL_LAST_IMAGE"), LAST_INDEX);
	}

	/**
	 * Does only the resource handling. You should not create any Swing-Components here,
	 * use {@link #createPanel(Hashtable)} to init your panel later.
	 */
	protected ResourceActionRegistry loadResources() {
		return ResourceManager.getResources(ResourceKey.VB_HANGING_PROTOCOL);
	}

	/**
	 * Creates a new JPanel with all the elements configurable for one image matrix.
	 */
	@Override
	public JPanel createPanel(Hashtable id_componentMap) {
		// With "wrap 2" the four adds below form a 2x2 grid: series and study on the top row in
		// size group "upper" with no vertical growth, filter and options on the bottom row in
		// group "lower" with vertical weight 200, so extra height goes to the bottom row.
		JPanel content = new JPanel(new CezanneMigLayout("wrap 2, fill, insets 1, gap 1"));
		// The order of these four adds fixes each panel's cell; swapping them moves panels between
		// columns and rows.
		content.add(createSeriesPanel(), "sg upper, grow 100 0, gp 1");
		content.add(createStudyPanel(id_componentMap), "sg upper, grow 100 0, gp 1");
		content.add(createSeriesFilterPanel(id_componentMap), "sg lower, grow 100 200, gp 100");
		content.add(createOptionsPanel(id_componentMap), "sg lower, grow 100 200, gp 100");
		return content;
	}

	/**
	 * Creates the study part of the panel.
	 */
	private JPanel createStudyPanel(Hashtable id_componentMap) {
		// Two columns: labels in size group "label" and editors in "combos", so all label cells
		// share one width and all editor cells another.
		JPanel content = new JPanel(new CezanneMigLayout("center, fill, wrap 2, insets 1, gap 1"));
		JPanel studyPane = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
		studyLabel = resources4.createLabel("HANGING_PROTOCOL_DIALOG_STUDY");
		studyPane.add(studyLabel);
		// Values are "-1" for all exams, "0" for the current one and "1" for the prior one, with
		// localized display names.
		ComboBoxModel examModel = createExamModel();
		studyCombo = new PopupSafeComboBox(examModel);
		studyCombo.addItemListener(viewerContext.getItemListener());
		studyCombo.setName("studySelectionBox");
		// The modality model comes from the context, so its entries are shared with whatever else
		// the context feeds from it.
		JComboBox modalityCombo = new JComboBox(viewerContext.getModalityModel());
		modalityCombo.setMaximumRowCount(8);
		// Once editable, the editor's text field gets a FilteredDocument built from upper-case
		// letters, '*' and '|' with the argument 25; the document listener is added after
		// setDocument because it must sit on the new document, not the discarded one.
		modalityCombo.setEditable(true);
		((JTextField) modalityCombo.getEditor().getEditorComponent()).setDocument(new FilteredDocument("ABCDEFGHIJKLMNOPQRSTUVWXYZ*|", true, 25)); //$NON-NLS-1$ //$NON-NLS-2$
		((JTextField) modalityCombo.getEditor().getEditorComponent()).getDocument().
				addDocumentListener(viewerContext.getDocumentListener());
		modalityCombo.setName("modalityComboBox");
		modalityCombo.setToolTipText(resources4.getResourceManager().getResourceString("asteriskdesc")); //$NON-NLS-1$
		// The map key equals the label resource key used when the label is added below, so a
		// caller can find the combo by its label key.
		id_componentMap.put("LABEL_HP_MATRIX_MODALITY", modalityCombo);
		JComboBox studyDescriptionCombo = new JComboBox(viewerContext.getStudyDescriptionModel());
		studyDescriptionCombo.setMaximumRowCount(8);
		studyDescriptionCombo.setName("studyDescCombobox");
		studyDescriptionCombo.setEditable(true);
		// CharsetBypass picks the editor document: a LengthLimitDocument with 64 normally, or a
		// FilteredDocument over a fixed character list when bypass is on; either way the context's
		// listener is attached afterwards to the document in place.
		if (!CharsetBypass.isBypass()) {
			((JTextField) studyDescriptionCombo.getEditor().getEditorComponent()).setDocument(
					new LengthLimitDocument(64));
		} else {
			((JTextField) studyDescriptionCombo.getEditor().getEditorComponent()).setDocument(
					new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz äöüßÄÖÜ/()!+%@:;_&#^~,<>[]?",
							false, 64));
		}
		((JTextField) studyDescriptionCombo.getEditor().getEditorComponent()).getDocument().addDocumentListener(
				viewerContext.getDocumentListener());
		studyDescriptionCombo.setToolTipText(resources4.getResourceManager().getResourceString("asteriskdesc")); //$NON-NLS-1$
		id_componentMap.put("LABEL_HP_MATRIX_STUDY_DESCRIPTION", studyDescriptionCombo);

		// This sub-panel holds only the study index check box; the matching combo goes in the
		// editor column of the outer panel.
		JPanel studyIndex = new JPanel(new CezanneMigLayout("center, fillx, insets 0, gap 0, wrap 2"));
		// For size 10 this yields "1. <text>" to "10. <text>" with the values "1" to "10".
		ComboBoxModel matchingStudyModel = createMatchingModel(10, resources4.getResourceManager().getResourceString(
				"HANGING_PROTOCOL_DIALOG_MATCHING_STUDY")); //$NON-NLS-1$

		studyIndexCombo = new JComboBox(matchingStudyModel);
		studyIndexCombo.setName("studyIndexComboBox");
		studyIndexCombo.addItemListener(viewerContext.getItemListener());

		studyIndexBox = resources4.createCheckBox("CMD_HP_MATRIX_STUDY_INDEX");
		studyIndexBox.addActionListener(viewerContext.getActionListener());
		studyIndex.add(studyIndexBox, "West"); //$NON-NLS-1$

		// The explicit wrap after the study combo matches the two-column flow; every later pair
		// fills one row each.
		content.add(studyPane, "growx, sg label"); //$NON-NLS-1$
		content.add(studyCombo, "growx, sg combos, wrap"); //$NON-NLS-1$

		content.add(resources4.createLabel("LABEL_HP_MATRIX_MODALITY"), "growx, sg label"); //$NON-NLS-1$ //$NON-NLS-2$
		content.add(modalityCombo, "growx, sg combos"); //$NON-NLS-1$

		content.add(resources4.createLabel("LABEL_HP_MATRIX_STUDY_DESCRIPTION"), "growx, sg label"); //$NON-NLS-1$ //$NON-NLS-2$
		content.add(studyDescriptionCombo, "growx, sg combos"); //$NON-NLS-1$

		content.add(studyIndex, "growx, sg label"); //$NON-NLS-1$
		content.add(studyIndexCombo, "growx, sg combos"); //$NON-NLS-1$

		content.setBorder(CezanneBorderFactory.createTitledBorder(resources4.getResourceManager().getResourceString(
				"HANGING_PROTOCOL_DIALOG_STUDY"))); //$NON-NLS-1$
		return content;
	}

	/**
	 * Creates the series part of the panel, referencing the matrix preview panel.
	 */
	private JPanel createSeriesPanel() {
		// The preview draws from the context's preview model, so it reflects changes made
		// elsewhere through that model.
		matrixPreview = new MatrixSelectionPanel(viewerContext.getPreviewModel());
		matrixSeriesList = new JList(viewerContext.getSeriesListModel());
		// Single selection keeps exactly one series, or none, selected in the list at any time.
		matrixSeriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		matrixSeriesList.setName("matrixSeriesSelectionList"); //$NON-NLS-1$
		matrixSeriesList.setCellRenderer(new BorderedListCellRenderer());
		JScrollPane sp3 = new JScrollPane(matrixSeriesList);
		sp3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Horizontal scrolling is off, so long series names are cut to the 140-pixel preferred
		// width rather than scrolled.
		sp3.setPreferredSize(new Dimension(140, 100));

		matrixSelectionView = new ImageMatrixPanel(new DefaultMatrixSelectionModel(1, 1, 16, 16), resources4);
		matrixSelectionView.setBorder(CezanneBorderFactory.createTitledBorder(resources4.getString("image_ser"))); //$NON-NLS-1$
		// "wrap 3" puts the preview, the series list and the image matrix view side by side in one
		// row.
		JPanel matrixSettingsPanel = new JPanel(new CezanneMigLayout("center, fillx, wrap 3, gap 2, insets 0")); //$NON-NLS-1$
		matrixSettingsPanel.setBorder(CezanneBorderFactory.createTitledBorder(resources4.getString("LABEL_LAYOUT"))); //$NON-NLS-1$
		matrixSettingsPanel.add(matrixPreview, "grow"); //$NON-NLS-1$
		matrixSettingsPanel.add(sp3, "grow, shrink"); //$NON-NLS-1$
		matrixSettingsPanel.add(matrixSelectionView, "grow"); //$NON-NLS-1$
		return matrixSettingsPanel;
	}

	/**
	 * Creates the options panel.
	 * @param id_componentMap
	 */
	private JComponent createOptionsPanel(Hashtable id_componentMap) {
		JPanel optionsPanel = new JPanel(new CezanneMigLayout("wrap 2, fill, insets 1, gap 1")); //$NON-NLS-1$
		optionsPanel.setBorder(CezanneBorderFactory.createTitledBorder(resources4.getResourceManager().getResourceString(
				"furtheroptions"))); //$NON-NLS-1$

		// Neither this check box nor the image index check box below is kept in a field or put
		// into the map.
		optionsPanel.add(resources4.createCheckBox("CMD_HP_LINKED"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$

		JCheckBox imageIndexCheckbox = resources4.createCheckBox("CMD_HP_MATRIX_IMAGE_INDEX"); //$NON-NLS-1$
		// Must run before the put on the next line, which reads the imageIndexCombo field it
		// assigns.
		createImageIndexCombo();
		id_componentMap.put("CMD_HP_MATRIX_IMAGE_INDEX", imageIndexCombo);
		// Trace with "wrap 2": the linked check box takes row 0, column 0; "skip 1" skips column
		// 1, so this check box starts row 1 at column 0 and its combo takes row 1, column 1.
		optionsPanel.add(imageIndexCheckbox, "growx, sg text, skip 1");//$NON-NLS-1$ //$NON-NLS-2$
		optionsPanel.add(imageIndexCombo, "growx, sg combo, align right"); //$NON-NLS-1$

		// Created whether or not MPR is licensed, so after createPanel this getter never returns
		// null even when the combo is never shown.
		alignSeriesCombo = new JComboBox();
		alignSeriesCombo.setName("alignSeriesCb"); //$NON-NLS-1$
		alignSeriesCombo.setEditable(false);
		// Heavyweight popups can be drawn above heavyweight components, which lightweight popups
		// cannot.
		alignSeriesCombo.setLightWeightPopupEnabled(false);
		alignSeriesCombo.addItemListener(viewerContext.getItemListener());

		mprOrientationCombo = new JComboBox();
		mprOrientationCombo.setName("mprOrientationCB"); //$NON-NLS-1$ 
		mprOrientationCombo.setEditable(false);
		// Three rows show all three orientations without a scroll bar.
		mprOrientationCombo.setMaximumRowCount(3);
		mprOrientationCombo.setLightWeightPopupEnabled(false);
		// The combo items are the localized strings themselves, so the item listener receives
		// display text, not codes.
		String SAGITTAL = resources4.getResourceManager().getResourceString("CHOICE_SAGITTAL"); 
		String CORONAL = resources4.getResourceManager().getResourceString("CHOICE_CORONAL"); 
		String TRANSVERSAL = resources4.getResourceManager().getResourceString("CHOICE_TRANSVERSAL"); 
		mprOrientationCombo.addItem(SAGITTAL);
		mprOrientationCombo.addItem(CORONAL);
		mprOrientationCombo.addItem(TRANSVERSAL);
		mprOrientationCombo.setSelectedItem(SAGITTAL);
		mprOrientationCombo.addItemListener(viewerContext.getItemListener());

		mprTypeCombo = new JComboBox();
		mprTypeCombo.setName("mprTypeCB"); //$NON-NLS-1$ 
		mprTypeCombo.setEditable(false);
		// Room for four rows while only three types are added, so the list shows without
		// scrolling.
		mprTypeCombo.setMaximumRowCount(4);
		mprTypeCombo.setLightWeightPopupEnabled(false);
		String MIP = resources4.getResourceManager().getResourceString("CHOICE_MIP"); 
		String AVG = resources4.getResourceManager().getResourceString("CHOICE_AVG"); 
		String MIN = resources4.getResourceManager().getResourceString("CHOICE_MIN"); 
		mprTypeCombo.addItem(MIP);
		mprTypeCombo.addItem(AVG);
		mprTypeCombo.addItem(MIN);
		mprTypeCombo.setSelectedItem(MIP);
		mprTypeCombo.addItemListener(viewerContext.getItemListener());

		JPanel mprSlabPanel = new JPanel(new CezanneBorderLayout());
		// Registered under CMD_HP_MPRSLABTHICKNESS so the caller can read the typed thickness; the
		// document is built from digits, '.' and ',' with the argument 8, and the listener is
		// added after it is set.
		JTextField mprSlabEdit = new JTextField(4);
		id_componentMap.put("CMD_HP_MPRSLABTHICKNESS", mprSlabEdit);
		mprSlabEdit.setDocument(new FilteredDocument("0123456789.,", //$NON-NLS-1$
				false, 8));
		mprSlabEdit.getDocument().addDocumentListener(viewerContext.getDocumentListener());
		mprSlabPanel.add(mprSlabEdit, BorderLayout.CENTER);
		mprSlabPanel.add(new JLabel(" mm"), BorderLayout.EAST);

		// Without the MPR license the align, MPR, slab, VR and custom action rows are all left
		// out, although the align, orientation and type combos above already exist.
		if (LicenseManager.getInstance().isMprLicensed()) {
			optionsPanel.add(resources4.createCheckBox("CMD_HP_ALIGNSERIES"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
			optionsPanel.add(alignSeriesCombo, "growx, sg combo, align right"); //$NON-NLS-1$

			optionsPanel.add(resources4.createCheckBox("CMD_HP_CREATEMPR"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
			JPanel orientationPlusTypePanel = new JPanel(new CezanneGridLayout());
			orientationPlusTypePanel.add(mprOrientationCombo, "growx");
			orientationPlusTypePanel.add(mprTypeCombo, "growx");
			optionsPanel.add(orientationPlusTypePanel, "growx, sg combo, align right"); //$NON-NLS-1$

			optionsPanel.add(resources4.createCheckBox("CMD_HP_MPRSLABTHICKNESS"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
			optionsPanel.add(mprSlabPanel, "growx, sg combo, align right"); //$NON-NLS-1$

			// Checked inside the MPR branch, so VR needs both licenses; otherwise vrPresetCombo
			// stays null and getVrPresetCombo returns null.
			if (LicenseManager.getInstance().isVolumeRenderingLicensed()) {
				optionsPanel.add(resources4.createCheckBox("CMD_HP_CREATEVR"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
				vrPresetCombo = new JComboBox();
				vrPresetCombo.setName("vrPresetCb"); //$NON-NLS-1$
				vrPresetCombo.setEditable(false);
				vrPresetCombo.setLightWeightPopupEnabled(false);
				String[] items = PresetParser.getPresetNames();
				// The row count equals the number of preset names, so the whole list opens without
				// scrolling.
				vrPresetCombo.setMaximumRowCount(items.length);
				for (int i = 0; i < items.length; i++)
					vrPresetCombo.addItem(items[i]);
				vrPresetCombo.setSelectedIndex(0);
				vrPresetCombo.addItemListener(viewerContext.getItemListener());
				optionsPanel.add(vrPresetCombo, "growx, sg combo, align right"); //$NON-NLS-1$
			}

			/* If no custom actions are defined, the element shall not be available inside this section */
			Vector customActions = viewerContext.getController().getCustomActions();
			if (customActions.size() > 0) {
				optionsPanel.add(resources4.createCheckBox("CMD_HP_CREATECUSTOMACTION"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
				customActionCombo = new PopupSafeComboBox();
				customActionCombo.setName("customActionCb"); //$NON-NLS-1$
				optionsPanel.add(customActionCombo, "growx, sg combo, align right"); //$NON-NLS-1$
				customActionCombo.setEditable(false);
				customActionCombo.setLightWeightPopupEnabled(false);
				// Sized by the whole vector, but only ActionBase entries become items below, so
				// the row count can exceed the item count.
				customActionCombo.setMaximumRowCount(customActions.size());
				for (Iterator it = customActions.iterator(); it.hasNext();) {
					Object next = it.next();
					// Entries that are not ActionBase are skipped; for the rest the item is the
					// action's name, so listeners see names rather than actions.
					if (next instanceof ActionBase) {
						ActionBase action = (ActionBase) next;
						customActionCombo.addItem(action.getName());
					}
				}
				customActionCombo.setSelectedIndex(0);
				customActionCombo.addItemListener(viewerContext.getItemListener());
			}
		}

		// Called outside the MPR branch, so time series rows depend only on isTimeSeriesEnabled
		// and always come after any MPR rows.
		addTimeSeriesControls(optionsPanel);

		// The scroll pane lets the options remain reachable when all licensed rows exceed the
		// available height.
		return new JScrollPane(optionsPanel);

	}


	/**
	 * Adds two rows, the time series criterion and the point in time index; subclasses can change
	 * this by overriding isTimeSeriesEnabled or this method.
	 */
	protected void addTimeSeriesControls(JPanel optionsPanel) {
		if (isTimeSeriesEnabled()) {
			optionsPanel.add(resources4.createCheckBox("CMD_HP_CREATETIMESERIES"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
			optionsPanel.add(getTimeSeriesCriteriaCombo(), "growx, sg combo, align right"); //$NON-NLS-1$

			optionsPanel.add(resources4.createCheckBox("CMD_HP_SET_POINTINTIME_INDEX"), "growx, sg text"); //$NON-NLS-1$ //$NON-NLS-2$
			optionsPanel.add(getPointInTimeCombo(), "growx, sg combo, align right"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns whether the standard time series controls are created for this matrix
	 */
	protected boolean isTimeSeriesEnabled() {
		return LicenseManager.getInstance().isTimeSeriesLicensed();
	}

	/**
	 * Creates the series filter panel with the series description, series index and criteria.
	 * 
	 * @param id_componentMap
	 */
	private JComponent createSeriesFilterPanel(Hashtable id_componentMap) {
		JComboBox seriesDescriptionCombo = createSeriesDescriptionCombo();
		seriesDescriptionCombo.setName("seriesDescComboBox");

		// One hundred entries, "1. <matching series text>" to "100. <matching series text>", with
		// values "1" to "100".
		ComboBoxModel matchingSeriesModel = createMatchingModel(100, resources4.getResourceManager().getResourceString(
				"HANGING_PROTOCOL_DIALOG_MATCHING_SERIES")); //$NON-NLS-1$

		seriesIndexCombo = new JComboBox(matchingSeriesModel);
		seriesIndexCombo.addItemListener(viewerContext.getItemListener());
		// A prototype value makes Swing size the combo from this one string instead of measuring
		// all 100 entries.
		seriesIndexCombo.setPrototypeDisplayValue(resources4.getString("CMD_HP_MATRIX_SERIES_INDEX"));
		seriesIndexCombo.setName("seriesIndexComboBox");
		seriesIndexBox = resources4.createCheckBox("CMD_HP_MATRIX_SERIES_INDEX");
		seriesIndexBox.addActionListener(viewerContext.getActionListener());

		JPanel seriesDescriptionPancel = new JPanel(new CezanneMigLayout("wrap 2, fill, insets 1, gap 1"));

		seriesDescriptionPancel.add(resources4.createLabel("LABEL_HP_MATRIX_SERIES_DESCRIPTION"), "sg label, growx 50"); //$NON-NLS-1$ //$NON-NLS-2$
		seriesDescriptionPancel.add(seriesDescriptionCombo, "sg combo, growx 50"); //$NON-NLS-1$

		seriesDescriptionPancel.add(seriesIndexBox, "sg label, growx 50"); //$NON-NLS-1$
		seriesDescriptionPancel.add(seriesIndexCombo, "sg combo, growx 50"); //$NON-NLS-1$
		// A one-pixel bottom line in the look-and-feel separator colour divides the description
		// rows from the criteria list below.
		seriesDescriptionPancel.setBorder(CezanneBorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.background"))); //$NON-NLS-1$
		id_componentMap.put("LABEL_HP_MATRIX_SERIES_DESCRIPTION", seriesDescriptionCombo); //$NON-NLS-1$
		id_componentMap.put("HANGING_PROTOCOL_DIALOG_MATCHING_SERIES", seriesIndexCombo); //$NON-NLS-1$

		JPanel criteriaPanelContainer = new JPanel(new CezanneMigLayout("center, fill, insets 0, gap 0")); //$NON-NLS-1$
		CriteriaDataList criteriaList = loadCriteria();
		List criterionTypes = new ArrayList();
		// Both type lists are gathered in this order, HP_SERIES first, so the panel starts with
		// series criteria followed by selection criteria.
		criterionTypes.add(CriterionType.HP_SERIES);
		criterionTypes.add(CriterionType.HP_SELECTION);
		List criteria = new ArrayList();
		for (CriterionType type : (List<CriterionType>) criterionTypes) {
			criteria.addAll(criteriaList.getByType(type, true));
		}
		criteriaPanel = new HangingCriteriaPanel(criteriaList, criteria, false, true, criterionTypes);
		// Adding or removing criteria in the panel's list fires list-data events that reach the
		// context.
		criteriaPanel.getCriteriaList().getModel().addListDataListener(viewerContext.getListDataListener());
		criteriaPanelContainer.add(criteriaPanel, "grow"); //$NON-NLS-1$ //$NON-NLS-2$
		// getWidth() here is this panel's current width, which is 0 until it has been laid out;
		// only the height of 100 is a fixed hint.
		criteriaPanelContainer.setPreferredSize(new Dimension(getWidth(), 100));

		JPanel seriesFilterPanel = new JPanel(new CezanneMigLayout("wrap 1, fill, gap 0, ins 0"));
		seriesFilterPanel.setBorder(CezanneBorderFactory.createTitledBorder(resources4.getResourceManager().getResourceString(
				"seriesfilterLabel"))); //$NON-NLS-1$
		seriesFilterPanel.add(seriesDescriptionPancel, "growx"); //$NON-NLS-1$
		seriesFilterPanel.add(criteriaPanelContainer, "growx"); //$NON-NLS-1$
		JScrollPane scrollPane = new JScrollPane(seriesFilterPanel);
		scrollPane.setBorder(new CezanneEmptyBorder(0, 0, 0, 0));
		return scrollPane;
	}

	/**
	 * Same setup as the study description editor, including the listener added after the document
	 * is set, with the bypass test written the other way round.
	 */
	private JComboBox createSeriesDescriptionCombo() {
		JComboBox seriesDescriptionCombo = new JComboBox(viewerContext.getSeriesDescriptionModel());
		seriesDescriptionCombo.setMaximumRowCount(8);
		seriesDescriptionCombo.setEditable(true);
		seriesDescriptionCombo.setToolTipText(resources4.getResourceManager().getResourceString("asteriskdesc")); //$NON-NLS-1$
		JTextField editorComponent = (JTextField) seriesDescriptionCombo.getEditor().getEditorComponent();
		if (CharsetBypass.isBypass()) {
			editorComponent.setDocument(new FilteredDocument(
					"0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz äöüßÄÖÜ/()!+%@:;_&#^~,<>[]?", false, 64)); //$NON-NLS-1$
		} else {
			editorComponent.setDocument(new LengthLimitDocument(64));
		}
		editorComponent.getDocument().addDocumentListener(viewerContext.getDocumentListener());
		return seriesDescriptionCombo;
	}

	/**
	 * Selectable items for the exam(s) to take the series from.
	 */
	private ComboBoxModel createExamModel() {
		// Builds three entries whose values are "-1", "0" and "1"; the ValueComboModel keeps them
		// in that order.
		String all = resources4.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_ALL_EXAMS"); //$NON-NLS-1$
		String current = resources4.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_CURRENT"); //$NON-NLS-1$
		String previous = resources4.getResourceManager().getResourceString("HANGING_PROTOCOL_DIALOG_PRIOR"); //$NON-NLS-1$
		NameValue[] items = new NameValue[] {
				new NameValue(all, "-1"), //$NON-NLS-1$
				new NameValue(current, "0"), //$NON-NLS-1$
				new NameValue(previous, "1") //$NON-NLS-1$
		};
		return new ValueComboModel(items);
	}

	/**
	 * Example: size 3 with "x" yields "1. x", "2. x", "3. x" valued "1", "2", "3"; size 0 yields
	 * an empty model.
	 */
	private ComboBoxModel createMatchingModel(int size, String postfix) {
		NameValue[] items = new NameValue[size];
		for (int i = 0; i < items.length; i++) {
			String prefex = String.valueOf(i + 1) + ". "; //$NON-NLS-1$
			items[i] = new NameValue(prefex + postfix, String.valueOf(i + 1));
		}
		return new ValueComboModel(items);
	}

	private void createImageIndexCombo() {
		NameValue[] items = new NameValue[] {
				anyImageOption, middleImageOption, lastImageOption
		};
		// The model gets the three shared options, any-image first, so the any-image option is the
		// first entry.
		ImageIndexComboModel model = new ImageIndexComboModel(items);
		imageIndexCombo = new JComboBox(model);
		imageIndexCombo.setMaximumRowCount(8);
		imageIndexCombo.setEditable(true);
		imageIndexCombo.addItemListener(viewerContext.getItemListener());
		imageIndexCombo.setName("imageIndexCombobox");

		JTextField editor = ((JTextField) imageIndexCombo.getEditor().getEditorComponent());
		// The editor document is built from digits and '*' with the argument 4; the listener goes
		// on after so it attaches to this document.
		editor.setDocument(new FilteredDocument("0123456789*", false, 4)); //$NON-NLS-1$
		editor.getDocument().addDocumentListener(viewerContext.getDocumentListener());

		List list = new ArrayList();
		list.add(anyImageOption);
		list.add(middleImageOption);
		list.add(lastImageOption);

	}

	/**
	 * Forwards only to the criteria panel and does not call super, so the listener is never
	 * registered on this panel; calls made before createPanel are dropped because criteriaPanel is
	 * still null.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (criteriaPanel != null) {
			criteriaPanel.addPropertyChangeListener(listener);
		}
	}

	/**
	 * @return the matrixSeriesList
	 */
	public JList getMatrixSeriesList() {
		return matrixSeriesList;
	}

	/**
	 * @return the matrixSelectionView
	 */
	public ImageMatrixPanel getMatrixSelectionView() {
		return matrixSelectionView;
	}

	/**
	 * @return the alignSeriesCombo
	 */
	public JComboBox getAlignSeriesCombo() {
		return alignSeriesCombo;
	}

	/**
	 * @return the mprOrientationCombo
	 */
	public JComboBox getMprOrientationCombo() {
		return mprOrientationCombo;
	}

	/**
	 * @return the mprTypeCombo
	 */
	public JComboBox getMprTypeCombo() {
		return mprTypeCombo;
	}

	/**
	 * @return the vrPresetCombo
	 */
	public JComboBox getVrPresetCombo() {
		return vrPresetCombo;
	}

	/**
	 * @return the customActionCombo
	 */
	public JComboBox getCustomActionCombo() {
		return customActionCombo;
	}

	/**
	 * @return the log
	 */
	public static Logger getLog() {
		return log;
	}

	/**
	 * @return the studyLabel
	 */
	public JLabel getStudyLabel() {
		return studyLabel;
	}

	/**
	 * @return the studyCombo
	 */
	public JComboBox getStudyCombo() {
		return studyCombo;
	}

	/**
	 * @return the seriesIndexBox
	 */
	public JCheckBox getSeriesIndexBox() {
		return seriesIndexBox;
	}

	/**
	 * @return the seriesIndexCombo
	 */
	public JComboBox getSeriesIndexCombo() {
		return seriesIndexCombo;
	}

	/**
	 * @return the studyIndexCombo
	 */
	public JComboBox getStudyIndexCombo() {
		return studyIndexCombo;
	}

	/**
	 * @return the studyIndexBox
	 */
	public JCheckBox getStudyIndexBox() {
		return studyIndexBox;
	}

	/**
	 * @return the imageIndexCombo
	 */
	public JComboBox getImageIndexCombo() {
		return imageIndexCombo;
	}

	/**
	 * @return the criteriaPanel
	 */
	public CriteriaGuiFactory getCriteriaPanel() {
		return criteriaPanel;
	}

	/**
	 * @return the dropdownbox for the Point in Time in the series
	 */
	protected JComboBox getPointInTimeCombo() {
		// Created on first call and reused afterwards; the items are the labels of
		// TimePointPosition in declaration order.
		if (timeSeriesPointInTimeCombo == null) {
			Vector options = new Vector();
			for (TimePointPosition position : TimePointPosition.values()) {
				options.add(position.getLabel());
			}
			timeSeriesPointInTimeCombo = resources4.createComboBox("CMD_HP_CHOOSE_POINTINTIME_INDEX", //$NON-NLS-1$
					options);
			timeSeriesPointInTimeCombo.setName("timeSeriesPointInTimeComboBox");
			timeSeriesPointInTimeCombo.setEditable(true);
			timeSeriesPointInTimeCombo.setLightWeightPopupEnabled(false);
			JTextField editor = ((JTextField) timeSeriesPointInTimeCombo.getEditor().getEditorComponent());
			// The character list here starts at 1 and has no 0, unlike the image index editor
			// above.
			editor.setDocument(new FilteredDocument("123456789*", false, 4)); //$NON-NLS-1$
			editor.getDocument().addDocumentListener(viewerContext.getDocumentListener());
			// PointInTimeListener reads the timeSeriesPointInTimeCombo field directly, which is
			// already assigned above, and toggles editability when the selection is the FIRST
			// label or the editor text is an integer.
			timeSeriesPointInTimeCombo.addItemListener(new PointInTimeListener(this));
		}
		return timeSeriesPointInTimeCombo;

	}

	
	
	/**
	 * @return the dropdownbox for the time series criterion
	 */
	protected JComboBox getTimeSeriesCriteriaCombo() {
		// Loads non-deprecated TIMESERIES_FILTER criteria once; the combo gets a Vector copy of
		// the list, in the same order.
		if (timeSeriesCriteriaCombo == null) {
			List<Criterion> criteria = loadCriteria()
					.getByTypeWithoutDeprecated(CriterionType.TIMESERIES_FILTER, true);
			timeSeriesCriteriaCombo = resources4.createComboBox("CMD_HP_CHOOSE_TIMESERIES_CRITERION", new Vector(
					criteria));
			// Relies on combo index i matching list index i, which holds because the combo was
			// built from this list without reordering.
			selectDefaultCriteria(timeSeriesCriteriaCombo, criteria);
			// Without this renderer the popup would show each Criterion's toString instead of its
			// name.
			timeSeriesCriteriaCombo.setRenderer(new CriteriaCellRenderer());
			timeSeriesCriteriaCombo.setName("timeSeriesCriteriaComboBox");
			timeSeriesCriteriaCombo.setLightWeightPopupEnabled(false);
		}
		return timeSeriesCriteriaCombo;
	}

	/**
	 * Selects the criterion named "Default" in the given combo box, if present.
	 */
	protected void selectDefaultCriteria(JComboBox criteriaCombo, List<Criterion> criteria) {
		// use the default criterion as default
		for (int i = 0; i < criteria.size(); i++) {
			// Exact, case-sensitive match on "Default"; the first match wins, and with no match
			// the combo keeps its initial selection.
			if ("Default".equals(criteria.get(i).getName())) {
				criteriaCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * @return the criteria data list
	 */
	protected CriteriaDataList loadCriteria() {
		// Overridable so a subclass can supply criteria from elsewhere; both the series filter and
		// the time series combo read through here.
		return CriteriaDataHolder.getInstance().getDataList();
	}

	@Override
	public void clear() {
		// Runs the superclass clear first, then resets the criteria and unhooks the preview; each
		// step is skipped if createPanel never built that part.
		super.clear();
		if (criteriaPanel != null) {
			criteriaPanel.resetCriteria();
		}
		if (matrixPreview != null) {
			matrixPreview.unregisterListeners();
		}
	}

	/**
	 * @return the matrixPreview
	 */
	public MatrixSelectionPanel getMatrixPreview() {
		return matrixPreview;
	}

	/**
	 * Special model to also handle manual value changes correctly.
	 */
	private class ImageIndexComboModel extends DefaultComboBoxModel {

		/**
		 * Default, sets the values.
		 * @param items
		 */
		public ImageIndexComboModel(Object[] items) {
			super(items);
		}

		@Override
		public void setSelectedItem(Object selectedItem) {
			// Example: the user types "12" and the editor commits the String "12", which equals
			// the editor text, so the selection is left alone; choosing the middle option passes a
			// NameValue, which never equals a String, so it is selected.
			String textFieldContent = ((JTextField) imageIndexCombo.getEditor().getEditorComponent()).getText();
			if (!textFieldContent.equals(selectedItem)) {
				super.setSelectedItem(selectedItem);
			}
		}
	}

	
	
	/**
	 * Renders a Criterion by handing its name to a standard DefaultListCellRenderer, so
	 * look-and-feel colours and selection highlighting stay unchanged.
	 */
	private final class CriteriaCellRenderer implements ListCellRenderer<Criterion> {
		private DefaultListCellRenderer delegate = new DefaultListCellRenderer();

		@Override
		public Component getListCellRendererComponent(JList<? extends Criterion> list, Criterion value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// A null value, such as an empty selection shown in the combo's closed state, is
			// passed on as null instead of calling getName on it.
			return delegate.getListCellRendererComponent(list, value == null ? null : value.getName(), index, isSelected, cellHasFocus);
		}
	}
}
