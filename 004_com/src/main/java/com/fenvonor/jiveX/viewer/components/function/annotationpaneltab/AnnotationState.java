/*
 * Keeps six on/off mammography display features (auto shutter, align, outline, mamilla distance,
 * mamilla points, projection lines) with an enabled flag for each, and keeps the VB_MAMMOGRAPHY
 * actions in step with those flags. Each feature getter returns its stored value only while the
 * matching enabled flag is true, so disabling a feature hides its value without erasing it. Plain
 * setters only store a value. The two-argument setters and the setters ending in "2" also dispatch
 * an AnnotationEvent through EventRegistry. resetState, disableAll and setAllEnabled act on all
 * six features at once.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.Activatable;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent.AnnotationEventType;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Holds the state of the mammography features and whether each feature is
 * enabled. State changes are sent as {@link AnnotationEvent}s, enabled
 * flags are mirrored on the VB_MAMMOGRAPHY actions.
 */
public class AnnotationState {

	// feature states
	private boolean					autoShutter		= false;
	private boolean					align			= false;
	private boolean					showOutline		= false;
	private boolean					distance		= false;
	private boolean					paintPoints		= false;
	private boolean					projection		= false;
	// whether each feature is enabled
	private boolean					autoShutterEnabled	= false;
	private boolean					alignEnabled		= false;
	private boolean					outlineEnabled		= false;
	private boolean					distanceEnabled		= false;
	private boolean					pointsEnabled		= false;
	private boolean					projectionEnabled	= false;

	/**
	 * References to three functions that this class only stores and hands back; nothing in this
	 * class calls them.
	 */
	private Activatable	shutterFunction;
	private Activatable	alignFunction;
	private Activatable	outlineFunction;

	/** false if the feature is not enabled */
	public boolean isAutoShutter() {
		// Example: with autoShutter true and autoShutterEnabled false this returns false, and
		// after re-enabling it returns true again, because the stored value is kept.
		if (!isAutoShutterEnabled()) return false;

		return autoShutter;
	}

	/**
	 * Stores the value only. No event is dispatched and the enabled flag is not checked, so
	 * listeners learn nothing unless the two-argument overload is used.
	 */
	public void setAutoShutter(boolean autoShutter) {
		this.autoShutter = autoShutter;
	}

	public void setAutoShutter(boolean autoShutter, boolean resync) {
		// Dispatches only on a real change unless resync is true. Example: with the current value
		// false, a call with (false, false) does nothing, while (false, true) still stores the
		// value and sends AUTO_SHUTTER_CHANGED.
		if (this.autoShutter != autoShutter || resync) {
			this.autoShutter = autoShutter;

			// send event
			AnnotationEvent e = new AnnotationEvent(AnnotationEventType.AUTO_SHUTTER_CHANGED);
			e.setActive(autoShutter);
			// The event's boolean value carries the resync flag to listeners.
			e.setBooleanValue(resync);
			EventRegistry.dispatch(e);
		}
	}

	/** false if the feature is not enabled */
	public boolean isAlign() {
		if (!isAlignEnabled()) return false;

		return align;
	}

	public void setAlign(boolean align) {
		this.align = align;
	}

	public void setAlign(boolean align, boolean resync) {
		// Same rule as setAutoShutter(boolean, boolean), but sends MAMMO_ALIGN_CHANGED on a change
		// or when resync is true.
		if (this.align != align || resync) {
			this.align = align;

			// send event
			AnnotationEvent e = new AnnotationEvent(AnnotationEventType.MAMMO_ALIGN_CHANGED);
			e.setActive(align);
			e.setBooleanValue(resync);
			EventRegistry.dispatch(e);
		}
	}

	/** false if the feature is not enabled */
	public boolean isShowOutline() {
		if (!isOutlineEnabled()) return false;

		return showOutline;
	}

	public void setShowOutline(boolean showOutline) {
		this.showOutline = showOutline;
	}

	public void setShowOutline(boolean showOutline, boolean resync) {
		// Same rule as setAutoShutter(boolean, boolean), but sends MAMMO_SHUTTER_OUTLINE_CHANGED.
		if (this.showOutline != showOutline || resync) {
			this.showOutline = showOutline;

			// send event
			AnnotationEvent e = new AnnotationEvent(AnnotationEventType.MAMMO_SHUTTER_OUTLINE_CHANGED);
			e.setActive(showOutline);
			e.setBooleanValue(resync);
			EventRegistry.dispatch(e);
		}
	}

	/** false if the feature is not enabled */
	public boolean isDistance() {
		if (!isDistanceEnabled()) return false;

		return distance;
	}

	public void setDistance(boolean distance) {
		this.distance = distance;
	}

	public void setDistance2(boolean distance) {
		// Unlike the resync variants, this dispatches only when the value actually differs, and
		// setBooleanValue is never called on the event.
		if (this.distance != distance) {
			this.distance = distance;

			// send event
			AnnotationEvent e = new AnnotationEvent(AnnotationEventType.PAINT_MAMILLA_DISTANCE_CHANGED);
			e.setActive(distance);
			EventRegistry.dispatch(e);
		}
	}

	/** false if the feature is not enabled */
	public boolean isPaintPoints() {
		if (!isPointsEnabled()) return false;

		return paintPoints;
	}

	public void setPaintPoints(boolean paintPoints) {
		this.paintPoints = paintPoints;
	}

