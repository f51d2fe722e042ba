/*
 * Keeps the ThumbnailTree's thumbnail scale and theme in step with its window. Scaling events read
 * the cumulated scale of the root pane of the tree's ancestor frame through VisusLafControl, store
 * it in the scale field, and pass it to updateScaling. Brightness and contrast adjust events call
 * updateThemeUI instead.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.dialog.AdjustEvent;
import com.fenvonor.jiveX.tools.swing.dialog.AdjustEvent.AdjustType;
import com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent;
import com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent.ScalingEventType;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

import javax.swing.JRootPane;

/**
 * When changing the scaling of the viewer, change the size of the thumbnail preview also.
 * Brightness and contrast changes update the tree's theme.
 */
public class ScaleChangeHandler implements NamedPropertyListener {

	/**
	 * Last scale sent to the view. It starts at 1.0 and changes only when isScaleChanged sees a
	 * different value.
	 */
	private float scale = 1.0f;

	private ThumbnailTree view = null;

	/**
	 * Constructor.
	 */
	public ScaleChangeHandler(ThumbnailTree view) {
		this.view = Objects.requireNonNull(view, "ThumbnailTree reference is null");
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event instanceof ScalingChangedEvent) {
			this.handleScaleEvent((ScalingChangedEvent) event);
		} else if (event instanceof AdjustEvent) {
			this.handleLutEvent((AdjustEvent) event);
		}
	}

	private void handleScaleEvent(ScalingChangedEvent event) {
		ScalingEventType et = event.getType();
		// A normal change is applied only when the scale really moved. FORCE_SCALING_CHANGED
		// always calls updateScaling, refreshing the field first when possible, so a hidden or
		// frameless tree receives the previous value.
		if (et == ScalingEventType.SCALING_CHANGED && this.isScaleChanged()) {
			this.view.updateScaling(this.scale);
		} else if (et == ScalingEventType.FORCE_SCALING_CHANGED) {
			this.isScaleChanged();
			this.view.updateScaling(this.scale);
		}
	}

	private void handleLutEvent(AdjustEvent event) {
		AdjustType et = event.getType();
		if (et == AdjustType.BRIGHTNESS_CHANGED || et == AdjustType.CONTRAST_CHANGED) {
			this.view.updateThemeUI();
		}
	}

	/**
	 * @return float
	 */
	private float computeCumulatedScale() {
		JRootPane rootPane = SwingTool.getAncestorFrame(this.view).getRootPane();

		return VisusLafControl.get().getCumulatedScale(rootPane, 0);
	}

	/**
	 * @return boolean
	 */
	private boolean isScaleChanged() {
		// Hidden or frameless trees report no change and keep the old scale. The frame check also
		// keeps computeCumulatedScale from reaching a missing ancestor.
		if (!this.view.isVisible() || SwingTool.getAncestorFrame(this.view) == null) {
			return false;
		}

		float scale = this.computeCumulatedScale();
		// The 0.00001 tolerance: 1.0 to 1.000001 counts as unchanged, while 1.0 to 1.25 stores
		// 1.25 and returns true.
		if (Math.abs(this.scale - scale) > 0.00001) {
			this.scale = scale;
			return true;
		}

		return false;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}
}
