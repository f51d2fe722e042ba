/*
 * A 3D volume view that keeps its camera and transform settings as typed keys under the base path
 * and reads and writes them through the application state. The constructor builds each key path
 * from the base path, with camera keys under "/Camera" and trackball keys under
 * "/Camera/Trackball", and the getters return whatever the state manager holds at those paths. The
 * rotation interface is mapped onto the orientation key and two flags: setMirrored attaches or
 * detaches a view-updated handler, isTransposed reports whether it is attached, and isMirrored
 * reports whether a view update has arrived since the flag was last cleared. sendPresetShortcut
 * adds a preset reset after the inherited key events.
 */
package com.fenvonor.integration;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import pureweb.client.ApplicationState;
import pureweb.client.Framework;
import pureweb.event.EventHandler;
import pureweb.ui.ViewUpdatedEventArgs;
import pureweb.xml.XmlStateManager;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Represents a 3D volume view.
 */
public class Volume3dView extends AbstractImageView implements OrientedRotatable {

    /**
     * Paths are fixed at construction; for example, a base path "/V/P" gives "/V/P/Camera/Zoom"
     * and "/V/P/Camera/Trackball/Center", the same paths the inherited zoomTo writes.
     */
    public final StateKey<Matrix4d> extraTransformSetting;
    public final StateKey<Matrix3d> orientationSetting;
    public final StateKey<Vector3d> translationSetting;
    public final StateKey<Vector3d> trackballCenterSetting;
    public final StateKey<Double> trackballRadiusSetting;
    public final StateKey<Double> zoomSetting;
    public final StateKey<Boolean> interactingSetting;
    /**
     * Fetched from the framework again after the superclass constructor has run, and used by all
     * the getters and setters below.
     */
    private ApplicationState applicationState2;
    private XmlStateManager stateManager2;
    /**
     * Set by ViewUpdatedHandler, cleared by setRotationMatrix and by setMirrored(false), and
     * reported by isMirrored.
     */
    private boolean viewUpdated;
    /**
     * Records the last argument to setMirrored and is reported by isTransposed.
     */
    private boolean viewUpdateHandlerAttached = false;
    private EventHandler<ViewUpdatedEventArgs> viewUpdatedHandler = new ViewUpdatedHandler();
    /**
     * Static, so shared by every instance; sendPresetShortcut writes it as the window level.
     */
    public static DicomWindow defaultZoomLimits = new DicomWindow(1.0, 40.0);

    Volume3dView(Framework framework, String viewName, String basePath, PresetList window) {
        super(framework, viewName, basePath, window);
        applicationState2 = getFramework().getState();
        stateManager2 = applicationState2.getStateManager();
        String camPath = basePath + "/Camera";
        String tbPath = camPath + "/Trackball";
        extraTransformSetting = new StateKey<Matrix4d>(Matrix4d.class, basePath + "/ExtraTransform");
        orientationSetting = new StateKey<Matrix3d>(Matrix3d.class, camPath + "/Orientation");
        trackballCenterSetting = new StateKey<Vector3d>(Vector3d.class, tbPath + "/Center");
        trackballRadiusSetting = new StateKey<Double>(Double.class, tbPath + "/Radius");
        translationSetting = new StateKey<Vector3d>(Vector3d.class, camPath + "/Translation");
        zoomSetting = new StateKey<Double>(Double.class, camPath + "/Zoom");
        interactingSetting = new StateKey<Boolean>(Boolean.class, basePath + "/Interacting");
        // Cursors are assigned here because the superclass constructor leaves them to subclasses.
        defaultCursor = CursorFactory.getDefaultCursor();
        hoverCursor = CursorFactory.getHoverCursor();
    }

    /**
     * @return type of the view
     */
    @Override
    public ViewType getViewType() {
        return ViewType.VolumeView;
    }

    /**
     * @return true if view is visible
     */
    @Override
    public boolean isVisible2() {
        return this.isVisible();
    }

    /**
     * Sets the extra transform.
     *
     * @param transform new value for the extra transform matrix
     */
    public void setExtraTransform(Matrix4d transform) {
        applicationState2.setValue(extraTransformSetting.path, transform);
    }

    public Matrix4d getExtraTransform() {
        return stateManager2.getValueAs(extraTransformSetting.valueType, extraTransformSetting.path);
    }

