/*
 * Wires the annotation tab. It owns one AnnotationActionHandler, either passed in or created from
 * the settings and ModelAccessor, and registers the tab's commands in the VB_ANNOTATION and
 * VB_MEASUREMENT resource registries. All shape and mode toggles share one ActionGroup, and a
 * listener on annotation button events clears that group when a DESELECT_ALL event arrives.
 * Commands reach the handler either through the instance given to them at construction or through
 * this controller's field. dispose removes the button listener registered here.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationButtonEvent;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationItem;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;

import javax.swing.DefaultComboBoxModel;

/**
 * Registers the annotation and measurement actions of the annotation tab.
 */
public class AnnotationTabController {

    /**
     * Read directly by command classes of this package, such as CopyAnnotationTextCommand; set
     * once in the constructor.
     */
    AnnotationActionHandler annotationActionHandler;
    /**
     * One group shared by every shape, text, diameter and entry target toggle; DeselectAllListener
     * clears it.
     */
    private ActionGroup selection;
    private DeselectAllListener deselectListener;

    public AnnotationTabController(AnnotationSettings annotationSettings, ModelAccessor viewer) {
        this(annotationSettings, viewer, null);
    }

    public AnnotationTabController(AnnotationSettings annotationSettings, ModelAccessor viewer,
        AnnotationActionHandler annotationActionHandler) {
        // A null handler means one is built here, and building it also registers that handler's
        // own annotation event listener.
        if (annotationActionHandler == null) {
            this.annotationActionHandler = new AnnotationActionHandler(viewer, annotationSettings);
        } else {
            this.annotationActionHandler = annotationActionHandler;
        }
        // The group and the handler must exist before the create methods run, because every toggle
        // receives both when it is constructed.
        selection = new ActionGroup();
        deselectListener = new DeselectAllListener();
        // Paired with dispose, which unregisters this same listener instance.
        EventRegistry.register(RVEventGroup.VB_Annotation_Button, deselectListener);
        createAnnotationActions();
        createMeasurementActions();
    }

	public void dispose() {
        // Only the button listener registered by the constructor is removed here.
        EventRegistry.unregister(RVEventGroup.VB_Annotation_Button, deselectListener);
	}

    public DefaultComboBoxModel getColorModel() {
        return this.annotationActionHandler.getColorModel();
    }

    private void createAnnotationActions() {
        ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_ANNOTATION);
        reg.register(new AnnotationsCommand(this, "CMD_ANNOTATIONS"));
        reg.register(new CopyAnnotationTextCommand(this, "CMD_COPYSELANNOTTEXT"));
        reg.register(new RemoveAnnotationCommand(this, "CMD_REMOVESELANNOT"));
        reg.register(new DoLastAnnotationCommand(this, "CMD_DOLASTANNOT"));
        // Shape codes follow AnnotationActionHandler.annotationTypeOf, for example 0 circle, 9 box
        // and 22 diameter; the boolean is handed to AnnotationModeToggle unchanged.
        reg.register(this.createShapeAction("CMD_CREATECIRCLE", 0, false));
        reg.register(this.createShapeAction("CMD_CREATEBOX", 9, true));
        reg.register(this.createShapeAction("CMD_CREATEARROW", 15, false));
        reg.register(this.createShapeAction("CMD_CREATECIRCLECENTER",
			18, false));
        // Closed and open freehand (registered below) share code 4 and differ only in the boolean.
        reg.register(this.createShapeAction("CMD_CREATECLOSEDFREEHAND",
			4, true));
        // Both text commands are BooleanModeToggle instances; the anchor-point one is created with
        // true and the plain one with false.
        reg.register(this.createToggleAction("CMD_CREATETEXTANCHORPT", true));
        reg.register(this.createShapeAction("CMD_CREATECIRCLE3POINTS", 19, false));
        reg.register(this.createShapeAction("CMD_CREATEOPENFREEHAND", 4, false));
        reg.register(this.createToggleAction("CMD_CREATETEXT", false));
        reg.register(this.createShapeAction("CMD_CREATEELLIPSE", 1, false));
        reg.register(this.createShapeAction("CMD_CREATELINE", 8, false));
        reg.register(new AnnotFillCommand(this, "CMD_ANNOTFILL"));
    }

    private void createMeasurementActions() {
        ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_MEASUREMENT);
        reg.register(new MeasurementsCommand(this, "CMD_MEASUREMENTS"));
        reg.register(new MeasurementsAuxiliaryCommand(this, "CMD_MEASUREMENTS_AUXILIARY"));
        reg.register(this.createShapeAction("CMD_CREATEDISTANCE", 6, false));

        reg.register(this.createShapeAction("CMD_CREATEANGLE",  5, false));
        reg.register(this.createShapeAction("CMD_CREATEHISTO", 7, false));
        reg.register(this.createShapeAction("CMD_CREATELINERELATION",
			14, false));
        reg.register(this.createShapeAction("CMD_CREATEOPENANGLE",
			10, false));
        reg.register(this.createShapeAction("CMD_CREATECIRCLESTATISTICS",
			13, false));
        reg.register(this.createShapeAction("CMD_CREATEPARALLEL",
			17, false));
        reg.register(this.createShapeAction("CMD_CREATETHREEANGLE",
			12, false));
        reg.register(this.createShapeAction("CMD_CREATEPOLYSTATISTICS",
			11, true));
        reg.register(this.createShapeAction("CMD_CREATEPLUMBLINE", 16, false));
        reg.register(this.createShapeAction("CMD_CREATE4POINTSANGLE",
			20, false));
        reg.register(this.createShapeAction("CMD_CREATECHIROPRACTOR",
			21, false));
        // Diameter and entry target use their own subclasses of AnnotationModeToggle but get the
        // same handler and group as the other shapes.
        reg.register(new DiameterCommand(this, "CMD_CREATEDIAMETER",
			22, false, this.getActionHandler(), this.selection));
        reg.register(this.createShapeAction("CMD_CREATECOBBANGLE",
			27, false));
        reg.register(this.createShapeAction("CMD_CREATEDISTANCECHARRIERE",
            30, false));
        // annotationTypeOf has no case for code 25, so it maps this code to no graphic annotation
        // type.
        reg.register(new EntryTargetCommand(this, "CMD_CREATEENTRYTARGET",
            25, false, this.getActionHandler(), this.selection));
    }

    private AnnotationItem createShapeAction(String key, int shape, boolean enabled) {
        return new AnnotationModeToggle(key, shape, enabled, this.getActionHandler(), this.selection);
    }

    private AnnotationItem createToggleAction(String key, boolean selected) {
        return new BooleanModeToggle(key, selected, this.getActionHandler(), this.selection);
    }

    /**
     * @return The handler to set the values to the annotation.
     */
    public AnnotationActionHandler getActionHandler() {
        return annotationActionHandler;
    }

    private class DeselectAllListener implements NamedPropertyListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt instanceof AnnotationButtonEvent) {
                // Only an AnnotationButtonEvent of type DESELECT_ALL acts; every other event on
                // the group is ignored.
                if (((AnnotationButtonEvent) evt).getType() == AnnotationButtonEvent.State.DESELECT_ALL){
                    selection.deselectAll();
                }
            }
        }

        @Override
        public String getName() {
            return "AnnotationsEventListener";
        }

    }
}
