/*
 * Backs a settings dialog whose Swing components live in the owner and are looked up by command
 * id. Each setting in rtConfig is three-way: null when its option checkbox action is off,
 * otherwise a value read from radio buttons, a combo box or a text field. loadConfig copies
 * rtConfig into the components and ends with updateEnabledStates, which greys out controls whose
 * parent option is off; saveConfig copies the components back. The registered actions and shared
 * listeners set the changed flag that OkAction checks before saving, and OK or Cancel set result
 * and dispose the owner.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RtConfigDialog {

	/**
	 * Provides every radio button, text field, combo box, checkbox and button by command id, and
	 * is the window that OK and Cancel dispose.
	 */
	RtConfigDialog2 owner;

	private ModelAccessor viewerComponent;

	/**
	 * Set to true by the listeners, the toggle actions, the color chooser actions and
	 * setColorField; OkAction saves only while it is true, and no code shown here sets it back to
	 * false.
	 */
	boolean changed = false;
	IconResourceManager resourceProvider;
	private ResourceActionRegistry commandRegistry;

	/**
	 * Stays -1 until OkAction sets 0 or CancelAction sets 2; callers read it through getResult
	 * after the owner is disposed.
	 */
	int result = -1;
	/**
	 * Taken from the viewer's settings at construction; reloadConfig reads from this same instance
	 * and OkAction writes the edited values back into it.
	 */
	RtConfig rtConfig;

	/**
	 * Any insertion, removal or attribute change in a document it is attached to counts as an
	 * edit.
	 */
	private DocumentListener documentListener = new DocumentListener() {

		public void insertUpdate(DocumentEvent e) {
			setChanged(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setChanged(true);
		}

		public void changedUpdate(DocumentEvent e) {
			setChanged(true);
		}
	};

	/**
	 * Only SELECTED events count, so switching a radio pair, which also fires DESELECTED for the
	 * old button, marks the change once and a plain deselection is ignored.
	 */
	private ItemListener itemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {

			if (e.getStateChange() == ItemEvent.SELECTED) {
				setChanged(true);
			}
		}
	};

	/**
	 * Does the same as the registered toggle actions: re-evaluates enabled states first, then
	 * flags the edit.
	 */
	private ActionListener actionListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			updateEnabledStates();
			setChanged(true);
		}
	};

	/**
	 * Only reads the config reference and registers the actions; the components are not filled
	 * here, so reloadConfig must run before the dialog shows rtConfig's values. Any exception from
	 * the settings or registry lookup propagates to the caller.
	 */
	public RtConfigDialog(RtConfigDialog2 owner, ModelAccessor viewerComponent)
			throws Exception {

		this.owner = owner;
		this.viewerComponent = viewerComponent;

		this.rtConfig = viewerComponent.getMainAccessor().getSettings()
				.getRtConfig();

		commandRegistry = ResourceManager
				.getActionRegistry(ResourceKey.VB_RT_CONFIG);
		resourceProvider = commandRegistry.getResourceManager();

		registerActions();
	}

	/**
	 * Refills every component from the held rtConfig, discarding unsaved edits in the components.
	 */
	public void reloadConfig() {
		loadConfig(rtConfig);
	}

	void setChanged(boolean changed) {

		this.changed = changed;
	}

	public ModelAccessor getViewerComponent() {

		return viewerComponent;
	}

	public DocumentListener getDocumentListener() {

		return documentListener;
	}

	public ItemListener getItemListener() {

		return itemListener;
	}

	public ActionListener getActionListener() {

		return actionListener;
	}

	/**
	 * Each action gets this dialog and a command id; updateEnabledStates, saveConfig and
	 * loadConfig later fetch the actions again by the same ids through getAction, so an id changed
	 * here must change in all three places. The component ids used elsewhere append ENABLED,
	 * DISABLED, CB, TF1, TF2 or REFSEL1 to REFSEL4 to these ids.
	 */
	private void registerActions() {
		commandRegistry.register(new OkAction(
				this, "CMD_RT_CFG_DLG_OK"));
		commandRegistry.register(new CancelAction(
				this, "CMD_RT_CFG_DLG_CANCEL"));
		commandRegistry
				.register(new ShowLocalMaxAction(this,
						"CMD_HP_RT_SHOWLOCALMAX"));
		commandRegistry.register(new ShowGlobalMaxAction(
				this, "CMD_HP_RT_SHOWGLOBALMAX"));
		commandRegistry.register(new ShowRefPointAction(
				this, "CMD_HP_RT_SHOWREFPOINT"));
		commandRegistry.register(new LocalMaxColorAction(
				this, "CMD_HP_RT_LOCALMAXCOLOR"));
		commandRegistry.register(new GlobalMaxColorAction(
				this, "CMD_HP_RT_GLOBALMAXCOLOR"));
		commandRegistry.register(new SetLocalMaxColorAction(
				this, "CMD_HP_RT_SETLOCALMAXCOLOR"));
		commandRegistry.register(new SetGlobalMaxColorAction(
				this, "CMD_HP_RT_SETGLOBALMAXCOLOR"));
		commandRegistry.register(new SetRefPointColorAction(
				this, "CMD_HP_RT_SETREFPOINTCOLOR"));
		commandRegistry
				.register(new HtmlColorCodeLocalMaxAction(this,
						"CMD_HP_RT_HTMLCOLORCODELOCALMAX"));
		commandRegistry.register(new HtmlColorCodeGlobalMaxAction(
				this, "CMD_HP_RT_HTMLCOLORCODEGLOBALMAX"));
		commandRegistry.register(new HtmlColorCodeRefPointAction(
				this, "CMD_HP_RT_HTMLCOLORCODEREFPOINT"));
		commandRegistry.register(new SetReferenceValueAction(
				this, "CMD_HP_RT_SETREFERENCEVALUE"));
		commandRegistry.register(new SelectColorTableAction(
				this, "CMD_HP_RT_SELECTCOLORTABLE"));
		commandRegistry
				.register(new DisplayValuesInUnitAction(this,
						"CMD_HP_RT_DISPLAYVALUESINUNIT"));
		commandRegistry.register(new ShowContentAfterLoadingAction(
				this, "CMD_HP_RT_SHOWCONTENTAFTERLOADING"));
		commandRegistry.register(new DontDisplayDescriptionAction(
				this, "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME"));
		commandRegistry.register(new DontDisplayNameAndDescriptionAction(
				this,
				"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES"));
		commandRegistry.register(new IgnoreCaseInPatternAction(
				this, "CMD_HP_RT_IGNORECASEINPATTERN"));
		commandRegistry
				.register(new DontDisplayRoiNameAction(this,
						"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT"));
	}

	/**
	 * For each option, its checkbox action's selection enables its radios or combo box, and the
	 * dependent text field and color button are enabled only if the checkbox is on and its ENABLED
	 * radio is selected. Components are dereferenced without null checks, so every id must resolve
	 * in the owner.
	 */
	protected void updateEnabledStates() {
		boolean enabled;

		// localMax
		enabled = commandRegistry.getAction("CMD_HP_RT_SHOWLOCALMAX")
				.isSelected();
		owner.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_SHOWLOCALMAXDISABLED")
				.setEnabled(enabled);
		// Example: show-local-max checked with the DISABLED radio chosen gives radios enabled, but
		// the color code field and the set-color button disabled.
		enabled = (enabled) ? owner.getRadioButton(
				"CMD_HP_RT_SHOWLOCALMAXENABLED").isSelected() : enabled;
		JTextField textField = owner.getTextField("CMD_HP_RT_HTMLCOLORCODELOCALMAX");
		textField.setEnabled(enabled);
		textField.setEditable(enabled);
		owner.getButton("CMD_HP_RT_SETLOCALMAXCOLOR")
				.setEnabled(enabled);

		// globalMax
		enabled = commandRegistry.getAction("CMD_HP_RT_SHOWGLOBALMAX")
				.isSelected();
		owner.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXDISABLED")
				.setEnabled(enabled);
		enabled = (enabled) ? owner.getRadioButton(
				"CMD_HP_RT_SHOWGLOBALMAXENABLED").isSelected() : enabled;
		textField = owner
				.getTextField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX");
		textField.setEnabled(enabled);
		textField.setEditable(enabled);
		owner.getButton("CMD_HP_RT_SETGLOBALMAXCOLOR")
				.setEnabled(enabled);

		// refPoint
		enabled = commandRegistry.getAction("CMD_HP_RT_SHOWREFPOINT")
				.isSelected();
		owner.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_SHOWREFPOINTDISABLED")
				.setEnabled(enabled);
		enabled = (enabled) ? owner.getRadioButton(
				"CMD_HP_RT_SHOWREFPOINTENABLED").isSelected() : enabled;
		textField = owner
				.getTextField("CMD_HP_RT_HTMLCOLORCODEREFPOINT");
		textField.setEnabled(enabled);
		textField.setEditable(enabled);
		owner.getButton("CMD_HP_RT_SETREFPOINTCOLOR")
				.setEnabled(enabled);

		// referenceValue
		enabled = commandRegistry.getAction("CMD_HP_RT_SETREFERENCEVALUE")
				.isSelected();
		owner.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL1")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL2")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL3")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL4")
				.setEnabled(enabled);
		JTextField textField1 = owner
				.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
		// Each reference text field is usable only when the option is on and its own radio is
		// chosen; radios 3 and 4 have no text field.
		boolean refFieldEnabled = (enabled) ? owner
				.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL1")
				.isSelected() : enabled;
		textField1.setEnabled(refFieldEnabled);
		textField1.setEditable((enabled)
				&& (owner.getRadioButton(
						"CMD_HP_RT_SETREFERENCEVALUEREFSEL1")
						.isSelected()));
		JTextField textField2 = owner
				.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
		refFieldEnabled = (enabled) ? owner
				.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL2")
				.isSelected() : enabled;
		textField2.setEnabled(refFieldEnabled);
		textField2.setEditable((enabled)
				&& (owner.getRadioButton(
						"CMD_HP_RT_SETREFERENCEVALUEREFSEL2")
						.isSelected()));

		// selectColorTable
		enabled = commandRegistry
				.getAction("CMD_HP_RT_SELECTCOLORTABLE").isSelected();
		// Combo-box options have no radio pair; the combo box simply follows its checkbox.
		owner.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB")
				.setEnabled(enabled);

		// displayValuesInUnit
		enabled = commandRegistry.getAction(
				"CMD_HP_RT_DISPLAYVALUESINUNIT").isSelected();
		owner.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB")
				.setEnabled(enabled);

		// showContentAfterLoading
		enabled = commandRegistry.getAction(
				"CMD_HP_RT_SHOWCONTENTAFTERLOADING").isSelected();
		// This option and the two that follow have no dependent field, so only their radio pair is
		// gated.
		owner.getRadioButton(
				"CMD_HP_RT_SHOWCONTENTAFTERLOADINGENABLED").setEnabled(
				enabled);
		owner.getRadioButton(
				"CMD_HP_RT_SHOWCONTENTAFTERLOADINGDISABLED").setEnabled(
				enabled);

		// dontDisplayDescriptionIfEqualToName
		enabled = commandRegistry
				.getAction(
						"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME")
				.isSelected();
		owner.getRadioButton(
				"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEENABLED")
				.setEnabled(enabled);
		owner.getRadioButton(
				"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEDISABLED")
				.setEnabled(enabled);

		// dontDisplayNameAndDescriptionIfPatternMatches
		enabled = commandRegistry
				.getAction(
						"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES")
				.isSelected();
		owner.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESDISABLED")
				.setEnabled(enabled);
		// The pattern field and the ignore-case checkbox need the pattern option checked and its
		// ENABLED radio chosen.
		enabled = (enabled) ? owner.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED").isSelected()
				: enabled;
		textField = owner.getTextField("CMD_HP_RT_PATTERN");
		textField.setEnabled(enabled);
		textField.setEditable(enabled);
		owner.getCheckBox("CMD_HP_RT_IGNORECASEINPATTERN").setEnabled(
				enabled);
		// The ignore-case radios are a third level: they need the conditions above plus the
		// ignore-case action selected.
		enabled = (enabled) ? commandRegistry.getAction(
				"CMD_HP_RT_IGNORECASEINPATTERN").isSelected() : enabled;
		owner.getRadioButton("CMD_HP_RT_IGNORECASEINPATTERNENABLED")
				.setEnabled(enabled);
		owner.getRadioButton(
				"CMD_HP_RT_IGNORECASEINPATTERNDISABLED").setEnabled(
				enabled);

		// dontDisplayRoiNameIfNotReferencedInCurrentCt
		enabled = commandRegistry
				.getAction(
						"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT")
				.isSelected();
		owner.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTENABLED")
				.setEnabled(enabled);
		owner.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTDISABLED")
				.setEnabled(enabled);
	}

	/**
	 * -1 means neither OK nor Cancel has run yet.
	 */
	public int getResult() {

		return result;
	}

	/**
	 * Inverse of loadConfig: an unchecked option writes null, a checked one writes the radio,
	 * combo or text value. It writes into the given object in place and fails fast on null because
	 * every branch dereferences it.
	 */
	public void saveConfig(RtConfig rtConfig) {

		if (rtConfig == null) {
			throw new IllegalArgumentException("rtConfig reference empty");
		}

		// colorTable
		if (commandRegistry.getAction("CMD_HP_RT_SELECTCOLORTABLE")
				.isSelected()) {
			// Stores the combo's zero-based index, so choosing the third entry stores 2.
			rtConfig.setColorTable(Integer.valueOf(owner.getComboBox(
					"CMD_HP_RT_SELECTCOLORTABLECB").getSelectedIndex()),
					true);
		} else {
			rtConfig.setColorTable(null, false);
		}

		// referenceValueAcquisitionType
		// referenceValueAcquisitionParam
		if (commandRegistry.getAction("CMD_HP_RT_SETREFERENCEVALUE")
				.isSelected()) {
			// The stored type is the suffix of the selected radio, 1 to 4; types 1 and 2 carry the
			// text of the matching field, 3 and 4 store a null parameter. If the option is checked
			// but no radio is selected, neither value is written and the previous ones stay.
			JRadioButton radioButton1 = owner
					.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL1");
			JRadioButton radioButton2 = owner
					.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL2");
			JRadioButton radioButton3 = owner
					.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL3");
			JRadioButton radioButton4 = owner
					.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL4");
			JTextField textField;
			if (radioButton1.isSelected()) {
				textField = owner
						.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
				rtConfig.setReferenceValueAcquisitionType(Integer.valueOf(1));
				rtConfig.setReferenceValueAcquisitionParam(textField.getText());
			} else if (radioButton2.isSelected()) {
				textField = owner
						.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
				rtConfig.setReferenceValueAcquisitionType(Integer.valueOf(2));
				rtConfig.setReferenceValueAcquisitionParam(textField.getText());
			} else if (radioButton3.isSelected()) {
				rtConfig.setReferenceValueAcquisitionType(Integer.valueOf(3));
				rtConfig.setReferenceValueAcquisitionParam((String) null);
			} else if (radioButton4.isSelected()) {
				rtConfig.setReferenceValueAcquisitionType(Integer.valueOf(4));
				rtConfig.setReferenceValueAcquisitionParam((String) null);
			}
		} else {
			rtConfig.setReferenceValueAcquisitionType(null);
			rtConfig.setReferenceValueAcquisitionParam((String) null);
		}

		// displayValuesInUnit
		if (commandRegistry.getAction("CMD_HP_RT_DISPLAYVALUESINUNIT")
				.isSelected()) {
			// Stores the zero-based combo index, as for the color table.
			rtConfig.setDisplayValuesInUnit(Integer.valueOf(owner.getComboBox(
					"CMD_HP_RT_DISPLAYVALUESINUNITCB").getSelectedIndex()));
		} else {
			rtConfig.setDisplayValuesInUnit(null);
		}

		// showLocalMax
		// localMaxColor
		if (commandRegistry.getAction("CMD_HP_RT_SHOWLOCALMAX")
				.isSelected()) {
			// The color is read only under the ENABLED radio; with DISABLED chosen the flag
			// becomes FALSE and the previously stored color is left as it was.
			if (owner.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED")
					.isSelected()) {
				rtConfig.setShowLocalMax(Boolean.TRUE);
				rtConfig
						.setLocalMaxColor(getColorField("CMD_HP_RT_HTMLCOLORCODELOCALMAX"));
			} else {
				rtConfig.setShowLocalMax(Boolean.FALSE);
			}
		} else {
			rtConfig.setShowLocalMax(null);
		}

		// showGlobalMax
		// globalMaxColor
		if (commandRegistry.getAction("CMD_HP_RT_SHOWGLOBALMAX")
				.isSelected()) {
			// Same rule as local max: the color is written only when the ENABLED radio is chosen.
			if (owner.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED")
					.isSelected()) {
				rtConfig.setShowGlobalMax(Boolean.TRUE);
				rtConfig
						.setGlobalMaxColor(getColorField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX"));
			} else {
				rtConfig.setShowGlobalMax(Boolean.FALSE);
			}
		} else {
			rtConfig.setShowGlobalMax(null);
		}

		// showRefPoint
		// refPointColor
		if (commandRegistry.getAction("CMD_HP_RT_SHOWREFPOINT")
				.isSelected()) {
			// Same rule for the reference point: its color is kept unchanged unless the ENABLED
			// radio is chosen.
			if (owner.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED")
					.isSelected()) {
				rtConfig.setShowRefPoint(Boolean.TRUE);
				rtConfig
						.setRefPointColor(getColorField("CMD_HP_RT_HTMLCOLORCODEREFPOINT"));
			} else {
				rtConfig.setShowRefPoint(Boolean.FALSE);
			}
		} else {
			rtConfig.setShowRefPoint(null);
		}

		// showContentAfterLoading
		if (commandRegistry.getAction(
				"CMD_HP_RT_SHOWCONTENTAFTERLOADING").isSelected()) {
			if (owner
					.getRadioButton(
							"CMD_HP_RT_SHOWCONTENTAFTERLOADINGENABLED")
					.isSelected()) {
				rtConfig.setShowContentAfterLoading(Boolean.TRUE);
			} else {
				rtConfig.setShowContentAfterLoading(Boolean.FALSE);
			}
		} else {
			rtConfig.setShowContentAfterLoading(null);
		}

		// dontDisplayDescriptionIfEqualToName
		if (commandRegistry
				.getAction(
						"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME")
				.isSelected()) {
			if (owner
					.getRadioButton(
							"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEENABLED")
					.isSelected()) {
				rtConfig.setDontDisplayDescriptionIfEqualToName(Boolean.TRUE);
			} else {
				rtConfig.setDontDisplayDescriptionIfEqualToName(Boolean.FALSE);
			}
		} else {
			rtConfig.setDontDisplayDescriptionIfEqualToName(null);
		}

		// dontDisplayNameAndDescriptionIfPatternMatches
		// pattern
		// ignoreCaseInPattern
		if (commandRegistry
				.getAction(
						"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES")
				.isSelected()) {
			if (owner
					.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED")
					.isSelected()) {
				rtConfig.setDontDisplayNameAndDescriptionIfPatternMatches(Boolean.TRUE);
				// The pattern text is stored as typed, including an empty string; with DISABLED
				// chosen it is not written at all.
				rtConfig.setPattern(owner.getTextField("CMD_HP_RT_PATTERN")
						.getText());
				// Ignore-case is only written when pattern matching is enabled; otherwise its
				// previous value stays in rtConfig.
				if (commandRegistry.getAction(
						"CMD_HP_RT_IGNORECASEINPATTERN").isSelected()) {
					if (owner.getRadioButton(
							"CMD_HP_RT_IGNORECASEINPATTERNENABLED")
							.isSelected()) {
						rtConfig.setIgnoreCaseInPattern(Boolean.TRUE);
					} else {
						rtConfig.setIgnoreCaseInPattern(Boolean.FALSE);
					}
				} else {
					rtConfig.setIgnoreCaseInPattern(null);
				}
			} else {
				rtConfig.setDontDisplayNameAndDescriptionIfPatternMatches(Boolean.FALSE);
			}
		} else {
			rtConfig.setDontDisplayNameAndDescriptionIfPatternMatches(null);
		}

		// dontDisplayRoiNameIfNotReferencedInCurrentCt
		if (commandRegistry
				.getAction(
						"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT")
				.isSelected()) {
			if (owner
					.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTENABLED")
					.isSelected()) {
				rtConfig.setDontDisplayRoiNameIfNotReferencedInCurrentCt(Boolean.TRUE);
			} else {
				rtConfig.setDontDisplayRoiNameIfNotReferencedInCurrentCt(Boolean.FALSE);
			}
		} else {
			rtConfig.setDontDisplayRoiNameIfNotReferencedInCurrentCt(null);
		}
	}

	/**
	 * Sets each checkbox action from whether the setting is null and selects the matching radio or
	 * combo index. Every branch for the three colors calls setColorField, so after a load the
	 * changed flag is true whenever those fields exist, and a later OK saves even without edits.
	 */
	public void loadConfig(RtConfig rtConfig) {
		// colorTable
		if (rtConfig.getColorTable() != null) {
			commandRegistry.getAction("CMD_HP_RT_SELECTCOLORTABLE")
					.setSelected(true);
			// A stored index must lie within the combo's entries; setSelectedIndex rejects
			// anything else below -1 or past the end with IllegalArgumentException.
			int index = rtConfig.getColorTable().intValue();
			owner.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB")
					.setSelectedIndex(index);
		} else {
			commandRegistry.getAction("CMD_HP_RT_SELECTCOLORTABLE")
					.setSelected(false);
			owner.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB")
					.setSelectedIndex(0);
		}

		// referenceValueAcquisitionType
		// referenceValueAcquisitionParam
		if (rtConfig.getReferenceValueAcquisitionType() != null) {
			commandRegistry.getAction("CMD_HP_RT_SETREFERENCEVALUE")
					.setSelected(true);
			int referenceValueAcquisitionType = rtConfig
					.getReferenceValueAcquisitionType().intValue();
			// The radio id is built from the stored type, so type 3 selects the REFSEL3 button.
			owner.getRadioButton(
					"CMD_HP_RT_SETREFERENCEVALUEREFSEL"
							+ referenceValueAcquisitionType).setSelected(true);
			JTextField textField;
			// Both fields are cleared first so that a value from an earlier load cannot remain in
			// the field that the current type does not use.
			textField = owner.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
			if (textField != null) {
				textField.setText("");
			}
			textField = owner.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
			if (textField != null) {
				textField.setText("");
			}

			// Only types 1 and 2 have a text field; for type 2 the parameter goes into TF2 and TF1
			// stays empty.
			if (referenceValueAcquisitionType < 3) {
				String referenceValueAcquisitionParam = rtConfig
						.getReferenceValueAcquisitionParam();
				textField = owner.getTextField("CMD_HP_RT_SETREFERENCEVALUETF"
						+ referenceValueAcquisitionType);
				if (textField != null) {
					textField.setText(referenceValueAcquisitionParam);
				}
			}
		} else {
			commandRegistry.getAction("CMD_HP_RT_SETREFERENCEVALUE")
					.setSelected(false);
			JTextField textField;
			textField = owner.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
			if (textField != null) {
				textField.setText("");
			}
			textField = owner.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
			if (textField != null) {
				textField.setText("");
			}
		}

		// displayValuesInUnit
		if (rtConfig.getDisplayValuesInUnit() != null) {
			commandRegistry.getAction("CMD_HP_RT_DISPLAYVALUESINUNIT")
					.setSelected(true);
			int index = rtConfig.getDisplayValuesInUnit()
					.intValue();
			owner.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB")
					.setSelectedIndex(index);
		} else {
			commandRegistry.getAction("CMD_HP_RT_DISPLAYVALUESINUNIT")
					.setSelected(false);
			owner.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB")
					.setSelectedIndex(0);
		}

		// showLocalMax
		// localMaxColor
		if (rtConfig.getShowLocalMax() != null) {
			commandRegistry.getAction("CMD_HP_RT_SHOWLOCALMAX")
					.setSelected(true);
			// TRUE selects the ENABLED radio and shows the stored color, FALSE selects DISABLED
			// and blanks the color code field.
			if (rtConfig.getShowLocalMax().booleanValue()) {
				owner.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED")
						.setSelected(true);
				setColorField("CMD_HP_RT_HTMLCOLORCODELOCALMAX", rtConfig
						.getLocalMaxColor());
			} else {
				owner.getRadioButton("CMD_HP_RT_SHOWLOCALMAXDISABLED")
						.setSelected(true);
				setColorField("CMD_HP_RT_HTMLCOLORCODELOCALMAX", null);
			}
		} else {
			commandRegistry.getAction("CMD_HP_RT_SHOWLOCALMAX")
					.setSelected(false);
			// With the option unchecked the radios are left as they were, but the color field is
			// cleared.
			setColorField("CMD_HP_RT_HTMLCOLORCODELOCALMAX", null);
		}

		// showGlobalMax
		// globalMaxColor
		if (rtConfig.getShowGlobalMax() != null) {
			commandRegistry.getAction("CMD_HP_RT_SHOWGLOBALMAX")
					.setSelected(true);
			if (rtConfig.getShowGlobalMax().booleanValue()) {
				owner.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED")
						.setSelected(true);
				setColorField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", rtConfig
						.getGlobalMaxColor());
			} else {
				owner.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXDISABLED")
						.setSelected(true);
				setColorField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", null);
			}
		} else {
			commandRegistry.getAction("CMD_HP_RT_SHOWGLOBALMAX")
					.setSelected(false);
			setColorField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", null);
		}

		// showRefPoint
		// refPointColor
		if (rtConfig.getShowRefPoint() != null) {
			commandRegistry.getAction("CMD_HP_RT_SHOWREFPOINT")
					.setSelected(true);
			if (rtConfig.getShowRefPoint().booleanValue()) {
				owner.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED")
						.setSelected(true);
				setColorField("CMD_HP_RT_HTMLCOLORCODEREFPOINT", rtConfig
						.getRefPointColor());
			} else {
				owner.getRadioButton("CMD_HP_RT_SHOWREFPOINTDISABLED")
						.setSelected(true);
				setColorField("CMD_HP_RT_HTMLCOLORCODEREFPOINT", null);
			}
		} else {
			commandRegistry.getAction("CMD_HP_RT_SHOWREFPOINT")
					.setSelected(false);
			setColorField("CMD_HP_RT_HTMLCOLORCODEREFPOINT", null);
		}

		// showContentAfterLoading
		if (rtConfig.getShowContentAfterLoading() != null) {
			commandRegistry.getAction(
					"CMD_HP_RT_SHOWCONTENTAFTERLOADING").setSelected(
					true);
			if (rtConfig.getShowContentAfterLoading().booleanValue()) {
				owner
						.getRadioButton(
								"CMD_HP_RT_SHOWCONTENTAFTERLOADINGENABLED")
						.setSelected(true);
			} else {
				owner
						.getRadioButton(
								"CMD_HP_RT_SHOWCONTENTAFTERLOADINGDISABLED")
						.setSelected(true);
			}
		} else {
			// Unchecked options without a text field leave their radio pair untouched;
			// updateEnabledStates then disables it.
			commandRegistry.getAction(
					"CMD_HP_RT_SHOWCONTENTAFTERLOADING").setSelected(
					false);
		}

		// dontDisplayDescriptionIfEqualToName
		if (rtConfig.getDontDisplayDescriptionIfEqualToName() != null) {
			commandRegistry
					.getAction(
							"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME")
					.setSelected(true);
			if (rtConfig.getDontDisplayDescriptionIfEqualToName()
					.booleanValue()) {
				owner
						.getRadioButton(
								"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEENABLED")
						.setSelected(true);
			} else {
				owner
						.getRadioButton(
								"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEDISABLED")
						.setSelected(true);
			}
		} else {
			commandRegistry
					.getAction(
							"CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME")
					.setSelected(false);
		}

		// dontDisplayNameAndDescriptionIfPatternMatches
		// pattern
		// ignoreCaseInPattern
		if (rtConfig.getDontDisplayNameAndDescriptionIfPatternMatches() != null) {
			commandRegistry
					.getAction(
							"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES")
					.setSelected(true);
			if (rtConfig.getDontDisplayNameAndDescriptionIfPatternMatches()
					.booleanValue()) {
				owner
						.getRadioButton(
								"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED")
						.setSelected(true);
				JTextField textField = owner
						.getTextField("CMD_HP_RT_PATTERN");
				if (textField != null) {
					// The ignore-case state is only loaded when pattern matching is enabled;
					// otherwise the ignore-case action keeps its previous selection.
					textField.setText(rtConfig.getPattern());
				}
				if (rtConfig.getIgnoreCaseInPattern() != null) {
					commandRegistry.getAction(
							"CMD_HP_RT_IGNORECASEINPATTERN").setSelected(
							true);
					if (rtConfig.getIgnoreCaseInPattern().booleanValue()) {
						owner
								.getRadioButton(
										"CMD_HP_RT_IGNORECASEINPATTERNENABLED")
								.setSelected(true);
					} else {
						owner
								.getRadioButton(
										"CMD_HP_RT_IGNORECASEINPATTERNDISABLED")
								.setSelected(true);
					}
				} else {
					commandRegistry.getAction(
							"CMD_HP_RT_IGNORECASEINPATTERN")
							.setSelected(false);
				}
			} else {
				owner
						.getRadioButton(
								"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESDISABLED")
						.setSelected(true);
				// With pattern matching disabled or unset, the pattern field is emptied rather
				// than showing the stored pattern.
				JTextField textField = owner
						.getTextField("CMD_HP_RT_PATTERN");
				if (textField != null) {
					textField.setText("");
				}
			}
		} else {
			commandRegistry
					.getAction(
							"CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES")
					.setSelected(false);
			JTextField textField = owner.getTextField("CMD_HP_RT_PATTERN");
			if (textField != null) {
				textField.setText("");
			}
		}

		// dontDisplayRoiNameIfNotReferencedInCurrentCt
		if (rtConfig.getDontDisplayRoiNameIfNotReferencedInCurrentCt() != null) {
			commandRegistry
					.getAction(
							"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT")
					.setSelected(true);
			if (rtConfig.getDontDisplayRoiNameIfNotReferencedInCurrentCt()
					.booleanValue()) {
				owner
						.getRadioButton(
								"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTENABLED")
						.setSelected(true);
			} else {
				owner
						.getRadioButton(
								"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTDISABLED")
						.setSelected(true);
			}
		} else {
			commandRegistry
					.getAction(
							"CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT")
					.setSelected(false);
		}

		// Must run last, after every selection above, so the enabled states are computed from the
		// freshly loaded values rather than from the previous ones.
		this.updateEnabledStates();
	}

	/**
	 * Returns null when the field does not exist; otherwise the text is read as hex digits behind
	 * a '#', so "0012ab" decodes to red 0, green 18, blue 171, and text that is not hex makes
	 * Color.decode throw NumberFormatException.
	 */
	private Color getColorField(String field) {

		JTextField editField = owner.getTextField(field);
		if (editField == null) {
			return null;
		}
		String s = editField.getText();
		// Empty or undefined text becomes "#0", which is black.
		if (!StringTool.isDefined(s)) {
			s = "0";
		}
		return Color.decode("#" + s);
	}

	/**
	 * Writes a color as exactly six lowercase hex digits without '#', or empty text for null; a
	 * missing field makes the call a no-op, including the changed flag.
	 */
	private void setColorField(String field, Color value) {

		JTextField colorField = owner.getTextField(field);
		if (colorField == null) {
			return;
		}
		if (value != null) {
			// Masking drops the alpha byte and the zero prefix restores leading zeros that
			// Integer.toString omits: blue 0x0000ff gives "ff", padded to "000000ff", and the last
			// six characters are "0000ff".
			String s = "000000" + java.lang.Integer.toString(value.getRGB() & 0xFFFFFF, 16);
			colorField.setText(s.substring(s.length() - 6));
		} else {
			colorField.setText("");
		}
		// Marks the dialog changed even when called from loadConfig, so loading alone enables
		// saving on OK.
		setChanged(true);
	}
}