	public void setPaintPoints2(boolean paintPoints) {
		// Change-only dispatch as in setDistance2, sending PAINT_MAMILLA_POINTS_CHANGED.
		if (this.paintPoints != paintPoints) {
			this.paintPoints = paintPoints;

			// send event
			AnnotationEvent e = new AnnotationEvent(AnnotationEventType.PAINT_MAMILLA_POINTS_CHANGED);
			e.setActive(paintPoints);
			EventRegistry.dispatch(e);
		}
	}

	/** false if the feature is not enabled */
	public boolean isProjection() {
		if (!isProjectionEnabled()) return false;

		return projection;
	}

	public void setProjection(boolean projection) {
		this.projection = projection;
	}

	public void setProjection2(boolean projection) {
		// Change-only dispatch as in setDistance2, sending MAMMO_SHOW_PROJECTIONS_CHANGED.
		if (this.projection != projection) {
			this.projection = projection;

			// send event
			AnnotationEvent e = new AnnotationEvent(AnnotationEventType.MAMMO_SHOW_PROJECTIONS_CHANGED);
			e.setActive(projection);
			EventRegistry.dispatch(e);
		}
	}

	public Activatable getShutterFunction() {
		return shutterFunction;
	}

	public void setShutterFunction(Activatable shutterFunction) {
		this.shutterFunction = shutterFunction;
	}

	public Activatable getAlignFunction() {
		return alignFunction;
	}

	public void setAlignFunction(Activatable alignFunction) {
		this.alignFunction = alignFunction;
	}

	public Activatable getOutlineFunction() {
		return outlineFunction;
	}

	public void setOutlineFunction(Activatable outlineFunction) {
		this.outlineFunction = outlineFunction;
	}

	public void resetState() {
		// Writes the fields directly, so no AnnotationEvent is dispatched, and the enabled flags
		// and action selections stay as they were.
		autoShutter = false;
		align = false;
		showOutline = false;

		distance = false;
		paintPoints = false;
		projection = false;
	}

	public void setAllEnabled(boolean flag) {
		// Sets the six actions first and then the six fields. With flag false, every feature
		// getter returns false afterwards, whatever values are stored.
		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY);
		commands.getAction("CMD_MAMMOAUTOSHUTTER").setEnabled(flag);
		commands.getAction("CMD_MAMMOALIGN").setEnabled(flag);
		commands.getAction("CMD_MAMMOSHOWOUTLINE").setEnabled(flag);
		commands.getAction("CMD_CREATEMAMILADISTANCE").setEnabled(flag);
		commands.getAction("CMD_PAINT_MAMILA_POINTS").setEnabled(flag);
		commands.getAction("CMD_MAMMOPROJECTIONLINE").setEnabled(flag);

		alignEnabled = flag;
		autoShutterEnabled = flag;
		projectionEnabled = flag;
		outlineEnabled = flag;
		distanceEnabled = flag;
		pointsEnabled = flag;
	}

	public void disableAll() {
		// Clears the stored values and then deselects the six actions. Enabled flags are
		// untouched, so a later setAllEnabled(true) shows every feature as off.
		resetState();

		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY);
		commands.getAction("CMD_MAMMOAUTOSHUTTER").setSelected(false);
		commands.getAction("CMD_MAMMOALIGN").setSelected(false);
		commands.getAction("CMD_MAMMOSHOWOUTLINE").setSelected(false);
		commands.getAction("CMD_CREATEMAMILADISTANCE").setSelected(false);
		commands.getAction("CMD_PAINT_MAMILA_POINTS").setSelected(false);
		commands.getAction("CMD_MAMMOPROJECTIONLINE").setSelected(false);
	}

	public boolean isAutoShutterEnabled() {
		return autoShutterEnabled;
	}

	public void setAutoShutterEnabled(boolean autoShutterEnabled) {
		// Keeps the field and the CMD_MAMMOAUTOSHUTTER action's enabled state in step. The other
		// setXEnabled methods below follow the same pattern, each with its own action key.
		this.autoShutterEnabled = autoShutterEnabled;
		ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).getAction("CMD_MAMMOAUTOSHUTTER").setEnabled(autoShutterEnabled);
	}

	public boolean isAlignEnabled() {
		return alignEnabled;
	}

	public void setAlignEnabled(boolean alignEnabled) {
		this.alignEnabled = alignEnabled;
		ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).getAction("CMD_MAMMOALIGN").setEnabled(alignEnabled);
	}

	public boolean isOutlineEnabled() {
		return outlineEnabled;
	}

	public void setOutlineEnabled(boolean outlineEnabled) {
		this.outlineEnabled = outlineEnabled;
		ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).getAction("CMD_MAMMOSHOWOUTLINE").setEnabled(outlineEnabled);
	}

	public boolean isDistanceEnabled() {
		return distanceEnabled;
	}

	public void setDistanceEnabled(boolean distanceEnabled) {
		this.distanceEnabled = distanceEnabled;
		ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).getAction("CMD_CREATEMAMILADISTANCE").setEnabled(distanceEnabled);
	}

	public boolean isPointsEnabled() {
		return pointsEnabled;
	}

	public void setPointsEnabled(boolean pointsEnabled) {
		this.pointsEnabled = pointsEnabled;
		ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).getAction("CMD_PAINT_MAMILA_POINTS").setEnabled(pointsEnabled);
	}

	public boolean isProjectionEnabled() {
		return projectionEnabled;
	}

	public void setProjectionEnabled(boolean projectionEnabled) {
		this.projectionEnabled = projectionEnabled;
		ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).getAction("CMD_MAMMOPROJECTIONLINE").setEnabled(projectionEnabled);
	}

}
