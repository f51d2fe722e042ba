/*
 * Presents the studies of a ThumbnailTreeModel as one flat combo box list, ordered patient by
 * patient and then study by study in tree order. The size and the elements are not stored. They
 * are recounted through ThumbnailTreeUtils on every call, so the list follows the tree as it
 * changes. A change listener on the tree root, which must be a DicomDataModel, refreshes the tree
 * model, notifies the list listeners and then repairs the selection. dispose detaches that
 * listener again.
 */
package com.fenvonor.jiveX.viewer.components.tree.combo;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.ModelChangeListener;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class TreeComboBoxModel implements ComboBoxModel {

    private List<ListDataListener> listeners = new ArrayList<>();
    /**
     * Holds whatever setSelectedItem was given, so it need not be an element of the list.
     */
    private Object selectedItem = null;

    private ThumbnailTreeModel treeModel;
    /**
     * The tree is refreshed before getSize is read. The selection is set to null only while the
     * listeners run, so anything reading getSelectedItem during the event sees no selection.
     * Afterwards the selection is dropped when the list is empty, or when the mode is 1 and the
     * changed value is the selected object itself (by identity, not equals). It then falls back to
     * the first element if one remains. These last changes fire no further event.
     */
    private ModelChangeListener treeModelListener = (mode, value) -> {
        treeModel.refresh();

        Object saved = selectedItem;
        selectedItem = null;

        for (ListDataListener listener : listeners) {
            listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1));
        }
        selectedItem = saved;
        
        boolean empty = (getSize() == 0);
        boolean cleared = (mode == 1 && value == selectedItem);
        
        if (cleared || empty) {
            selectedItem = null;
        }
        if (selectedItem == null && !empty) {
            selectedItem = getElementAt(0);
        }
    };

    public TreeComboBoxModel(ThumbnailTreeModel treeModel) {
        this.treeModel = Objects.requireNonNull(treeModel, "TreeModel reference may not be null");
        ((DicomDataModel) this.treeModel.getRoot()).addModelChangeListener(treeModelListener);
    }

    public void dispose() {
        if (this.treeModel != null && this.treeModelListener != null) {
            ((DicomDataModel) this.treeModel.getRoot()).removeModelChangeListener(treeModelListener);
            this.treeModelListener = null;
            this.treeModel = null;
        }
        this.listeners.clear();
    }

    @Override
    public int getSize() {
        int size = 0;
        int patCount = ThumbnailTreeUtils.getPatientCount(treeModel);
        for (int j = 0; j < patCount; j++) {
            Patient pat = ThumbnailTreeUtils.getPatient(treeModel, j);
            size += ThumbnailTreeUtils.getStudyCount(treeModel, pat);
        }
        return size;
    }

    @Override
    public Object getElementAt(int index) {
        int current = 0;
        int patCount = ThumbnailTreeUtils.getPatientCount(treeModel);
        for (int j = 0; j < patCount; j++) {
            Patient pat = ThumbnailTreeUtils.getPatient(treeModel, j);
            int stuCount = ThumbnailTreeUtils.getStudyCount(treeModel, pat);
            for (int k = 0; k < stuCount; k++) {
                if (current == index) {
                    // Example: with two patients holding 2 and 3 studies, index 3 skips the first
                    // patient's two studies and returns the second patient's study at k = 1. An
                    // index out of range returns null.
                    return ThumbnailTreeUtils.getStudy(treeModel, pat, k);
                }
                current++;
            }
        }
        return null;
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
        for (ListDataListener listener : listeners) {
            listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1));
        }
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }
}
