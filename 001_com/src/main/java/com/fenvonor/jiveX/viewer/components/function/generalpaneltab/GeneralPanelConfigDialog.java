/*
 * Provides a modeless, always-on-top settings dialog with a zoom tab and a series tab. Its
 * controls are created from a ResourceActionRegistry and bound to the actions under the
 * GeneralPanelActionBinder keys. Those actions must already be registered before construction,
 * because buildZoomPanel fetches two of them and calls methods on them directly. The zoom slider
 * mirrors the host's ZoomSettings: user changes are sent to the manual zoom-step action, and
 * syncZoomSlider reloads the slider after auto zoom is toggled. Action handlers use findDialog to
 * reach the dialog from an event source.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Dialog to display general settings.
 **/
@SuppressWarnings("serial")
public class GeneralPanelConfigDialog extends ScalingDialog {

	private static final String GROW_PUSH_CONSTRAINTS = "growx, pushx";
	private transient ResourceActionRegistry strings;
	private transient FunctionHost2 host;
	private JSlider zoomSlider;


	/**
	 * initDialog installs the MigLayout before the tabs are added, and pack sizes the dialog
	 * before it is positioned.
	 */
	GeneralPanelConfigDialog(final JFrame parent, final ResourceActionRegistry strings, final FunctionHost2 host) {
		super(parent);
		this.strings = strings;
		this.host = host;

		initDialog();
		buildTabs();

		doLayout();
		pack();
		
		ScreenUtilities.moveToMouseMonitorCenter( this );
	}

	/**
	 * On a change from shown to hidden, the value from computeScaledSize() is stored as the
	 * preferred size. Showing the dialog, or hiding it when it is already hidden, leaves that size
	 * alone.
	 */
	@Override
	public void setVisible(final boolean b) {
		if (isVisible() && !b) {
			setPreferredSize(computeScaledSize());
		}
		super.setVisible(b);
	}

	private void initDialog() {
		ComponentNames.nameComponent((Component) this, "GeneralPanelConfig" );
		
		setTitle(strings.getText("CMD_GENERAL_CONFIG_DIALOG.TOOLTIP"));
		setAlwaysOnTop(true);
		setModalityType(Dialog.ModalityType.MODELESS);
		setResizable(true);
		setDpiScaled(true);

		setLayout(new CezanneMigLayout("wrap"));
	}

	private void buildTabs() {
		final JTabbedPane tabs = new JTabbedPane();
		
		strings.addTab("CMD_COLLAPSE_ZOOM_PANEL", tabs, buildZoomPanel());
		// A 1x1 minimum lets the tab pane shrink below its content when the resizable dialog is
		// made small.
		tabs.setMinimumSize(new Dimension(1,1));
		strings.addTab("CMD_COLLAPSE_SERIES_MATRIX_PANEL", tabs, buildSeriesPanel());
		
		add(tabs, "push, grow");
	}

	private JComponent buildSeriesPanel() {
		final JPanel seriesPanel = new JPanel( new CezanneMigLayout( "wrap 1" ));
		
		// The check box is bound to the advanced-series action and the radio buttons to the two
		// layout actions; the ButtonGroup makes the radio selection exclusive.
		final JCheckBox	advanced = strings.createCheckBox(GeneralPanelActionBinder.ADVANCED_SERIES_PANEL_KEY);
		seriesPanel.add(advanced, GROW_PUSH_CONSTRAINTS);
		
		JRadioButton	col = strings.createRadioButton( "CMD_CREATE_COLUMN_LAYOUTS");
		seriesPanel.add(col);
		JRadioButton	row = strings.createRadioButton( "CMD_CREATE_ROW_LAYOUTS");
		seriesPanel.add(row);
		
		ButtonGroup		bg = new ButtonGroup();
		bg.add(row);
		bg.add(col);
		
		 
		return seriesPanel;
	}

