/*
 * Builds the vessel finder side panel from four stacked sections: a vessel table, finder commands,
 * tool buttons, and a display section with a 3D preset combo, view buttons and the mask opacity
 * slider. The slider runs on the vessel model's opacity model; OpacitySliderListener writes each
 * change to the server state, and MaskOpacityHandler writes server values back into the same
 * model. The preset combo is refilled from the active connection's "/Presets3D" list on connect
 * and when a CSI 3D viewport gains focus. It is disabled and cleared on disconnect or when a CSI
 * 2D viewport gains focus. The connection listener is registered in the constructor, but it and
 * most other methods use widgets that initComponents creates, so initComponents must run first.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.PresetList;
import com.fenvonor.integration.vessel.VesselFinderView;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SortArrowHeaderRenderer;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;

import org.jdom.Element;

public class VesselFinderPanel extends AbstractVesselPanel
{
	private JPanel tablePanel;

	private JPanel commandPanel;

	private JPanel toolsPanel;

	private JPanel presetPanel;

	JComboBox presetCombo;

	private JSlider opacitySlider;

	private VesselFinderView vesselTable;

	private PropertyChangeListener maskOpacityListener;

	private ChangeListener sliderChangeListener;

	/**
	 * Package-private because MaskOpacityHandler, through MaskOpacityListener's panel field, sets
	 * server opacity values on it.
	 */
	BoundedRangeModel opacityModel;

	private ActionListener presetListener = null;

	String selectedPreset;

	/** switches the 3D view between volume and vessel tree */
	private JToggleButton treeToggle;

	/**
	 * Reads the session model's current connection state rather than the event's value. When
	 * connected, it reloads the presets and reselects the server's current one; otherwise it
	 * disables the combo and clears its selection.
	 */
	private PropertyChangeListener connectionListener = new PropertyChangeListener()
																																									{
			public void propertyChange(final PropertyChangeEvent evt)
			{
				if (getSessionModel().isConnected())
				{
					updatePresetSelection();
				}
				else
				{
					disablePresets();
				}
			}
																																									};

	public VesselFinderPanel()
	{
		setName("VesselFinderPanel");
		// Added before initComponents has built presetCombo. It is removed as the last step of
		// unregisterListener.
		getSessionModel().addPropertyChangeListener("VIEWER_CONNECTED", connectionListener);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.function.vessel.AbstractVesselPanel#initComponents()
	 */
	@Override
	void initComponents()
	{
		setLayout(new CezanneMigLayout("center, fillx, wrap 1, insets 0, hidemode 3"));

		// The order of the adds sets the vertical order of the sections.
		add(createTablePanel(), "growx");
		add(resources.createPanel("LABEL_VESSEL_FINDER", createCommandPanel()), "growx");
		add(resources.createPanel("LABEL_VESSEL_TOOLS", createToolsPanel()), "growx");
		add(resources.createPanel("LABEL_VESSEL_DISPLAY", createViewPanel()), "growx");
	}

	/**
	 * Built once; later calls return the cached panel. Preferred widths of 6, 16 and 6 go to
	 * columns 0, 2 and 3. With AUTO_RESIZE_NEXT_COLUMN, dragging a column edge resizes only its
	 * right-hand neighbour.
	 */
	private JPanel createTablePanel()
	{
		if (tablePanel == null)
		{
			vesselTable = new VesselFinderView(getSessionModel().getViewerPanel());
			vesselTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			vesselTable.getTable().getColumnModel().getColumn(0).setPreferredWidth(6);
			vesselTable.getTable().getColumnModel().getColumn(2).setPreferredWidth(16);
			vesselTable.getTable().getColumnModel().getColumn(3).setPreferredWidth(6);
			vesselTable.getTable().setRowHeight(18);
			JTableHeader head = vesselTable.getTable().getTableHeader();
			head.setDefaultRenderer(new SortArrowHeaderRenderer());
			vesselTable.getTable().setTableHeader(head);
			tablePanel = new JPanel(new CezanneMigLayout("center, fillx, wrap 1, insets 0, hidemode 3"));
			tablePanel.add(vesselTable.getComponent(), "growx");
		}
		return tablePanel;
	}

	private JPanel createCommandPanel()
	{
		if (commandPanel == null)
		{
			// wrap 3 puts the identify, extend and remove commands on a single row.
			commandPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));
			commandPanel.add(resources.createToggleButton("CMD_IDENTIFY_VESSEL"), "growx");
			commandPanel.add(resources.createToggleButton("CMD_EXTEND_VESSEL"), "growx");
			commandPanel.add(resources.createButton("CMD_REMOVE_VESSEL"), "growx");
		}
		return commandPanel;
	}

	private JPanel createToolsPanel()
	{
		if (toolsPanel == null)
		{
			toolsPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			// The series generator button comes from the VB_VRT registry, unlike the two 3D tool
			// toggles, which come from this panel's resources.
			ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_VRT);
			toolsPanel.add(registry.createButton("CMD_SERIES_GENERATOR"));
			toolsPanel.add(resources.createToggleButton("CMD_TOOL_3D_SCALPEL"));
			toolsPanel.add(resources.createToggleButton("CMD_TOOL_3D_CLIPPING_PLANE"));

		}
		return toolsPanel;
	}

	/**
	 * Creates the slider on the first call only. The slider shares opacityModel with the vessel
	 * model, so dragging it fires OpacitySliderListener and writes the value to the server state.
	 * refresh and setOpacityEnabled use the slider field directly, so this must have run first,
	 * which createViewPanel does.
	 */
	public JSlider getOpacitySlider()
	{
		if (opacitySlider == null)
		{
			opacityModel = vesselModel.getOpacityModel();
			sliderChangeListener = new OpacitySliderListener(this);
			opacityModel.addChangeListener(sliderChangeListener);
			maskOpacityListener = new MaskOpacityListener(this);
			opacitySlider = new JSlider(opacityModel);
			VisusLafControl.get().setStyle(opacitySlider, ":visuslaf:ValueLabel");
			opacitySlider.setFocusable(false);
		}
		return opacitySlider;
	}

	private JPanel createViewPanel()
	{
		// In the wrap-3 grid the preset panel spans a full row, followed by the three MPR rotation
		// reset buttons and then the tree and DSA toggles. The slider sits in a separate wrapper
		// row below.
		JPanel panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));
		panel.add(createPresetPanel(), "span");
		panel.add(ResourceManager.getRegistry(ResourceKey.VB_MPR).createButton("CMD_MPR_RESET_ROTATION_CORONAL"));
		panel.add(ResourceManager.getRegistry(ResourceKey.VB_MPR).createButton("CMD_MPR_RESET_ROTATION_SAGITTAL"));
		panel.add(ResourceManager.getRegistry(ResourceKey.VB_MPR).createButton("CMD_MPR_RESET_ROTATION_TRANSVERSAL"));
		treeToggle = resources.createToggleButton("CMD_SHOW_VESSEL_TREE");
		panel.add(treeToggle);
		panel.add(resources.createToggleButton("CMD_DSA_ANGIO_PRESET"), "wrap");

		JPanel wrapper = new JPanel(new CezanneMigLayout("center, wrap, hidemode 3, fillx"));
		wrapper.add(panel, "growx");
		wrapper.add(getOpacitySlider(), "growx");
		return wrapper;
	}

	private JPanel createPresetPanel()
	{
		if (presetPanel == null)
		{
			presetCombo = new JComboBox();
			presetCombo.setEditable(false);
			presetCombo.setFocusable(false);
			presetCombo.setPrototypeDisplayValue("Default Presets");
			// The combo shows the vessel model's shared preset model, which loadPresets refills in
			// place. The prototype value only sizes the combo.
			presetCombo.setModel(vesselModel.getPresetComboModel());

			presetPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 1, fillx,"));
			presetPanel.add(presetCombo, "growx");
			presetPanel.add(new JSeparator(JSeparator.HORIZONTAL), "growx");

			// Each panel has its own listener, bound to this panel.
			if (presetListener == null)
			{
				// Created lazily, but this block already runs only once, because presetPanel is
				// cached.
				presetListener = new PresetActionListener(this);
			}

			presetCombo.addActionListener(presetListener);
		}
		return presetPanel;
	}

	void disablePresets()
	{
		presetCombo.setEnabled(false);
		// Index -1 clears the selection.
		presetCombo.setSelectedIndex(-1);
	}

	void updatePresetSelection()
	{
		presetCombo.setEnabled(true);

		// Reloads the names first, so the server index refers to the fresh list.
		int count = loadPresets("/Presets3D");

		int currentSelectedIndex = -1;

		if (count > 0)
		{
			currentSelectedIndex =
			                       getSessionModel().getActiveConnection().getVessel("/VesselFinderView/ThreeDPane").getPresets().getSelectedIndex();
		}

		// This guards against a server index past the end of the list. Example: with 4 names,
		// index 2 selects the third entry, while index 4 is skipped because 4 > 4 is false. If
		// nothing loads, the index stays -1 and the selection is cleared.
		if (presetCombo.getItemCount() > currentSelectedIndex)
		{
			presetCombo.setSelectedIndex(currentSelectedIndex);
		}
	}

	/**
	 * Replaces the model's contents with the preset names the active connection reports under
	 * presetNamespace and returns how many were added. For example, three names fill indexes 0..2
	 * and the method returns 3.
	 */
	private int loadPresets(final String presetNamespace)
	{
		final PresetList config = new PresetList(getSessionModel().getActiveConnection().getFramework(), presetNamespace);

		List<String> lNameList = config.getPresetNames();
		int lItem = 0;
		DefaultComboBoxModel lComboModel = vesselModel.getPresetComboModel();

		// use a standard combo box model
		lComboModel.removeAllElements();
		for (String lPresetHumanReadable : lNameList)
		{
			lComboModel.insertElementAt(lPresetHumanReadable, lItem++);
		}
		// JComboBox ignores setSelectedItem for an item not in its list while it is uneditable.
		// Making the combo editable for this one call lets the "presetSelect" prompt text show as
		// the selection.
		presetCombo.setEditable(true);
		String lSelectInfo = resources.getResourceManager().getResourceString("presetSelect");
		presetCombo.setSelectedItem(lSelectInfo);
		presetCombo.setEditable(false);
		return lItem;
	}

	@Override
	public void refresh()
	{
		// The vessel list element is emptied in place rather than replaced. refresh needs
		// vesselTable and the slider, so initComponents must have run.
		Element root = vesselTable.getVesselList().getElement();
		if (root != null)
		{
			root.removeContent();
		}
		resources.getAction("CMD_SHOW_VESSEL_TREE").setSelected(false);
		resources.getAction("CMD_DSA_ANGIO_PRESET").setSelected(false);
		setOpacityEnabled(false);
	}

	public void setOpacityEnabled(boolean enabled)
	{
		opacitySlider.setEnabled(enabled);
	}

	public JToggleButton getTreeToggle()
	{
		return treeToggle;
	}

	@Override
	public void unregisterListener()
	{
		// Listeners are detached before the widgets are torn down. The table is cleared and
		// dropped, and the combo gets a new empty model so the vessel model's shared preset model
		// is no longer attached to it.
		EventRegistry.unregister(RVEventGroup.VB_Focus, this);
		getSessionModel().removePropertyChangeListener(maskOpacityListener);
		if (opacityModel != null)
		{
			opacityModel.removeChangeListener(sliderChangeListener);
		}
		removeAll();
		tablePanel.remove(vesselTable.getComponent());

		vesselTable.selectVessel(null);
		vesselTable.clear();
		vesselTable = null;
		presetCombo.removeActionListener(presetListener);
		presetCombo.setModel(new DefaultComboBoxModel<String>());
		getSessionModel().removePropertyChangeListener("VIEWER_CONNECTED", connectionListener);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt)
	{
		// Acts only on FOCUS_GAINED from a ViewingSectionModel whose focused viewport has an
		// enhanced image. The combo is first enabled only for slice or volume rendering. After
		// that, a CSI 2D renderer disables and clears the combo, and a CSI 3D renderer reloads the
		// presets.
		if (evt instanceof FocusChangeEvent)
		{
			FocusChangeEvent focusChangeEvent = (FocusChangeEvent) evt;
			FocusChangeEventType type = focusChangeEvent.getType();

			switch (type)
			{
			case FOCUS_GAINED:
				if (focusChangeEvent.getSource() instanceof ViewingSectionModel)
				{
					ViewingSectionModel viewingSectionModel = (ViewingSectionModel) focusChangeEvent.getSource();
					ImageViewportModel viewport = viewingSectionModel.getFocusedViewportModel();
					if (viewport != null && viewport.hasEnhancedImage())
					{
						if (viewport.isSliceOrVolumeRendering())
						{
							presetCombo.setEnabled(true);
						}
						else
						{
							presetCombo.setEnabled(false);
						}
						RendererType type1 = viewport.getRendererType();

						if (type1.equals(RendererType.CSI_2D_RENDERER))
						{
							disablePresets();
						}

						if (type1.equals(RendererType.CSI_3D_RENDERER))
						{
							updatePresetSelection();
						}

					}
					else
					{
						return;
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
