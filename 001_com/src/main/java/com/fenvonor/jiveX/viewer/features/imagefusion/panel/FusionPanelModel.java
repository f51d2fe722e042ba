/*
 * Holds what the image fusion panel shows: layer descriptions, selected layer, apply scope,
 * opacity percent, LUT type, auto align and usability. Each setter fires a property change under a
 * PanelKeys name, and only when the value differs. refresh and setImage read the active viewport:
 * a fusion image loads values from its series model in the fusion registry, and anything else
 * resets to empty values and marks the panel unusable. Changes to usability also enable or disable
 * the registered commands and refresh the two switch commands.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ApplyScope;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModelRegistry;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.CommandRegistry;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.ImageFusionController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class FusionPanelModel {

    /**
     * Notifies listeners added through addListener.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private ImageFusionModelRegistry fusionData;
    private CommandRegistry commands;
    private WorkspaceModel workspace;
    /**
     * Starts true, so the first reset's setUsable(false) takes effect and disables the commands.
     */
    private boolean usable = true;

    private boolean autoAlign = false;
    /**
     * Starts at 0; reset sets -1 when nothing is loaded.
     */
    private int selectedLayer = 0;
    private List<String> layers = new ArrayList<>();
    private ApplyScope applicationState = ApplyScope.getDefault();
    /**
     * opacity and lutType start at -1, so the first reset, which sets 0, fires a change.
     */
    private int opacity = -1;
    private int lutType = -1;

    /**
     * Builds its own command registry around a controller that is handed this model, and takes the
     * fusion registry from the image list.
     */
    public FusionPanelModel(ModelAccessor mAccessor) {
        workspace = mAccessor.getWorkspaceModel();
        commands = new CommandRegistry(new ImageFusionController(this, workspace, mAccessor.getMainAccessor().getImageList()));
        fusionData = mAccessor.getMainAccessor().getImageList().getFusionRegistry();
    }

    /**
     * Takes the workspace, command registry and fusion registry directly instead of deriving them
     * from a ModelAccessor.
     */
    FusionPanelModel(WorkspaceModel ws, CommandRegistry reg, ImageFusionModelRegistry fData) {
        workspace = ws;
        commands = reg;
        fusionData = fData;
    }

    /**
     * Switches every registered command, then refreshes the fusion and align switch commands so
     * they reflect the new state.
     */
    private void syncCommands(boolean enabled) {
        commands.setAllEnabled(enabled);
        commands.refresh("CMD_IMAGEFUSION_SWITCH");
        commands.refresh("CMD_IMAGEFUSION_ALIGN_SWITCH");
    }

    private ImageViewportModel getActiveImage() {
        return workspace.getActiveElement();
    }

    void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Re-reads all panel state from the workspace's active viewport.
     */
    public void refresh() {
        setImage(getActiveImage());
    }

    /**
     * Loads only when the viewport has an image state whose DICOM information is a fusion image; a
     * null viewport or any other image resets the panel.
     */
    void setImage(ImageViewportModel image) {
        if(image != null && image.hasImageState() && image.getDicomInformation().getImageStateModel().getDicomInformation().isFusion()) {
            loadFromImage(image);
        } else
            reset();
    }

    private void reset() {
        setLayers(Collections.emptyList());
        setSelectedLayer(-1);
        setApplicationState(ApplyScope.getDefault());
        setOpacity(0);
        setLutType(0);
        setUsable(false);
    }

    /**
     * Finds the series model by series instance UID and the active layer by this image's SOP
     * instance UID. Layers, selection and scope come from the series model, while opacity and LUT
     * type come from the layer.
     */
    private void loadFromImage(ImageViewportModel image) {
        DicomImage img = image.getDicomInformation();
        ImageFusionModel model = fusionData.getModel(img.getImageStateModel().getDicomInformation().getSeries().getSeriesInstanceUID());

        // When the series has no layers, the panel is reset and made unusable.
        if(model.getSelection().getLayerCount() <= 0) {
            reset();
            return;
        }
        FusionLayer layer = model.getActiveLayerOf(img.getSopInstanceUid());

        setLayers(model.getUnmodifiableLayers().stream().map(LayerModel::getDescription).collect(Collectors.toList()));
        setSelectedLayer(model.getSelection().getActiveLayer());
        setApplicationState(model.getSelection().getScope());
        // Fractional opacity becomes a rounded percent: 0.427 gives 43.
        setOpacity((int)Math.round(100.0 * layer.getOpacity()));
        setLutType(layer.getLut().getLutType());
        setUsable(true);
    }

    /**
     * Commands are switched before the event fires, so listeners already see them in the new
     * state.
     */
    void setUsable(boolean usable) {
        if(this.usable != usable) {
            boolean oldUsuable = this.usable;
            this.usable = usable;
            syncCommands(this.usable);
            changeSupport.firePropertyChange(PanelKeys.PANEL_USABLE, oldUsuable, this.usable);
        }
    }

    boolean isUsable() {
        return usable;
    }

    /**
     * Keeps the align switch action's selected state in step with the flag before notifying.
     */
    public void setAutoAlign(boolean auto) {
        if(autoAlign != auto) {
            boolean oldAuto = autoAlign;
            autoAlign = auto;
            commands.getAction("CMD_IMAGEFUSION_ALIGN_SWITCH").setSelected(autoAlign);
            changeSupport.firePropertyChange(PanelKeys.AUTO_ALIGN_MODE_ENABLED, oldAuto, autoAlign);
        }
    }

    public boolean isAutoAlign() {
        return autoAlign;
    }

    /**
     * Compares by content, so an equal new list fires nothing; the given list itself is stored and
     * later returned by getLayers.
     */
    public void setLayers(List<String> l) {
        if(!layers.equals(l)) {
            List<String> oldLayers = layers;
            layers = l;
            changeSupport.firePropertyChange(PanelKeys.LAYERS, oldLayers, layers);
        }
    }

    public List<String> getLayers() {
        return layers;
    }

    public void setSelectedLayer(int selected) {
        if(selectedLayer != selected) {
            int oldLayer = selectedLayer;
            selectedLayer = selected;
            changeSupport.firePropertyChange(PanelKeys.SELECTED_LAYER, oldLayer, selectedLayer);
        }
    }

    public int getSelectedLayer() {
        return selectedLayer;
    }

    public void setApplicationState(ApplyScope newState) {
        if(!applicationState.equals(newState)) {
            ApplyScope oldState = applicationState;
            applicationState = newState;
            changeSupport.firePropertyChange(PanelKeys.SELECTED_APPLICATION_STATE, oldState, applicationState);
        }
    }

    public ApplyScope getApplicationState() {
        return applicationState;
    }

    /**
     * Holds the percent set by loadFromImage, or 0 after reset.
     */
    public void setOpacity(int opa) {
        if(opacity != opa) {
            int oldOpacity = opacity;
            opacity = opa;
            changeSupport.firePropertyChange(PanelKeys.OPACITY, oldOpacity, opacity);
        }
    }

    public int getOpacity() {
        return opacity;
    }

    public void setLutType(int type) {
        if(lutType != type) {
            int oldLutType = lutType;
            lutType = type;
            changeSupport.firePropertyChange(PanelKeys.LUT_TYPE, oldLutType, lutType);
        }
    }

    public int getLutType() {
        return lutType;
    }

    /**
     * Only clears the switch action's selection; it fires no event and leaves usable unchanged.
     */
    public void disableSwitch() {
        commands.getAction("CMD_IMAGEFUSION_SWITCH").setSelected(false);
    }
}
