package com.fenvonor.jiveX.viewer.model.rt;

import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.MultiColorTextLabel;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.function.Activatable;
import com.fenvonor.jiveX.viewer.components.function.AnnotationEvent;

//**********************************************************************************************************************
/**
 * Reaction on the annotation environment: Provides methods which react on annotation changes which have been made by the
 * user :
 * moving the label of a dose or structure set : - refresh the scout display - set the new label bounds -
 * deactivate and activate the rt object again
 *
 *
 */
public class AnnotationEditListener implements Activatable {

    //----------------------------------------------------------------------------------------------------------
    /**
     * reference to the responsible real time object
     */
    private RtObject rtObject;

    //----------------------------------------------------------------------------------------------------------
    private boolean enabled;

    //----------------------------------------------------------------------------------------------------------
    /**
     * Creates a new instance of AnnotationEditListener
     *
     * @param rtObject
     *            responsible real time object
     */
    public AnnotationEditListener(RtObject rtObject) {
        this.rtObject = rtObject;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * set to owner of annotation which has been changed by the user
     *
     * @param annotationEvent
     *            the inforamtion ablout which annoatation group haas been changed
     */
    @Override
    public void setOwner(AnnotationEvent annotationEvent) {

        // Stay null unless the edited annotation belongs to a CurveContextMenu. Without one, the scout
        // refresh below is skipped.
        GraphicObject go = null;
        CurveContextMenu tool = null;

        InteractiveTool vmt = annotationEvent.getAnnotation().getTool();
        if (vmt instanceof CurveContextMenu) {
            tool = (CurveContextMenu) vmt;
            go = tool.getScoutLabel();
        }

        String eventName = annotationEvent.getEventName();
        // Only edit events are handled. Every other event name is ignored.
        if (eventName.equals("ANNOTATION_EDITED")) {

            // check if a single text label is involved
            Object eventData = annotationEvent.getEventData();
            if (eventData != null && eventData instanceof GraphicGroup) {
                GraphicGroup group = (GraphicGroup) eventData;
                // Only a group made of exactly one primitive counts as a single text label.
                if (group.getPrimitiveCount() == 1) {
                    TextAnnotation s = group.getPrimitive(0);
                    if (s != null && s instanceof MultiColorTextLabel) {
                        MultiColorTextLabel lb = (MultiColorTextLabel) s;
                        // Compared by identity: the scout is refreshed only when the edited label
                        // is this tool's own scout label.
                        if (lb == go && tool != null) {
                            tool.refreshScout();
                        }

                        if (rtObject != null) {
                            // The label's second text must match the kind of the owning object, so
                            // a dose label never moves a structure set and the reverse.
                            if ((rtObject instanceof DoseObject && lb.getText2().equals("RTDOSE"))
                                    || (rtObject instanceof StructureSetObject && lb.getText2().equals("RTSTRUCTURESET"))) {

                                // set the new pos of the label
                                rtObject.setBounds(s.getRelX1(), s.getRelY1(), s.getRelX2(), s.getRelY2());
                                // After the new bounds are stored, the object is deactivated and
                                // activated again so it is shown again with them.
                                rtObject.deactivate();
                                rtObject.activate();
                            }
                        }
                    }
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * activation state of the hearer : if set to false, the setOwner() method will be ignored even if an
     * AnnotationEvent hasoccured.
     *
     * @param active
     *            activation state of the hearer
     */
    @Override
    public void setActive(boolean active) {
        this.enabled = active;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * activation state of the hearer : if if returns false, the setOwner() method will be ignored even if an
     * AnnotationEvent has
     * occured.
     *
     * @return activation state of the hearer
     */
    @Override
    public boolean isActive() {
        return enabled;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * level of the hearer.
     *
     * @return priority/order of this hearer
     */
    @Override
    public int getLevel() {
        // Fixed level reported for this listener.
        return 5;
    }

    //----------------------------------------------------------------------------------------------------------
}
