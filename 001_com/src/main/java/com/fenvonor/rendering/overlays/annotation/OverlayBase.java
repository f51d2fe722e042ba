/*
 * Gives overlays typed access to one shared OverlayProperties model: each getter looks up a named
 * entry such as viewport size, DICOM information, image state, paint settings or viewport status
 * flags in the current model at call time. setOverlayModel swaps the model and carries the
 * registered property change listeners over to the new one. It also derives a text line height
 * from the viewport size, limited by a settable maximum and by a fixed range of 16 to 72.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class OverlayBase {
	protected OverlayProperties overlayModel;

	/**
	 * Line height limits; BASE_SIZE is the unscaled size that getScaledBaseSize multiplies.
	 */
	private static final int MAX_SIZE = 72;
	private static final int MIN_SIZE = 16;
	private static final int BASE_SIZE = 32;

	/**
	 * Overwritten by computeLineHeight on every getLineHeight call.
	 */
	private int lineHeight = 24;
	/**
	 * Cap applied before the fixed limits, so a value above 72 has no effect and one below 16 is
	 * overridden by MIN_SIZE.
	 */
	private int maxLineHeight = MAX_SIZE;

	public OverlayBase(OverlayProperties overlayModel) {
		// The field is still null here, so no listeners are moved and no change event is fired.
		setOverlayModelSilently(overlayModel);
	}

	public Dimension getViewportSize() {
		return getOverlayModel().getDimension("VIEWPORTSIZE");
	}

	public boolean isDicomInfoEnabled() {
		return getOverlayModel().getDicomImage(
				"DICOMINFORMATION").isEnabled();
	}

	public boolean isDicomInfoVisible() {
		return getOverlayModel().getDicomImage(
				"DICOMINFORMATION").visible;
	}

	public boolean isDicomInfoOverlaid() {
		return getOverlayModel().getDicomImage(
				"DICOMINFORMATION").isOverlaid();
	}

	public boolean isDicomInfoFiltered() {
		return getOverlayModel().getDicomImage(
				"DICOMINFORMATION").isFiltered();
	}

	public Boolean isViewportLocked() {
		return getOverlayModel().getBooleanMap(
				"VIEWPORTSTATUS").get("ISLOCKED");
	}

	/**
	 * Returns false if ISSELECTED has no entry. The other status getters return the Boolean as
	 * stored, which may be null.
	 */
	public boolean isViewportSelected() {
		return Boolean.TRUE.equals(getOverlayModel().getBooleanMap(
				"VIEWPORTSTATUS").get("ISSELECTED"));
	}

	public Boolean isViewportLinked() {
		return getOverlayModel().getBooleanMap(
				"VIEWPORTSTATUS").get("ISLINKED");
	}
	
	public Boolean isViewportKeyImage() {
		return getOverlayModel().getBooleanMap(
			"VIEWPORTSTATUS").get("ISKEYIMAGE");
	}

	public DicomImage getDicomInformation() {
		return getOverlayModel().getDicomImage(
				"DICOMINFORMATION");
	}

	public VisibleImageState getDicomImage() {
		return getOverlayModel().getImaging("DICOMIMAGE");
	}

	public ImageState getImageStateModel() {
		return getOverlayModel().getModel("IMAGESTATEMODEL");
	}

	/**
	 * The image is shown flipped vertically: its orientation is a mirror flip turned by 180 degrees,
	 * which is what the vertical flip applies (Orientation.flipAndRotate180). False without an image
	 * state.
	 */
	public boolean isFlippedVertical() {
		ImageState state = getImageStateModel();
		if (state == null || state.getOrientation() == null) {
			return false;
		}
		Orientation orientation = state.getOrientation();
		return orientation.isFlipped() && orientation.getRotation() == 180;
	}

	public RenderSettings getSeriesPaintProperties() {
		return getOverlayModel()
				.getRenderingComponent(
						"SERIESPAINTPROPERTIES");
	}

	public ViewSettings getGlobalPaintProperties() {
		return getOverlayModel().getPaintProperties(
				"GLOBAL_PAINT_PROPERTIES");
	}

	public OverlayProperties getOverlayModel() {
		return overlayModel;
	}

	public void setOverlayModelSilently(OverlayProperties overlayModel) {
		setOverlayModel(overlayModel, false);
	}

	public OverlayAlignment getOverlayAlignment() {
		return (OverlayAlignment) getOverlayModel().getProperty(
				"OVERLAY ALIGNMENT");
	}

	public int getLineHeight() {
		// Recomputed from the current viewport size on every call.
		computeLineHeight();
		return lineHeight;
	}

	public ScoutView getScoutView() {
		return overlayModel.getDataModel("SCOUTVIEW");
	}

	public boolean usesRenderingHints() {
		return overlayModel.getBoolean("USERENDERINGHINTS");
	}

	/**
	 * Each listener of the old model is added to the new one and then removed from the old. If the
	 * new model is null the listeners stay on the old model; firing with a null model fails, so
	 * firePropertyChange needs a non-null model. The event carries the new model as its new value.
	 */
	public void setOverlayModel(OverlayProperties overlayModel, boolean firePropertyChange) {
		if (this.overlayModel != null) {
			final PropertyChangeListener[] listeners = this.overlayModel
					.getPropertyChangeListeners();

			// move the registered listeners over to the new model
			if (overlayModel != null) {
				for (PropertyChangeListener listener : listeners) {
					overlayModel.addPropertyChangeListener(listener);
					this.overlayModel.removePropertyChangeListener(listener);
				}
			}
		}

		this.overlayModel = overlayModel;
		if (firePropertyChange) {
			this.overlayModel.firePropertyChange("CHANGED_OVERLAYCONFIGURATION", null, this.overlayModel);
		}
	}

	public void addModelListener(PropertyChangeListener listener) {
		overlayModel.addPropertyChangeListener(listener);
	}

	public void removeModelListener(PropertyChangeListener listener) {
		overlayModel.removePropertyChangeListener(listener);
	}

	/**
	 * Twice the font size plus 2, capped by maxLineHeight, then clamped to 16..72. Examples: font
	 * size 12 gives 26; size 5 gives 12, raised to 16; size 40 gives 82, lowered to 72. With
	 * maxLineHeight set to 10 the result is still 16.
	 */
	private void computeLineHeight() {
		lineHeight = (FontSizer.getFontSize(getViewportSize()) * 2) + 2;

		if (lineHeight > maxLineHeight) {
			lineHeight = maxLineHeight;
		}

		if (lineHeight > MAX_SIZE) {
			lineHeight = MAX_SIZE;
		} else if (lineHeight < MIN_SIZE) {
			lineHeight = MIN_SIZE;
		}
	}

	/**
	 * Detaches every listener from the current model, including any moved over by setOverlayModel.
	 */
	public void refreshOverlay() {
		overlayModel.removeAllPropertyChangeListeners();
	}

	public int getMaxLineHeight() {
		return maxLineHeight;
	}

	public void setMaxLineHeight(int maxLineHeight) {
		this.maxLineHeight = maxLineHeight;
	}

	/**
	 * 32 times the cumulated look-and-feel scale of the component, truncated toward zero: scale
	 * 1.5 gives 48.
	 */
	public static int getScaledBaseSize(JComponent component) {
		return (int) (BASE_SIZE *
			VisusLafControl.get().getCumulatedScale(component, 0));
	}
}
