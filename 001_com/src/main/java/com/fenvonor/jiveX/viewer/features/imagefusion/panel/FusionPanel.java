/*
 * Builds the fusion side panel as four collapsible sections: switch buttons, layer list, apply
 * scope and appearance. It keeps them in step with a FusionPanelModel in both directions. User
 * edits in the layer list and opacity slider fire named actions from the fusion resource registry;
 * model changes arrive as property change events and are written back into the controls. So that
 * these write-backs do not fire actions again, the listeners act only while their component is
 * enabled. runSilently and runSilentAction disable the component or action around each
 * programmatic update.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import static com.fenvonor.tools.ui.naming.ComponentNames.nameComponent;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ApplyScope;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.cezanne.swing.CezanneComboBoxUI;
import de.pixopia.cezanne.swing.CezanneSliderUI;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;

public class FusionPanel extends FunctionPanel implements FadeTarget, PropertyChangeListener  {

	/**
	 * Registered as a listener in the constructor; events arrive until connect removes it.
	 */
	private transient FusionPanelModel controller;
	private transient UiDelegateListener styler;
	private transient ResourceActionRegistry fusionResources = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
	private transient ResourceActionRegistry sectionResources = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
	private JList<String> layerList;
	private JComboBox applyModeCombo;
	private JSlider opacitySlider;
	private JCheckBox alignSwitch;
	private JComboBox<PseudoColorLUT> pseudocolorCombo;

	public FusionPanel(FusionPanelModel controller) {
		this.controller = controller;
		this.controller.addListener(this);
		// Created before the sections are built, because building the opacity slider and
		// pseudocolor combo binds them through it.
		this.styler = new UiDelegateListener();

		setTitle(fusionResources.getText("TTfusion"));
		setStyleClass("imagefusiontab");

		addComponent(buildSwitchSection(), "growx");
		addComponent(buildLayerSection(), "growx");
		addComponent(buildApplyToSection(), "growx");
		addComponent(buildAppearanceSection(), "growx");
		// Runs after all sections are built, since it writes to the list, slider and combos
		// assigned while building.
		bindControls();
		updateSpacer();
	}

	/**
	 * Pulls the model's current layers, selected layer, apply mode, opacity, usability and LUT
	 * index into the controls, each under a silent wrapper so no action fires.
	 */
	public void bindControls() {
		runSilently(layerList, () -> {
			DefaultListModel model = (DefaultListModel) layerList.getModel();
			model.removeAllElements();
			controller.getLayers().forEach(model::addElement);
			// Selecting an index is skipped for an empty list.
			if (!model.isEmpty()) {
				layerList.setSelectedIndex(controller.getSelectedLayer());
			}
		});
		runSilentAction("CMD_IMAGEFUSION_CHANGE_APPLYMODE", () -> applyModeCombo.getModel().setSelectedItem(controller.getApplicationState()));
		runSilently(opacitySlider, () -> opacitySlider.setValue(controller.getOpacity()));
		// runSilently always re-enables the slider, so the model's real usable state is applied
		// afterwards.
		opacitySlider.setEnabled(controller.isUsable());
		runSilentAction("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR", () -> pseudocolorCombo.setSelectedIndex(controller.getLutType()));
	}

	/**
	 * Clears the styler's bindings and unregisters this panel from the model, so later model
	 * events no longer reach the controls.
	 */
	public void connect() {
		styler.clearBindings();
		controller.removeListener(this);
	}

	private JComponent buildSwitchSection() {
		JComponent form = buildSwitchPanel();
		return fusionResources.createWrappedPanel("CMD_COLLAPSE_CREATION_FUSIONPANEL", form);
	}

	private JComponent buildSwitchPanel() {
		// With wrap 3, the three buttons share one row.
		JPanel pnl = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," +
				"gapx 8, gapy 3, wrap 3"));
		pnl.add(switchButton(), "growx");
		pnl.add(alignSwitchButton(), "growx");
		pnl.add(alignButton(), "growx");
		return pnl;
	}

	private Component switchButton() {
		return fusionResources.createToolToggle("CMD_IMAGEFUSION_SWITCH");
	}

	private Component alignSwitchButton() {
		return fusionResources.createToggleButton("CMD_IMAGEFUSION_ALIGN_SWITCH");
	}

	private Component alignButton() {
		return fusionResources.createButton("CMD_IMAGEFUSION_ALIGN");
	}


	private JComponent buildLayerSection() {
		JComponent form = buildLayerList();
		return fusionResources.createWrappedPanel("CMD_COLLAPSE_LAYER_SELECTION_FUSIONPANEL", form);
	}

	private JComponent buildLayerList() {
		layerList = new JList<String>(new DefaultListModel<String>());

		final JScrollPane scrollPane = new JScrollPane(layerList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		nameComponent((Component) scrollPane, "CMD_IMAGEFUSION_SELECT_LAYER");
		VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
		scrollPane.setBorder(CezanneBorderFactory.createEmptyBorder(1, 2, 0, 0));
		scrollPane.setFocusable(false);

		// Fires the select-layer action and then refreshes the model; while runSilently has the
		// list disabled, programmatic selection changes are ignored here.
		layerList.addListSelectionListener(e -> {
			if (layerList.isEnabled()) {
				ActionEvent ae2 = new ActionEvent(layerList, 0, "CMD_IMAGEFUSION_SELECT_LAYER");
				fusionResources.getAction("CMD_IMAGEFUSION_SELECT_LAYER").actionPerformed(ae2);
				controller.refresh();
			}
		});
		layerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel pnl = new JPanel(new CezanneMigLayout("fillx, wrap"));
		pnl.add(scrollPane, "grow");
		return pnl;
	}

	private JComponent buildApplyToSection() {
		JComponent form = buildApplyToPanel();
		return fusionResources.createWrappedPanel("CMD_COLLAPSE_APPLYTO_FUSIONPANEL", form);
	}

	private JComponent buildApplyToPanel() {
		// Insertion order sets the combo order: series first, then image.
		Vector<ApplyScope> applyModes = new Vector<>();
		applyModes.add(ApplyScope.APPLY_TO_SERIES);
		applyModes.add(ApplyScope.APPLY_TO_IMAGE);
		applyModeCombo = fusionResources.createComboBoxFromVector("CMD_IMAGEFUSION_CHANGE_APPLYMODE", applyModes);

		JPanel pnl = new JPanel(new CezanneMigLayout("center, fillx, hidemode 3, wrap, insets 0 10 0 10"));
		pnl.add(applyModeCombo, "grow");
		return pnl;
	}

	private JComponent buildAppearanceSection() {
		JComponent form = buildAppearancePanel();
		return fusionResources.createWrappedPanel("CMD_COLLAPSE_APPEARANCE_FUSIONPANEL", form);
	}

	private JComponent buildAppearancePanel() {
		JPanel pnl = new JPanel(new CezanneMigLayout("center, fillx, hidemode 3, wrap, insets 0 10 0 10"));
		pnl.add(buildOpacitySlider(), "grow");
		pnl.add(opacityLabel(), "center");
		pnl.add(new JSeparator(), "grow");
		pnl.add(buildPseudocolorCombo(), "grow");
		pnl.add(new JSeparator(), "grow");
		pnl.add(geometryControls(), "grow");
		return pnl;
	}

	private JComponent buildOpacitySlider() {
		opacitySlider = new JSlider();
		// If FusionSliderUI rejects the slider, the slider keeps its default UI.
		try {
			opacitySlider.setUI(new FusionSliderUI(opacitySlider));
		} catch (IllegalArgumentException e) {
		}
		nameComponent((Component) opacitySlider, "CMD_IMAGEFUSION_CHANGE_OPACITY");
		VisusLafControl.get().setStyle(opacitySlider, ":visuslaf:ValueLabel");
		VisusLafControl.get().configureSliderValueDisplay(opacitySlider, new DecimalFormat("0"), null);
		// Opacity runs from 0 to 100, with major ticks at 0, 50 and 100 and minor ticks every 25.
		opacitySlider.setMinimum(0);
		opacitySlider.setMaximum(100);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setMajorTickSpacing(50);
		opacitySlider.setMinorTickSpacing(25);

		// Registers the slider, its current UI, the CezanneSliderUI class and a UI setter with the
		// styler, which also listens to the slider's property changes.
		styler.bindSlider(opacitySlider, opacitySlider.getUI(), CezanneSliderUI.class, opacitySlider::setUI);
		opacitySlider.addPropertyChangeListener(styler);
		// Each value change while enabled is forwarded as the change-opacity action; silent
		// updates disable the slider first and so skip this.
		opacitySlider.addChangeListener(e -> {
			if (opacitySlider.isEnabled()) {
				ActionEvent ae2 = new ActionEvent(opacitySlider, 0, "CMD_IMAGEFUSION_CHANGE_OPACITY");
				fusionResources.getAction("CMD_IMAGEFUSION_CHANGE_OPACITY").actionPerformed(ae2);
			}
		});
		opacitySlider.setToolTipText(fusionResources.getText("CMD_IMAGEFUSION_CHANGE_OPACITY.TOOLTIP"));
		return opacitySlider;
	}

	private JComponent opacityLabel() {
		return fusionResources.createLabel("CMD_OPACITY_LABEL");
	}

	private JComponent buildPseudocolorCombo() {
		Vector<PseudoColorLUT> pseudocolors = new Vector<>();
		try {
			// One LUT per palette index, so combo index i holds palette i; this is why LUT types
			// are selected by index.
			for (int i=0; i<PseudoColorLUT.getPaletteCount(); i++) {
				pseudocolors.add(new PseudoColorLUT(i));
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		pseudocolorCombo = fusionResources.createComboBoxFromVector("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR", pseudocolors);
		pseudocolorCombo.setRenderer(new LayerCellRenderer());
		try {
			pseudocolorCombo.setUI(new FusionComboBoxUI());
		} catch (IllegalArgumentException e) {
		}

		styler.bindComboBox(pseudocolorCombo, pseudocolorCombo.getUI(), CezanneComboBoxUI.class, pseudocolorCombo::setUI);
		pseudocolorCombo.addPropertyChangeListener(styler);
		return pseudocolorCombo;
	}

	private JComponent geometryControls() {
		alignSwitch = sectionResources.createCheckBox("CMD_SHOWGEOMETRYCONTROLS_ACTION");
		return alignSwitch;
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from any source other than the model are ignored.
		if (evt.getSource() == controller) {
			switch (evt.getPropertyName()) {
				case "PCS_LAYERS":
					runSilently(layerList, () -> {
						DefaultListModel dlm = (DefaultListModel) layerList.getModel();
						dlm.removeAllElements();
						((List<String>) evt.getNewValue()).forEach(dlm::addElement);
						if (!dlm.isEmpty()) {
							layerList.setSelectedIndex(controller.getSelectedLayer());
						}
					});
					break;
				case "PCS_SELECTED_LAYER":
					runSilently(layerList, () -> layerList.setSelectedIndex((int) evt.getNewValue()));
					break;
				// Creation-mode and auto-align events are accepted but change nothing here.
				case "PCS_CREATION_MODE_ENABLED":
					break;
				// Usability toggles both the slider and the geometry-controls checkbox.
				case "PCS_PANEL_USABLE":
					opacitySlider.setEnabled((boolean) evt.getNewValue());
					alignSwitch.setEnabled((boolean) evt.getNewValue());
					break;
				case "PCS_OPACITY":
					runSilently(opacitySlider, () -> opacitySlider.setValue((int) evt.getNewValue()));
					// Reapplies usability, since runSilently left the slider enabled.
					opacitySlider.setEnabled(controller.isUsable());
					break;
				case "PCS_LUT_TYPE":
					runSilentAction("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR", () -> pseudocolorCombo.setSelectedIndex((int) evt.getNewValue()));
					break;
				case "PCS_AUTO_ALIGN_MODE_ENABLED":
					break;
				case "PCS_SELECTED_APPLICATION_STATE":
					runSilentAction("CMD_IMAGEFUSION_CHANGE_APPLYMODE", () -> applyModeCombo.getModel().setSelectedItem(evt.getNewValue()));
					break;
			}
		}
	}

	/**
	 * Forwards the viewport model to the panel model.
	 */
	public void setHandler(ImageViewportModel handler) {
		controller.setImage(handler);
	}

	/**
	 * The component's own listeners check isEnabled, so disabling it around r suppresses them; it
	 * is re-enabled unconditionally afterwards, or left disabled if r throws.
	 */
	private void runSilently(JComponent owner, Runnable r) {
		owner.setEnabled(false);
		r.run();
		owner.setEnabled(true);
	}

	/**
	 * Disables the named action during r, which keeps the combo's action from firing, and then
	 * restores the action's earlier enabled state.
	 */
	private void runSilentAction(String command, Runnable r) {
		BaseAction a = fusionResources.getAction(command);
		boolean en = a.isEnabled();
		a.setEnabled(false);
		r.run();
		a.setEnabled(en);
	}

}