    public void setOrientation(Matrix3d orientation) {
        applicationState2.setValue(orientationSetting.path, orientation);
    }

    public Matrix3d getOrientation() {
        return stateManager2.getValueAs(orientationSetting.valueType, orientationSetting.path);
    }

    public void setTrackballCenter(Vector3d center) {
        applicationState2.setValue(trackballCenterSetting.path, center);
    }

    public Vector3d getTrackballCenter() {
        return stateManager2.getValueAs(trackballCenterSetting.valueType, trackballCenterSetting.path);
    }

    public void setTrackballRadius(double radius) {
        applicationState2.setValue(trackballRadiusSetting.path, radius);
    }

    public double getTrackballRadius() {
        return stateManager2.getValueAs(trackballRadiusSetting.valueType, trackballRadiusSetting.path);
    }

    public void setTranslation(Vector3d translation) {
        applicationState2.setValue(translationSetting.path, translation);
    }

    public Vector3d getTranslation() {
        return stateManager2.getValueAs(translationSetting.valueType, translationSetting.path);
    }

    public void setInteracting(boolean interacting) {
        applicationState2.setValue(interactingSetting.path, interacting);
    }

    public boolean isInteracting() {
        return stateManager2.getValueAs(interactingSetting.valueType, interactingSetting.path);
    }

    @Override
    public void setScale(double value) {
        // Uses the same zoom path that zoomTo in the superclass writes.
        applicationState2.setValue(zoomSetting.path, value);
    }

    @Override
    public double getScale() {
        return stateManager2.getValueAs(zoomSetting.valueType, zoomSetting.path);
    }

    @Override
    public RendererType getRenderingContext() {
        return RendererType.CSI_3D_RENDERER;
    }

    @Override
    public Matrix3d getRotationMatrix() {
        return getOrientation();
    }

    @Override
    public void setRotationMatrix(Matrix3d orientedRotatable) {
        // Writes the orientation, clears the update flag so isMirrored is false until the next
        // view update, then refreshes.
        applicationState2.setValue(orientationSetting.path, orientedRotatable);
        viewUpdated = false;

        refresh();
    }

    @Override
    public Matrix3d getInverseMatrix() {
        // Copies the stored orientation, negates its second row, then applies normalizeCP; for an
        // identity orientation the copy becomes diag(1, -1, 1) before normalization. Returns null
        // when no orientation is stored.
        Matrix3d orientation = getOrientation();
        if(orientation!=null){
            Matrix3d inverse = new Matrix3d(orientation);
            inverse.m10 = -orientation.m10;
            inverse.m11 = -orientation.m11;
            inverse.m12 = -orientation.m12;

            inverse.normalizeCP();

            return inverse;
        }
        return null;
    }

    @Override
    public boolean isMirrored() {
        return viewUpdated;
    }

    @Override
    public boolean isTransposed() {
        return viewUpdateHandlerAttached;
    }

    @Override
    public void setMirrored(boolean flipY) {
        // true attaches the view-updated handler; false detaches it and clears the update flag so
        // isMirrored turns false at once.
        if (flipY) {
            addViewUpdatedHandler(viewUpdatedHandler);
        } else {
            removeViewUpdatedHandler(viewUpdatedHandler);
            viewUpdated = false;
        }
        viewUpdateHandlerAttached = flipY;
    }

    private class ViewUpdatedHandler implements EventHandler<ViewUpdatedEventArgs> {

        @Override
        public void invoke(Object sender, ViewUpdatedEventArgs event) {
            // Any view update sets the flag, whatever the event carries.
            viewUpdated = true;
        }
    }

    @Override
    public void sendPresetShortcut() {
        super.sendPresetShortcut();

        // After the inherited key events, the preset reset applies only when the angio preset
        // action is selected: it is deselected and the default limits are written as the window
        // level.
        ResourceActionRegistry viewerVesselActionRegistry = ResourceManager
                .getRegistry(ResourceKey.VB_VESSEL);
        if (viewerVesselActionRegistry.getAction("CMD_DSA_ANGIO_PRESET").isSelected()) {
            viewerVesselActionRegistry.getAction("CMD_DSA_ANGIO_PRESET").setSelected(false);
            setWindowLevel(defaultZoomLimits);
        }
    }

}
