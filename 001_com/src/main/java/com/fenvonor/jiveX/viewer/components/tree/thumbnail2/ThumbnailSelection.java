package com.fenvonor.jiveX.viewer.components.tree.thumbnail2;


import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ThumbnailTreeController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tracks one focused image plus a list of selected images. Changes are reported to the sort model
 * by marking the image's series, study and patient.
 */
public class ThumbnailSelection {

	private ThumbnailTreeModel model;

	private static final DicomImage emptySelection = null;

	private DicomImage selected = emptySelection;

	private List<DicomImage> selectedItems = new ArrayList<>(89);

	private ThumbnailTreeController eventListener;

	/**
	 * The tree node (series or study) being dragged, and the node a drag currently points at; null
	 * while no node is dragged.
	 */
	private Object draggedNode = null;

	private Object dropTargetNode = null;

	/**
	 * The patient whose node is drawn emphasized (bold: the alternate fill) and the one drawn marked
	 * (italic: with background); null while none is.
	 */
	private Patient boldPatient = null;

	private Patient italicPatient = null;

	public ThumbnailSelection(ThumbnailTreeModel model) {
		this(model, true);
	}

	/**
	 * With registerEvents false, no listener exists. dispose and clear accept that.
	 */
	protected ThumbnailSelection(ThumbnailTreeModel model, boolean registerEvents) {
		this.model = model;

		if (registerEvents) {
			eventListener = new ThumbnailTreeController(model, this);
			EventRegistry.register(RVEventGroup.VB_ThumbnailTree, eventListener);
		}
	}

