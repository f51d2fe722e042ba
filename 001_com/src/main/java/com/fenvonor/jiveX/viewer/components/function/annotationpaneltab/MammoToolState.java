/*
 * Holds six mammography display flags, each paired with an enabled flag that gates what its getter
 * reports, plus three ViewerFunction references stored for callers. Each flag has a silent setter
 * and an update method that stores the value and dispatches an AnnotationEvent through
 * EventRegistry when it changes; the first three also take a force argument. The enabled setters
 * and setCommandsEnabled push the same state to the matching actions in the VB_MAMMOGRAPHY
 * registry, and clearAll resets the flags and deselects those actions.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.ViewerFunction;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent.AnnotationEventType;
import com.fenvonor.tools.util.resource.ResourcePath;

public class MammoToolState {

    /**
     * Raw values, kept unchanged while their enabled flag is false, so re-enabling brings back the
     * earlier value.
     */
    private boolean autoShutter     = false;
    private boolean mammoAlign        = false;
    private boolean mammoShutterOutline     = false;
    private boolean paintMamillaDistance     = false;
    private boolean paintMamillaPoints     = false;
    private boolean mammoShowProjections   = false;

    // enabled = false -> the matching getter above always reports false
    private boolean autoShutterEnabled          = false;
    private boolean mammoAlignEnabled             = false;
    private boolean mammoOutlineEnabled         = false;
    private boolean paintDistanceEnabled       = false;
    private boolean paintPointsEnabled       = false;
    private boolean projectionEnabled   = false;

    /**
     * Only stored and returned here; no shown method in this class calls them.
     */
    private ViewerFunction autoShutterControl;
    private ViewerFunction mammoAlignControl;
    private ViewerFunction mammoOutlineControl;


    /**
     * Example: with autoShutter true and autoShutterEnabled false this returns false; after
     * setAutoShutterEnabled(true) it returns true again.
     */
    public boolean getAutoShutter() {
        if(!getAutoShutterEnabled()) return false;
        return autoShutter;
    }
    /**
     * Stores the value without dispatching an event, so event listeners are not told of the
     * change.
     */
    public void setAutoShutter(boolean autoShutter) {
        this.autoShutter = autoShutter;
    }
    /**
     * Compares against the raw field, not the gated getter. If autoShutter is already true but
     * disabled, calling updateAutoShutter(true, false) dispatches nothing. With force true the
     * event is sent even when the value is unchanged, and force travels as the event's boolean
     * value.
     */
    public void updateAutoShutter(boolean autoShutter, boolean force) {
        if((this.autoShutter != autoShutter) || force){
            this.autoShutter = autoShutter;
            var ev = new AnnotationEvent(AnnotationEventType.AUTO_SHUTTER_CHANGED);
            ev.setActive(autoShutter);
            ev.setBooleanValue(force);
            EventRegistry.dispatch(ev);
        }
    }

    public boolean getMammoAlign() {
        if(!getMammoAlignEnabled()) return false;
        return mammoAlign;
    }
    public void setMammoAlign(boolean mammoAlign) {
        this.mammoAlign = mammoAlign;
    }
    /**
     * Follows the same change-or-force rule as updateAutoShutter, with MAMMO_ALIGN_CHANGED as the
     * event type.
     */
    public void updateMammoAlign(boolean mammoAlign, boolean force) {
        if((this.mammoAlign != mammoAlign) || force){
            this.mammoAlign = mammoAlign;
            var ev = new AnnotationEvent(AnnotationEventType.MAMMO_ALIGN_CHANGED);
            ev.setActive(mammoAlign);
            ev.setBooleanValue(force);
            EventRegistry.dispatch(ev);
        }
    }

    public boolean getMammoShutterOutline() {
        if(!getMammoOutlineEnabled()) return false;
        return mammoShutterOutline;
    }
    public void setMammoShutterOutline(boolean mammoShutterOutline) {
        this.mammoShutterOutline = mammoShutterOutline;
    }
    /**
     * Follows the same change-or-force rule, with MAMMO_SHUTTER_OUTLINE_CHANGED as the event type.
     */
    public void updateMammoShutterOutline(boolean mammoShutterOutline, boolean force) {
        if((this.mammoShutterOutline != mammoShutterOutline) || force){
            this.mammoShutterOutline = mammoShutterOutline;
            var ev = new AnnotationEvent(AnnotationEventType.MAMMO_SHUTTER_OUTLINE_CHANGED);
            ev.setActive(mammoShutterOutline);
            ev.setBooleanValue(force);
            EventRegistry.dispatch(ev);
        }
    }

    public boolean getPaintMamillaDistance() {
        if(!getPaintDistanceEnabled()) return false;
        return paintMamillaDistance;
    }
    public void setPaintMamillaDistance(boolean bl) {
        this.paintMamillaDistance=bl;
    }
    /**
     * Takes no force argument, so an event is dispatched only on a real change of the raw value,
     * and it carries only the active value.
     */
    public void updatePaintMamillaDistance(boolean b) {
        if((this.paintMamillaDistance != b)){
            this.paintMamillaDistance = b;
            var ev = new AnnotationEvent(AnnotationEventType.PAINT_MAMILLA_DISTANCE_CHANGED);
            ev.setActive(b);
            EventRegistry.dispatch(ev);
        }
    }


    public boolean getPaintMamillaPoints() {
        if(!getPaintPointsEnabled()) return false;
        return paintMamillaPoints;
    }
    public void setPaintMamillaPoints(boolean b) {
        this.paintMamillaPoints=b;
    }
    /**
     * Follows the same change-only rule as updatePaintMamillaDistance.
     */
    public void updatePaintMamillaPoints(boolean b) {
        if((this.paintMamillaPoints != b)){
            this.paintMamillaPoints = b;
            var ev = new AnnotationEvent(AnnotationEventType.PAINT_MAMILLA_POINTS_CHANGED);
            ev.setActive(b);
            EventRegistry.dispatch(ev);
        }
    }

    public boolean getMammoShowProjections() {
        if(!getProjectionEnabled()) return false;
        return mammoShowProjections;
    }
    public void setMammoShowProjections(boolean mammoShowProjections) {
        this.mammoShowProjections = mammoShowProjections;
    }
    /**
     * Follows the same change-only rule, with MAMMO_SHOW_PROJECTIONS_CHANGED as the event type.
     */
    public void updateMammoShowProjections(boolean mammoShowProjections) {
        if((this.mammoShowProjections != mammoShowProjections)){
            this.mammoShowProjections = mammoShowProjections;
            var ev = new AnnotationEvent(AnnotationEventType.MAMMO_SHOW_PROJECTIONS_CHANGED);
            ev.setActive(mammoShowProjections);
            EventRegistry.dispatch(ev);
        }
    }

    public ViewerFunction getAutoShutterControl() {
        return autoShutterControl;
    }

    public void setAutoShutterControl(ViewerFunction autoshutterControl) {
        this.autoShutterControl = autoshutterControl;

    }

    public ViewerFunction getMammoAlignControl() {
        return mammoAlignControl;
    }

    public void setMammoAlignControl(ViewerFunction mammoAlignControl) {
        this.mammoAlignControl = mammoAlignControl;
    }

    public ViewerFunction getMammoOutlineControl() {
        return mammoOutlineControl;
    }

    public void setMammoOutlineControl(ViewerFunction mammoOutlineControl) {
        this.mammoOutlineControl = mammoOutlineControl;
    }

    /**
     * Clears only the six raw values. It dispatches no events and leaves the enabled flags and
     * registry actions untouched.
     */
    public void resetFlags() {
        this.autoShutter = false;
        this.mammoAlign = false;
        this.mammoShutterOutline = false;
        this.paintMamillaDistance = false;
        this.paintMamillaPoints = false;
        this.mammoShowProjections = false;
    }

    /**
     * Sets all six actions and all six enabled flags to the same value but keeps the raw flag
     * values. Disabling and then re-enabling therefore restores what the getters reported before.
     * The registry is looked up anew on each call.
     */
    public void setCommandsEnabled(boolean enabled) {
        ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY);
        (am.getAction("CMD_MAMMOAUTOSHUTTER")).setEnabled(enabled);
        (am.getAction("CMD_MAMMOALIGN")).setEnabled(enabled);
        (am.getAction("CMD_MAMMOSHOWOUTLINE")).setEnabled(enabled);
        (am.getAction("CMD_CREATEMAMILADISTANCE")).setEnabled(enabled);
        (am.getAction("CMD_PAINT_MAMILA_POINTS")).setEnabled(enabled);
        (am.getAction("CMD_MAMMOPROJECTIONLINE")).setEnabled(enabled);

        this.mammoAlignEnabled = enabled;
        this.autoShutterEnabled = enabled;
        this.projectionEnabled = enabled;
        this.mammoOutlineEnabled = enabled;
        this.paintDistanceEnabled = enabled;
        this.paintPointsEnabled = enabled;
    }

    /**
     * Runs resetFlags first, then deselects each action. Enabled state is left as it is, and no
     * AnnotationEvent is dispatched from here.
     */
    public void clearAll() {
        this.resetFlags();
        //reset buttons
        ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY);
        (am.getAction("CMD_MAMMOAUTOSHUTTER")).setSelected(false);
        (am.getAction("CMD_MAMMOALIGN")).setSelected(false);
        (am.getAction("CMD_MAMMOSHOWOUTLINE")).setSelected(false);
        (am.getAction("CMD_CREATEMAMILADISTANCE")).setSelected(false);
        (am.getAction("CMD_PAINT_MAMILA_POINTS")).setSelected(false);
        (am.getAction("CMD_MAMMOPROJECTIONLINE")).setSelected(false);
    }

    public boolean getAutoShutterEnabled() {
        return autoShutterEnabled;
    }
    /**
     * Keeps the flag and its action in step. For example, setAutoShutterEnabled(false) makes
     * getAutoShutter return false and disables CMD_MAMMOAUTOSHUTTER in the same call.
     */
    public void setAutoShutterEnabled(boolean enabled) {
        this.autoShutterEnabled = enabled;
        ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).getAction("CMD_MAMMOAUTOSHUTTER").setEnabled(enabled);
    }

    public boolean getMammoAlignEnabled() {
        return mammoAlignEnabled;
    }
    public void setMammoAlignEnabled(boolean enabled) {
        this.mammoAlignEnabled = enabled;
        ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).getAction("CMD_MAMMOALIGN").setEnabled(enabled);
    }

    public boolean getMammoOutlineEnabled() {
        return mammoOutlineEnabled;
    }
    /**
     * The outline flag maps to CMD_MAMMOSHOWOUTLINE, the same key setCommandsEnabled and clearAll
     * use for it.
     */
    public void setMammoOutlineEnabled(boolean enabled) {
        this.mammoOutlineEnabled = enabled;
        ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).getAction("CMD_MAMMOSHOWOUTLINE").setEnabled(enabled);
    }

    public boolean getPaintDistanceEnabled() {
        return paintDistanceEnabled;
    }
    public void setPaintDistanceEnabled(boolean enabled) {
        this.paintDistanceEnabled = enabled;
        ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).getAction("CMD_CREATEMAMILADISTANCE").setEnabled(enabled);
    }

    public boolean getPaintPointsEnabled() {
        return paintPointsEnabled;
    }
    public void setPaintPointsEnabled(boolean enabled) {
        this.paintPointsEnabled = enabled;
        ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).getAction("CMD_PAINT_MAMILA_POINTS").setEnabled(enabled);
    }

    public boolean getProjectionEnabled() {
        return projectionEnabled;
    }
    /**
     * The projection flag maps to CMD_MAMMOPROJECTIONLINE, the same key that the bulk methods use
     * for it.
     */
    public void setProjectionEnabled(boolean enabled) {
        this.projectionEnabled = enabled;
        ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).getAction("CMD_MAMMOPROJECTIONLINE").setEnabled(enabled);
    }

}
