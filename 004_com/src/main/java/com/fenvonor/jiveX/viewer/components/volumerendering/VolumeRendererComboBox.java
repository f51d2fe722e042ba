/*
 * Shows the volume rendering presets for one image series in a compact combo box, and applies the
 * chosen preset to the active viewport's renderer. populate refills the list and the selection
 * while the box is temporarily editable. Both listeners check isEditable() and do nothing in that
 * state, so filling the list from code neither applies a preset nor starts another refill. A user
 * selection goes to the item listener, which applies the preset and registers the viewport model
 * again. The action listener asks every function panel's combo box to repopulate from the renderer
 * model. Presets found in PresetParser's sorted name list are shown in italics, and all others in
 * the plain font.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * Combo box for selecting a volume rendering preset.
 */
public class VolumeRendererComboBox extends JComboBox {
    
    /**
     * Resource bundle key whose text becomes the tooltip set in the constructor.
     */
    private final static String TOOLTIP_KEY = "TOOLTIP_VRT_COMBOBOX";
    
    // the viewerContext of interest
    private FunctionPanelManager viewerContext;
    
    /**
     * Kept in a field so that removeListeners can detach the same instance the constructor added.
     */
    private ComboPopupListener popupListener;
    
    /**
     * constructor of the VolumeRendererComboBox
     *
     * @param model        ComboBoxModel new model
     *
     * @param viewerContext The given GUI context of the viewer
     */
    public VolumeRendererComboBox(ComboBoxModel model, FunctionPanelManager viewerContext) {
        super(model);
        this.viewerContext = viewerContext;
        setMaximumRowCount(5);
        setFocusable(false);
        // The listener fields are initialized after super(model) returns and before this body
        // runs, so they are non-null when registered here.
        addActionListener(actionListener);
        addItemListener(itemListener); 
        popupListener = new ComboPopupListener();
        addPopupMenuListener(popupListener);
        // The preferred width is computed from this five-character prototype rather than from the
        // longest preset name.
        setPrototypeDisplayValue("XXXXX");
        setToolTipText(ResourceManager.getBundle(ResourceKey.VB_VRT_MESSAGES).getString(TOOLTIP_KEY));
    }    

    /**
     * Detaches the three listeners added in the constructor, after which selections no longer
     * apply presets or trigger repopulation.
     */
    public void removeListeners() {
        removeActionListener(actionListener);
        removeItemListener(itemListener);
        removePopupMenuListener(popupListener);
    }
    
    /**
     * This method populates the combobox with pre-defined items.
     * 
     */
    public void populate(HashMap<String, ImageIcon> iconCache, String selectedName, String imageSeriesUID) {
        // Without the volume rendering license the call returns early, leaving items, renderer,
        // selection and font unchanged.
        if(!LicenseManager.getInstance().isVolumeRenderingAllowed()) {
            return;
        }
        setRenderer(new IconListCellRenderer(iconCache));
        // Each change below is wrapped in setEditable(true) and setEditable(false), so the
        // listeners skip the events these changes fire, because they do nothing while the box is
        // editable.
        setEditable(true);
        removeAllItems();
        setEditable(false);
        String[] names = PresetParser.splitPresetNames(imageSeriesUID);
        for(int i=0; i<names.length; i++) {
            setEditable(true);
            addItem(names[i]);
            setEditable(false);
        }
        setEditable(true);
        setSelectedItem(selectedName);
        // binarySearch needs the returned array to be sorted. A hit (index >= 0) marks a
        // predefined preset, shown in italics. A name absent from the list returns a negative
        // insertion point and gets the plain font.
        if(Arrays.binarySearch(PresetParser.getSortedPresetNames(), selectedName) >= 0) {
            setFont(getFont().deriveFont(Font.ITALIC));
        } else {
            setFont(getFont().deriveFont(Font.PLAIN));
        }
        // Making the box non-editable again lets the listeners react to user selections.
        setEditable(false);
    }
    

    /**
     * Item listener for this class
     */
    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent itemEvent) {
            ImageViewportModel imvModel =
                viewerContext.getViewer().getViewportController().getViewportModel();
            boolean vesselAnalysisAllowed =
                viewerContext.getViewer().getWorkspace().getModel().getLicenseManager().isVesselAnalysisAllowed();

            if (imvModel != null) {
                VolumeRenderer renderer = imvModel.getVolumeRenderer();
                // The preset is applied only when a renderer exists, when the event did not come
                // from populate (the box is not editable), and when vessel analysis is not
                // licensed.
                if (renderer != null && !isEditable() && !vesselAnalysisAllowed) {
                    Object selectedItem = getSelectedItem();
                    renderer.getModel().applyPreset((String) selectedItem);
                    // These calls follow applyPreset, so they act on the model with the new preset
                    // already set.
                    imvModel.fireOrientationChanged();
                    ObjectRegistry.getInstance().registerFromPanel(imvModel);
                    // The null check comes first because binarySearch would call
                    // String.compareTo(null) and throw a NullPointerException.
                    if(selectedItem == null || Arrays.binarySearch(PresetParser.getSortedPresetNames(), selectedItem) < 0) {
                        setFont(getFont().deriveFont(Font.PLAIN));
                    } else {
                        setFont(getFont().deriveFont(Font.ITALIC));
                    }
                }

            }
        }
    };
    /**
     * Action listener for this class
     */
    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
            ImageViewportModel imvModel =
                viewerContext.getViewer().getViewportController().getViewportModel();            

            // Every function panel with a volume renderer panel repopulates its combo box from the
            // renderer model's series UID, preset name and icon cache; this box may be one of
            // them.
            for (FunctionPanel functionPanel:viewerContext.getPanelListeners()){

                if (functionPanel.getVolumeRendererPanel()!=null) {
                    if (imvModel != null) {
                        if (imvModel.getVolumeRenderer() != null) {
                            // Skipped while a box is being populated, because populate's own
                            // setSelectedItem and addItem calls can fire action events.
                            if (!isEditable()) {
                                String seriesUID = imvModel.getVolumeRenderer().getModel().getSeriesUid();
                                String presetName = imvModel.getVolumeRenderer().getModel().getPresetName();
                                HashMap<String, ImageIcon> iconCache = imvModel.getVolumeRenderer().getModel().getIconCache();
                                functionPanel.getVolumeRendererPanel().getVolumeRendererComboBox().populate(iconCache, presetName, seriesUID);
                            }
                        }
                    }
                }
            }
        }
    };        

}
