package com.fenvonor.jiveX.viewer.components.tree.combo;

import com.fenvonor.dicomTk.model.ImageEventListener;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A flat combo box model for all studies of all patients.
 */
public class FlatComboBoxModel implements ComboBoxModel {

  private List<ListDataListener> listeners 		  = new ArrayList<>();
  private Object 			         selectedItem = null;

  private DicomDataModel 	 dataModel 				 = null;
  /**
   * The selection is cleared while listeners are notified, so getSelectedItem returns null during
   * contentsChanged. It is restored afterwards.
   */
  private ImageEventListener modelChangeHandler = (t, i) ->  {
    Object tmp = selectedItem;
    selectedItem = null;

    for(ListDataListener l : listeners) {
      // With no studies left, index1 becomes -1.
      l.contentsChanged(new ListDataEvent(this, 0, 0, getSize() - 1));
    }

    selectedItem = tmp;

    // After a change, the first study is selected when nothing was selected and studies exist.
    if(selectedItem == null && getSize() > 0)
      selectedItem = getElementAt(0);

    // An empty model never keeps a selection.
    if(selectedItem != null && getSize() == 0)
      selectedItem = null;
  };

  /**
   * Creates a new FlatComboBoxModel object for the given DICOM data model.
   * 
   * @param dataModel the DICOM data model.
   */
  public FlatComboBoxModel(DicomDataModel dataModel) {
    super();
    
    this.dataModel = Objects.requireNonNull(dataModel, "DicomDataModel reference may not be null");
    this.dataModel.addListener(modelChangeHandler);
  }
  
  /**
   * Deregisters from the DICOM model.
   */
  public void dispose() {
    // A second call skips deregistration. After dispose, dataModel is null and getSize or
    // getElementAt throw.
    if(dataModel != null && modelChangeHandler != null) {
      dataModel.removeListener(modelChangeHandler);
      modelChangeHandler = null;
      dataModel = null;
    }
    
    listeners.clear();
  }

  /**
   * @return the number of selectable items in this list.
   */
  @Override
  public int getSize() {
    return dataModel.getTotalStudyCount();
  }

  /**
   * Returns the element at the given index.
   * 
   * @param index index of element.
   * @return requested element.
   */
  @Override
  public Object getElementAt(int index) {
    // The index counts studies patient by patient in model order. For example, with patients
    // holding 2 and 3 studies, index 3 is study 1 of the second patient.
    int pc = 0;
    for(int id = 0; id < dataModel.getNumberOfPatients(); id++) {
      Patient p = dataModel.getPatient(id);
      
      for(int sy = 0; sy < p.getStudyCount(); sy++) {
        if(pc == index)
          return p.getStudy(sy);
        
        pc++;
      }
    }
    
    // An index outside the study range returns null instead of throwing.
    return null;
  }

  /**
   * Registers a new list data listener.
   * 
   * @param l selection changes listener.
   */
  @Override
  public void addListDataListener(ListDataListener l) {
    listeners.add(l);
  }

  /**
   * Deregisters a list data listener.
   * 
   * @param l selection changes listener.
   */
  @Override
  public void removeListDataListener(ListDataListener l) {
    listeners.remove(l);
  }

  /**
   * Defines the selected item in the combobox.
   * 
   * @param anItem selected item in combobox.
   */
  @Override
  public void setSelectedItem(Object anItem) {
    // The item is not checked against the model's studies. Every call notifies listeners over the
    // full range.
    this.selectedItem = anItem;
    
    for(ListDataListener l : listeners)
      l.contentsChanged(new ListDataEvent(this, 0, 0, getSize() - 1));    
  }

  /**
   * @return the selected item in this combo box.
   */
  @Override
  public Object getSelectedItem() {
    return selectedItem;
  }

}
