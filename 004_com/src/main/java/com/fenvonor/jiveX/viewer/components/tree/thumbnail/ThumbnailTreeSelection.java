package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ThumbnailTreeListener;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tracks one single selection plus a multi-selection list, and the reduced state of the tree.
 * Items are repainted through path lookups on the viewer.
 */
public class ThumbnailTreeSelection {

	/**
	 * Is the viewer reduced ?
	 */
	private boolean reduced = false;

	/**
	 * The data set in use.
	 */
	private DicomDataModel root = null;

	/**
	 * The ThumbnailTreeModel displaying the selection.
	 */
	private ThumbnailTreeModel viewer;

	// Cached 'empty' ('none') selection.
	private static final DicomImage EMPTY_SELECTION = null;

	/**
	 * Single selection.
	 */
	private DicomImage selected = EMPTY_SELECTION;

	/**
	 * The selected items.
	 */
	private ArrayList<DicomImage> selectedItems;

	/**
	 * The <code>ThumbnailTreeListener</code> handling the events.
	 */
	private ThumbnailTreeListener thumbnailListener;

	// +++ CONSTRUCTORS +++

	/**
	 * Constructor.
	 */
	public ThumbnailTreeSelection(ThumbnailTreeModel viewer, DicomDataModel dataSet) {
		this(viewer, dataSet, true);
	}

	/**
	 * Constructor.
	 * @param viewer The owning <code>ThumbnailTreeModel</code>.
	 * @param dataSet The data set in use.
	 * @param createListeners If true, creates <code>ThumbnailTreeListener</code>
	 * to handle TreeEvents.
	 */
	protected ThumbnailTreeSelection(ThumbnailTreeModel viewer, DicomDataModel dataSet, boolean createListeners) {
		selectedItems = new ArrayList<DicomImage>(89);
		this.viewer = viewer;
		root = dataSet;

		// Create the listener and register it in the EventDispatcher.
		if (createListeners) {
			// Without this branch the listener stays null until setThumbnailListener is called.
			thumbnailListener = new ThumbnailTreeListener(viewer, this);
			EventRegistry.register(RVEventGroup.VB_ThumbnailTree, thumbnailListener);
		}
	}

	/**
	 * Returns the DataSet in use.
	 * @return the data set
	 */
	private DicomDataModel getDataSet() {
		return this.root;
	}