	public void dispose() {
		// This must run before the listener is dropped, because clear also resets the listener's
		// saved state.
		clear();

		model = null;

		if (eventListener != null) {
			EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, eventListener);
			eventListener = null;
		}
	}

	/**
	 * @return the eventListener
	 */
	public ThumbnailTreeController getEventListener() {
		return eventListener;
	}

	/**
	 * @param eventListener the eventListener to set
	 */
	public void setEventListener(ThumbnailTreeController eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Marks from the series level upward and stops at the first missing level. An image without a
	 * series marks nothing.
	 */
	private void markHierarchy(DicomImage image) {
		if (image == null)
			return;

		Series series = image.getSeries();
		if (series != null)
			model.markSeries(series);
		else
			return;

		Study study = series.getStudy();
		if (study != null)
			model.markStudy(study);
		else
			return;

		Patient pat = study.getPatient();
		if (pat != null) {
			model.markPatient(pat);
		} else
			return;
	}

	public DicomImage getSelected() {
		return selected;
	}

	public void setSelected(DicomImage selected) {
		// Only a change is forwarded. Setting the same image, or null over null, marks nothing.
		if (this.selected == emptySelection && selected != emptySelection) {
			// select first image, forward it to the model for further processing
			this.selected = selected;
			markHierarchy(selected);
		} else if (this.selected != emptySelection && selected == emptySelection) {
			// forward last selection to the model to remove eventual drawing markup
			DicomImage oldSelection = this.selected;
			this.selected = selected;
			markHierarchy(oldSelection);
		} else if (selected != this.selected) {
			// update selection, forward new and old selected images to the model if the
			// update changed the series
			DicomImage oldSelection = this.selected;
			this.selected = selected;

			if (selected.getSeries() == oldSelection.getSeries())
				markHierarchy(selected);
			else {
				markHierarchy(oldSelection);
				markHierarchy(selected);
			}
		}
	}

	public boolean isSelected(DicomImage image) {
		if (selected == null || image == null)
			return false;

		if (image == selected)
			return true;

		// Distinct objects count as selected when their UIDs match.
		return image.getUid().equals(selected.getUid());
	}

	public boolean isSeriesSelected(Series series) {
		if (selected == null || series == null)
			return false;

		Series selectedSeries;

		// prefer the series of the original image, if one is attached
		var originalSeries = (DicomInformation) selected.getImageStateModel().getDicomInformation().properties.get("ORIGINAL_DI");

		if (originalSeries != null) {
			selectedSeries = originalSeries.getSeries();
			return series == selectedSeries;
		}

		selectedSeries = selected.getSeries();
		return series == selectedSeries;
	}

	public boolean isStudySelected(Study study) {
		if (selected == null || study == null)
			return false;
		else
			return study == selected.getSeries().getStudy();
	}

	public boolean isPatientSelected(Patient patient) {
		if (selected == null || patient == null)
			return false;
		else
			return patient == selected.getSeries().getStudy().getPatient();
	}

	/**
	 * @return true if the node is the one being dragged
	 */
	public boolean isDragged(Object node) {
		return node != null && node == draggedNode;
	}

	/**
	 * @return true if the node is the one a drag points at
	 */
	public boolean isDropTarget(Object node) {
		return node != null && node == dropTargetNode;
	}

	/**
	 * @return true if the patient's node is drawn emphasized
	 */
	public boolean isBoldFor(Patient patient) {
		return patient != null && patient == boldPatient;
	}

	/**
	 * @return true if the patient's node is drawn marked
	 */
	public boolean isItalicFor(Patient patient) {
		return patient != null && patient == italicPatient;
	}

	public List<DicomImage> getSelectedItems() {
		return selectedItems;
	}

	public void addSelectedItem(DicomImage selectedItem) {
		selectedItems.add(selectedItem);
		markHierarchy(selectedItem);
	}

	public void removeSelectedItem(DicomImage selectedItem) {
		if (selectedItems.remove(selectedItem)) {
			ensureSelectionValid();
			markHierarchy(selectedItem);
		}
	}

	/**
	 * Replaces oldItem with newItem. In the case that the series is still the same
	 * only the new item gets forwarded to the model, otherwise both, the old and
	 * the new images are forwarded to the model.
	 */
	public void replaceSelected(DicomImage oldItem, DicomImage newItem) {
		var suid0 = oldItem.getSeries().getSeriesInstanceUID();
		var pat0 = oldItem.getSeries().getStudy().getPatientsName();

		var suid1 = newItem.getSeries().getSeriesInstanceUID();
		var pat1 = newItem.getSeries().getStudy().getPatientsName();

		// Series UIDs alone are not treated as unique. The patient name must also match.
		var sameSeries = suid0.equals(suid1) && pat0.equals(pat1);

		// The new item is added before the old one is removed. That way, if the focused image is
		// the new item, it survives the validity check.
		selectedItems.add(newItem);
		if (selectedItems.remove(oldItem))
			ensureSelectionValid();

		if (sameSeries) {
			markHierarchy(newItem);
		} else {
			markHierarchy(newItem);
			markHierarchy(oldItem);
		}
	}

	public void removeSelectedItems(Collection<DicomImage> selectedItems) {
		if (this.selectedItems.removeAll(selectedItems)) {
			ensureSelectionValid();
			for (var image : selectedItems) {
				markHierarchy(image);
			}
		}
	}

	public void clearSelectedItems() {
		selectedItems.clear();
		ensureSelectionValid();
	}

	public boolean containsSelectedItem(DicomImage image) {
		if (image == null)
			return false;
		else
			return selectedItems.contains(image);
	}

	/**
	 * Matches on series UID and patient name rather than identity, so series objects from separate
	 * loads still match.
	 */
	public boolean containsSeries(Series series) {
		if (series == null)
			return false;

		for (var image : selectedItems) {
			if (image.getSeries().getSeriesInstanceUID().equals(series.getSeriesInstanceUID())
					&& image.getSeries().getStudy().getPatientsName().equals(series.getStudy().getPatientsName()))
				return true;
		}

		return false;
	}

	public boolean containsStudy(Study study) {
		if (study == null)
			return false;

		for (var image : selectedItems) {
			if (image.getSeries().getStudy().getPatientsName().equals(study.getPatientsName()))
				return true;
		}

		return false;
	}

	public boolean containsPatient(Patient patient) {
		if (patient == null)
			return false;

		for (var image : selectedItems) {
			// Patients match by ident, not by object identity.
			if (image.getSeries().getStudy().getPatient().getIdentifier().equals(patient.getIdentifier()))
				return true;
		}

		return false;
	}

	/**
	 * The focused image must stay in the selected list. Once it is removed from there, it is
	 * cleared, even if it was set through setSelected.
	 */
	private void ensureSelectionValid() {
		if (!selectedItems.contains(selected)) {
			selected = emptySelection;
		}
	}

	public void clear() {
		selected = emptySelection;
		selectedItems.clear();
		if (eventListener != null)
			eventListener.clearSavedState();
	}
}