	private JPanel buildZoomPanel() {
		final ZoomSettings zoomSettings = host.getZoomSettings();
		final BaseAction autoZoomStepAction = strings.getAction(GeneralPanelActionBinder.AUTO_ZOOM_STEP_KEY);
		final BaseAction manualZoomStepAction = strings.getAction(GeneralPanelActionBinder.MANUAL_ZOOM_STEP_KEY);

		// Auto zoom is checked exactly when the settings are disabled. applyAdaptiveZoom keeps the
		// same inverse relation, and the slider is enabled only while the settings are enabled.
		autoZoomStepAction.setSelected3(zoomSettings.isEnabled()==false);
		final JCheckBox autoZoomStepCheckBox = strings.createCheckBox(GeneralPanelActionBinder.AUTO_ZOOM_STEP_KEY);

		zoomSlider = new JSlider();
		zoomSlider.setMinimum(zoomSettings.getMinSize());
		zoomSlider.setMaximum(zoomSettings.getMaxSize());
		zoomSlider.setValue(zoomSettings.getSize());
		zoomSlider.setPaintTicks(true);
		// Ticks are counted from the slider minimum: a minor tick every 100 units and a major tick
		// every 200.
		zoomSlider.setMinorTickSpacing(100);
		zoomSlider.setMajorTickSpacing(200);
		zoomSlider.setToolTipText(strings.getText(GeneralPanelActionBinder.MANUAL_ZOOM_STEP_KEY+".TOOLTIP"));
		ComponentNames.nameComponent((Component) zoomSlider, GeneralPanelActionBinder.MANUAL_ZOOM_STEP_KEY );
		
		VisusLafControl.get().setStyle(zoomSlider, ":visuslaf:ValueLabel");
		VisusLafControl.get().configureSliderValueDisplay(zoomSlider, new DecimalFormat("0"), null);
		

		// Changes are forwarded only while the slider is enabled. A disabled slider, as with auto
		// zoom on, never writes a size, and syncZoomSlider relies on this to set a value without
		// echoing it back.
		zoomSlider.addChangeListener(event -> {
			if (zoomSlider.isEnabled()) {
				manualZoomStepAction.actionPerformed(new ActionEvent(zoomSlider, 0, GeneralPanelActionBinder.MANUAL_ZOOM_STEP_KEY));
			}
		});
		// The initial value was set before the listener was attached, so building the panel does
		// not write to the settings.
		zoomSlider.setEnabled(zoomSettings.isEnabled());

		final JLabel zoomSliderLabel = strings.createHeaderLabel(GeneralPanelActionBinder.MANUAL_ZOOM_STEP_KEY);
		zoomSliderLabel.setHorizontalAlignment(SwingConstants.CENTER);

		final JPanel zoomPanel = new JPanel(new CezanneMigLayout( "wrap 1" ));
		zoomPanel.add(autoZoomStepCheckBox, GROW_PUSH_CONSTRAINTS);
		zoomPanel.add(zoomSlider, GROW_PUSH_CONSTRAINTS);
		zoomPanel.add(zoomSliderLabel, GROW_PUSH_CONSTRAINTS);
		return zoomPanel;
	}

	/**
	 * Disabling first makes the listener ignore the setValue. The enabled state is then restored
	 * from the settings, so a reload is never passed to setZoomStep.
	 */
	void syncZoomSlider() {
		final ZoomSettings zoomSettings = host.getZoomSettings();
		zoomSlider.setEnabled(false);
		zoomSlider.setValue(zoomSettings.getSize());
		zoomSlider.setEnabled(zoomSettings.isEnabled());
	}

	/**
	 * The event source must be a Component for the cast. The method walks up its ancestors and
	 * returns null when none of them is a GeneralPanelConfigDialog.
	 */
	static GeneralPanelConfigDialog findDialog(final ActionEvent event) {
		final Container configDialog = SwingUtilities.getAncestorOfClass(GeneralPanelConfigDialog.class, (Component)event.getSource());
		return configDialog instanceof GeneralPanelConfigDialog ? (GeneralPanelConfigDialog)configDialog : null;
	}
}