	/**
	 * Clear any references and stop listening to events.
	 */
	public void dispose() {
		// Reset runs while the listener is still registered.
		reset();

		viewer = null;
		root = null;

		if (thumbnailListener != null) {
			// Removal uses the same group the constructor registered with.
			EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, thumbnailListener);
			thumbnailListener = null;
		}
	}

	/**
	 * Returns the listener for this selection.
	 * @return the listener
	 */
	public ThumbnailTreeListener getThumbnailListener() {
		return thumbnailListener;
	}

	/**
	 * Sets the listener for this selection.
	 * @param listener the listener
	 */
	public void setThumbnailListener(ThumbnailTreeListener listener) {
		this.thumbnailListener = listener;
	}

	/**
	 * Repaints the given DicomImage.
	 * @param item the DicomImage to repaint.
	 */
	public void repaintItem(DicomImage item) {
		if (item != null) {
			// Only the series path is looked up; repaintItemTree also walks up to the study and
			// patient.
			viewer.getInstancePath(item.getSeries());
		}
	}

	/**
	 * Repaints the given DicomImage and its parent tree hierarchy.
	 * @param item the DicomImage to repaint.
	 */
	public void repaintItemTree(DicomImage item) {
		// The walk goes up from series to study to patient and stops at the first missing parent.
		// An item without a series leads to no lookup.
		if (item != null && item.getSeries() != null) {
			viewer.getInstancePath(item.getSeries());
			if (item.getSeries().getStudy() != null) {
				viewer.getSeriesPath(item.getSeries().getStudy());
				if (item.getSeries().getStudy().getPatient() != null) {
					viewer.getImagePath(item.getSeries().getStudy().getPatient());
				}
			}
		}
	}

	/**
	 * Single selection methods
	 */

	/**
	 * Get the single selected DicomImage.
	 * @return the selected item, or <code>null</code>
	 * if no item is selected.
	 */
	public DicomImage getSelected() {
		return selected;
	}

	/**
	 * Replaces the selected item with the given <code>DicomImage</code>.
	 * @param item The new selected item.
	 */
	public void setSelected(DicomImage item) {

		// The branches cover: none to item, item to none, one item to another (by reference), and
		// unchanged.
		if (selected == null && item != null) {
			// Nothing was selected, now item is selected.
			selected = item;
			// Repaint the newly selected item
			repaintItemTree(item);

		} else if (selected != null && item == null) {
			// An item was selected, now nothing is selected.
			DicomImage oldItem = selected;
			selected = item;
			//	Previously selected item will be unselected, repaint it
			repaintItemTree(oldItem);

		} else if (item != selected) {
			// An item was selected before and another item is selected now.
			DicomImage oldItem = selected;
			selected = item;

			// Both items share the same series reference and therefore the same tree path, so one
			// walk is enough.
			if (item.getSeries() == oldItem.getSeries()) {
				// Use the same tree item for repaint
				repaintItemTree(item);
			} else {
				// Repaint previously selected as well as newly selected item
				repaintItemTree(oldItem);
				repaintItemTree(item);
			}

		} else {
			// 	item is already selected.
			return;
		}
	}

	/**
	 * Tests whether the given <code>DicomImage</code> is the current single selection.
	 * @param item The item to test.
	 * @return True, if the given item is the current selection.
	 */
	public boolean matchesSelected(DicomImage item) {
		if (selected == null || item == null) {
			return false;
		}

		// A different object with an equal UID also counts as the selection. The item's UID must
		// not be null.
		return (item == selected || item.getUid().equals(selected.getUid()));
	}

	/**
	 * Tests whether the currently selected item is part of the given <code>Series</code>.
	 * @param instance The instance to test.
	 * @return True, if the selected object instance is the given instance.
	 */
	public boolean isSelectedInstance(Series instance) {
		if (selected == null || instance == null)
			return false;

		// If the selection carries an "ORIGINAL_DI" image, the series test uses that image's
		// series instead.
		DicomImage rdx = (DicomImage)selected.properties.get("ORIGINAL_DI");
		return rdx != null
				? (instance == rdx.getSeries())
				: (instance == selected.getSeries());
	}

	/**
	 * Tests whether the currently selected item is part of the given <code>Study</code>.
	 * @param series The series to test.
	 * @return True, if the selected object study is the given study.
	 */
	public boolean isSelectedSeries(Study series) {
		// The selection must have a series when a non-null study is passed.
		return selected != null && series != null
				&& series == selected.getSeries().getStudy();
	}

	/**
	 * Tests whether the currently selected item is part of the given <code>Patient</code>.
	 * @param study The study to test.
	 * @return True, if the selected object study is the given study.
	 */
	public boolean isSelectedStudy(Patient study) {
		return selected != null && study != null
				&& study == selected.getSeries().getStudy().getPatient();
	}

	/**
	 * Multi-selection methods
	 */

	/**
	 * Get the selected items.
	 * @return the list of currently selected items.
	 */
	public List<DicomImage> getSelectedItems() {
		// This returns the live list, so caller changes alter the selection without any repaint.
		return selectedItems;
	}

	/**
	 * Adds the given <code>DicomImage</code> to the selected items.
	 * @param item The item to be added to the list.
	 */
	public void addSelected(DicomImage item) {
		// No duplicate check is made. The same item can be added twice, and a single remove drops
		// only one copy.
		selectedItems.add(item);

		repaintItemTree(item);
	}

	/**
	 * Removes the given <code>DicomImage</code> from the selected items.
	 * @param item The item to be removed from the list.
	 */
	public void removeSelected(DicomImage item) {
		// The single selection is checked only when something was actually removed.
		if (selectedItems.remove(item)) {
			resetCurrentIfRemoved();
			repaintItemTree(item);
		}
	}

	/**
	 * Replaces the given <code>DicomImage</code> by the given replacement.
	 * @param item The item to be removed from the list.
	 * @param replacementItem The new item to replace it.
	 */
	public void replaceSelected(DicomImage item, DicomImage replacementItem) {
		// Both items need a series and a study. UIDs are compared by value.
		String oid = item.getSeries().getSeriesInstanceUID();
		String sid = item.getSeries().getStudy().getStudyInstanceUID();
		String noid = replacementItem.getSeries().getSeriesInstanceUID();
		String nsid = replacementItem.getSeries().getStudy().getStudyInstanceUID();

		// See if the new item's parent tree hierarchy is the same as the
		// old item's tree hierarchy.
		boolean parentsAreSame = oid.equals(noid)
				&& sid.equals(nsid);

		// Remove current (will be replaced by replacement)
		selectedItems.add(replacementItem);
		// The replacement is appended first. remove drops the first equal entry, so if item equals
		// replacementItem, one copy remains.
		if (selectedItems.remove(item)) {
			resetCurrentIfRemoved();
		}

		// Repaint selected item and its parent tree hierarchy
		if (parentsAreSame) {
			repaintItemTree(replacementItem);
		} else {
			// The hierarchies differ, so both the new and the old paths are walked.
			repaintItemTree(replacementItem);
			repaintItemTree(item);
		}
	}

	/**
	 * Removes the given <code>DicomImage</code> from the selected items.
	 * @param items A <code>DicomImage</code> <code>Collection</code>.
	 */
	public void removeAllSelected(Collection<DicomImage> items) {
		// An empty or non-overlapping collection changes nothing. Only the first element of items
		// is repainted, even if it was never selected.
		if (selectedItems.removeAll(items)) {
			resetCurrentIfRemoved();

			// Repaint only the first removed item
			for (DicomImage i : items) {
				repaintItemTree(i);
				break;
			}
		}
	}

	/**
	 * Removes all items from selection (emptying it).
	 */
	public void clearSelected() {
		selectedItems.clear();
		// An empty list always clears the single selection.
		resetCurrentIfRemoved();
	}

	/**
	 * Multi- / single-selection methods
	 */

	/**
	 * Tests whether the given <code>DicomImage</code> is part of the current multi-selection.
	 * @param item The item to test.
	 * @return True, if the given item is part of the selection.
	 */
	public boolean isSelected(DicomImage item) {
		if (item == null) {
			return false;
		}

		// Membership uses equals, not the UID fallback of matchesSelected.
		return selectedItems.contains(item);
	}

	/**
	 * Tests whether the currently selected items contain
	 * the given <code>Instance</code>.
	 * @param instance The instance to test.
	 * @return True, if the selected items contain the given instance.
	 */
	public boolean containsInstance(Series instance) {
		if (instance != null) {
			for (DicomImage selected : selectedItems) {
				// A match needs both the series UID and the study UID to be equal, so distinct
				// objects with the same UIDs count.
				if (selected.getSeries().getSeriesInstanceUID().equals(instance.getSeriesInstanceUID())
						&& selected.getSeries().getStudy().getStudyInstanceUID().equals(instance.getStudy().getStudyInstanceUID())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Tests whether the currently selected items contain
	 * the given <code>Study</code>.
	 * @param series The series to test.
	 * @return True, if the selected items contain the given series.
	 */
	public boolean containsSeries(Study series) {
		if (series != null) {
			for (DicomImage selected : selectedItems) {
				if (selected.getSeries().getStudy().getStudyInstanceUID().equals(series.getStudyInstanceUID())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Tests whether the currently selected items contain
	 * the given <code>Patient</code>.
	 * @param study The study to test.
	 * @return True, if the selected items contain the given study.
	 */
	public boolean containsStudy(Patient study) {
		if (study != null) {
			for (DicomImage selected : selectedItems) {
				if (selected.getSeries().getStudy().getPatient().getUID().equals(study.getUID())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * If the current item is no longer selected, reset it.
	 */
	private void resetCurrentIfRemoved() {
		// The single selection may survive only while it is still in the list. setSelected alone
		// does not add it.
		if (!selectedItems.contains(selected))
			selected = EMPTY_SELECTION;
	}

	// +++ ThumbnailTreeSelection State +++

	/**
	 * Resets the current selection.
	 */
	public void reset() {
		selected = EMPTY_SELECTION;
		selectedItems.clear();

		// The listener is reset only when one has been created or set.
		if (thumbnailListener != null) {
			thumbnailListener.reset();
		}
	}

	/**
	 * Returns whether the tree is currently reduced to its active elements or not.
	 * @return true, if the tree is reduced
	 */
	public boolean isReduced() {
		return reduced;
	}

	/**
	 * Sets the reduced state of the tree and updates the command.
	 * @param reduced the new reduced state
	 */
	public void setReduced(boolean reduced) {
		if (this.reduced != reduced) {
			this.reduced = reduced;

			// A null item applies the state to every image in the data set.
			applySelection(null, reduced);

			// Update the command
			((ResourceAction)ResourceManager.getResources(ResourceKey.VB_WORKSPACE_ACTIONS)
					.getAction("CMD_VIEW_THUMBNAILTREE_REDUCED"))
							.setSelected(reduced);
		}
	}

	/**
	 * Sets the (de-)selected state for provided PatientInstance
	 * @param instanceUID UID of the PatientInstance to set to state
	 * @param isReduced select state
	 */
	public void setInstanceSelected(String instanceUID, boolean isReduced) {
		// The UID must resolve to a series, because its study is used below.
		Series po = getDataSet().getSeries(instanceUID);

		// show is the opposite of the current reduced state
		viewer.getVisibility(po.getStudy().getStudyInstanceUID()).setVisible(!isReduced);
		applySelection(po, isReduced);
	}

	/**
	 * Sets the (de-)selected state for provided PatientStudy
	 * @param seriesUID UID of the series to set to state
	 * @param isSelected select state
	 */
	public void setSeriesSelected(String seriesUID, boolean isSelected) {
		// Visibility is the inverse of the selection flag for the same UID.
		viewer.getVisibility(seriesUID).setVisible(!isSelected);
		applySelection(getDataSet().getStudy(seriesUID), isSelected);
	}

	/**
	 * Sets the (de-)selected state for provided PatientStudy
	 * @param studyUID UID of the study to set to state
	 * @param isSelected select state
	 */
	public void setStudySelected(String studyUID, boolean isSelected) {
		Patient po = getDataSet().getPatient(studyUID);

		// Every study under the patient gets the same inverted visibility.
		for (int i = 0; i < po.getNumberOfStudies(); i++) {
			viewer.getVisibility(po.getStudy(i).getStudyInstanceUID()).setVisible(!isSelected);
		}

		applySelection(po, isSelected);
	}

	/**
	 * The state is applied to the images before the change event is fired for the item's path. A
	 * null item uses the path of null.
	 */
	private void applySelection(Object item, boolean isSelected) {
		// Set the resp. item and its children to the given state
		applySelectionTo(item, isSelected);

		// after changing, reflect the state in the GUI
		viewer.fireNodesChanged(viewer.getPath(item));
	}

	/**
	 * Apply the selection state for the given item and all its children (if any).
	 * @param element the item to set the state to.
	 * @param isSelected whether the element is selected or not.
	 */
	private void applySelectionTo(Object element, boolean isSelected) {
		// Null and the data model itself both mean every image in the data set.
		if (element == null
				|| (element instanceof DicomDataModel)) {
			getDataSet().getImages()
			.forEach(
					(instance) -> {
						applyItemSelection(instance, isSelected);
					});

		} else if (element instanceof Patient) {
			((Patient)element).getImages()
			.forEach(
					(instance) -> {
						applyItemSelection(instance, isSelected);
					});

		} else if (element instanceof Study) {
			((Study)element).getImages()
			.forEach(
					(instance) -> {
						applyItemSelection(instance, isSelected);
					});

		} else if (element instanceof Series) {
			((Series)element).asList()
			.forEach(
					(instance) -> {
						applyItemSelection(instance, isSelected);
					});

		}
	}

	/**
	 * Applies the selection state for a single tree item (thumbnail)
	 * @param instance instance to apply state to
	 * @param isSelected whether the state is selected or not
	 */
	private void applyItemSelection(DicomImage instance, boolean isSelected) {
		// In case of computed modality, the state is always set to true
		if (instance.isComputed()) {
			// Computed images always end up selected, whatever state is requested.
			instance.setSelected(true);

		} else {
			// In case of normal instance, ignore it if it already has the
			// correct selection state.
			if (instance.isSelected() == isSelected) {
				// Only instances whose state actually changes receive setSelected.
				return;
			}

			// Otherwise set to desired state
			instance.setSelected(isSelected);
		}
	}
}
