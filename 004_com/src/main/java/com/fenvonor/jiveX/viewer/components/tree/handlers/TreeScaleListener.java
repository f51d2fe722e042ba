/*
 * Rescales and re-themes a thumbnail tree panel when UI scaling or appearance events arrive. The
 * scale factor is measured from the look-and-feel's cumulated scale of the root pane of the
 * panel's frame. The measured factor is cached, so plain scaling events only update the panel when
 * the factor has really moved.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.appearance.AppearanceEvent;
import com.fenvonor.jiveX.tools.swing.uiscaling.ScalingChangedEvent;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreePanel;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

import javax.swing.JRootPane;

public class TreeScaleListener
implements NamedPropertyListener {

	/**
	 * Last measured scaling factor.
	 */
	private float scale = 1.0f;

	/**
	 * A reference to the {@link ThumbnailTreePanel} that uses this listener.
	 */
	private ThumbnailTreePanel thumbnailTree = null;


	public TreeScaleListener( ThumbnailTreePanel tree ) {
		thumbnailTree = Objects.requireNonNull( tree, "ThumbnailTree reference is null" );
	}


	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}


	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		if ( evt instanceof ScalingChangedEvent ) {
			this.onScalingEvent( (ScalingChangedEvent) evt );
		}
		else if ( evt instanceof AppearanceEvent ) {
			this.onImageAdjustEvent( (AppearanceEvent) evt );
		}
	}


	private void onScalingEvent( ScalingChangedEvent event ) {
		ScalingChangedEvent.ScalingEventType type = event.getType();

		// SCALING_CHANGED rescales only when the measured factor differs. FORCE_SCALING_CHANGED
		// measures the factor again and applies it in any case.
		if ( type == ScalingChangedEvent.ScalingEventType.SCALING_CHANGED && this.hasScaleChanged() ) {
			thumbnailTree.updateUIScaling( scale );
		}
		else if ( type == ScalingChangedEvent.ScalingEventType.FORCE_SCALING_CHANGED ) {
			// Called for its side effect of refreshing scale; when the panel is hidden or has no
			// frame, the previously cached factor is applied.
			this.hasScaleChanged();
			thumbnailTree.updateUIScaling( scale );
		}
	}


	private void onImageAdjustEvent( AppearanceEvent event ) {
		AppearanceEvent.Type type = event.getType();

		// Other appearance event types leave the panel alone.
		if ( type == AppearanceEvent.Type.BRIGHTNESS_CHANGED || type == AppearanceEvent.Type.CONTRAST_CHANGED ) {
			thumbnailTree.updateThemeUI();
		}
	}


	private float computeScale() {
		// The parent frame must exist here; hasScaleChanged checks this before calling.
		JRootPane pane = SwingComponentUtils.getParentFrame( thumbnailTree ).getRootPane();
		VisusLafControl laf = VisusLafControl.get();
		return laf.getCumulatedScale( pane, 0 );
	}


	private boolean hasScaleChanged() {
		// Without a visible panel in a frame the factor is not measured and scale keeps its old
		// value.
		if ( !thumbnailTree.isVisible() || SwingComponentUtils.getParentFrame( thumbnailTree ) == null ) {
			return false;
		}

		float newScale = this.computeScale();
		// Differences up to 0.00001 count as equal; for example 1.0 to 1.25 differs by 0.25, so
		// scale becomes 1.25 and true is returned.
		if ( Math.abs( scale - newScale ) > 0.00001 ) {
			scale = newScale;
			return true;
		}
		else {
			return false;
		}
	}
}
