/*
 * Builds a non-modal, single-instance dialog that edits bone segmentation settings held in an XML
 * state manager under /VesselFinderView/ThreeDPane/BoneSegmentation. Each editor is linked both
 * ways. Swing listeners write a widget's value into its state key between startChanges and
 * finishChanges, and value-changed handlers on the same keys copy state values back into the
 * widgets. Presets are read from the Presets element into a name-to-element table, which fills the
 * parameter fields when a preset is chosen. The state manager is fetched in initialize before any
 * panel is built, because each panel registers its handlers on it while it is created. Closing the
 * window or pressing Escape writes the Cancelled key, and the handlers on Completed and Cancelled
 * restore the default cursor that showProgress replaced.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.NotifyingButtonGroup;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.VisusCheckBox;
import com.fenvonor.jiveX.tools.swing.views.range.ValueSlider;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Element;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;

public class BoneSegmentationDialog extends ScalingDialog implements VesselConstants {
	
	/**
	 * Package-visible so the completion and cancel handlers in this package log under the same
	 * category.
	 */
	static Logger	logger	= LoggerFactory
			.getInstance("jx.vb.vesselAnalysis.boneSegmentation");
	/**
	 * Created on the first getInstance call and never cleared here, so the dialog, with its
	 * widgets and state handlers, lives for the rest of the run.
	 */
	private static BoneSegmentationDialog	instance;
	/**
	 * Package-visible because CancelledHandler and CompletedHandler reach the image workspace
	 * through it to reset its cursor.
	 */
	final MainAccessor	viewer;
	private VesselAnalysisManager	model;
	private DirtyAwarePanel	selectionPanel;
	private DirtyAwarePanel	buttonPanel;
	private DirtyAwarePanel	opacityPanel;
	private DirtyAwarePanel	presetsPanel;
	private JToggleButton	keepSelectedButton;
	private JToggleButton	removeSelectedButton;
	private NotifyingButtonGroup	selectionGroup;
	/**
	 * Shared with the listener and handler classes, which read and write state through it.
	 */
	XmlStateManager	stateManager;
	/**
	 * Name of the preset whose index PresetActionListener last wrote; picking the same name again
	 * writes nothing, and null means the combo had no selection.
	 */
	String	selectedPreset;
	/**
	 * Maps each preset name to its full preset element; it is replaced, not merged, on every
	 * loadPresetNames call.
	 */
	private Hashtable	presetElements;
	private StableBackgroundTextField	nameField;
	private StableBackgroundTextField	lowerField;
	private StableBackgroundTextField	upperField;
	private StableBackgroundTextField	backflowField;
	private StableBackgroundTextField	gradientField;
	private StableBackgroundTextField	gradientRankField;
	/**
	 * Package-visible so ClutValueHandler can tick or clear it from the state.
	 */
	VisusCheckBox	useClutBox;
	private ResourceActionRegistry	resources	= ResourceManager
			.getRegistry(ResourceKey.VB_VESSEL);
	
	private BoneSegmentationDialog(final MainAccessor w_viewer) {
		super(w_viewer.getImageList().getWindow());
		viewer = w_viewer;
		model = VesselAnalysisManager.getInstance();
		// Runs before the listeners below, because cancelSegmentation uses the state manager that
		// initialize assigns.
		initialize();
		// Closing from the window frame only cancels; the Escape action below also sets result to
		// 0 and hides the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				cancelSegmentation();
			}
		});
		// Escape works wherever focus sits inside this window, because the action is registered
		// with WHEN_IN_FOCUSED_WINDOW.
		escapeKeyStroke = javax.swing.KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_ESCAPE, 0);
		final ActionListener escExitListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelSegmentation();
				result = 0;
				setVisible(false);
			}
		};
		getRootPane().registerKeyboardAction(escExitListener, escapeKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Writes 1 to the Cancelled key, the same key CancelledHandler is registered on in initialize.
	 */
	private void cancelSegmentation() {
		stateManager.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/Cancelled", 1);
		if( logger.debugIsEnabled() ) logger.debug("bone segm dialog geschlossen");
	}

	/**
	 * Lays the dialog out as one column of five grid rows: selection toggles, reset and submit
	 * buttons, opacity slider, presets, and a filler row.
	 */
	private void initialize() {
		this.setModal(false);
		this.setSize(320, 370);
		this.setResizable(false);
		this.setLayout(new CezanneGridBagLayout());
		ScreenUtilities.moveToMouseMonitorCenter(this);
		this.setTitle("Segmentation");
		// Must be assigned before the create calls below, since each panel registers state
		// handlers while it is built.
		stateManager = model.getActiveConnection().getFramework()
				.getState().getStateManager();
		this.add(createSelectionPanel(), createConstraints(0, 0, 0, 0,
				GridBagConstraints.NONE));
		this.add(createButtonPanel(), createConstraints(0, 1, 0, 0,
				GridBagConstraints.NONE));
		// Only the opacity and preset rows take weight x 1 and stretch horizontally; rows 0 and 1
		// keep their preferred width at the west edge.
		this.add(createOpacityPanel(), createConstraints(0, 2, 1, 0,
				GridBagConstraints.HORIZONTAL));
		GridBagConstraints c = createConstraints(0, 3, 1, 0,
				GridBagConstraints.HORIZONTAL);
		c.insets = new Insets(5,5,5,5);
		this.add(createPresetsPanel(), c);
		// The blank label in row 4 has weight y 1 and soaks up spare height, so rows 0 to 3 stay
		// packed at the top of the fixed-size window.
		this.add(new JLabel(" "), createConstraints(0, 4, 0, 1,
				GridBagConstraints.VERTICAL));
		// Both handlers put back the default cursor; the Completed handler does so only when its
		// value is 1.
		stateManager.addValueChangedHandler(
				"/VesselFinderView/ThreeDPane/BoneSegmentation/Completed",
				new CompletedHandler(this));
		stateManager.addValueChangedHandler(
				"/VesselFinderView/ThreeDPane/BoneSegmentation/Cancelled",
				new CancelledHandler(this));
	}
	
	private DirtyAwarePanel createSelectionPanel() {
		if (selectionPanel == null) {
			keepSelectedButton = resources
					.createToggleButton("CMD_BONE_SEGMENTATION_KEEP_SELECTED");
			removeSelectedButton = resources
					.createToggleButton("CMD_BONE_SEGMENTATION_REMOVE_SELECTED");
			keepSelectedButton.setSelected(false);
			removeSelectedButton.setSelected(false);
			keepSelectedButton.setFocusable(false);
			removeSelectedButton.setFocusable(false);
			// Both toggles sit in one group, so selecting one deselects the other, and
			// clearSelection empties the group.
			selectionGroup = new NotifyingButtonGroup("BoneSegmDlg");
			selectionGroup.add(keepSelectedButton);
			selectionGroup.add(removeSelectedButton);
			selectionPanel = new DirtyAwarePanel();
			// Remove is added first, so it comes before Keep in the panel.
			selectionPanel.add(removeSelectedButton);
			selectionPanel.add(keepSelectedButton);
		}
		return selectionPanel;
	}
	
	/**
	 * Built once; the reset and submit actions come from the resource registry under their command
	 * keys, not from this class.
	 */
	private DirtyAwarePanel createButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new DirtyAwarePanel();
			JButton resetAllButton = resources
					.createButton("CMD_BONE_SEGMENTATION_RESET");
			buttonPanel.add(resetAllButton);
			JButton submitButton = resources
					.createButton("CMD_BONE_SEGMENTATION_SUBMIT");
			buttonPanel.add(submitButton);
		}
		return buttonPanel;
	}
	
	private DirtyAwarePanel createOpacityPanel() {
		if (opacityPanel == null) {
			// The local name hides the field of the same name; this is the vessel model's mask
			// opacity range, not the analysis manager.
			BoundedRangeModel model = viewer
					.getViewerFunctions().getPanelModel().getVesselModel()
					.getMaskOpacityModel();
			// Two-way link: model changes write value / 100 to MaskOpacity, and state changes of
			// MaskOpacity set value × 100 back on the model.
			model.addChangeListener(new OpacityChangeListener(this, model));
			stateManager
					.addValueChangedHandler(
							"/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity",
							new OpacityValueHandler(this, model));
			ValueSlider slider = new ValueSlider();
			slider.setModel(model);
			slider.setFocusable(false);
			opacityPanel = new DirtyAwarePanel();
			opacityPanel.setLayout(new CezanneGridBagLayout());
			GridBagConstraints c = createConstraints(0, 0, 1, 0,
					GridBagConstraints.HORIZONTAL);
			c.insets = new Insets(5,5,0,0);
			opacityPanel.add(new JLabel("Opacity"),c);
			opacityPanel.add(slider, createConstraints(0, 1, 1, 0,
					GridBagConstraints.HORIZONTAL));
		}
		return opacityPanel;
	}

	/**
	 * Collects the Name text of each child of presets in document order, which becomes the combo's
	 * index order, and records each child under that name for applyPreset. Children without a Name
	 * child are skipped. With two presets of the same name, the list holds the name twice but the
	 * table keeps the later element.
	 */
	public List<String> loadPresetNames(Element presets) {
		List result = new ArrayList();

		// A new table on each call, so names gone from the state are no longer found by
		// applyPreset.
		presetElements = new Hashtable();

		List<Element> children = presets.getChildren();

		for (Element child : children) {
			Element presetElement = child.getChild("Name");

			if (presetElement != null) {
				String name = presetElement.getText();
				result.add(name);

				presetElements.put(name, child);
			}
		}
		return result;
	}

	/**
	 * Copies a preset's values into the fields; a null or unknown name leaves every field as it
	 * is. Each setText fires the field's document listener, so the values also go to the matching
	 * state keys.
	 */
	void applyPreset(String name) {
		Object element = (name == null) ? null : this.presetElements.get(name);

		if ((element != null) && ((element instanceof Element))) {
			Element el = (Element) element;
			// A found preset needs all seven children, since getChild returns null for a missing
			// one and getText on it throws.
			this.lowerField.setText(el.getChild("LowerThreshold").getText());
			this.upperField.setText(el.getChild("UpperThreshold").getText());
			this.backflowField.setText(el.getChild("BackflowThreshold").getText());
			this.gradientField.setText(el.getChild("GradientThreshold").getText());
			this.gradientRankField.setText(el.getChild("GradientRank").getText());
			// Any text but exactly "0" ticks the box: "1" ticks it, "0" clears it.
			this.useClutBox.setSelected(!el.getChild("UseCLUT").getText().equals("0"));
			this.nameField.setText(el.getChild("Name").getText());
		}
	}

	private DirtyAwarePanel createPresetsPanel() {

		// Built once; on the first call it also creates the parameter fields and binds them to
		// their keys.
		if( presetsPanel == null ) {
			presetsPanel = new DirtyAwarePanel();

			TitledBorder tb = CezanneBorderFactory.createTitledBorder(null,
					"Presets", 4, 2);
			this.presetsPanel.setBorder(tb);
			this.presetsPanel.setLayout(new CezanneGridBagLayout());

			PopupSafeComboBox comboBox = new PopupSafeComboBox();
			Element presets = stateManager
					.getElement("/VesselFinderView/ThreeDPane/BoneSegmentation/Presets", true);
			// The combo lists names in preset order; a non-empty DefaultComboBoxModel starts with
			// its first name selected.
			comboBox.setModel(new DefaultComboBoxModel(loadPresetNames(presets).toArray()));
			comboBox.setToolTipText("Select a preset");
			// Both listeners write SelectedIndex; the item listener also fills the fields from the
			// chosen preset.
			comboBox.addActionListener(new PresetActionListener(this, comboBox));
			comboBox.addItemListener(new PresetItemListener(this, comboBox));
			this.stateManager
					.addValueChangedHandler(
							"/VesselFinderView/ThreeDPane/BoneSegmentation/SelectedIndex",
							new SelectedIndexHandler(this, comboBox));

			// Starts at -1 and is incremented before each row, so the combo takes row 0 and the
			// seven parameter rows take rows 1 to 7.
			int row = -1;

			DirtyAwarePanel presetPanel = new DirtyAwarePanel();
			presetPanel.setLayout(new CezanneGridBagLayout());
			row++;
			addLabeledRow(presetPanel, row, "preset: ", comboBox);

			this.lowerField = new StableBackgroundTextField("");
			this.upperField = new StableBackgroundTextField("");
			this.backflowField = new StableBackgroundTextField("");
			this.gradientField = new StableBackgroundTextField("");
			this.gradientRankField = new StableBackgroundTextField("");
			this.useClutBox = new VisusCheckBox();
			this.useClutBox.setEnabled(true);
			this.nameField = new StableBackgroundTextField("");

			row++;
			addLabeledRow(presetPanel, row, "lower: ", this.lowerField);
			row++;
			addLabeledRow(presetPanel, row, "upper: ", this.upperField);
			row++;
			addLabeledRow(presetPanel, row, "backflow: ", this.backflowField);
			row++;
			addLabeledRow(presetPanel, row, "gradient threshold: ",
					this.gradientField);
			row++;
			addLabeledRow(presetPanel, row, "gradient rank: ",
					this.gradientRankField);
			row++;
			addLabeledRow(presetPanel, row, "use CLUT: ", this.useClutBox);
			row++;
			addLabeledRow(presetPanel, row, "name: ", this.nameField);

			// Fill 2 is GridBagConstraints.HORIZONTAL, so the field grid stretches to the panel
			// width.
			this.presetsPanel.add(presetPanel,
					createConstraints(0, 1, 1.0D, 0.0D, 2));

			JButton saveButton = this.resources
					.createButton("CMD_BONE_SEGMENTATION_PRESET_SAVE");

			// Fill 0 is GridBagConstraints.NONE, so the save button keeps its size at the west
			// edge.
			GridBagConstraints buttonConstraints = createConstraints(0, 2,
					0.0D, 0.0D, 0);
			buttonConstraints.insets = new Insets(5, 5, 5, 5);
			this.presetsPanel.add(saveButton, buttonConstraints);

			// When children under Presets change, the combo model and the name table are rebuilt.
			this.stateManager
					.addChildChangedHandler(
							"/VesselFinderView/ThreeDPane/BoneSegmentation/Presets",
							new PresetsChangedHandler(this, comboBox));

			// Binding happens after all fields exist and before the initial values below, so those
			// values reach the state too.
			bindTextField(this.lowerField,
					"/VesselFinderView/ThreeDPane/BoneSegmentation/LowerThreshold");

			bindTextField(this.upperField,
					"/VesselFinderView/ThreeDPane/BoneSegmentation/UpperThreshold");
			bindTextField(this.backflowField,
					"/VesselFinderView/ThreeDPane/BoneSegmentation/BackflowThreshold");
			bindTextField(this.gradientField,
					"/VesselFinderView/ThreeDPane/BoneSegmentation/GradientThreshold");
			bindTextField(this.gradientRankField,
					"/VesselFinderView/ThreeDPane/BoneSegmentation/GradientRank");

			bindTextField(this.nameField, "/VesselFinderView/ThreeDPane/BoneSegmentation/Name");

			// The checkbox is linked to UseCLUT both ways: ticks write 1 or 0, and state changes
			// set the tick.
			this.useClutBox.addItemListener(new ClutItemListener(this));

			this.stateManager
					.addValueChangedHandler(
							"/VesselFinderView/ThreeDPane/BoneSegmentation/UseCLUT",
							new ClutValueHandler(this));

			// Fills the fields from the combo's selected preset, then sets lower to 300 and ticks
			// CLUT whatever that preset holds; all three changes go through the listeners into the
			// state.
			applyPreset( (String)comboBox.getSelectedItem() );
			this.lowerField.setText("300");
			this.useClutBox.setSelected(true);
			

		}
		
		return presetsPanel;
	}

	/**
	 * Each edit writes the field's whole text to the key, and each change of the key replaces the
	 * text.
	 */
	private void bindTextField(StableBackgroundTextField field, String key)
	{
		field.getDocument().addDocumentListener(new TextFieldDocumentListener(field, key));
		this.stateManager.addValueChangedHandler(key, new TextFieldValueHandler(field, key));
	}

	/**
	 * Puts a label in column 0 and the component in column 1 of the given row. Alignment 4 is
	 * SwingConstants.RIGHT, so labels line up against their fields, and fill 2 stretches both
	 * cells horizontally.
	 */
	private void addLabeledRow(DirtyAwarePanel panel, int row, String name, JComponent field)
	{
		JLabel label = new JLabel(name);
		label.setHorizontalAlignment(4);
		GridBagConstraints labelConstraints = createConstraints(0, row, 1, 0.0D, 2);

		panel.add(label, labelConstraints);

		// Only text fields get a preferred width of 10 columns; the checkbox keeps its own size.
		if ((field instanceof StableBackgroundTextField))
			((StableBackgroundTextField)field).setColumns(10);

		GridBagConstraints fieldConstraints = createConstraints(1, row, 1, 0.0D, 2);

		panel.add(field, fieldConstraints);
	}

	/**
	 * The viewer passed on the first call is the one used; later arguments are ignored.
	 */
	public static BoneSegmentationDialog getInstance(MainAccessor w_viewer) {
		if (instance == null) {
			instance = new BoneSegmentationDialog(w_viewer);
		}
		return instance;
	}
	
	/**
	 * Every constraint anchors west; insets and spans stay at their defaults unless the caller
	 * changes them.
	 */
	private GridBagConstraints createConstraints(int x, int y, double wx,
			double wy, int fill_mode) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = x;
		c.gridy = y;
		c.weightx = wx;
		c.weighty = wy;
		c.fill = fill_mode;
		return c;
	}
	
	/**
	 * Shows that the bone removal runs: the workspace shows the wait cursor until the server
	 * reports the segmentation completed.
	 */
	public void showProgress() {
		viewer.getImageWorkspace().onCursorChanged(CursorFactory.getWaitCursor());
	}

	/**
	 * Deselects both the Keep and the Remove toggle.
	 */
	public void clearSelection() {
		selectionGroup.clearSelection();
	}

	class TextFieldValueHandler implements
			EventHandler<ValueChangedEventArgs> {
		private JTextField field;
		private String key;

		private TextFieldValueHandler(JTextField field, String key) {
			this.field = field;
			this.key = key;
		}

		@Override
		public void invoke(Object sender, ValueChangedEventArgs eventArgs) {
			// Reads the key's current value from the state rather than from the event arguments.
			String val = stateManager.getValue(key);
			this.field.setText(val);
		}
	}

	class TextFieldDocumentListener implements DocumentListener {
		StableBackgroundTextField field;
		String key;

		public TextFieldDocumentListener(StableBackgroundTextField field, String key) {
			this.field = field;
			this.key = key;
		}

		/**
		 * Typing, deleting and setText all end in commit, so the key always receives the field's
		 * whole current text.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			commit();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			commit();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			commit();
		}

		/**
		 * Wraps the write in startChanges and finishChanges, as the other listeners do.
		 */
		public void commit() {

			stateManager.startChanges();
			stateManager.setValue(this.key, this.field.getText());
			stateManager.finishChanges(false);
		}
	}
}
