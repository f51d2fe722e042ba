/*
 * Shows the volume rendering presets for a modality in a combobox and applies the one the user
 * picks to the renderer of the workspace's active viewport. updatePresets refills the items and
 * shows the box in italics when the selected preset is among the loaded presets. The item listener
 * pushes a new selection into the renderer model and registers the viewport again. While a refill
 * runs, the box is made editable, and both listeners ignore events while it is editable, so a
 * refill never writes a preset back to the renderer or starts a nested refill.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * Combobox to select a volume rendering preset.
 */
public class VolumeRenderingComboBox extends JComboBox {
    
    private static final String tooltipKey = "TOOLTIP_VRT_COMBOBOX";
    
    private FunctionPanelManager context;

    private ComboPopupResizer popupListener;

    /**
     * The listener fields get their values right after the super call, before this body runs, so
     * they are non-null when added here; removeListeners detaches the same three instances.
     */
    public VolumeRenderingComboBox(ComboBoxModel comboBoxModel, FunctionPanelManager context) {
        super(comboBoxModel);
        this.context = context;
        this.setMaximumRowCount(5);

        setFocusable(false);
        addActionListener(actionListener);
        addItemListener(itemListener);

        this.popupListener = new ComboPopupResizer();
        this.addPopupMenuListener(popupListener);

        // Set some prototype for combobox display width
        this.setPrototypeDisplayValue("XXXXX");

        // Set some tooltip
        this.setToolTipText(ResourceManager.getRegistry(ResourcePath.VB_VRT_MESSAGES).getString("TOOLTIP_VRT_COMBOBOX"));
    }

    public void removeListeners() {
        removeActionListener(actionListener);
        removeItemListener(itemListener);
        removePopupMenuListener(popupListener);
    }

    /**
     * Does nothing when the license forbids volume rendering. Otherwise it installs a renderer
     * built on iconMap, fills the items for the modality and selects currentPreset.
     */
    public void updatePresets(Map<String, ImageIcon> iconMap, String currentPreset, String modality) {
        if (!LicenseManager.getInstance().isVolumeRenderingAllowed()) {
            return;
        }

        // Set cell renderer for this update, first, reset selected item, then set items, which may impact selected item, too
        this.setRenderer(new IconListCellRenderer(iconMap));
        // Each change to the items is wrapped in setEditable(true)/setEditable(false), because
        // adding the first item or selecting one fires events that the listeners must skip.
        this.setEditable(true);
        this.removeAllItems();
        this.setEditable(false);

        // Fill combobox depending on actual modality
        String[] presetIds = VolumePresets.getPresetNamesForModality(modality);

        for (int i = 0; i < presetIds.length; i++)   {
            this.setEditable(true);
            this.addItem(presetIds[i]);
            this.setEditable(false);
        }
        
        // Set item selected
        this.setEditable(true);
        this.setSelectedItem(currentPreset);
        // Arrays.binarySearch only answers reliably on an array sorted in natural order; a
        // non-negative index means currentPreset is a loaded preset and gets the italic font.
        if (Arrays.binarySearch(VolumePresets.getLoadedPresetNames(), currentPreset) >= 0) {
            this.setFont(this.getFont().deriveFont(Font.ITALIC));
        } else {
            this.setFont(this.getFont().deriveFont(Font.PLAIN));
        }
        this.setEditable(false);

    }

    private ItemListener itemListener = new ItemListener() {
        
        @Override // is called when combobox selection changes
        public void itemStateChanged(ItemEvent event) {
            // The event's state change is not checked, so a change that fires both a deselect and
            // a select event runs this body once for each, each time with the combobox's current
            // selection.
            ImageViewportModel imageViewportModel = context.getViewer().getWorkspaceModel().getActiveElement();
            
            boolean globalState = context.getViewer().getWorkspaceModel().isSynchronizing();
            
            if (imageViewportModel != null) {
                VolumeRenderer volumeRenderer = imageViewportModel.getVolumeRenderer();
                // Skips while the box is editable (a refill from updatePresets) or while the
                // workspace is synchronizing.
                if (volumeRenderer != null && !isEditable() && !globalState) {
                    Object selectedItem = getSelectedItem();

                    volumeRenderer.getModel().setPreset((String) selectedItem);
                    imageViewportModel.firePropertyOrientation();
                    
                    ViewerRegistry.getInstance().registerDescriptors(imageViewportModel);
                    
                    // The null check keeps binarySearch from getting a null key, which
                    // String.compareTo would reject with a NullPointerException.
                    if (selectedItem != null && Arrays.binarySearch(VolumePresets.getLoadedPresetNames(), selectedItem) >= 0) {
                        setFont(getFont().deriveFont(Font.ITALIC));
                    } else {
                        setFont(getFont().deriveFont(Font.PLAIN));
                    }
                }
            }
        }
    };

    private ActionListener actionListener = new ActionListener() {
        
        @Override // is called by action on combobox
        public void actionPerformed(ActionEvent e) {
            
            // Refills the combobox of every function host that has an MPR panel from the active
            // viewport's renderer model, passing the preset note as the modality and the preset
            // name as the selection. An action event fired by that refill finds the refilled box
            // editable and so does not trigger another one.
            ImageViewportModel imageViewportModel = context.getViewer().getWorkspaceModel().getActiveElement();

            Set<FunctionHost> functions = context.getFunctions();

            for (FunctionHost host : functions) {
                if (host.getMprPanel() != null) {
                    
                    if (imageViewportModel != null && imageViewportModel.getVolumeRenderer() != null && !isEditable()) {
                        String modality = imageViewportModel.getVolumeRenderer().getModel().getPresetNote();
                        String selectedPresetName = imageViewportModel.getVolumeRenderer().getModel().getPresetName();
                        // Map to hold icon resources
                        Map<String, ImageIcon> iconMap = imageViewportModel.getVolumeRenderer().getModel().getIconCache();
                        // Fill combobox depending on actual modality
                        host.getMprPanel().getVolumeRenderingCombo().updatePresets(iconMap, selectedPresetName, modality);
                    }
                }
            }
        }
    };
}
